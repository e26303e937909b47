/*
 * A blank row of at least 48 dp that ends the coupon list.
 */
package com.tormedex.functions.coupon.cell;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Blank footer row closing the coupon list.
 */
public class CouponItemFooterView extends FrameLayout {

    public CouponItemFooterView(Context context) {
        super(context);
        // Density converts dp to pixels; for example, 48 dp is 144 px at density 3.0.
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }
}
