// Replacement for the slide-and-drag list library, second version (no registry serves it here):
// the one slide menu of every row.
package com.yydcdut.sdlv2;

public class Menu extends com.yydcdut.sdlv.Menu {
    /** The flag chooses a drawing effect that this replacement does not draw. */
    public Menu(boolean wannaTransparentWhileDragging) {
        super(wannaTransparentWhileDragging, false, 0);
    }
}
