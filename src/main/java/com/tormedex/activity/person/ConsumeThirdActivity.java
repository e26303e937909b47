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

import com.dz.lib.utils.ALog;
import com.tormedex.bean.ConsumeThirdBean;
import com.tormedex.bean.ConsumeThirdBeanInfo;

import app.api.BookApi;
import app.helper.RequestManager2;
import app.view.ThirdConsumeView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 消费记录（第三级）：一章的消费明细，分页加载。
 */
public class ConsumeThirdActivity extends IssActivity implements ThirdConsumeView {
    public static final String TAG = "ConsumeThirdActivity";

    public DianZhongCommonTitle commonTitle;
    public TextView tipView;
    public ListView listView;
    public TextView emptyView;
    public List<Map<String, String>> rows = new ArrayList<>();
    public List<ConsumeThirdBean> beans = new ArrayList<>();
    public SimpleAdapter adapter;
    public boolean hasMore;
    public String type;
    public String nextId;
    public int pageIndex = 1;
    public RequestManager2 requests = new RequestManager2();

    public static void launch(Activity activity, String type, String nextId) {
        Intent intent = new Intent(activity, ConsumeThirdActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("nextId", nextId);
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
        commonTitle.setTitle("消费详情");
        type = getIntent().getStringExtra("type");
        nextId = getIntent().getStringExtra("nextId");
        loadPage(true);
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
                    pageIndex++;
                    loadPage(false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConsumeThirdBean bean = beans.get(position);

            }
        });
    }

    /**
     * Adds (or, with isClear, replaces) the shown rows.
     */
    public void showRows(List<ConsumeThirdBean> list, boolean isClear) {
        if (isClear) {
            rows.clear();
            beans.clear();
        }
        if (list != null) {
            for (ConsumeThirdBean bean : list) {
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
    public void setBookConsumeSum(List<ConsumeThirdBean> list, boolean isClear) {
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

    /**
     * first: page 1 with the wait dialog; otherwise the next page. A failed request answers null.
     */
    public final void loadPage(final boolean first) {
        if (first) {
            pageIndex = 1;
            showLoadProgress();
        }
        DisposableObserver<ConsumeThirdBeanInfo> observer = Observable.create(new ObservableOnSubscribe<ConsumeThirdBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ConsumeThirdBeanInfo> emitter) {
                ConsumeThirdBeanInfo info = null;
                try {
                    info = BookApi.getInstanceFor(getContext()).getConsumeThird(String.valueOf(pageIndex), "20", nextId);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(info == null ? new ConsumeThirdBeanInfo() : info);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ConsumeThirdBeanInfo>() {
                    @Override
                    public void onNext(ConsumeThirdBeanInfo info) {
                        dismissLoadProgress();
                        if (info.isSuccess() && info.consumeThirdBeans != null && !info.consumeThirdBeans.isEmpty()) {
                            setBookConsumeSum(info.consumeThirdBeans, first);
                            setHasMore(true);
                        } else if (info.isSuccess()) {
                            setHasMore(false);
                            if (first) {
                                showNoDataView();
                            } else {
                                showAllTips();
                            }
                        } else {
                            showNoNetView();
                            setHasMore(!first);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadProgress();
                        showNoNetView();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        requests.add("getConsumeThird", observer);
    }

    @Override
    protected void onDestroy() {
        requests.disposeAll();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
