/*
 * Shows and pays a batch order for a book's chapters. launch stores a RechargeObserver for the
 * caller's listener in RechargePresenter's static activeObserver and opens the page with the
 * params. initData builds the RechargePresenter and starts loading the order. The LotOrderView
 * callbacks setSingleLotOrderInfo and setSerialLotOrderInfo each end in showLot, which remembers
 * the selected lot and shows its title, price and balance. onClick then pays that lot directly
 * when the balance covers it, or goes through recharge otherwise.
 */
package com.tormedex.recharge.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.presenter.PayPresenter;
import app.presenter.RechargePresenter;
import app.view.LotOrderView;

/**
 * The order page of a book's chapters: one chapter ("unit" 1) or a choice of batches, with the
 * price and the balance. Paying goes through RechargePresenter: with the balance short it goes to
 * recharge first. The order comes in the "params" extra ("recharge_list_json" and the book and
 * chapter ids) from the pay flow that opens the page; the result goes back to that flow's listener.
 */
public class SingleOrderActivity extends BaseOrderActivity implements LotOrderView {

    private LinearLayout lotLayout;

    private RechargePresenter presenter;
    private PayLotOrderPageBeanInfo orderInfo;
    private PayLotOrderPageBeanInfo.LotOrderBean selectedLot;

    /**
     * Opens the order page; listener (with action) gets the order's result.
     */
    public static void launch(Activity activity, HashMap<String, String> params, Listener listener, RechargeAction action) {
        // The observer is kept in a static field so the presenter of the page being opened can
        // reach the caller's listener. Each launch replaces the previous observer.
        RechargePresenter.activeObserver = new RechargeObserver(activity, listener, action);
        Intent intent = new Intent(activity, SingleOrderActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return "SingleOrderActivity";
    }

    @Override
    public void initView() {
        super.initView();
        lotLayout = findViewById(R.id.ll_order_lots);
        // This page pays without the auto-buy checkbox, so the one in the base layout is hidden.
        findViewById(R.id.cb_order_auto).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        titleView.setTitle("订购");
        presenter = new RechargePresenter(this);
        // The user id is taken first; onResume later compares presenter.userId with the signed-in
        // id.
        presenter.initUserId();
        presenter.readIntentParams();
        // With no params there is no order. showDataError hides the pay button and the loading
        // steps below are skipped. orderParams then returns null, so back closes the page
        // normally.
        if (presenter.getParams() == null) {
            showDataError();
            return;
        }
        presenter.initOrderPath();
        presenter.keepScreenOn();
        presenter.loadData();
        presenter.reportPageShow();
        presenter.openRechargePage();
    }

    /**
     * Back on the page as another user (signed in on the way to recharge): the order was made for
     * the user before, so the batch order is asked again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when initData stopped early because params were null. Otherwise, a change in the
        // signed-in id triggers onUserIdChanged.
        if (presenter != null && presenter.getParams() != null && !TextUtils.equals(presenter.userId, StatisticsManager.getUserId())) {
            presenter.onUserIdChanged();
        }
    }

    @Override
    public void setSingleLotOrderInfo(PayLotOrderPageBeanInfo lotOrderPageInfo, boolean lotAgreementSelect, String type) {
        orderInfo = lotOrderPageInfo;
        lotLayout.setVisibility(View.GONE);
        // A single-lot order hides the batch rows and uses only the first entry of lotOrderBeans.
        showLot(lotOrderPageInfo.lotOrderBeans.get(0));
    }

    @Override
    public void setSerialLotOrderInfo(PayLotOrderPageBeanInfo lotOrderPageInfo, boolean lotAgreementSelect, int checked) {
        orderInfo = lotOrderPageInfo;
        // The rows are rebuilt from scratch on each call, so a repeated call does not stack
        // duplicate rows.
        lotLayout.removeAllViews();
        lotLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < lotOrderPageInfo.lotOrderBeans.size(); i++) {
            final PayLotOrderPageBeanInfo.LotOrderBean lot = lotOrderPageInfo.lotOrderBeans.get(i);
            TextView row = new TextView(this);
            int padding = DensityUtils.dip2px(this, 12);
            row.setPadding(padding, padding, padding, padding);
            // A lot with no tips is labelled by its afterNum; for example, afterNum 10 gives
            // "后10章".
            row.setText(TextUtils.isEmpty(lot.tips) ? "后" + lot.afterNum + "章" : lot.tips);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLot(lot);
                }
            });
            lotLayout.addView(row);
        }
        // checked picks the lot shown first. Any value outside 0 to size-1 falls back to index 0;
        // for example, checked 5 with 3 lots shows lot 0.
        showLot(lotOrderPageInfo.lotOrderBeans.get(checked >= 0 && checked < lotOrderPageInfo.lotOrderBeans.size() ? checked : 0));
    }

    private void showLot(PayLotOrderPageBeanInfo.LotOrderBean lot) {
        // selectedLot is set only here, so the pay button always acts on the lot shown last.
        selectedLot = lot;
        errorText.setVisibility(View.GONE);
        String unit = orderInfo.rUnit == null ? "" : orderInfo.rUnit;
        orderTitleText.setText(TextUtils.isEmpty(lot.tips) ? "订购后" + lot.afterNum + "章" : lot.tips);
        String price = "价格：" + lot.totalPrice + unit;
        // The discounted price is added only when it exists and differs from the total. For
        // example, total "100" with discount "80" shows both prices, while discount "100" shows
        // only the total.
        if (!TextUtils.isEmpty(lot.discountPrice) && !TextUtils.equals(lot.discountPrice, lot.totalPrice)) {
            price += "  折后：" + lot.discountPrice + unit;
        }
        if (!TextUtils.isEmpty(lot.discountTips)) {
            price += "  " + lot.discountTips;
        }
        priceText.setText(price);
        // The balance check and the button label use payPrice, so the discounted amount, when
        // present, is what the balance must cover.
        showBalance(orderInfo.remain, orderInfo.vouchers, unit, orderInfo.vUnit, payPrice(lot));
    }

    private static String payPrice(PayLotOrderPageBeanInfo.LotOrderBean lot) {
        // An empty or null discountPrice means the total price is paid.
        return TextUtils.isEmpty(lot.discountPrice) ? lot.totalPrice : lot.discountPrice;
    }

    @Override
    public void onClick(View v) {
        if (v == payText && selectedLot != null) {
            // This is the same test showBalance used for the label, so the tap matches the button
            // text. If the balance is enough, selectedLot is paid at once through startPay; if it
            // is short, the lot goes to startLotOrderPay with an empty string.
            if (isBalanceEnough(orderInfo.remain, orderInfo.vouchers, payPrice(selectedLot))) {
                presenter.startPay(selectedLot, false);
            } else {
                presenter.startLotOrderPay(selectedLot, "");
            }
        }
    }

    @Override
    public HashMap<String, String> orderParams() {
        return presenter == null ? null : presenter.getParams();
    }

    @Override
    public void payFailed(int code, String msg) {
        // Back and the retain flow's result dialog both end here, in onRechargeFail with their
        // code and message.
        presenter.onRechargeFail(code, msg);
    }

    @Override
    public void reloadOrder() {
        presenter.loadData();
    }

    @Override
    public PayPresenter payPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
