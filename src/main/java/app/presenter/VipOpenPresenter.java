/*
 * Loads the VIP package list each time the screen is shown and sends collected statistics when it
 * is hidden. The fetch runs on an IO thread and the result is handled on the main thread.
 * Depending on the response and a user setting, the view then goes to login, content, empty or
 * error.
 */
package app.presenter;

import android.annotation.SuppressLint;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.VipOpenListBeanInfo;

import app.api.BookApi;
import app.helper.UserSettings;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import analytics.StatisticsManager;
import app.view.VipOpenView;

public class VipOpenPresenter implements LifecycleCallback {

    public VipOpenView view;

    public VipOpenPresenter(VipOpenView view) {
        this.view = view;
    }

    @Override
    public void onHide() {
        // Each hide only triggers StatisticsManager.report; nothing is fetched here.
        StatisticsManager.getInstance().report();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onShow() {
        try {
            // Each onShow starts a new request.
            Observable.create(new ObservableOnSubscribe<VipOpenListBeanInfo>() {
                @Override
                public void subscribe(ObservableEmitter<VipOpenListBeanInfo> emitter) throws Exception {
                    VipOpenListBeanInfo vipOpenListBeanInfo = null;
                    try {
                        vipOpenListBeanInfo = BookApi.getInstanceFor(view.getContext()).getVipOpenList();
                    } catch (Exception e) {
                        ALog.I(e);
                    }
                    // A failed call has already been logged, and null is passed on here. RxJava
                    // 2's create emitter turns a null item into a NullPointerException sent to
                    // onError, which shows the data error.
                    emitter.onNext(vipOpenListBeanInfo);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<VipOpenListBeanInfo>() {
                        @Override
                        public void onStart() {
                            // The progress indicator appears at subscription, before the request
                            // runs.
                            view.showLoadProgress();
                        }

                        @Override
                        public void onNext(VipOpenListBeanInfo vipOpenListBeanInfo) {
                            if (vipOpenListBeanInfo != null && vipOpenListBeanInfo.isSuccess()) {//判断是成功
                                // Login is required only when isLogin is 1 and the isVipPayNoLogin
                                // setting is on. Otherwise a non-empty package list is shown, and
                                // an empty or missing list shows the empty state.
                                if (vipOpenListBeanInfo.isLogin == 1 && UserSettings.getInstance().isVipPayNoLogin()) {//判断是否需要登录购买
                                    view.vipOpenIntoLogin();
                                } else if (vipOpenListBeanInfo.getShowVipPackageList() != null && vipOpenListBeanInfo.getShowVipPackageList().size() > 0) {//判断有没有内容
                                    view.dissLoadProgress();
                                    view.setVipOpenData(vipOpenListBeanInfo);
                                } else {
                                    view.showEmpty();
                                }
                            } else {
                                view.showDataError("");
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Runs after onNext on success, so the progress indicator is dismissed
                            // in every success branch, including the login and empty branches.
                            view.dissLoadProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showDataError("");
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while building or subscribing the chain and shows the same
            // data error.
            ALog.I(e);
            view.showDataError("");
        }
    }
}
