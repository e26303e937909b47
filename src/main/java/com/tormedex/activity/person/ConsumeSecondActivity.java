/*
 * Lists one book's consumption per chapter. ConsumeSecondPresenter reads the launching Intent's
 * extras and then loads the first page; later pages come through loadNextPage. Each batch arrives
 * in setBookConsumeSum and is shown as rows. Tapping a chapter opens the third level with type "2"
 * and the chapter number. Subscriptions held by the presenter are disposed in onDestroy.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.IssActivity;
import com.tormedex.activity.RecordListActivity;

import java.util.List;
import java.util.Map;

import com.tormedex.bean.ConsumeSecondBean;

import app.presenter.ConsumeSecondPresenter;
import app.view.SecondConsumeView;

/**
 * 消费记录（按章）：一本书的章节消费，点一章看明细。
 */
public class ConsumeSecondActivity extends RecordListActivity<ConsumeSecondBean> implements SecondConsumeView {
    public static final String TAG = "ConsumeSecondActivity";

    public ConsumeSecondPresenter presenter;

    /**
     * The arguments run nextId then type, the reverse of ConsumeThirdActivity.launch; both go in
     * as Intent extras under those keys.
     */
    public static void launch(Activity activity, String nextId, String type) {
        Intent intent = new Intent(activity, ConsumeSecondActivity.class);
        intent.putExtra("nextId", nextId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("消费明细");
        presenter = new ConsumeSecondPresenter(this);
        presenter.readIntent();
        presenter.loadConsumeData(true);
    }

    @Override
    public void loadNextPage() {
        presenter.loadNextPage();
    }

    @Override
    public void onRowClick(ConsumeSecondBean bean) {
        presenter.openThirdConsume("2", bean.chapterNo);
    }

    @Override
    public void putRow(Map<String, String> row, ConsumeSecondBean bean) {
        row.put("title", bean.chapterName);
        row.put("detail", "消费" + bean.consume + "  " + bean.time);
    }

    @Override
    public void setBookConsumeSum(List<ConsumeSecondBean> list, boolean isClear) {
        // isClear goes straight to showRows, so the presenter decides whether a batch replaces or
        // extends the list.
        showRows(list, isClear);
    }

    @Override
    protected void onDestroy() {
        presenter.subscriptions.disposeAll();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
