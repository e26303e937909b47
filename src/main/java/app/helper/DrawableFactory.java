/*
 * Creates GradientDrawables for rounded outlines; a negative radius returns a bare drawable with
 * no stroke, corner or fill.
 */
package app.helper;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

/**
 * drawable 工厂
 */
public class DrawableFactory {


    public static GradientDrawable createRoundedStroke(int round, int width, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        if (round < 0) {
            return drawable;
        }
        drawable.setStroke(width, color);
        drawable.setCornerRadius(round);
        return drawable;
    }


    public static GradientDrawable createRoundedFillWithStroke(int round, int fillColor, int strokeWidth, @ColorInt int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        if (round < 0) {
            return drawable;
        }
        // A negative stroke width skips the border but still applies radius and fill; zero sets a
        // stroke of width zero.
        if (strokeWidth >= 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(round);
        drawable.setColor(fillColor);
        return drawable;
    }
}
