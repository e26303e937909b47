/*
 * Fetches the user's account info off the main thread and, on a successful reply, passes it to
 * DeviceHelper and saves the vip and super-vip flags in UserSettings. A lazily created singleton
 * holds the time of the last request, so refreshUserInfo skips calls made without network or
 * within 3 seconds of the previous one.
 */
package app.helper;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.UserInfoBean;

import app.api.BookApi;
import app.startup.AppContext2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户信息请求管理类
 */

public class UserInfoRefresher {
    public static UserInfoRefresher instance;
    public long lastRequestTime;

    public static UserInfoRefresher getInstance() {
        if (instance == null) {
            synchronized (UserInfoRefresher.class) {
                if (instance == null) {
                    instance = new UserInfoRefresher();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // 无网络则不请求
        if (!NetworkUtils.isNetworkAvailable(AppContext2.getContext())) {
            return;
        }
        // 请求太频繁不再请求，间隔为3s
        long nowTime = System.currentTimeMillis();
        // lastRequestTime starts at 0, so the first call always passes; the gap is measured from
        // when the last request was started, not when it finished.
        if ((nowTime - lastRequestTime) < 3000) {//3s
            return;
        }

        Observable<UserInfoBean> observableCount = Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) throws Exception {
                UserInfoBean userInfoResponse = null;
                try {
                    userInfoResponse = BookApi.getInstanceFor(AppContext2.getContext()).getUserAccountInfo();
                } catch (Exception e) {
                    ALog.I(e);
                }
                // Exceptions from the request are only logged; the emitted value is then null.
                emitter.onNext(userInfoResponse);
                emitter.onComplete();
            }
        });

        observableCount
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        // Runs on the main thread because of observeOn; only a non-null,
                        // successful reply changes stored state.
                        if (userInfoBean != null && userInfoBean.isSuccess()) {
                            DeviceHelper.updateUserInfo(userInfoBean);
                            UserSettings.getInstance().putInt("dz.sp.is.vip", userInfoBean.isVip);
                            UserSettings.getInstance().putInt("dz.is.super.vip", userInfoBean.isSuperVip);
                        }
                    }

                    @Override
                    public void onComplete() {
                        ALog.w("getUserInfoFromNet onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.w("getUserInfoFromNet " + e.getMessage());
                    }
                });

        // Set right after subscribing, before the response arrives, so a slow or failed request
        // still blocks calls for the next 3 seconds.
        lastRequestTime = nowTime;
    }
}
