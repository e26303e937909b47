/*
 * Handles the personal-center actions and refreshes the user's balance and profile data. Each
 * PageLifecycle callback starts one action: opening the level page, starting a recharge whose
 * result map updates stored price info, opening recharge records or the consumption summary, or
 * reloading user info. loadUserInfo fetches balance info on an IO thread and stores the read count
 * there. On the main thread it then writes profile, VIP, level and coupon fields into UserSettings
 * and static fields of AppContext2 before calling view.setUserPriceInfo. Its observer is
 * registered in requestManager under "getUserInfoRequest".
 */
package app.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.person.ConsumeBookSumActivity;
import com.tormedex.activity.person.RechargeRecordActivity;
import com.tormedex.bean.UserInfoBean;
import com.tormedex.pay.Listener;
import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;

import java.util.Map;

import analytics.AdErrorReporter;
import analytics.AppConfig;
import app.api.BookApi;
import app.api.UrlConfig;
import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.init.RechargeErrorHandler;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.helper.RequestManager2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.startup.AppContext2;
import app.view.PriceView;

public class PersonalCenterPresenter implements PageLifecycle {

    public PriceView view;
    /**
     * Holds the observer that loadUserInfo registers under "getUserInfoRequest".
     */
    public RequestManager2 requestManager = new RequestManager2();

    public PersonalCenterPresenter(PriceView view) {
        this.view = view;
    }

    @Override
    public void onStart2() {
        // Opens the level page URL in CenterDetailActivity, with a title extra and the "web" extra
        // "1019".
        Intent intent = new Intent(view.getActivity(), CenterDetailActivity.class);
        intent.putExtra("url", UrlConfig.getLevelUrl()); // 等级页
        intent.putExtra("notiTitle", "等级");
        intent.putExtra("web", "1019");
        view.getActivity().startActivity(intent);
    }

    @Override
    public void onStop() {
        // Logs the c401 analytics event, labelled as recharge with value 1, before the recharge
        // starts.
        Analytics.onEventWithValue(view.getContext(), "c401", "充值", 1);
        Listener ppayListener = new Listener() {

            @Override
            public void onSuccess(int reChargeAction, Map map) {
                if (map != null) {
                    saveMap(map);
                    view.referencePriceView();
                    RechargeErrorHandler.handleResult(view.getActivity(), null, map, 1,
                            "个人中心");
                }

            }

            @Override
            public void onFail(Map map) {
                if (map != null) {
                    saveMap(map);
                    RechargeErrorHandler.handleResult(view.getActivity(),
                            null, map, 1, "个人中心");

                }
            }
        };
        // The action code is the ordinal of RechargeAction.RECHARGE; the remaining optional
        // arguments are null or empty.
        OrderDialogs.startRecharge(view.getActivity(), ppayListener, AppConfig.rechargeParams,
                "个人中心", RechargeAction.RECHARGE.ordinal(), null, null, null, null, "");
    }

    @Override
    public void onDestroy() {
        loadUserInfo();
    }

    @Override
    public void onResume() {
        Analytics.onEventWithValue(view.getActivity(), "c401", "充值记录", 1);
        Intent intent = new Intent(view.getActivity(), RechargeRecordActivity.class);
        view.getActivity().startActivity(intent);
        IssActivity.showActivity(view.getActivity());
    }

    @Override
    public void onPause() {
        Intent intent = new Intent(view.getActivity(), ConsumeBookSumActivity.class);
        view.getActivity().startActivity(intent);
        IssActivity.showActivity(view.getActivity());
    }

