package com.dz.lib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion, and the layout units of the list and label views (in dp: base unit 2,
 * horizontal unit 16, row height 4, base height 4).
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Uses the system's display density, for callers without a context.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getBaseUnit(Context context) {
        return dip2px(context, 2);
    }

    public static int getHorizontalUnit(Context context) {
        return dip2px(context, 16);
    }

    public static int getRowHeight(Context context) {
        return dip2px(context, 4);
    }

    public static int getBaseHeight(Context context) {
        return dip2px(context, 4);
    }
}
