/*
 * Pages through a recommended-book module for a SearchRecommendView. initParams reads the module
 * id and title from the launching Intent. refresh and loadMore then call loadRecommend with the
 * page number kept in pageNum. Each request runs on the io scheduler, and its result reaches the
 * view on the main thread. A failed load-more moves pageNum back, so the same page is requested
 * next time. Observers stay in disposables until release() disposes them.
 */
package app.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.search.RecommendBook;

import app.api.BookApi;
import app.helper.NetworkUtils;
import app.view.SearchRecommendView;
import analytics.StatisticsManager;
import app.helper.RequestManager2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * 推荐更多
 */
public class RecommendMorePresenter {

    //展示的页面

    public SearchRecommendView view;
    public RequestManager2 disposables = new RequestManager2();

    /**
     * One-based page for the next request; loadMore raises it before calling, and the callbacks
     * lower it again when a load-more fails.
     */
    public Integer pageNum = 1;
    public Integer pageSize = 20;
    public String moduleId;//模块ID
    public String moreName;//更多的名称


    public RecommendMorePresenter(SearchRecommendView view) {
        this.view = view;
    }


    //销毁
    public void release() {
        disposables.disposeAll();
    }


    /**
     * 获取更多的推荐内容
     *
     * @param isRefresh  是否是刷新操作
     * @param isLoadMore 是否是加载更多的操作
     */
    public void loadRecommend(final boolean isRefresh, final boolean isLoadMore) {

        // Without a network no request is made: a first load or a refresh shows the failure page,
        // while a load-more only shows a message.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            if (!isLoadMore) {
                view.setLoadFail();
            } else {
                view.showMessage(R.string.net_work_notuse);
            }
            return;
        }
        Observable<RecommendBook> observable = Observable.create(new ObservableOnSubscribe<RecommendBook>() {
            @Override
            public void subscribe(ObservableEmitter<RecommendBook> e) throws Exception {
                try {
                    // Page number and size reach the API as strings, for example "2" and "20".
                    RecommendBook recommendBook = BookApi.getInstanceFor(view.getContext()).getRecommendBook(moduleId, "" + pageNum, "" + pageSize);
                    e.onNext(recommendBook);
                    e.onComplete();
                } catch (Exception exception) {
                    ALog.I(exception);
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<RecommendBook> callbackObserver = new DisposableObserver<RecommendBook>() {
            @Override
            public void onError(Throwable e) {
                view.dismissProgress();

                if (isRefresh) {
                    view.setLoadFail();
                }

                // Undoes the increment made by loadMore: pageNum 3 becomes 4 for the request and
                // goes back to 3 after the failure.
                if (isLoadMore) {
                    pageNum--;
                }
                view.setPullRefreshComplete();
            }

            @Override
            public void onStart() {
                // Only a refresh shows the progress view.
                if (isRefresh) {
                    view.showLoadProgresss();
                }
            }

            @Override
            public void onNext(RecommendBook recommendBook) {
                view.dismissProgress();
                if (recommendBook != null && recommendBook.isSuccess()) {
                    view.setChaseRecommendMoreInfo(recommendBook, isLoadMore);
                } else {
                    // An unsuccessful response is treated like onError: a refresh shows the
                    // failure page and a load-more rolls back the page number.
                    if (isRefresh) {
                        view.setLoadFail();
                    }

                    if (isLoadMore) {
                        pageNum--;
                    }
                }
                view.setPullRefreshComplete();
            }

            @Override
            public void onComplete() {
                view.dismissProgress();
            }
        };
        observable.subscribe(callbackObserver);
        disposables.add("getChaseRecommendBooksInfo", callbackObserver);

    }

    /**
     * 刷新列表
     */
    public void refresh(boolean isLoadMore) {
        // The argument is passed on as isRefresh, so true shows progress and the failure page;
        // this call is never treated as load-more.
        pageNum = 1;
        loadRecommend(isLoadMore, false);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        pageNum = pageNum + 1;
        loadRecommend(false, true);
    }


    public void initParams() {

        Intent intent = view.getHostActivity().getIntent();
        if (intent != null) {

            moduleId = intent.getStringExtra("search_recommend_moduleid");
            moreName = intent.getStringExtra("search_recommend_more_name");

            if (TextUtils.isEmpty(moduleId)) { //模块ID为空,直接关闭当前页面
                view.myFinish();
                return;
            }


            // Without a more-name the title is left as it was.
            if (!TextUtils.isEmpty(moreName)) {
                view.setMyTitle(moreName);
            }

        }
    }


    /**
     * Only logs a page view with moduleId under the "bid" key; nothing is opened.
     */
    public void openBook() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("bid", moduleId);
        StatisticsManager.getInstance().logPageView(view.getHostActivity(), map, null);
    }
}
