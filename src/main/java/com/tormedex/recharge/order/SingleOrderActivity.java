package com.tormedex.recharge.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.dzorder.netbean.PaySingleOrderBeanInfo;
import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.HashMap;

import org.json.JSONObject;

import app.presenter.PayPresenter;
import app.presenter.PayView;
import app.presenter.RechargePresenter;
import app.view.LotOrderView;

/**
 * The order page of a book's chapters: one chapter ("unit" 1) or a choice of batches, with the
 * price and the balance. Paying goes through RechargePresenter: with the balance short it goes to
 * recharge first. The order comes in the "params" extra ("recharge_list_json" and the book and
 * chapter ids) from the pay flow that opens the page; the result goes back to that flow's listener.
 */
public class SingleOrderActivity extends IssActivity implements LotOrderView, View.OnClickListener {

    private DianZhongCommonTitle titleView;
    private TextView orderTitleText;
    private TextView priceText;
    private TextView remainText;
    private LinearLayout lotLayout;
    private TextView payText;
    private TextView errorText;
    private final OrderPayView orderPayView = new OrderPayView();

    private RechargePresenter presenter;
    private PayLotOrderPageBeanInfo orderInfo;
    private PayLotOrderPageBeanInfo.LotOrderBean selectedLot;

    /**
     * Opens the order page; listener (with action) gets the order's result.
     */
    public static void launch(Activity activity, HashMap<String, String> params, Listener listener, RechargeAction action) {
        RechargePresenter.activeObserver = new RechargeObserver(activity, listener, action);
        Intent intent = new Intent(activity, SingleOrderActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order);
    }

    @Override
    public String getTagName() {
        return "SingleOrderActivity";
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        orderTitleText = findViewById(R.id.tv_order_title);
        priceText = findViewById(R.id.tv_order_price);
        remainText = findViewById(R.id.tv_order_remain);
        lotLayout = findViewById(R.id.ll_order_lots);
        payText = findViewById(R.id.tv_order_pay);
        errorText = findViewById(R.id.tv_order_error);
        findViewById(R.id.cb_order_auto).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        titleView.setTitle("订购");
        presenter = new RechargePresenter(this);
        presenter.initUserId();
        presenter.readIntentParams();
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

    @Override
    public void setListener() {
        payText.setOnClickListener(this);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setSingleLotOrderInfo(PayLotOrderPageBeanInfo lotOrderPageInfo, boolean lotAgreementSelect, String type) {
        orderInfo = lotOrderPageInfo;
        lotLayout.setVisibility(View.GONE);
        showLot(lotOrderPageInfo.lotOrderBeans.get(0));
    }

    @Override
    public void setSerialLotOrderInfo(PayLotOrderPageBeanInfo lotOrderPageInfo, boolean lotAgreementSelect, int checked) {
        orderInfo = lotOrderPageInfo;
        lotLayout.removeAllViews();
        lotLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < lotOrderPageInfo.lotOrderBeans.size(); i++) {
            final PayLotOrderPageBeanInfo.LotOrderBean lot = lotOrderPageInfo.lotOrderBeans.get(i);
            TextView row = new TextView(this);
            int padding = DensityUtils.dip2px(this, 12);
            row.setPadding(padding, padding, padding, padding);
            row.setText(TextUtils.isEmpty(lot.tips) ? "后" + lot.afterNum + "章" : lot.tips);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLot(lot);
                }
            });
            lotLayout.addView(row);
        }
        showLot(lotOrderPageInfo.lotOrderBeans.get(checked >= 0 && checked < lotOrderPageInfo.lotOrderBeans.size() ? checked : 0));
    }

    private void showLot(PayLotOrderPageBeanInfo.LotOrderBean lot) {
        selectedLot = lot;
        errorText.setVisibility(View.GONE);
        String unit = orderInfo.rUnit == null ? "" : orderInfo.rUnit;
        orderTitleText.setText(TextUtils.isEmpty(lot.tips) ? "订购后" + lot.afterNum + "章" : lot.tips);
        String price = "价格：" + lot.totalPrice + unit;
        if (!TextUtils.isEmpty(lot.discountPrice) && !TextUtils.equals(lot.discountPrice, lot.totalPrice)) {
            price += "  折后：" + lot.discountPrice + unit;
        }
        if (!TextUtils.isEmpty(lot.discountTips)) {
            price += "  " + lot.discountTips;
        }
        priceText.setText(price);
        remainText.setText("余额：" + Math.max(orderInfo.remain, 0) + unit
                + (orderInfo.vouchers > 0 ? "  " + orderInfo.vouchers + (orderInfo.vUnit == null ? "" : orderInfo.vUnit) : ""));
        payText.setText(isBalanceEnough(lot) ? "确认购买" : "余额不足，去充值");
    }

    private boolean isBalanceEnough(PayLotOrderPageBeanInfo.LotOrderBean lot) {
        String price = TextUtils.isEmpty(lot.discountPrice) ? lot.totalPrice : lot.discountPrice;
        try {
            return Math.max(orderInfo.remain, 0) + Math.max(orderInfo.vouchers, 0) >= Double.parseDouble(price);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == payText && selectedLot != null) {
            if (isBalanceEnough(selectedLot)) {
                presenter.startPay(selectedLot, false);
            } else {
                presenter.startLotOrderPay(selectedLot, "");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null && presenter.getParams() != null) {
            presenter.onBackPressed(2, "订购SYSTEM_BACK");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showDataError() {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("订单信息获取失败");
        payText.setVisibility(View.GONE);
    }

    @Override
    public IssActivity getHostActivity() {
        return this;
    }

    /**
     * What the order-retain flow asks of this page.
     */
    public PayView getPresenter() {
        return orderPayView;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The order-retain flow's view of this page.
     */
    private class OrderPayView implements PayView {

        @Override
        public void showOrderInfo(PaySingleOrderBeanInfo order, String payType, boolean isDebounce) {
        }

        @Override
        public void showPayResultDialog(int payType, String payMsg, boolean isGoRead, boolean isService, boolean isRefresh) {
            presenter.onRechargeFail(payType, payMsg);
        }

        @Override
        public void showPayResult(int code, String msg) {
            showMessage(msg);
        }

        @Override
        public void updateOrderState(PaySingleOrderBeanInfo order, boolean isDialog) {
            presenter.loadData();
        }

        @Override
        public void showPayingView() {
            showDialogByType(2);
        }

        @Override
        public void showLoadingView() {
            showDialogByType(2);
        }

        @Override
        public void showOrderError(int order, String msg) {
            showMessage(msg);
        }

        @Override
        public void refreshView() {
            presenter.loadData();
        }

        @Override
        public void finishActivity() {
            finish();
        }

        @Override
        public void showPayDialog() {
        }

        @Override
        public void hideKeyboard() {
        }

        @Override
        public boolean isViewActive() {
            return !isFinishing();
        }

        @Override
        public PayPresenter getPayPresenter() {
            return null;
        }

        @Override
        public void hideLoadingView() {
            dissMissDialog();
        }

        @Override
        public void onPayComplete() {
        }

        @Override
        public void dismissPayDialog() {
            dissMissDialog();
        }

        @Override
        public HashMap<String, String> getParams() {
            return presenter.getParams();
        }

        @Override
        public PaySingleOrderBeanInfo getOrderInfo() {
            try {
                return new PaySingleOrderBeanInfo().parseJSON(new JSONObject(getParams().get("recharge_list_json")));
            } catch (Exception e) {
                ALog.printStackTrace(e);
                return null;
            }
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public IssActivity getHostActivity() {
            return SingleOrderActivity.this;
        }
    }
}
