/*
 * Loads the recharge history page by page and reports it to a RechargeRecordView. Callers move
 * pageIndex with updatePageIndex before calling refreshRecords or loadRecords. The request reads
 * pageIndex when its subscription runs on the io thread. Each request observer is registered with
 * RequestManager2, so release() can dispose outstanding work.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.NewRechargeRecordBeanInfo;

import app.api.BookApi;
import app.view.RechargeRecordView;
import app.helper.RequestManager2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * 充值记录
 */
public class RechargeRecordPresenter {
    public RechargeRecordView view;
    public RequestManager2 disposables = new RequestManager2();
    /**
     * This is a 1-based page number sent as a string. For example, after a refresh and two
     * load-more calls it is 3, and the request asks for page "3".
     */
    public int pageIndex = 1;

    public RechargeRecordPresenter(RechargeRecordView rechargeRecordView) {
        this.view = rechargeRecordView;
    }

    /**
     * Leaves pageIndex unchanged, so isRefresh only decides how the result is shown.
     */
    public void refreshRecords(boolean isRefresh) {
        loadRecords(isRefresh);
    }

    // loading more moves to the next page, otherwise paging starts again
    public void updatePageIndex(boolean isLoadMore) {
        if (isLoadMore) {
            this.pageIndex++;
            return;
        }
        this.pageIndex = 1;
    }

    public void release() {
        disposables.disposeAll();
    }

    public final void loadRecords(final boolean isRefresh) {
        Observable<NewRechargeRecordBeanInfo> rechargeRecordBeanInfoObservable = Observable.create(new ObservableOnSubscribe<NewRechargeRecordBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<NewRechargeRecordBeanInfo> oe) {
                NewRechargeRecordBeanInfo newRechargeRecordBeanInfo = null;
                try {
                    // A failing API call is printed and not rethrown, which leaves the result
                    // null.
                    newRechargeRecordBeanInfo = BookApi.getInstanceFor(view.getContext()).getNewRechargeRecord(String.valueOf(pageIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oe.onNext(newRechargeRecordBeanInfo);
                oe.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<NewRechargeRecordBeanInfo> callbackObserver = new DisposableObserver<NewRechargeRecordBeanInfo>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onNext(NewRechargeRecordBeanInfo newRechargeRecordBeanInfo) {
                if (newRechargeRecordBeanInfo != null) {
                    // A non-empty list keeps paging open and is handed over together with
                    // isRefresh. An empty list closes paging and shows the empty view on a
                    // refresh, or a no-more-data message on a load more.
                    if (newRechargeRecordBeanInfo.recordBeans != null && newRechargeRecordBeanInfo.recordBeans.size() > 0) {
                        view.setHasMore(true);
                        view.setRecordList(newRechargeRecordBeanInfo.recordBeans, isRefresh);
                    } else {
                        view.setHasMore(false);
                        if (isRefresh) {
                            view.showEmptyView();
                        } else {
                            view.showMessage(R.string.no_more_data);
                        }
                    }
                } else {
                    // With no result, a refresh shows the no-network view. A load more instead
                    // keeps paging open and shows a request-failed message.
                    if (isRefresh) {
                        view.showNoNetView();
                    } else {
                        view.setHasMore(true);
                        view.showMessage(R.string.request_data_failed);
                    }
                }
                // Runs after every branch, and onError does the same, so the load-more indicator
                // always ends.
                view.stopLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                view.showNoNetView();
                view.stopLoadMore();
            }

            @Override
            public void onComplete() {

            }

        };

        rechargeRecordBeanInfoObservable.subscribe(callbackObserver);
        // Registered under a fixed key so that release() can dispose it if the screen goes away
        // before the answer arrives.
        disposables.addDisposable("getRechargeRecordInfo", callbackObserver);
    }
}
