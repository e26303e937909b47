/*
 * Voucher list built on RecordListActivity. The presenter's pages come back through setRecordList
 * into showRows, and putRow makes each voucher a title (its name and amount) and a detail line
 * (its time and expiry). loadVouchers takes two flags: both are true for the first load in
 * initData and both false when loadNextPage fetches a further page after moving the page index.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.IssActivity;
import com.tormedex.activity.RecordListActivity;

import java.util.List;
import java.util.Map;

import com.tormedex.bean.VouchersListBean;

import app.presenter.VouchersPresenter;
import app.view.VouchersView;

/**
 * 代金券：服务端的代金券记录，分页加载。
 */
public class VouchersListActivity extends RecordListActivity<VouchersListBean> implements VouchersView {
    public static final String TAG = "VouchersListActivity";

    public VouchersPresenter presenter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, VouchersListActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("代金券");
        presenter = new VouchersPresenter(this);
        // The first load passes false to updatePageIndex, while loadNextPage passes true.
        presenter.updatePageIndex(false);
        presenter.loadVouchers(true, true);
    }

    @Override
    public void loadNextPage() {
        presenter.updatePageIndex(true);
        presenter.loadVouchers(false, false);
    }

    @Override
    public void putRow(Map<String, String> row, VouchersListBean bean) {
        row.put("title", bean.title + "  " + bean.amount);
        // Detail line: the voucher's time, then "valid until" and its expiry; null fields print as
        // "null".
        row.put("detail", bean.time + "  有效期至" + bean.expireTime);
    }

    @Override
    public void setRecordList(List<VouchersListBean> list, boolean isClear) {
        showRows(list, isClear);
    }

    @Override
    protected void onDestroy() {
        // Pending presenter requests are cancelled before the base class teardown.
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
