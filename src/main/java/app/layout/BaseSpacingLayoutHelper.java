/*
 * Holds padding and margin for a vlayout LayoutHelper and sums them per axis, so layout code can
 * subtract them from the available space and offset children by them. The base anchor offset is
 * zero.
 */
package app.layout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.LayoutManagerHelper;

public abstract class BaseSpacingLayoutHelper extends LayoutHelper {

    public int paddingTop;
    public int paddingLeft;
    public int paddingRight;
    public int paddingBottom;

    public int marginTop;
    public int marginLeft;
    public int marginRight;
    public int marginBottom;

    public int getHorizontalPadding() {
        return paddingLeft + paddingRight;
    }

    public int getHorizontalMargin() {
        return marginLeft + marginRight;
    }

    public int getVerticalPadding() {
        return paddingTop + paddingBottom;
    }

    public int getVerticalMargin() {
        return marginTop + marginBottom;
    }

    /**
     * Arguments come in left, top, right, bottom order, which differs from the order the fields
     * are declared in.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
    }

    /**
     * No extra offset is added for any position or direction.
     */
    @Override
    public int getBaseOffset(int position, boolean forAnchor, boolean isScrollForward, LayoutManagerHelper helper) {
        return 0;
    }

}
