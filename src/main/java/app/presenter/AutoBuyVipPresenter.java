/*
 * Drives a screen that lists automatic VIP renewal orders and cancels one of them. Each public
 * method builds an Observable whose body calls BookApi when subscribed, runs that call on the io
 * scheduler and delivers the single result to an observer on the Android main thread. The shared
 * view field supplies the Context for the network check and BookApi, and it receives each outcome.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.AutoBuyVipBean;
import com.tormedex.bean.CancelAutoBuyVipBean;

import app.api.BookApi;
import app.helper.NetworkUtils;
import app.view.AutoBuyVipView;
import app.helper.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class AutoBuyVipPresenter {
    public AutoBuyVipView view;

    public AutoBuyVipPresenter(AutoBuyVipView view) {
        this.view = view;
    }


    /**
     * With no network, only a string-resource toast is shown, and no request is built or
     * subscribed. Otherwise one cancel request is sent per call, keyed by the payment code and
     * order id given.
     */
    public void cancelAutoBuyVip(final String disburseCode, final String orderId) {
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            ToastUtils.showToastRes(R.string.net_work_notuse);
            return;
        }
        Observable<CancelAutoBuyVipBean> cancelAutoBuyVipBeanObservable = Observable.create(
                new ObservableOnSubscribe<CancelAutoBuyVipBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<CancelAutoBuyVipBean> oe) {
                        try {
                            // Any exception from the API call is logged and forwarded as onError,
                            // so onComplete follows only a delivered result.
                            oe.onNext(BookApi.getInstanceFor(view.getContext()).cancelAutoBuyVip(disburseCode, orderId));
                            oe.onComplete();
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                            oe.onError(e);
                        }
                    }
                });

        DisposableObserver<CancelAutoBuyVipBean> callbackObserver = new DisposableObserver<CancelAutoBuyVipBean>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(CancelAutoBuyVipBean cancelAutoBuyVipBean) {
                // A null bean gets a fixed toast text. A bean whose isCancelSuccess is false shows
                // the server's msg as a toast. Only a successful one reaches the view, carrying
                // that same msg.
                if (cancelAutoBuyVipBean != null) {
                    if (cancelAutoBuyVipBean.isCancelSuccess()) {
                        view.cancelOrderSuccess(cancelAutoBuyVipBean.msg);
                    } else {
                        ToastUtils.showToast(cancelAutoBuyVipBean.msg);
                    }
                } else {
                    ToastUtils.showToast("取消失败");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // subscribeOn moves the create body, and with it the blocking API call, onto the io
        // scheduler. observeOn makes the callbacks, which touch the view and toasts, run on the
        // main thread.
        cancelAutoBuyVipBeanObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callbackObserver);
    }

    public void loadAutoBuyVip() {
        Observable<AutoBuyVipBean> observable = Observable.create(
                new ObservableOnSubscribe<AutoBuyVipBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<AutoBuyVipBean> oe) {
                        try {
                            oe.onNext(BookApi.getInstanceFor(view.getContext()).getAutoBuyVip());
                            oe.onComplete();
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                            oe.onError(e);
                        }
                    }
                });

        DisposableObserver<AutoBuyVipBean> callbackObserver = new DisposableObserver<AutoBuyVipBean>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(AutoBuyVipBean autoBuyVipBean) {
                // The list is passed on only when it has at least one entry. A null bean, a null
                // list and an empty list all end in the empty view, as does an error below.
                if (autoBuyVipBean != null && autoBuyVipBean.orderRelations != null && autoBuyVipBean.orderRelations.size() > 0) {
                    view.setDataList(autoBuyVipBean.orderRelations);
                } else {
                    view.showEmptyView();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showEmptyView();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callbackObserver);
    }


}
