/*
 * A list row, built in code, that shows a coupon's price and title and passes taps to a listener.
 * bindData stores the row's coupon and the parent object the adapter gives it. The click listener
 * set in the constructor reads those fields at tap time, so a reused row reports the coupon it
 * currently shows. Nothing is reported unless a listener has been set and a coupon is bound.
 */
package com.tormedex.functions.coupon.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormedex.functions.coupon.bean.CouponItem;
import com.tormedex.functions.coupon.bean.GetCouponBean;
import com.tormedex.view.common.recycler.SRecyclerViewAdapter;

/**
 * One coupon row: price, title, and a tap that reports the coupon to the action listener.
 */
public class CouponItemView extends LinearLayout implements SRecyclerViewAdapter.ItemView {

    /**
     * Told when the row is tapped, with the bean the list came from and the row's coupon.
     */
    public interface ActionListener {
        void onCouponAction(GetCouponBean couponBean, CouponItem couponItem);
    }

    private final TextView textViewPrice;
    private final TextView textViewTitle;
    private ActionListener actionListener;
    /**
     * Null unless the adapter's parent object is a GetCouponBean, so listeners must accept a null
     * bean.
     */
    private GetCouponBean couponBean;
    private CouponItem couponItem;

    public CouponItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, for example 36 at density 3.0. It is used for the row's padding and for
        // the gap before the title.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        textViewPrice = new TextView(context);
        textViewPrice.setTextSize(18);
        addView(textViewPrice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textViewTitle = new TextView(context);
        textViewTitle.setPadding(padding, 0, 0, 0);
        // A width of 0 with weight 1 lets the title take the space left after the price.
        addView(textViewTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && couponItem != null) {
                    actionListener.onCouponAction(couponBean, couponItem);
                }
            }
        });
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void bindData(Object data, Object parent) {
        // Data of any other type clears the row to empty text rather than keeping the previous
        // coupon.
        couponItem = data instanceof CouponItem ? (CouponItem) data : null;
        couponBean = parent instanceof GetCouponBean ? (GetCouponBean) parent : null;
        textViewPrice.setText(couponItem != null ? couponItem.price : "");
        textViewTitle.setText(couponItem != null ? couponItem.title : "");
    }
}
