/*
 * Draws the "use no coupon" row: a fixed 48dp height, a 15dp left padding and the shared recharge
 * background. A tap on the row, at least 500 ms after the previous one, passes couponItem to the
 * CouponSelectView listener. setCouponItem stores the coupon entry and mirrors its isSelected flag
 * on the image. Until setCouponItem has been called, taps are only tracked for analytics.
 */
package com.tormedex.view.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.view.CouponSelectView;

import app.coupon.CouponSelectState;

/**
 * 选择不用优惠券
 */

public class RechargeNoCouponItemView extends RelativeLayout {

    public CouponSelectView listener;
    public long lastClickTime = 0;
    public CouponSelectState.CouponInfo couponItem;

    public Context context;

    public ImageView imageView;

    public RechargeNoCouponItemView(Context context, CouponSelectView listener) {
        super(context);


        this.context = context;
        this.listener = listener;

        // initView inflates using the context field, so the context assignment above must come
        // first.
        initView();

        initExtras();

        initListeners();
    }

    public final void initExtras() {

    }

    public final void initView() {
        //背景统一
        setBackgroundResource(R.drawable.com_recharge_all);


        setPadding(DensityUtils.dip2px(context, 15), 0, 0, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View addView = inflater.inflate(R.layout.view_nocoupon_item, this);
        imageView = addView.findViewById(R.id.imageview);
    }

    public final void initListeners() {

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // lastClickTime is updated on every tap, handled or not. Taps at 0, 400 and 800 ms
                // after a handled one are all dropped because each gap is 400 ms.
                if (currentTime - lastClickTime > 500) {
                    if (couponItem != null) {
                        // The listener gets the same CouponInfo object that was passed to
                        // setCouponItem and decides the selection change itself.
                        listener.selectCouponBean(couponItem);
                    }
                }
                lastClickTime = currentTime;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 48dp whatever the parent asks for; the width spec is
        // passed through unchanged.
        int height = DensityUtils.dip2px(context, 48);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setCouponItem(CouponSelectState.CouponInfo couponItem) {
        this.couponItem = couponItem;

        // couponItem is dereferenced here, so passing null throws a NullPointerException.
        imageView.setSelected(couponItem.isSelected);
    }
}
