/*
 * Recharge history list built on RecordListActivity. The presenter fetches pages and hands them
 * back through setRecordList, which passes them to showRows. putRow turns each bean into a title
 * (its description) and a detail line (amount and time). initData requests the first page, and
 * loadNextPage moves the page index and fetches the next page.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.IssActivity;
import com.tormedex.activity.RecordListActivity;

import java.util.List;
import java.util.Map;

import com.tormedex.bean.NewRechargeRecordBean;

import app.presenter.RechargeRecordPresenter;
import app.view.RechargeRecordView;

/**
 * 充值记录：服务端的充值记录，分页加载，到底加载下一页。
 */
public class RechargeRecordActivity extends RecordListActivity<NewRechargeRecordBean> implements RechargeRecordView {
    public static final String TAG = "RechargeRecordActivity";

    public RechargeRecordPresenter presenter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeRecordActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("充值记录");
        presenter = new RechargeRecordPresenter(this);
        // The same two calls as loadNextPage with the flags inverted: the first load passes false
        // to updatePageIndex and true to refreshRecords.
        presenter.updatePageIndex(false);
        presenter.refreshRecords(true);
    }

    @Override
    public void loadNextPage() {
        presenter.updatePageIndex(true);
        presenter.refreshRecords(false);
    }

    @Override
    public void putRow(Map<String, String> row, NewRechargeRecordBean bean) {
        row.put("title", bean.des);
        // The two parts are joined with two spaces; a null amount or time prints as "null" through
        // string concatenation.
        row.put("detail", bean.amount + "  " + bean.reTime);
    }

    @Override
    public void setRecordList(List<NewRechargeRecordBean> list, boolean isClear) {
        showRows(list, isClear);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the screen down.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
