package com.tormedex.recharge.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dianzhong.bmsy01.R;
import com.dzorder.netbean.ComicPayOrderBeanInfo;
import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;

import java.util.HashMap;

import app.presenter.PayPresenter;
import app.presenter.RechargeOrderPresenter;
import app.view.ComicPayOrderView;

/**
 * The order page of one comic chapter: its price, the balance and "buy the next chapters
 * without asking". Paying goes through RechargeOrderPresenter; with the balance short it goes to
 * recharge first. The order comes in the "params" extra ("recharge_list_json", "bookId") from the
 * pay flow that opens the page; the result goes back to that flow's listener.
 */
public class SingSingleOrderActivity extends BaseOrderActivity implements ComicPayOrderView {

    private CheckBox autoPayCheck;

    private RechargeOrderPresenter presenter;
    private ComicPayOrderBeanInfo orderInfo;

    /**
     * Opens the order page; listener (with action) gets the order's result.
     */
    public static void launch(Activity activity, HashMap<String, String> params, Listener listener, RechargeAction action) {
        RechargeOrderPresenter.sObserver = new RechargeObserver(activity, listener, action);
        Intent intent = new Intent(activity, SingSingleOrderActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return "SingSingleOrderActivity";
    }

    @Override
    public void initView() {
        super.initView();
        autoPayCheck = findViewById(R.id.cb_order_auto);
        findViewById(R.id.ll_order_lots).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        titleView.setTitle("订购");
        presenter = new RechargeOrderPresenter(this);
        if (getIntent().getSerializableExtra("params") == null) {
            showDataError();
            return;
        }
        presenter.initTraceId();
        presenter.initParams();
        presenter.initOrderPath();
        presenter.loadOrderInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void setViewOrderInfo(ComicPayOrderBeanInfo payOrderBeanInfo, boolean isFromReset) {
        orderInfo = payOrderBeanInfo;
        ComicPayOrderBeanInfo.ComicOrderPageBean page = payOrderBeanInfo.orderPage;
        errorText.setVisibility(View.GONE);
        String unit = page.rUnit == null ? "" : page.rUnit;
        orderTitleText.setText(page.title);
        priceText.setText("价格：" + page.price + unit);
        // A read action (automatic ordering from the reader) does not offer the reminder choice.
        autoPayCheck.setVisibility(isFromReset ? View.GONE : View.VISIBLE);
        showBalance(page.remain, page.vouchers, unit, page.vUnit, page.price);
    }

    @Override
    public void onClick(View v) {
        if (v == payText && orderInfo != null) {
            ComicPayOrderBeanInfo.ComicOrderPageBean page = orderInfo.orderPage;
            if (isBalanceEnough(page.remain, page.vouchers, page.price)) {
                presenter.confirmPay(orderInfo, autoPayCheck.isChecked());
            } else {
                presenter.startOrderPay(orderInfo, payText.getText().toString(), autoPayCheck.isChecked());
            }
        }
    }

    @Override
    public HashMap<String, String> orderParams() {
        return presenter == null ? null : presenter.getParams();
    }

    @Override
    public void payFailed(int code, String msg) {
        presenter.onPayError(code, msg);
    }

    @Override
    public void reloadOrder() {
        presenter.loadOrderInfo();
    }

    @Override
    public PayPresenter payPresenter() {
        return presenter;
    }

    @Override
    public void showDataError() {
        super.showDataError();
        autoPayCheck.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
