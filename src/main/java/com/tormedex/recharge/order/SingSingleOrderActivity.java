package com.tormedex.recharge.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dzorder.netbean.ComicPayOrderBeanInfo;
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
import app.presenter.RechargeOrderPresenter;
import app.view.ComicPayOrderView;

/**
 * The order page of one comic chapter: its price, the balance and "buy the next chapters
 * without asking". Paying goes through RechargeOrderPresenter; with the balance short it goes to
 * recharge first. The order comes in the "params" extra ("recharge_list_json", "bookId") from the
 * pay flow that opens the page; the result goes back to that flow's listener.
 */
public class SingSingleOrderActivity extends IssActivity implements ComicPayOrderView, View.OnClickListener {

    private DianZhongCommonTitle titleView;
    private TextView orderTitleText;
    private TextView priceText;
    private TextView remainText;
    private CheckBox autoPayCheck;
    private TextView payText;
    private TextView errorText;
    private final OrderPayView orderPayView = new OrderPayView();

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order);
    }

    @Override
    public String getTagName() {
        return "SingSingleOrderActivity";
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        orderTitleText = findViewById(R.id.tv_order_title);
        priceText = findViewById(R.id.tv_order_price);
        remainText = findViewById(R.id.tv_order_remain);
        autoPayCheck = findViewById(R.id.cb_order_auto);
        payText = findViewById(R.id.tv_order_pay);
        errorText = findViewById(R.id.tv_order_error);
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
        remainText.setText("余额：" + Math.max(page.remain, 0) + unit
                + (page.vouchers > 0 ? "  " + page.vouchers + (page.vUnit == null ? "" : page.vUnit) : ""));
        // A read action (automatic ordering from the reader) does not offer the reminder choice.
        autoPayCheck.setVisibility(isFromReset ? View.GONE : View.VISIBLE);
        payText.setText(isBalanceEnough(page) ? "确认购买" : "余额不足，去充值");
    }

    private boolean isBalanceEnough(ComicPayOrderBeanInfo.ComicOrderPageBean page) {
        try {
            return Math.max(page.remain, 0) + Math.max(page.vouchers, 0) >= Double.parseDouble(page.price);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == payText && orderInfo != null) {
            if (isBalanceEnough(orderInfo.orderPage)) {
                presenter.confirmPay(orderInfo, autoPayCheck.isChecked());
            } else {
                presenter.startOrderPay(orderInfo, payText.getText().toString(), autoPayCheck.isChecked());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null && presenter.getParams() != null) {
            presenter.onPayError(2, "订购SYSTEM_BACK");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showDataError() {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("订单信息获取失败");
        payText.setVisibility(View.GONE);
        autoPayCheck.setVisibility(View.GONE);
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
            presenter.onPayError(payType, payMsg);
        }

        @Override
        public void showPayResult(int code, String msg) {
            showMessage(msg);
        }

        @Override
        public void updateOrderState(PaySingleOrderBeanInfo order, boolean isDialog) {
            presenter.loadOrderInfo();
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
            presenter.loadOrderInfo();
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
            return presenter;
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
            return SingSingleOrderActivity.this;
        }
    }
}
