/*
 * Pages through the user's voucher list from BookApi, running the request on the io scheduler and
 * updating VouchersView on the main thread. pageIndex is shared state: callers adjust it with
 * updatePageIndex before calling loadVouchers, which reads it when the request runs. Each observer
 * is tracked in a RequestManager2 so that cancelRequests can cancel outstanding loads.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.VouchersListBeanInfo;

import app.api.BookApi;
import app.helper.RequestManager2;
import app.view.VouchersView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class VouchersPresenter {

    public VouchersView view;
    /**
     * One-based page number sent to the server; it is reset to 1 for a refresh and incremented for
     * each load-more.
     */
    public int pageIndex = 1;


    public final RequestManager2 disposables = new RequestManager2();

    public VouchersPresenter(VouchersView view) {
        this.view = view;
    }

    /**
     * 取消请求
     */
    public void cancelRequests() {
        disposables.cancelAll();
    }


    /**
     * 加载优惠券数据
     *
     * @param isRefresh    是否是刷新操作
     * @param isShowAdload 是否显示loading
     */
    public void loadVouchers(final boolean isRefresh, final boolean isShowAdload) {

        Observable<VouchersListBeanInfo> observable = Observable.create(new ObservableOnSubscribe<VouchersListBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<VouchersListBeanInfo> emitter) throws Exception {
                VouchersListBeanInfo vouVouchersListBeanInfo = null;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                    // pageIndex is read here on the io thread at subscription time, not at the
                    // moment loadVouchers was called.
                    vouVouchersListBeanInfo = bookApi.getVouchersList(String.valueOf(pageIndex));
                } catch (Exception e) {
                    // A fetch exception becomes a null item. The stream rejects it as an error,
                    // and onError hands it to onNext's null handling.
                    e.printStackTrace();
                }
                emitter.onNext(vouVouchersListBeanInfo);
                emitter.onComplete();
            }
        });
        DisposableObserver<VouchersListBeanInfo> observer = new DisposableObserver<VouchersListBeanInfo>() {
            @Override
            public void onStart() {
                // onStart runs when the subscription is made, before the request, so the progress
                // indicator appears only when the caller asks for it.
                if (isShowAdload) {
                    view.showLoadProgress();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                onNext(null);
            }

            @Override
            public void onNext(VouchersListBeanInfo vouchersListBeanInfo) {
                view.dismissLoadProgress();
                if (vouchersListBeanInfo != null) {
                    // For example, a refresh with no data shows the empty view, while a load-more
                    // with no data shows the all-loaded tips; in both cases hasMore becomes false.
                    if (vouchersListBeanInfo.isExistData()) {
                        view.setHasMore(true);
                        view.setRecordList(vouchersListBeanInfo.vouchersListBeans, isRefresh);
                    } else {
                        view.setHasMore(false);
                        if (isRefresh) {
                            view.showEmptyView();
                        } else {
                            view.showAllTips();
                        }
                    }
                } else {
                    // A failed refresh shows the no-network view. A failed load-more keeps hasMore
                    // true so the user can retry, and shows the request-failed message.
                    if (isRefresh) {
                        view.showNoNetView();
                    } else {
                        view.setHasMore(true);
                        view.showMessage(R.string.request_data_failed);
                    }
                }
                // stopLoadMore runs on every outcome, whether success, empty or failure, so the
                // load-more footer leaves its loading state each time.
                view.stopLoadMore();
            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add("getVouchersListDataFromNet", observer);
    }


    /**
     * 修改页码：加载更多时加一，否则回到第一页
     */
    public void updatePageIndex(boolean loadMore) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
    }

}
