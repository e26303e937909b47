/*
 * Lists the user's auto-renewal orders and cancels the one tapped. The presenter's load fills the
 * list through setDataList, and each item becomes a row through putRow. A tap sends that item's id
 * to the presenter's cancel call, and its success callback shows the server's message and reloads
 * the list.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.IssActivity;

import java.util.ArrayList;
import java.util.Map;

import com.tormedex.bean.AutoBuyVipBean;

import app.helper.ToastUtils;
import app.presenter.AutoBuyVipPresenter;
import app.view.AutoBuyVipView;

/**
 * VIP 自动续费管理：列出自动续费的订单，点一条取消。
 */
public class CancelAutoBuyVipActivity extends RecordListActivity<AutoBuyVipBean.Item> implements AutoBuyVipView {
    public static final String TAG = "CancelAutoBuyVipActivity";

    public AutoBuyVipPresenter presenter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CancelAutoBuyVipActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("自动续费管理");
        // The presenter is created before the first load because its answers come back to this
        // activity through setDataList and cancelOrderSuccess.
        presenter = new AutoBuyVipPresenter(this);
        presenter.loadAutoBuyVip();
    }

    @Override
    public void onRowClick(AutoBuyVipBean.Item bean) {
        presenter.cancelAutoBuyVip(bean.id, bean.id);
    }

    @Override
    public void putRow(Map<String, String> row, AutoBuyVipBean.Item bean) {
        row.put("title", bean.title);
        // The row's detail line is the item's description, two spaces, then the cancel hint.
        row.put("detail", bean.desc + "  点击取消自动续费");
    }

    @Override
    public void setDataList(ArrayList<AutoBuyVipBean.Item> itemsList) {
        showRows(itemsList, true);
    }

    @Override
    public void cancelOrderSuccess(String msg) {
        ToastUtils.show(msg);
        // Reloading after a successful cancel rebuilds the rows from the server's current list.
        presenter.loadAutoBuyVip();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
