// Replacement for the slide-and-drag list library, second version (no registry serves it here):
// rows open the one Menu when swiped, and startDrag moves a row as the finger moves; the caller
// reorders its own data in onDragDropViewMoved. Row taps use ListView's OnItemClickListener.
package com.yydcdut.sdlv2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;

public class SlideAndDragListView extends com.yydcdut.sdlv.SlideAndDragListView<Object> {

    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    private OnDragDropListener dragDropListener;
    private OnItemDeleteListener deleteListener;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only startDrag starts a drag here, not a long press.
        setOnItemLongClickListener(null);
    }

    public void setMenu(Menu menu) {
        setMenu(Collections.<com.yydcdut.sdlv.Menu>singletonList(menu));
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        dragDropListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    protected void dragStarted(int position) {
        if (dragDropListener != null) {
            dragDropListener.onDragViewStart(position);
        }
    }

    @Override
    protected void dragMoved(int from, int to) {
        if (dragDropListener != null) {
            dragDropListener.onDragDropViewMoved(from, to);
        }
    }

    @Override
    protected void dragDropped(int position) {
        if (dragDropListener != null) {
            dragDropListener.onDragViewDown(position);
        }
    }

    @Override
    protected void rowDeleted(View view, int position) {
        if (deleteListener != null) {
            deleteListener.onItemDeleteAnimationFinished(view, position);
        }
    }
}
