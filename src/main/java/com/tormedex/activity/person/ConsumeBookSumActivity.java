/*
 * Lists the user's consumption totals per book as RecordListActivity rows. ConsumeListPresenter
 * loads the first page in initData and later pages through loadNextPage, and each batch comes back
 * through setBookConsumeSum. A tapped book opens the next level through the presenter, with type
 * "1" and that book's id. The presenter's subscriptions are cleared before the Activity is
 * destroyed.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.IssActivity;
import com.tormedex.activity.RecordListActivity;

import java.util.List;
import java.util.Map;

import com.tormedex.bean.ConsumeBookSumBean;

import app.presenter.ConsumeListPresenter;
import app.view.BookConsumeView;

/**
 * 消费记录（按书）：点一本书看它的章节消费。
 */
public class ConsumeBookSumActivity extends RecordListActivity<ConsumeBookSumBean> implements BookConsumeView {
    public static final String TAG = "ConsumeBookSumActivity";

    public ConsumeListPresenter presenter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ConsumeBookSumActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("消费记录");
        presenter = new ConsumeListPresenter(this);
        presenter.loadData(true);
    }

    @Override
    public void loadNextPage() {
        presenter.loadNextPage();
    }

    @Override
    public void onRowClick(ConsumeBookSumBean bean) {
        presenter.openSecondConsume("1", bean.bookId);
    }

    @Override
    public void putRow(Map<String, String> row, ConsumeBookSumBean bean) {
        row.put("title", bean.bookName);
        // The detail line is 消费 plus the sum, two spaces, then the time; a consumeSum of 30 shows
        // as 消费30 followed by the time.
        row.put("detail", "消费" + bean.consumeSum + "  " + bean.time);
    }

    @Override
    public void setBookConsumeSum(List<ConsumeBookSumBean> list, boolean isClear) {
        showRows(list, isClear);
    }

    @Override
    protected void onDestroy() {
        presenter.clearSubscriptions();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
