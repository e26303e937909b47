/*
 * Loads the user's most recent unpaid order and lets them pay it. loadLastUnPayInfo fetches the
 * order on the io thread and reports it, or a failure, to an UnpaidOrderView. payUnpaidOrder
 * starts a recharge for that order's price, type and id. The load's observer is kept in a
 * RequestManager2 so dispose() can cancel it.
 */
package app.presenter;

import android.app.Activity;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.LastUnPayInfo;

import java.util.Map;

import app.api.BookApi;
import app.helper.RechargeHelper;
import app.helper.RequestManager2;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.UnpaidOrderView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class UnpaidOrderPresenter {
    public RequestManager2 disposables;
    public UnpaidOrderView view;

    public UnpaidOrderPresenter(UnpaidOrderView view) {
        this.view = view;
        this.disposables = new RequestManager2();
    }

    public void dispose() {
        disposables.disposeAll();

    }

    /**
     * 请求最近的未回调的订单
     */
    public void loadLastUnPayInfo() {
        view.showLoading();
        // The io-side subscribe declares throws Exception, so an exception from getLastUnPay
        // reaches onError without a try block.
        Observable observable = Observable.create(new ObservableOnSubscribe<LastUnPayInfo>() {
            @Override
            public void subscribe(ObservableEmitter<LastUnPayInfo>  emitter) throws Exception {
                LastUnPayInfo result = BookApi.getInstanceFor(view.getContext()).getLastUnPay();
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver observer = new DisposableObserver<LastUnPayInfo>() {
            @Override
            public void onNext(LastUnPayInfo info) {
                // A null result and an error both call loadFail. dismissLoading runs only from
                // onComplete, which does not follow an error.
                if (info != null) {
                view.returnLastUnPayInfo(info);
                } else {
                    view.loadFail();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.loadFail();
            }

            @Override
            public void onComplete() {
                view.dismissLoading();
            }
        };
        // DisposableObserver is itself the Disposable, so the same object is registered under
        // "getLastUnPayInfo" once it has subscribed.
        observable.subscribe(observer);
        disposables.addDisposable("getLastUnPayInfo", observer);
    }

    public void payUnpaidOrder(final LastUnPayInfo info) {
        RechargeHelper rp = new RechargeHelper();
        // view.getContext() is cast to Activity, so it must be one. An empty string is passed as
        // the second argument.
        rp.startRecharge((Activity) view.getContext(), "", info.price, info.type, info.id, new RechargeHelper.RechargeCallback() {
            @Override
            public void onFail(Map pro) {
                // Only the "errdes" entry is shown; a failure map without it shows nothing.
                Object obj = pro.get("errdes");
                if (obj != null) {
                    ToastUtils.showToast(obj.toString());
                }
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToastById(R.string.recharge_success);
                // Closes the Activity 1000 ms after the success toast, again casting the view's
                // context to Activity.
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) view.getContext()).finish();
                    }
                }, 1000L);
            }
        });
    }
}
