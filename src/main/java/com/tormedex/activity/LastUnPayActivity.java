/*
 * Loads the user's last unpaid order through UnpaidOrderPresenter and shows either the order block
 * or a single text line in its place. A valid answer is kept in unPayInfo, and the pay button
 * hands that same object back to the presenter. Until such an answer arrives, taps on pay do
 * nothing. A failed load shows a retry hint, and the presenter is disposed on destroy.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.bean.LastUnPayInfo;
import com.tormedex.view.DianZhongCommonTitle;

import app.presenter.UnpaidOrderPresenter;
import app.view.UnpaidOrderView;

/**
 * The user's last unpaid order (from a push or a deep link): what it was for and its price, and
 * a button that pays it (UnpaidOrderPresenter through RechargeHelper).
 */
public class LastUnPayActivity extends IssActivity implements UnpaidOrderView, View.OnClickListener {

    private DianZhongCommonTitle titleView;
    private View orderLayout;
    private TextView orderTitleText;
    private TextView priceText;
    private TextView payText;
    private TextView emptyText;
    private UnpaidOrderPresenter presenter;
    /**
     * Stays null until returnLastUnPayInfo gets an order with an id; onClick depends on that.
     */
    private LastUnPayInfo unPayInfo;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LastUnPayActivity.class));
        IssActivity.showActivity(activity);
    }

    public static void launch(Activity activity, String pushId, String pushType, String pushTitle, String pushContent) {
        Intent intent = new Intent(activity, LastUnPayActivity.class);
        intent.putExtra("push_id", pushId);
        intent.putExtra("push_type", pushType);
        intent.putExtra("push_title", pushTitle);
        intent.putExtra("push_content", pushContent);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_unpay);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        orderLayout = findViewById(R.id.ll_unpay_order);
        orderTitleText = findViewById(R.id.tv_unpay_title);
        priceText = findViewById(R.id.tv_unpay_price);
        payText = findViewById(R.id.tv_unpay_pay);
        emptyText = findViewById(R.id.tv_unpay_empty);
    }

    @Override
    public void initData() {
        titleView.setTitle("未完成订单");
        presenter = new UnpaidOrderPresenter(this);
        presenter.loadLastUnPayInfo();
    }

    @Override
    public void setListener() {
        payText.setOnClickListener(this);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping pay before an order has loaded, or after an empty answer, is ignored.
        if (v == payText && unPayInfo != null) {
            presenter.payUnpaidOrder(unPayInfo);
        }
    }

    @Override
    public void returnLastUnPayInfo(LastUnPayInfo result) {
        // An answer that failed or carries no id counts as having no order, and the empty text is
        // shown instead.
        if (!result.isSuccess() || TextUtils.isEmpty(result.id)) {
            showEmpty("没有未完成的订单");
            return;
        }
        unPayInfo = result;
        emptyText.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        orderTitleText.setText(result.title);
        // Example: a price of "6" is shown as "金额：6元".
        priceText.setText("金额：" + result.price + "元");
    }

    @Override
    public void loadFail() {
        // The loading dialog is closed here before the failure text is shown.
        dismissLoading();
        showEmpty("加载失败，请稍后重试");
    }

    private void showEmpty(String text) {
        // Hiding the order block first keeps an earlier order from staying visible under the
        // message.
        orderLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(text);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void dismissLoading() {
        dissMissDialog();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before initData created the presenter.
        if (presenter != null) {
            presenter.dispose();
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "LastUnPayActivity";
    }
}
