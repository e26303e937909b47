/*
 * Loads pages of coupons of one type for a CouponView. loadCoupons fetches the page held in
 * pageIndex on the io scheduler and hands the result to the view on the main thread, and every
 * outcome ends with dismissLoading and stopLoadMore. Callers set the page with updatePageIndex
 * first, and cancelRequests clears the request registered under its key.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.recharge.CouponListInfo;

import app.api.BookApi;
import app.helper.RequestManager2;
import app.view.CouponView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * 优惠卷列表presenter类
 */
public class CouponListPresenter {

    private CouponView view;

    /**
     * Page sent to getCouponList; only updatePageIndex changes it.
     */
    private int pageIndex = 1;
    /**
     * Fixed at construction and sent with every page.
     */
    private String couponType;
    private RequestManager2 requestManager = new RequestManager2();

    public CouponListPresenter(CouponView couponView, String couponType) {
        this.view = couponView;
        this.couponType = couponType;
    }

    public void cancelRequests() {
        requestManager.clear();
    }

    public void loadCoupons(final boolean isLoadMore) {
        Observable<CouponListInfo> observable = Observable.create(new ObservableOnSubscribe<CouponListInfo>() {
            @Override
            public void subscribe(ObservableEmitter<CouponListInfo> emitter) {
                try {
                    // pageIndex is read when the io work runs.
                    CouponListInfo couponListInfo = BookApi.getInstanceFor(view.getContext()).getCouponList(pageIndex, couponType);
                    emitter.onNext(couponListInfo);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any fetch failure is printed and replaced by a plain RuntimeException, so
                    // onError never sees the cause.
                    emitter.onError(new RuntimeException());
                }

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<CouponListInfo> observer = new DisposableObserver<CouponListInfo>() {

            @Override
            public void onNext(CouponListInfo couponBeans) {
                // Loading is dismissed here and in onError, which also shows the no-network view.
                view.dismissLoading();
                // A failed response shows both request_data_failed and the no-network view; a
                // success without data shows the empty view, even on load-more.
                if (couponBeans != null && couponBeans.isSuccess()) {
                    if (couponBeans.hasData()) {
                        view.setCouponList(couponBeans.getCouponBeanList(), isLoadMore);
                        // Only hasMore equal to 1 keeps more pages available.
                        if (couponBeans.getHasMore() != 1) {
                            view.setHasMore(false);
                        } else {
                            view.setHasMore(true);
                        }
                    } else {
                        view.showEmptyView();
                    }
                } else {
                    view.showMessage(R.string.request_data_failed);
                    view.showNoNetView();
                }
                view.stopLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showNoNetView();
                view.stopLoadMore();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribe(observer);
        requestManager.add("loadCouponList", observer);
    }

    /**
     * A refresh resets to page 1, and each load-more adds one, so two load-mores give 2 and then
     * 3.
     */
    public void updatePageIndex(boolean isLoadMore){
        if(isLoadMore) {
            pageIndex = pageIndex + 1;
        }else{
            pageIndex = 1;
        }
    }
}
