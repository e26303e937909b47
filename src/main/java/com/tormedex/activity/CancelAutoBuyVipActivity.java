package com.tormedex.activity;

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

import com.tormedex.bean.AutoBuyVipBean;

import app.helper.ToastUtils;
import app.presenter.AutoBuyVipPresenter;
import app.view.AutoBuyVipView;

/**
 * VIP 自动续费管理：列出自动续费的订单，点一条取消。
 */
public class CancelAutoBuyVipActivity extends IssActivity implements AutoBuyVipView {
    public static final String TAG = "CancelAutoBuyVipActivity";

    public DianZhongCommonTitle commonTitle;
    public TextView tipView;
    public ListView listView;
    public TextView emptyView;
    public List<Map<String, String>> rows = new ArrayList<>();
    public List<AutoBuyVipBean.Item> beans = new ArrayList<>();
    public SimpleAdapter adapter;
    public boolean hasMore;
    public AutoBuyVipPresenter presenter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CancelAutoBuyVipActivity.class));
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
        commonTitle.setTitle("自动续费管理");
        presenter = new AutoBuyVipPresenter(this);
        presenter.loadAutoBuyVip();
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

                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoBuyVipBean.Item bean = beans.get(position);
                presenter.cancelAutoBuyVip(bean.id, bean.id);
            }
        });
    }

    /**
     * Adds (or, with isClear, replaces) the shown rows.
     */
    public void showRows(List<AutoBuyVipBean.Item> list, boolean isClear) {
        if (isClear) {
            rows.clear();
            beans.clear();
        }
        if (list != null) {
            for (AutoBuyVipBean.Item bean : list) {
                Map<String, String> row = new HashMap<>();
                row.put("title", bean.title);
                row.put("detail", bean.desc + "  点击取消自动续费");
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
    public void setDataList(ArrayList<AutoBuyVipBean.Item> itemsList) {
        showRows(itemsList, true);
    }

    @Override
    public void cancelOrderSuccess(String msg) {
        ToastUtils.show(msg);
        presenter.loadAutoBuyVip();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
