/*
 * Gives the chapter order pages one shared layout and behaviour. onCreate sets
 * activity_single_order; initView binds its title, price, balance, pay and error views;
 * setListener sends pay taps to the subclass's onClick and the back arrow to onBackPressed.
 * showBalance and isBalanceEnough turn a balance, vouchers and a price string into the balance
 * line and the pay button's label. Back while the presenter holds params is reported through
 * payFailed instead of closing the page. The inner OrderPayView, returned by getPresenter, passes
 * the order-retain flow's callbacks on to payFailed, reloadOrder, the shared dialog and finish.
 */
package com.tormedex.recharge.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dzorder.netbean.PaySingleOrderBeanInfo;
import com.iss.app.IssActivity;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.HashMap;

import org.json.JSONObject;

import app.presenter.PayPresenter;
import app.presenter.PayView;

/**
 * Base of the chapter order pages: the title, price, balance, pay button and error text of
 * activity_single_order, the back key that reports the order as given up, and the order-retain
 * flow's view of the page. The pages say how their presenter fails, reloads and holds the params.
 */
public abstract class BaseOrderActivity extends IssActivity implements View.OnClickListener {

    protected DianZhongCommonTitle titleView;
    protected TextView orderTitleText;
    protected TextView priceText;
    protected TextView remainText;
    protected TextView payText;
    protected TextView errorText;
    /**
     * One adapter per page, created with the activity, so getPresenter returns the same object for
     * the page's whole lifetime.
     */
    private final OrderPayView orderPayView = new OrderPayView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up by initView here and in the subclasses' initView comes from this
        // layout.
        setContentView(R.layout.activity_single_order);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        orderTitleText = findViewById(R.id.tv_order_title);
        priceText = findViewById(R.id.tv_order_price);
        remainText = findViewById(R.id.tv_order_remain);
        payText = findViewById(R.id.tv_order_pay);
        errorText = findViewById(R.id.tv_order_error);
    }

    @Override
    public void setListener() {
        payText.setOnClickListener(this);
        // The title's back arrow goes through onBackPressed, so it gets the same give-up report as
        // the system back key.
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The order's params, or null before the presenter has them.
     */
    public abstract HashMap<String, String> orderParams();

    /**
     * Reports the order as failed (given up) to the pay flow.
     */
    public abstract void payFailed(int code, String msg);

    /**
     * Loads the order page again.
     */
    public abstract void reloadOrder();

    public abstract PayPresenter payPresenter();

    /**
     * Shows the balance (and the vouchers, when any) and what the pay button will do for price.
     */
    public void showBalance(int remain, int vouchers, String unit, String vUnit, String price) {
        // A negative balance shows as 0, and the voucher part is added only when vouchers is above
        // 0. For example, remain -5 and vouchers 0 show 0 plus unit; remain 120 and vouchers 30
        // show 120 plus unit, two spaces, then 30 plus vUnit.
        remainText.setText("余额：" + Math.max(remain, 0) + unit
                + (vouchers > 0 ? "  " + vouchers + (vUnit == null ? "" : vUnit) : ""));
        // The subclasses' onClick makes the same isBalanceEnough check, so the label always
        // matches what a tap does: confirm the purchase, or go to recharge because the balance is
        // short.
        payText.setText(isBalanceEnough(remain, vouchers, price) ? "确认购买" : "余额不足，去充值");
    }

    public boolean isBalanceEnough(int remain, int vouchers, String price) {
        try {
            // Negative remain and vouchers count as 0, and their sum is compared with the price
            // parsed as a double. For example, remain 80 and vouchers 30 against price "100" give
            // 110 >= 100, which is true. A null or non-numeric price makes parseDouble throw, and
            // the catch turns that into false, so the page offers recharge.
            return Math.max(remain, 0) + Math.max(vouchers, 0) >= Double.parseDouble(price);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Non-null params mean an order is in progress, so back is reported as failure code 2 and
        // super.onBackPressed is not called on this path. With no params (the data-error case),
        // back simply closes the page.
        if (orderParams() != null) {
            payFailed(2, "订购SYSTEM_BACK");
        } else {
            super.onBackPressed();
        }
    }

    public void showDataError() {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("订单信息获取失败");
        // Hiding the pay button means no order can be started from a page without data.
        payText.setVisibility(View.GONE);
    }

    public IssActivity getHostActivity() {
        return this;
    }

    /**
     * What the order-retain flow asks of this page.
     */
    public PayView getPresenter() {
        return orderPayView;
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
            // The retain flow's result dialog becomes a failure report right away, with payType as
            // the code and payMsg as the message.
            payFailed(payType, payMsg);
        }

        @Override
        public void showPayResult(int code, String msg) {
            showMessage(msg);
        }

        @Override
        public void updateOrderState(PaySingleOrderBeanInfo order, boolean isDialog) {
            reloadOrder();
        }

        @Override
        public void showPayingView() {
            // Paying and loading both show dialog type 2. hideLoadingView and dismissPayDialog
            // both close it with dissMissDialog.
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
            reloadOrder();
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
            // The page counts as active until it starts finishing.
            return !isFinishing();
        }

        @Override
        public PayPresenter getPayPresenter() {
            return payPresenter();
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
            // Null until the subclass's presenter has its params, and getOrderInfo below depends
            // on these params.
            return orderParams();
        }

        @Override
        public PaySingleOrderBeanInfo getOrderInfo() {
            try {
                // Rebuilds the order from the params' recharge_list_json. Null params, a missing
                // key or bad JSON throw here; the exception is logged and the result is null.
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
            return BaseOrderActivity.this;
        }
    }
}
