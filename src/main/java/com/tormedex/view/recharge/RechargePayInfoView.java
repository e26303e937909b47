/*
 * Manages the coupon row of the recharge page: the applied coupon's price text, a tip, an arrow,
 * and separate "used" and "not used" sub-layouts. setCouponData switches the row's look and
 * clickability on priceType and records the coupon map and the selected coupon. A tap, at least
 * 500 ms after the previous one, opens RechargeCouponActivity with those values. setPayInfoData or
 * setMoneyBean must supply the bean before setCouponData is called with type 2 or 5, because that
 * branch reads moneyBean's coupon counts.
 */
package com.tormedex.view.recharge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.recharge.CouponBean;
import com.tormedex.bean.recharge.RechargeBuyVipInfo;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.tormedex.recharge.ui.RechargeCouponActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ColorTextBuilder;

import java.util.List;
import java.util.Map;

import app.view.RechargeView;

import app.presenter.RechargePresenter;

/**
 * 显示优惠券信息的view
 */
public class RechargePayInfoView extends LinearLayout {
    public Context context;
    public TextView priceView;
    public TextView tipView;
    public View arrowView;

    public View couponLayout;
    //已使用的布局
    public View usedLayout;
    //未使用布局
    public View notUsedLayout;
    public TextView notUsedTextView;

    public RechargeView listUi;
    /**
     * The coupon lists keyed by string, as given to setCouponData and passed unchanged to the
     * coupon picker.
     */
    public Map<String, List<CouponBean>> couponMap;
    public CouponBean selectedCoupon;
    public long lastClickTime = 0;
    public RechargeMoneyBean moneyBean;

    public RechargePayInfoView(Context context) {
        this(context, null);
    }

