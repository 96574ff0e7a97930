// Replacement for the slide-and-drag list library (no registry serves it here): a ListView whose
// rows open a menu of buttons when swiped sideways and move through the list while dragged. The
// subclasses in com.yydcdut.sdlv and com.yydcdut.sdlv2 pass these events to their listeners.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DragListView extends ListView {

    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }

    private final int touchSlop;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private boolean sliding;
    private int dragPosition = INVALID_POSITION;
    private int openPosition = INVALID_POSITION;
    private int openDirection;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The menu of the row at position, or null. */
    protected Menu menuAt(int position) {
        return null;
    }

    protected void dragStarted(int position) {
    }

    /** The row at from is now dragged over the row at to. */
    protected void dragMoved(int from, int to) {
    }

    protected void dragDropped(int position) {
    }

    protected void slid(boolean open, View view, int position, int direction) {
    }

    /** A menu button was tapped: 0 does nothing, 1 closes the menu, 2 also deletes the row. */
    protected int menuItemClicked(View v, int position, int buttonPosition, int direction) {
        return 0;
    }

    protected void rowDeleted(View view, int position) {
    }

    /** Starts dragging the row at position; it follows the finger until it is let go. */
    public void startDrag(int position) {
        if (position >= 0 && position < getCount() && dragPosition == INVALID_POSITION) {
            closeMenu();
            dragPosition = position;
            dragStarted(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (to != INVALID_POSITION && to != dragPosition) {
                        dragMoved(dragPosition, to);
                        dragPosition = to;
                        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    }
                    return true;
                }
                float dx = ev.getX() - downX;
                if (!sliding && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    // A row pulled to the right shows the buttons on its left side (-1).
                    openMenu(downPosition, dx > 0 ? -1 : 1);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != INVALID_POSITION) {
                    int position = dragPosition;
                    dragPosition = INVALID_POSITION;
                    dragDropped(position);
                    return true;
                }
                if (sliding) {
                    sliding = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(int position, int direction) {
        closeMenu();
        Menu menu = menuAt(position);
        if (menu == null || menu.itemsOf(direction).isEmpty()) {
            return;
        }
        openPosition = position;
        openDirection = direction;
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof Row) {
            ((Row) row).showMenu(direction);
        }
        slid(true, row, position, direction);
    }

    private void closeMenu() {
        if (openPosition == INVALID_POSITION) {
            return;
        }
        int position = openPosition;
        openPosition = INVALID_POSITION;
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof Row) {
            ((Row) row).showMenu(0);
        }
        slid(false, row, position, openDirection);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    /** The caller's adapter, with each row wrapped between its two sides of menu buttons. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.bind(position, adapter.getView(position, row.content, DragListView.this));
            row.showMenu(position == openPosition ? openDirection : 0);
            return row;
        }
    }

    /** One row: the left buttons (direction -1), the caller's view, the right buttons (1). */
    private class Row extends LinearLayout {
        private final LinearLayout left;
        private final LinearLayout right;
        private View content;

        Row(Context context) {
            super(context);
            left = new LinearLayout(context);
            right = new LinearLayout(context);
        }

        void bind(int position, View view) {
            removeAllViews();
            content = view;
            addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            fill(left, position, -1);
            fill(right, position, 1);
        }

        private void fill(LinearLayout side, final int position, final int direction) {
            side.removeAllViews();
            Menu menu = menuAt(position);
            if (menu == null) {
                return;
            }
            int buttonPosition = 0;
            for (MenuItem item : menu.itemsOf(direction)) {
                final int index = buttonPosition++;
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(item.textSize);
                button.setBackground(item.background);
                button.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int result = menuItemClicked(v, position, index, direction);
                        if (result != 0) {
                            closeMenu();
                        }
                        if (result == 2) {
                            rowDeleted(Row.this, position);
                        }
                    }
                });
                side.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * The chosen side's buttons simply become visible or gone at once, with no sliding
         * animation, unlike the library, which slides the row sideways to reveal its buttons.
         */
        void showMenu(int direction) {
            left.setVisibility(direction == -1 ? VISIBLE : GONE);
            right.setVisibility(direction == 1 ? VISIBLE : GONE);
        }
    }
}
