/*
 * Gives the records pages a shared list: subclasses turn each bean into a two-line row with
 * putRow, feed pages through showRows and fetch the next page in loadNextPage. rows and beans grow
 * in step, so a list position picks both the row shown and the bean handed to onRowClick. hasMore
 * gates paging: the scroll listener clears it before calling loadNextPage, and the subclass sets
 * it again with setHasMore when more pages follow. Loading goes to the dialog, and an empty list
 * or lost network goes to the empty text.
 */
package com.tormedex.activity;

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

/**
 * Base of the records pages (consumption, recharge, coupons, vouchers, auto renewal): a title, a
 * tip, a two-line list that loads its next page at the bottom, and a text for the empty list or
 * no network.
 */
public abstract class RecordListActivity<T> extends IssActivity {

    public DianZhongCommonTitle commonTitle;
    public TextView tipView;
    public ListView listView;
    public TextView emptyView;
    /**
     * rows and beans hold the same entries in the same order; showRows is the only method here
     * that fills them.
     */
    public List<Map<String, String>> rows = new ArrayList<>();
    public List<T> beans = new ArrayList<>();
    public SimpleAdapter adapter;
    public boolean hasMore;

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
        // simple_list_item_2 shows each row's "title" in text1 and "detail" in text2.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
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
                    // Cleared first, so further scroll callbacks while the page loads do not ask
                    // again.
                    hasMore = false;
                    loadNextPage();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index beans directly, since this list adds no header rows.
                onRowClick(beans.get(position));
            }
        });
    }

    /**
     * Asks for the page after the shown ones (the list reached its bottom).
     */
    public void loadNextPage() {
    }

    public void onRowClick(T bean) {
    }

    /**
     * Fills the "title" and "detail" of the row that shows bean.
     */
    public abstract void putRow(Map<String, String> row, T bean);

    /**
     * Adds (or, with isClear, replaces) the shown rows.
     */
    public void showRows(List<T> list, boolean isClear) {
        if (isClear) {
            rows.clear();
            beans.clear();
        }
        if (list != null) {
            for (T bean : list) {
                Map<String, String> row = new HashMap<>();
                putRow(row, bean);
                rows.add(row);
                beans.add(bean);
            }
        }
        // The adapter reads rows itself, so it is told after every change; an empty result shows
        // the empty text in place of the list.
        adapter.notifyDataSetChanged();
        emptyView.setText("暂无记录");
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void showEmptyView() {
        showRows(null, true);
    }

    public void showNoDataView() {
        showEmptyView();
    }

    public void showNoNetView() {
        // Rows already shown stay visible; the no-network text only replaces an empty list.
        if (rows.isEmpty()) {
            emptyView.setText("网络不给力，请稍后重试");
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        // Ends a load-more by closing the loading dialog; hasMore is left to setHasMore.
        dissMissDialog();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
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
}
