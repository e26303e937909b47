/*
 * Shows one chapter's consumption details page by page, fetching them itself rather than through a
 * presenter. initData reads type and nextId from the Intent and calls loadPage(true); loadNextPage
 * advances pageIndex and calls loadPage(false). Each request runs BookApi on an io thread and
 * handles the answer on the main thread, where pageIndex is rolled back if a later page fails.
 * Every request is registered in requests so that onDestroy can dispose it.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.IssActivity;
import com.tormedex.activity.RecordListActivity;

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
public class ConsumeThirdActivity extends RecordListActivity<ConsumeThirdBean> implements ThirdConsumeView {
    public static final String TAG = "ConsumeThirdActivity";

    public String type;
    public String nextId;
    /**
     * The page last asked for; it starts at 1 and is reset to 1 by every first load.
     */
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
    public void initData() {
        commonTitle.setTitle("消费详情");
        type = getIntent().getStringExtra("type");
        nextId = getIntent().getStringExtra("nextId");
        loadPage(true);
    }

    @Override
    public void loadNextPage() {
        // Advanced before the request, so loadPage reads the new number; a failure rolls it back.
        pageIndex++;
        loadPage(false);
    }

    @Override
    public void putRow(Map<String, String> row, ConsumeThirdBean bean) {
        row.put("title", bean.chapterName);
        row.put("detail", "消费" + bean.consume + "  " + bean.time);
    }

    @Override
    public void setBookConsumeSum(List<ConsumeThirdBean> list, boolean isClear) {
        showRows(list, isClear);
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
                    // Runs on the io thread and reads pageIndex at that moment, passing "20" and
                    // nextId along with it.
                    info = BookApi.getInstanceFor(getContext()).getConsumeThird(String.valueOf(pageIndex), "20", nextId);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                // A thrown exception or a null answer becomes an empty ConsumeThirdBeanInfo, so
                // onNext always gets a value and decides between data, no data and failure.
                emitter.onNext(info == null ? new ConsumeThirdBeanInfo() : info);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ConsumeThirdBeanInfo>() {
                    @Override
                    public void onNext(ConsumeThirdBeanInfo info) {
                        dismissLoadProgress();
                        // Rows are shown only for a successful answer with a non-empty list. first
                        // clears the old rows, and more pages are assumed until one comes back
                        // empty.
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
                            // On failure a later page gives its number back: after page 3 fails,
                            // pageIndex is 2 again and the next loadNextPage asks for 3 once more.
                            // After a failed first page, no more pages are offered.
                            if (!first) {
                                pageIndex--;
                            }
                            showNoNetView();
                            setHasMore(!first);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same rollback as for a failed answer.
                        if (!first) {
                            pageIndex--;
                        }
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
