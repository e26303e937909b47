/*
 * Renders a payment-method row that, when tapped, asks the owning RechargeView to open a
 * second-level page for its bean instead of selecting it. The constructor inflates the layout and
 * finds the text and logo views. setListUI and bindData then supply the target and the data that
 * the click handler reads, and a tap does nothing until both are set.
 */
package com.tormedex.view.recharge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.recharge.RechargeListBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ImageLoader;

import app.view.RechargeView;

/**
 * view_rechaege_payway2.
 */

public class RechargePayWayItemView2 extends RelativeLayout {

    public Context context;

    public TextView payWayText;

    public ImageView logoView;

    public RechargeView listUI;

    public RechargeListBean rechargeBean;

    /**
     * Time in ms of the previous tap, used to drop taps that come less than 500 ms apart.
     */
    public long lastClickTime = 0;


    public RechargePayWayItemView2(Context context) {
        this(context, null);
    }

    public RechargePayWayItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
        initData();
        setClickListener();
    }

    public final void initData() {
    }


    public final void inflateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_rechaege_payway2, this);
        int defaultPaddingHorizontal = DensityUtils.dip2px(context, 15);
        setPadding(defaultPaddingHorizontal, 0, defaultPaddingHorizontal, 0);
        payWayText = (TextView) view.findViewById(R.id.textview_payway);
        logoView = (ImageView) view.findViewById(R.id.imageview_logo);
    }


    public final void setClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                // ignore repeated clicks within 500 ms
                if (currentClickTime - lastClickTime > 500) {
                    // A tap that comes before bindData and setListUI have supplied a bean and a
                    // target is swallowed, but it still updates lastClickTime.
                    if (rechargeBean != null && listUI != null) {
                        listUI.intentToTwoLevelPage(rechargeBean);
                    }
                }
                // Set on every tap, ignored ones included, so the 500 ms window always counts from
                // the latest tap.
                lastClickTime = currentClickTime;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is pinned to exactly 49 dp; the width is left to the parent.
        int height = DensityUtils.dip2px(context, 49);
        int heightMeasureSpecFix = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecFix);
    }


    public void bindData(RechargeListBean rechargeBean) {
        // A null bean returns before the assignment, so the previous bean and its text stay in
        // place.
        if (rechargeBean == null) {
            return;
        }
        this.rechargeBean = rechargeBean;
        payWayText.setText(rechargeBean.getName());
        // The cast requires the view to have been created with an Activity context.
        ImageLoader.getInstance().loadImage((Activity) context, logoView, rechargeBean.getIcon());
    }


    public void setListUI(RechargeView listUI) {
        this.listUI = listUI;
    }

}