    public final void loadUserInfo() {
        Observable<UserInfoBean> queryGiftObb = Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) {
                UserInfoBean userInfoBean = null;

                try {
                    // A failed fetch is logged and leaves the bean null. RxJava 2 turns
                    // onNext(null) into an error, which the empty onError below ignores, so the
                    // view is not updated.
                    userInfoBean = BookApi.getInstanceFor(AppContext2.getAppContext()).getUserBalanceInfo();
                } catch (Exception e) {
                    ALog.printException(e);
                }

                // Login state only decides whether readTime is also forwarded; on success both
                // branches store readNum.
                boolean isLogin = UserSettings.init(view.getContext()).isBindAccountLoggedIn();

                if (isLogin) {
                    if (userInfoBean != null && userInfoBean.isSuccess()) {

                        // Negative readTime values are not forwarded.
                        if (userInfoBean.readTime > -1) {
                            DeviceHelper.notifyTimeChanged(userInfoBean.readTime);
                        }
                        UserSettings.init(view.getContext()).putString("dz.sp.book.read.sum", userInfoBean.readNum);
                    }
                } else {
                    if (userInfoBean != null && userInfoBean.isSuccess()) {
                        UserSettings.init(view.getContext()).putString("dz.sp.book.read.sum", userInfoBean.readNum);
                    }
                }

                emitter.onNext(userInfoBean);
                emitter.onComplete();

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver<UserInfoBean> observer = new DisposableObserver<UserInfoBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserInfoBean userInfoBean) {
                // A failed response leaves all stored settings and statics untouched.
                if (userInfoBean != null && userInfoBean.isSuccess()) {
                    UserSettings sp = UserSettings.init(view.getContext());
                    sp.setShowCancelVipOrder(userInfoBean.isCloseBtn);
                    DeviceHelper.updateUserInfo(userInfoBean);
                    AppContext2.pageStyle = userInfoBean.pageStyle;
                    AppContext2.vipTitle = userInfoBean.vipTitle;
                    AppContext2.vipSubTitle = userInfoBean.vipSubTitle;
                    AppContext2.vipActTitle = userInfoBean.vipActTitle;

                    // Empty level name or number keeps the stored value, while both VIP flags are
                    // always overwritten.
                    if (!TextUtils.isEmpty(userInfoBean.level_name)) {
                        sp.setLevelNameForUser(userInfoBean.level_name);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.level_no)) {
                        sp.setLevelNoForUser(userInfoBean.level_no);
                    }
                    sp.putInt("dz.sp.is.vip", userInfoBean.isVip);
                    sp.putInt("dz.is.super.vip", userInfoBean.isSuperVip);

                    // Defaults to "0", so an empty comment count still resets the stored count
                    // rather than keeping the old one.
                    String commentSum = "0";
                    if (!TextUtils.isEmpty(userInfoBean.commentSum)) {
                        commentSum = userInfoBean.commentSum;
                    }
                    UserSettings.init(view.getContext()).putString("dz.sp.book.comment.sum", commentSum);

                    if (!TextUtils.isEmpty(userInfoBean.myVipUrl)) {
                        UserSettings.init(view.getContext()).putString("dz.sp.my.vip.url", userInfoBean.myVipUrl);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.vipExpiredTime)) {
                        UserSettings.init(view.getContext()).putString("dz.sp.vip.expired.time", userInfoBean.vipExpiredTime);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.superVipExpiredTime)) {
                        UserSettings.init(view.getContext()).putString("dz.sp.super_vip.expired.time", userInfoBean.superVipExpiredTime);
                    }

                    // is_pay_user 1 maps to true and any other value to false; AdErrorReporter
                    // refreshes after the flag is written.
                    UserSettings.getInstance().setLogProfilePay(userInfoBean.is_pay_user == 1 ? true : false);
                    AdErrorReporter.refreshState();

                    if (!TextUtils.isEmpty(userInfoBean.couponRuleUrl)) {
                        UserSettings.init(view.getContext()).putString("dz.coupon.url", userInfoBean.couponRuleUrl);
                    }
                    view.setUserPriceInfo();
                }
            }
        };

        queryGiftObb.subscribeWith(observer);
        // Registered only after subscribing.
        requestManager.add("getUserInfoRequest", observer);
    }

    public final void saveMap(Map map) {
        // Writes the recharge result map into the stored price info.
        DeviceHelper.updatePriceInfo(map);
    }
}
