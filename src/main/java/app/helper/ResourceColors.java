/*
 * Static wrappers over ContextCompat, which picks the right resource lookup for the running API
 * level; context and resId are passed through unchanged.
 */
package app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Colours and drawables from resources, through ContextCompat.
 */
public class ResourceColors {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
