// Replacement for the slide-and-drag list library, second version (no registry serves it here):
// builds the buttons of the slide menu.
package com.yydcdut.sdlv2;

public class MenuItem {
    public static class Builder extends com.yydcdut.sdlv.MenuItem.Builder {
    }
}
