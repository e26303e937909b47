// Stand-in for vlayout's LayoutHelper base (vlayout is served only on
// android.support): a helper that lays out one range of items.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    /**
     * Extra offset the helper adds when the layout aligns to the item at position.
     */
    public abstract int getBaseOffset(int position, boolean forAnchor, boolean isScrollForward, LayoutManagerHelper helper);
}
