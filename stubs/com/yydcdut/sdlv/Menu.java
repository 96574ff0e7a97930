// Replacement for the slide-and-drag list library (no registry serves it here): the buttons that
// a swiped row shows, for the rows of one view type.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    final int viewType;
    private final List<MenuItem> items = new ArrayList<>();

    /** The two flags choose drawing effects that this replacement does not draw. */
    public Menu(boolean wannaTransparentWhileDragging, boolean wannaOver, int viewType) {
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /** The buttons on one side: -1 left, 1 right, in the order added. */
    List<MenuItem> itemsOf(int direction) {
        List<MenuItem> side = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.direction == direction) {
                side.add(item);
            }
        }
        return side;
    }
}
