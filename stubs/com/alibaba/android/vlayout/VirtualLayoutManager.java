// Stand-in for vlayout's com.alibaba.android.vlayout.VirtualLayoutManager (vlayout is served only
// on android.support, the app uses androidx). It lays its children out as one vertical list, which
// is how the store page's sections stack, and keeps the settings and nested types the code uses.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VirtualLayoutManager extends LinearLayoutManager {

    public boolean enableMarginOverlapping;
    public LayoutViewFactory layoutViewFactory;

    public VirtualLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    /**
     * With overlapping on, the margins of two neighbouring items collapse into the larger one.
     */
    public void setEnableMarginOverlapping(boolean enableMarginOverlapping) {
        this.enableMarginOverlapping = enableMarginOverlapping;
    }

    public void setLayoutViewFactory(LayoutViewFactory factory) {
        this.layoutViewFactory = factory;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * Item layout params with an optional width/height ratio; NaN means none.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public float mAspectRatio = Float.NaN;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Where the next child goes: its adapter position, the direction of travel (1 towards the end,
     * -1 towards the start) and the pixel offset of the edge it is laid against.
     */
    public static class LayoutStateWrapper {

        public int currentPosition;
        public int layoutDirection = 1;
        public int offset;

        public int getCurrentPosition() {
            return currentPosition;
        }

        public int getLayoutDirection() {
            return layoutDirection;
        }

        public int getOffset() {
            return offset;
        }
    }

    /**
     * The anchor a layout pass starts from.
     */
    public static class AnchorInfoWrapper {

        public int position;
        public int coordinate;
        public boolean layoutFromEnd;
    }
}
