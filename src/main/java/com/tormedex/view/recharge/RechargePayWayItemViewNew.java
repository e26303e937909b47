/*
 * Renders a payment-method card, 56 dp high, showing a name, a logo or a right arrow, a selection
 * mark and an optional tip line. bindData reads both the given RechargeListBean and the money
 * option currently selected in the RechargeView set by setListUI. setListUI must therefore come
 * before bindData for the tip and the no-password wording to appear. Each bind resets visibility
 * and text size, so the view can be reused for another bean.
 */
package com.tormedex.view.recharge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.recharge.RechargeListBean;
import com.tormedex.bean.recharge.RechargeMoneyBean;

import app.helper.ImageLoader;

import app.view.RechargeView;

/**
 * view_rechaege_payway.
 * 支付方式
 */

public class RechargePayWayItemViewNew extends ConstraintLayout {

    public Context context;
    /**
     * When true, onMeasure fixes the width at 100 dp instead of using the parent's width.
     */
    public boolean fixedWidth;

    public TextView payWayText;

    public TextView typeTipsView;

    public ImageView logoView;

    public ImageView selectView;

    public ImageView arrowView;

    public RechargeView listUI;

    public RechargePayWayItemViewNew(Context context) {
        this(context, null);
    }
    /**
     * fixedWidth is set after the delegated constructor has inflated the views; it is read only
     * while measuring, which happens later.
     */
    public RechargePayWayItemViewNew(Context context, boolean fixedWidth) {
        this(context, null);
        this.fixedWidth = fixedWidth;
    }

    public RechargePayWayItemViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        setListener();
    }

    public final void setListener() {
    }

    public final void initData() {
    }


    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_rechaege_payway_new, this);
        setPadding(0, 0, 0, 0);
        payWayText = view.findViewById(R.id.textview_payway);
        typeTipsView = view.findViewById(R.id.textview_typeTips);
        logoView = view.findViewById(R.id.imageview_logo);
        selectView = view.findViewById(R.id.imageview_select);
        arrowView = view.findViewById(R.id.iv_arrow_right);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly 56 dp, so a fixedWidth card measures 100 x 56 dp.
        int height = DensityUtils.dip2px(context, 56);
        int heightMeasureSpecFix = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (fixedWidth) {
            int widthMeasureSpecFix = MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(context, 100), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpecFix, heightMeasureSpecFix);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpecFix);
        }
    }


    public void bindData(RechargeListBean rechargeBean) {
        if (rechargeBean == null) {
            return;
        }
        setBackgroundResource(R.drawable.shape_recharge_money_unselect);

        payWayText.setText(rechargeBean.getName());
        selectView.setSelected(rechargeBean.isSelected);
        ImageLoader.getInstance().loadImageWithPlaceholder((Activity) context, logoView, rechargeBean.getIcon(), R.drawable.shape_recharge_payway);
        // Beans flagged isOtherWay show the arrow in place of the logo, although the logo load
        // above is still started.
        if (rechargeBean.isOtherWay) {
            logoView.setVisibility(GONE);
            arrowView.setVisibility(VISIBLE);
        } else {
            logoView.setVisibility(VISIBLE);
            arrowView.setVisibility(GONE);
        }
        // Both flags need listUI: without it the tip stays hidden and the plain name is shown at
        // 14 dp.
        final boolean showTypeTips;
        final boolean useNonSecretTxt;
        if (listUI != null) {
            RechargeMoneyBean moneyBean = listUI.getSelectMoneyBean();
            // The tip appears only when the selected money option has show_type_tip equal to 1 and
            // this bean has a non-empty tip text.
            boolean hasType =  moneyBean != null && moneyBean.show_type_tip == 1;
            showTypeTips = hasType && !TextUtils.isEmpty(rechargeBean.getTypeTips());
            // The no-password wording needs both this pay method and the selected money option to
            // report isNonSecretPay.
            useNonSecretTxt = rechargeBean.isNonSecretPay() && moneyBean != null && moneyBean.isNonSecretPay();
        } else {
            showTypeTips = false;
            useNonSecretTxt = false;
        }
        if (showTypeTips) {
            typeTipsView.setVisibility(VISIBLE);
            typeTipsView.setText(rechargeBean.getTypeTips());
        } else {
            typeTipsView.setVisibility(GONE);
        }
        if (useNonSecretTxt) {
            payWayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // Replaces the name set earlier with the name plus a no-password-payment suffix, and
            // shrinks the text to 12 dp to fit it.
            payWayText.setText(String.format("%s免密支付", rechargeBean.getName()));
        } else {
            payWayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }


    public void setListUI(RechargeView listUI) {
        this.listUI = listUI;
    }


}
