/*
 * Looks up a drawable by resource id through ContextCompat, which handles older Android versions.
 */
package com.brirofen.audioconverter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class Utils {
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
