/*
 * Builds a horizontal row: a title that takes all the width left over, followed by two square 48
 * dp icons. Callers attach click handlers to either icon through the setters, and getOper1View
 * returns the first icon view itself.
 */
package com.tormedex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of style 2: the page name on the left and two action icons (search, more) on the
 * right.
 */
public class DianZhongCommonTitleStyle2 extends LinearLayout {

    /**
     * Protected so that subclasses can change the title and the icons directly.
     */
    protected final TextView titleView;
    protected final ImageView oper1View;
    protected final ImageView oper2View;

    public DianZhongCommonTitleStyle2(Context context) {
        this(context, null);
    }

    public DianZhongCommonTitleStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Icon side in pixels, rounded. At density 3 it is 144 px, and the title's left padding, a
        // third of it, is 48 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(size / 3, 0, 0, 0);
        // Zero width with weight 1 makes the title fill whatever the icons leave, which pushes the
        // icons to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        oper1View = new ImageView(context);
        oper1View.setImageResource(android.R.drawable.ic_menu_search);
        oper1View.setScaleType(ImageView.ScaleType.CENTER);
        addView(oper1View, new LayoutParams(size, size));
        oper2View = new ImageView(context);
        oper2View.setImageResource(android.R.drawable.ic_menu_more);
        oper2View.setScaleType(ImageView.ScaleType.CENTER);
        addView(oper2View, new LayoutParams(size, size));
    }

    public View getOper1View() {
        return oper1View;
    }

    public void setOper1Listener(View.OnClickListener listener) {
        oper1View.setOnClickListener(listener);
    }

    public void setOper2Listener(View.OnClickListener listener) {
        oper2View.setOnClickListener(listener);
    }
}
