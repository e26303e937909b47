/*
 * Fetches the user's rights list through BookApi on an io thread and hands the outcome to an
 * EquityAwardView on the main thread. loadData checks the network first and, when offline, only
 * shows a message. loadUserRightsByNet performs no such check. The subscription is kept in
 * requestManager under one key, so cancelRequests can dispose it.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.UserRightsInfo;

import app.api.BookApi;
import app.helper.ListUtils;
import app.helper.NetworkUtils;
import app.helper.RequestManager2;
import app.view.EquityAwardView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserRightsPresenter {
    public RequestManager2 requestManager = new RequestManager2();
    public EquityAwardView view;

    public UserRightsPresenter(EquityAwardView view) {
        this.view = view;
    }

    public void cancelRequests() {
        requestManager.disposeAll();
    }

    public void loadData() {
        if (NetworkUtils.isNetworkAvailable(view.getContext())) {
            loadUserRightsByNet();
        } else {
            view.showMessage(R.string.net_work_notuse);
        }


    }

    public void loadUserRightsByNet() {

        Observable observable = Observable.create(new ObservableOnSubscribe<UserRightsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<UserRightsInfo> emitter) {
                // If the call throws, the exception is logged and result stays null. RxJava 2's
                // emitter turns a null onNext into onError, so the observer then shows the
                // no-network view.
                UserRightsInfo result = null;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                    result = bookApi.getUserRights();

                } catch (Exception e) {
                    ALog.I(e);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<UserRightsInfo> observer = new DisposableObserver<UserRightsInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(UserRightsInfo userRightsBeanInfo) {
                // A failed response and an empty list both end in the empty view.
                if (userRightsBeanInfo != null && userRightsBeanInfo.isSuccess()) {
                    if (!ListUtils.isEmpty(userRightsBeanInfo.list)) {
                        view.setData(userRightsBeanInfo.list);
                    } else {
                        view.showEmptyView();
                    }
                } else {
                    view.showEmptyView();
                }
                // Runs after every onNext, whatever was shown, but is never reached on error.
                view.stopReference();
            }

            @Override
            public void onError(Throwable e) {
                // Any error, including one raised by a null result, shows the no-network view and
                // skips stopReference.
                view.showNoNetView();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribe(observer);
        // The fixed key lets cancelRequests dispose this observer and stop later view callbacks.
        requestManager.addDisposable("loadDataByNet", observer);
    }

}
