// Stand-in for vlayout's LayoutHelper base under the name the code gives it (vlayout is served
// only on android.support): a helper that lays out one range of items.
package layoutcore;

public abstract class ScrollController {

    /**
     * Extra offset the helper adds when the layout aligns to the item at position.
     */
    public abstract int getBaseOffset(int position, boolean forAnchor, boolean isScrollForward, LayoutManagerHelper helper);
}
