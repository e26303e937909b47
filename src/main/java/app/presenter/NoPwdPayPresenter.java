/*
 * Fetches the no-password payment setting from BookApi for an open (type 1) or cancel (type 2)
 * request. The call runs on the io scheduler and the bean reaches NoPwdPayView on the main thread.
 * The integer the caller passes also selects the view callback, so the two public entry points
 * differ only in that value.
 */
package app.presenter;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.NoPwdPayBean;

import app.api.BookApi;
import app.view.NoPwdPayView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class NoPwdPayPresenter {
    public NoPwdPayView view;

    public NoPwdPayPresenter(NoPwdPayView view) {
        this.view = view;
    }


    public void requestOpenPay() {
        requestPayInfo(1);
    }

    public void requestCancelPay() {
        requestPayInfo(2);
    }

    public final void requestPayInfo(final int type) {
        Observable.create(new ObservableOnSubscribe<NoPwdPayBean>() {
            @Override
            public void subscribe(ObservableEmitter<NoPwdPayBean> e) {
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                    // getNoPwdPay runs on the io thread; an exception it throws is logged and then
                    // forwarded to the observer's onError, which leaves the view untouched.
                    NoPwdPayBean noPwdPayBean = bookApi.getNoPwdPay(type);
                    e.onNext(noPwdPayBean);
                    e.onComplete();
                } catch (Exception e1) {
                    ALog.logException(e1);
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<NoPwdPayBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(NoPwdPayBean noPwdPayBean) {
                if (noPwdPayBean != null) {
                    // Only types 1 and 2 reach the view. For example, requestCancelPay passes 2
                    // and so lands in onCancelResp, while any other type is dropped.
                    if (type == 1) {
                        view.onOpenInfoResp(noPwdPayBean);
                    } else if (type == 2) {
                        view.onCancelResp(noPwdPayBean);
                    }
                }
            }
        });
    }


}
