/*
 * Sends teen-mode open (1), close (2) and password-change (3) requests through BookApi with the
 * given password. Each request first checks connectivity, then shows a progress dialog, calls the
 * API on the io scheduler and reports back on the main thread. On the main thread the dialog is
 * dismissed on completion or error. All three request types register their observer in a
 * RequestManager2 under one fixed key.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.TeeModeBean;

import app.api.BookApi;
import app.helper.NetworkUtils;
import app.helper.RequestManager2;
import app.helper.ToastUtils;
import app.view.TeeModeView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class TeenagerModePresenter {
    public TeeModeView view;
    public RequestManager2 disposables = new RequestManager2();

    public TeenagerModePresenter(TeeModeView view) {
        this.view = view;
    }


    public void openTeenMode(String password) {
        requestTeenMode(1, password);
    }


    public void closeTeenMode(String password) {
        requestTeenMode(2, password);
    }

    public void changeTeenModePassword(String password) {
        requestTeenMode(3, password);
    }

    public final void requestTeenMode(final int type, final String password) {
        // With no network the request stops before the dialog is shown, so no dismissal is needed.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            ToastUtils.showRes(R.string.net_work_notuse);
            return;
        }

        view.showDialog();
        Observable<TeeModeBean> observable = Observable.create(new ObservableOnSubscribe<TeeModeBean>() {
            @Override
            public void subscribe(ObservableEmitter<TeeModeBean> e) {
                // Starts as null so that an API exception, which is only logged, still leads to an
                // emission.
                TeeModeBean teeModeBean = null;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                    teeModeBean = bookApi.getTeeMode(type, password);
                } catch (Exception e1) {
                    ALog.logException(e1);
                }
                // A null bean is rejected by the emitter as an error, so onError both dismisses
                // the dialog and shows the request-failed message.
                e.onNext(teeModeBean);
                e.onComplete();
            }
        });
        DisposableObserver<TeeModeBean> observer = new DisposableObserver<TeeModeBean>() {
            @Override
            public void onComplete() {
                view.dissMissDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                view.showMessage(R.string.request_data_failed);
            }

            @Override
            public void onNext(TeeModeBean teeModeBean) {
                if (teeModeBean != null && teeModeBean.isSuccess()) {
                    // The view receives the same type code that was sent, so it can tell which of
                    // the three operations succeeded.
                    view.onRequestSuccess(type, teeModeBean);

                } else {
                    view.showMessage(R.string.request_data_failed);
                }
            }
        };
        // subscribeOn applies to the whole chain wherever it sits, so the API call still runs on
        // io and the observer on the main thread.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
        disposables.add("TeenagerModePresenter", observer);
    }

}
