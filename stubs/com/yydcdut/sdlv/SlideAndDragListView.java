// Replacement for the slide-and-drag list library (no registry serves it here): rows open the
// Menu of their view type when swiped, and a long press drags a row through the data list.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public class SlideAndDragListView<T> extends DragListView {

    public interface OnListItemLongClickListener {
        void onListItemLongClick(View view, int position);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View view, int position);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    private List<Menu> menuList;
    private List<T> dataList;
    private OnListItemLongClickListener longClickListener;
    private OnDragListener dragListener;
    private OnListItemClickListener clickListener;
    private OnSlideListener slideListener;
    private OnMenuItemClickListener menuItemClickListener;
    private OnItemDeleteListener deleteListener;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onListItemClick(view, position);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (longClickListener != null) {
                    longClickListener.onListItemLongClick(view, position);
                }
                startDrag(position);
                return true;
            }
        });
    }

    public void setMenu(List<Menu> menuList) {
        this.menuList = menuList;
    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
        longClickListener = listener;
    }

    /** The list is reordered as a row is dragged. */
    public void setOnDragListener(OnDragListener listener, List<T> dataList) {
        dragListener = listener;
        this.dataList = dataList;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void updateDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    protected Menu menuAt(int position) {
        if (menuList != null) {
            int viewType = getAdapter().getItemViewType(position);
            for (Menu menu : menuList) {
                if (menu.viewType == viewType) {
                    return menu;
                }
            }
        }
        return null;
    }

    @Override
    protected void dragStarted(int position) {
        if (dragListener != null) {
            dragListener.onDragViewStart(position);
        }
    }

    @Override
    protected void dragMoved(int from, int to) {
        if (dataList != null) {
            dataList.add(to, dataList.remove(from));
        }
        if (dragListener != null) {
            dragListener.onDragViewMoving(to);
        }
    }

    @Override
    protected void dragDropped(int position) {
        if (dragListener != null) {
            dragListener.onDragViewDown(position);
        }
    }

    @Override
    protected void slid(boolean open, View view, int position, int direction) {
        if (slideListener != null && open) {
            slideListener.onSlideOpen(view, this, position, direction);
        } else if (slideListener != null) {
            slideListener.onSlideClose(view, this, position, direction);
        }
    }

    @Override
    protected int menuItemClicked(View v, int position, int buttonPosition, int direction) {
        return menuItemClickListener == null ? 0
                : menuItemClickListener.onMenuItemClick(v, position, buttonPosition, direction);
    }

    @Override
    protected void rowDeleted(View view, int position) {
        if (deleteListener != null) {
            deleteListener.onItemDelete(view, position);
        }
    }
}