    public RechargePayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initExtras();
        initListeners();
    }

    public final void initExtras() {

    }

    public final void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_rechargepayinfo, this);
        priceView = view.findViewById(R.id.tv_coupon_price);
        tipView = view.findViewById(R.id.tv_coupon_tip);
        arrowView = view.findViewById(R.id.tv_coupon_arrow);

        couponLayout = view.findViewById(R.id.ll_coupon);
        usedLayout = view.findViewById(R.id.ll_coupon_used);
        notUsedLayout = view.findViewById(R.id.ll_coupon_not_used);
        notUsedTextView = view.findViewById(R.id.tv_coupon_not_used);
    }

    public final void initListeners() {

        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 500) {
                    // The context is cast to Activity, so this view must be created with an
                    // Activity. The picker's result comes back to that Activity under request code
                    // 1001.
                    RechargeCouponActivity.launch((Activity) context, couponMap, selectedCoupon, 1001);
                }
                lastClickTime = currentTime;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public String getSelectCouponId() {
        if (selectedCoupon != null) {
            return selectedCoupon.id;
        }
        // When no coupon is selected the id is reported as an empty string.
        return "";
    }


    /**
     * 设置优惠券数据
     */
    public void setCouponData(Map<String, List<CouponBean>> result, CouponBean selectCoupon,
                              int priceType,
                              String tip) {
        couponMap = result;
        // The row is first made visible; the type 2 and 5 branch may hide it again based on the
        // coupon count.
        couponLayout.setVisibility(View.VISIBLE);
        if (priceType == 3) {
            // With type 3 and a null coupon, only the map and visibility change; the previous
            // selection and layout stay.
            if (selectCoupon != null) {
                couponLayout.setClickable(true);
                selectedCoupon = selectCoupon;
                tipView.setText("");
                if (selectCoupon.type == 0) {

                    notUsedLayout.setVisibility(GONE);

                    usedLayout.setVisibility(VISIBLE);
                    priceView.setVisibility(VISIBLE);
                    String priceTip = "";
                    // A limitPrice of 0 or less gives "[充值立减5元满减券]" for a price of 5. A limitPrice
                    // of 50 gives "[充值满50减5元满减券]". Either way, " -￥5" is appended in colour.
                    if (selectCoupon.limitPrice <= 0) {
                        priceTip = "[充值立减" + selectCoupon.price + "元满减券]";
                    } else {
                        priceTip = "[充值满" + selectCoupon.limitPrice + "减" + selectCoupon.price + "元满减券]";
                    }
                    ColorTextBuilder ctb = new ColorTextBuilder(priceTip);
                    ctb.appendColorText(" -\uffe5" + selectedCoupon.price);
                    priceView.setText(ctb);

                }
                // The arrow is hidden for any selected coupon. The used/not-used layouts change
                // only when type is 0.
                arrowView.setVisibility(GONE);
            }
        } else if (priceType == 1) {

            // The row becomes non-clickable and the selection is cleared, so getSelectCouponId
            // then returns an empty string.
            couponLayout.setClickable(false);
            selectedCoupon = null;
            tipView.setText(getResources().getString(R.string.str_recharge_nosupport_payway));
            arrowView.setVisibility(GONE);
            priceView.setVisibility(GONE);
            usedLayout.setVisibility(GONE);
            notUsedLayout.setVisibility(GONE);
        } else if (priceType == 2 || priceType == 5) {

            couponLayout.setClickable(true);
            selectedCoupon = null;
            tipView.setText("");
            arrowView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
            usedLayout.setVisibility(View.GONE);

            // The unused-coupon hint appears only when listUi allows it. One coupon gives the
            // "下单直减" wording; three give "你有3张券待使用，最高直减…元".
            if (listUi != null && listUi.showCouponTip()) {
                if (moneyBean.allCouponSize > 0) {
                    notUsedLayout.setVisibility(VISIBLE);
                    String tipTest = "";
                    if (moneyBean.allCouponSize == 1) {
                        tipTest = "你有1张券待使用，下单直减" + moneyBean.allCouponMaxPrice + "元";
                    } else {
                        tipTest = "你有" + moneyBean.allCouponSize + "张券待使用，最高直减" + moneyBean.allCouponMaxPrice + "元";
                    }
                    notUsedTextView.setText(tipTest);


                } else {
                    //没有券时显示传入的提示
                    tipView.setText(tip);
                    notUsedLayout.setVisibility(GONE);
                }
            } else {

                notUsedLayout.setVisibility(GONE);
            }

            // The final visibility here depends only on allCouponSize, overriding the VISIBLE set
            // at the start.
            if (moneyBean.allCouponSize > 0) {
                couponLayout.setVisibility(View.VISIBLE);
            } else {
                couponLayout.setVisibility(View.GONE);
            }
        } else if (priceType == 4) {
            //不支持开通VIP
            couponLayout.setClickable(false);
            // As with type 1, the row becomes non-clickable and the selection is cleared, leaving
            // only the tip text visible.
            selectedCoupon = null;

            tipView.setText(getResources().getString(R.string.str_recharge_open_vip_nosupport_coupon));
            arrowView.setVisibility(GONE);
            priceView.setVisibility(GONE);
            usedLayout.setVisibility(GONE);
            notUsedLayout.setVisibility(GONE);
        }
    }

    /**
     * @param listUi 设置listUi
     */
    public void setListUI(RechargeView listUi) {
        this.listUi = listUi;
    }


    public void setMoneyBean(RechargeMoneyBean bean) {
        this.moneyBean = bean;
    }

    public void setPayInfoData(RechargeMoneyBean bean, RechargeBuyVipInfo mOldRechargeBuyVipInfo) {
        //计费点信息
        moneyBean = bean;


        // Super-VIP beans and beans carrying cellRechargeBean always hide the row and return
        // early.
        if (bean.isSuperVip() || bean.cellRechargeBean != null) {
            couponLayout.setVisibility(GONE);
            return;
        }

        // This method can hide the row but never shows it; only setCouponData makes it visible
        // again.
        if (!moneyBean.isAllCouponsHasMatched) {
            couponLayout.setVisibility(GONE);
        }

    }

    public void setPresenter(RechargePresenter presenter) {
    }
}
