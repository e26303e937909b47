package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tormedex.bean.ConsumeSecondBean;

import app.presenter.ConsumeSecondPresenter;
import app.view.SecondConsumeView;

/**
 * 消费记录（按章）：一本书的章节消费，点一章看明细。
 */
public class ConsumeSecondActivity extends IssActivity implements SecondConsumeView {
    public static final String TAG = "ConsumeSecondActivity";

    public DianZhongCommonTitle commonTitle;
    public TextView tipView;
    public ListView listView;
    public TextView emptyView;
    public List<Map<String, String>> rows = new ArrayList<>();
    public List<ConsumeSecondBean> beans = new ArrayList<>();
    public SimpleAdapter adapter;
    public boolean hasMore;
    public ConsumeSecondPresenter presenter;

    public static void launch(Activity activity, String nextId, String type) {
        Intent intent = new Intent(activity, ConsumeSecondActivity.class);
        intent.putExtra("nextId", nextId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list);
    }

    @Override
    public void initView() {
        commonTitle = findViewById(R.id.commontitle);
        tipView = findViewById(R.id.tv_person_list_tip);
        listView = findViewById(R.id.lv_person_list);
        emptyView = findViewById(R.id.tv_person_list_empty);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("消费明细");
        presenter = new ConsumeSecondPresenter(this);
        presenter.readIntent();
        presenter.loadConsumeData(true);
    }

    @Override
    public void setListener() {
        commonTitle.setLeftClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // One request at a time: hasMore stays off until the page answers.
                if (hasMore && total > 0 && first + visible >= total) {
                    hasMore = false;
                    presenter.loadNextPage();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConsumeSecondBean bean = beans.get(position);
                presenter.openThirdConsume("2", bean.chapterNo);
            }
        });
    }

    /**
     * Adds (or, with isClear, replaces) the shown rows.
     */
    public void showRows(List<ConsumeSecondBean> list, boolean isClear) {
        if (isClear) {
            rows.clear();
            beans.clear();
        }
        if (list != null) {
            for (ConsumeSecondBean bean : list) {
                Map<String, String> row = new HashMap<>();
                row.put("title", bean.chapterName);
                row.put("detail", "消费" + bean.consume + "  " + bean.time);
                rows.add(row);
                beans.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setText("暂无记录");
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void showEmptyView() {
        showRows(null, true);
    }

    public void showNoNetView() {
        if (rows.isEmpty()) {
            emptyView.setText("网络不给力，请稍后重试");
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        dissMissDialog();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setBookConsumeSum(List<ConsumeSecondBean> list, boolean isClear) {
        showRows(list, isClear);
    }

    @Override
    public void showNoDataView() {
        showEmptyView();
    }

    public void showAllTips() {
        tipView.setText("仅显示最近的记录");
        tipView.setVisibility(View.VISIBLE);
    }

    public void showLoadProgress() {
        showDialog();
    }

    public void dismissLoadProgress() {
        dissMissDialog();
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
