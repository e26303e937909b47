/*
 * Places child views in rows, left to right, and starts a new row when the next child would pass
 * the available width. onMeasure and onLayout walk the children with the same wrapping rule and
 * the same spacing, so the rows laid out match the size that was measured. Children that are GONE
 * are skipped in both passes.
 */
package com.tormedex.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its tag views out left to right, wrapping to a new line when a tag does not fit.
 */
public class TipFlowLayout extends ViewGroup {
    /**
     * Gap in pixels, used both between tags on a line and between lines; the constructor sets it
     * to 6 dp.
     */
    public int spacing;

    public TipFlowLayout(Context context) {
        this(context, null);
    }

    public TipFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every tag stays on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 check keeps the first tag of a line on that line even when it alone is
            // wider than maxWidth, so no empty line is made.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x carries a trailing spacing after each tag, which the width takes off: tags 50 and
            // 40 wide with spacing 6 give x 56 then 102, and width 50 then 96.
            x += w + spacing;
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line is added after the loop; with no visible children the content height stays
        // 0.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // Positions are offset by the left and top padding, and y grows by one line height
            // plus spacing at each wrap.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
