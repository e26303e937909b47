// Stand-in for vlayout's LayoutManagerHelper (vlayout is served only on
// android.support): what a layout helper asks of the layout manager it works for.
package com.alibaba.android.vlayout;

import android.view.View;

public interface LayoutManagerHelper {

    int getOrientation();

    boolean isLayoutRtl();

    /**
     * True when the margins of neighbouring items collapse into the larger one.
     */
    boolean isIgnoreMargins();

    View findViewByPosition(int position);

    int getContentWidth();

    int getContentHeight();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();

    int getChildMeasureSpec(int parentSize, int size, boolean canScroll);

    void measureChild(View view, int widthSpec, int heightSpec);

    void measureChildWithMargins(View view, int widthSpec, int heightSpec);

    OrientationHelperEx getMainHelper();

    /**
     * Adds the child at the side the layout state travels to.
     */
    void addChildView(VirtualLayoutManager.LayoutStateWrapper layoutState, View view);

    void layoutChildWithMargins(View view, int left, int top, int right, int bottom);
}
