/*
 * Renders one payment-method row on the recharge screen, with a name, an icon, a selection mark
 * and a divider, and forwards taps to the owning RechargeView. The constructor inflates the layout
 * and looks up the child views first, so bindData and the click handler can rely on those fields.
 * A caller sets the target with setListUI and then calls bindData with the row's index and the
 * list size, and bindData picks the background shape and divider from that position. A tap on a
 * row whose bean is already selected is only tracked, not forwarded.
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
import app.helper.VersionChecker;

import app.view.RechargeView;

/**
 * view_rechaege_payway.
 *
 * 支付方式
 */

public class RechargePayWayItemView extends RelativeLayout {

    public Context context;

    public TextView payWayText;

    public ImageView logoView;

    public ImageView selectView;

    public View mLineView;

    public RechargeView listUI;

    public RechargeListBean rechargeBean;

    /**
     * Time in ms of the last tap that reached the debounce check; the starting value of 0 lets the
     * first tap through.
     */
    public long lastClickTime = 0;


    public RechargePayWayItemView(Context context) {
        this(context, null);
    }

    public RechargePayWayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
        initData();
        setClickListener();
    }

    public final void initData() {
    }

    /**
     * Style 18 has its own layout, and the same check in inflateView and bindData drops the side
     * padding and the per-position backgrounds for that style.
     */
    private int getLayoutRes() {
        if (VersionChecker.isStyle18()) {
            return R.layout.view_rechaege_payway_style18;
        }
        return R.layout.view_rechaege_payway;
    }

    public final void inflateView() {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), this);
        int defaultPaddingHorizontal = DensityUtils.dip2px(context, 15);
        if (VersionChecker.isStyle18()) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(defaultPaddingHorizontal, 0, defaultPaddingHorizontal, 0);
        }
        payWayText = (TextView) view.findViewById(R.id.textview_payway);
        logoView = (ImageView) view.findViewById(R.id.imageview_logo);
        selectView = (ImageView) view.findViewById(R.id.imageview_select);
        mLineView = view.findViewById(R.id.imageview_line);
    }


    public final void setClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                // ignore repeated clicks within 500 ms
                if (currentClickTime - lastClickTime > 500) {
                    // A tap on the method that is already selected only records the analytics
                    // click. It returns before lastClickTime is updated, so it does not restart
                    // the 500 ms window.
                    if (rechargeBean != null && rechargeBean.isSelected) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (listUI != null) {
                        listUI.referenceSelectPaywayView(rechargeBean);
                    }
                }
                // Updated for ignored taps too, so a steady run of taps less than 500 ms apart
                // keeps being ignored.
                lastClickTime = currentClickTime;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 49 dp whatever the parent asks; the width still follows the
        // parent's spec.
        int height = DensityUtils.dip2px(context, 49);
        int heightMeasureSpecFix = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecFix);
    }


    /**
     * The bean is stored before the null check, so a null bean clears rechargeBean but leaves the
     * views showing the previous data.
     */
    public void bindData(RechargeListBean rechargeBean, int index, int totalCount) {
        this.rechargeBean = rechargeBean;
        if (rechargeBean == null) {
            return;
        }
        if (VersionChecker.isStyle18()) {
            setBackgroundResource(R.drawable.shape_recharge_money_unselect);
            mLineView.setVisibility(GONE);
        } else {
            // Position picks the shape. For a list of 3, index 0 gets the top shape with a
            // divider, index 1 the middle shape with a divider, and index 2 the bottom shape
            // without one. With a single item, index 0 matches first and gets the top shape.
            if (index == 0) {
                mLineView.setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.shape_recharge_payway_top);
            } else if (index == totalCount - 1) {
                mLineView.setVisibility(GONE);
                setBackgroundResource(R.drawable.shape_recharge_payway_bottom);
            } else {
                mLineView.setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.shape_recharge_payway_mid);
            }
        }

        payWayText.setText(rechargeBean.getName());
        selectView.setSelected(rechargeBean.isSelected);
        // context is cast to Activity, so the view must have been created with an Activity
        // context.
        ImageLoader.getInstance().loadImage((Activity) context, logoView, rechargeBean.getIcon());
    }


    public void setListUI(RechargeView listUI) {
        this.listUI = listUI;
    }

}
