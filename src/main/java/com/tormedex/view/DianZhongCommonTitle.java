/*
 * Lays out four children in a frame: a 48 dp square left icon, a centred single-line title, a 48
 * dp square right icon and a one-pixel line along the bottom. The setters change the title's text
 * and colour, the icons' images, click listeners and visibility, and the line's visibility. The
 * bar sets no listeners of its own, so taps do nothing until a caller adds them.
 */
package com.tormedex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The common title bar: back arrow on the left, the title in the middle, an action icon on the
 * right and a thin line at the bottom.
 */
public class DianZhongCommonTitle extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final ImageView rightView;
    private final View lineView;

    public DianZhongCommonTitle(Context context) {
        this(context, null);
    }

    public DianZhongCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Also the side length of both icon squares and the bar's minimum height.
        int height = dp(48);
        leftView = new ImageView(context);
        leftView.setImageResource(android.R.drawable.ic_media_previous);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftView, new LayoutParams(height, height, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        // Centred on the whole width of the bar rather than on the space between the icons.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setImageResource(android.R.drawable.ic_menu_search);
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        addView(rightView, new LayoutParams(height, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        lineView = new View(context);
        lineView.setBackgroundColor(0xffeeeeee);
        // A height of 1 is in pixels, not dp, so the line is one pixel thick on every screen.
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setMinimumHeight(height);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 48 dp at density 2.75 gives 132 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightIconVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setRightOperDrawable(int resId) {
        rightView.setImageResource(resId);
    }

    public void setViewLineVisible(int visibility) {
        lineView.setVisibility(visibility);
    }
}
