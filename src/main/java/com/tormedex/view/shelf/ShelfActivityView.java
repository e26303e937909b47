package com.tormedex.view.shelf;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating activity icon at the shelf's edge: it slides half out of sight while the list
 * scrolls and back when it stops.
 */
public class ShelfActivityView extends AppCompatImageView {
    public boolean collapsed = false;

    public ShelfActivityView(Context context) {
        this(context, null);
    }

    public ShelfActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void collapse() {
        if (!collapsed) {
            collapsed = true;
            ObjectAnimator.ofFloat(this, "translationX", 0f, getWidth() / 2f).setDuration(300).start();
        }
    }

    public void expand() {
        if (collapsed) {
            collapsed = false;
            ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0f).setDuration(300).start();
        }
    }
}
