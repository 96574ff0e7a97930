// Replacement for the slide-and-drag list library (no registry serves it here): one button of a
// row's slide menu.
package com.yydcdut.sdlv;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class MenuItem {
    int width;
    Drawable background;
    Drawable icon;
    String text;
    int textColor = Color.BLACK;
    int textSize = 14;
    /** -1 shows the button on the row's left side, 1 on its right side. */
    int direction = 1;

    public static class Builder {
        private final MenuItem item = new MenuItem();

        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            item.icon = icon;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            item.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            item.textSize = textSize;
            return this;
        }

        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}
