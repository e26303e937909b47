/*
 * Carries out the personal-center actions for a RechargeView2: it opens screens by intent, and
 * some of them first need a bound-account login or a device registration. Before the login screen
 * opens, a numbered pending action is set on LoginManager. The avatar flow sends a gallery pick
 * request, and onActivityResult turns the returned URI into a file path for the crop screen.
 * refreshUserInfo fetches the user's balance info on an io thread, stores its fields in
 * UserSettings and AppContext2, and then updates the view. openRecharge starts a recharge whose
 * result map is saved through DeviceHelper and passed to RechargeErrorHandler.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.permission.PermissionUtils;
import com.tormedex.activity.AcountSafeActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.comment.BookCommentPersonCenterActivity;
import com.tormedex.activity.person.CloudBookShelfActivity;
import com.tormedex.activity.person.PersonAccountActivity;
import com.tormedex.activity.person.PersonKFOnLineActivity;
import com.tormedex.activity.person.PersonSetActivity;
import com.tormedex.bean.UserInfoBean;
import com.tormedex.cropphoto.CropPhotoActivity;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.pay.Listener;
import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;

import app.api.BookApi;
import app.api.UrlConfig;
import app.dialog.CallPhoneDialog;
import app.helper.Analytics;
import app.helper.CacheDirHelper;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.LoginManager;
import app.helper.RegisterManager;
import app.helper.UserSettings;
import app.init.RechargeErrorHandler;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.view.RechargeView2;
import analytics.AdErrorReporter;
import analytics.AppConfig;
import analytics.StatisticsManager;

import java.util.Map;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class PersonCenterPresenter implements PersonPresenter {
    public RechargeView2 view;
    /**
     * Created lazily on the first permission result and then reused.
     */
    public PermissionUtils permissionHelper;

    public PersonCenterPresenter(RechargeView2 view) {
        this.view = view;
    }


    @Override
    public void openCloudBookShelf() {
        Intent bookIntent = new Intent(view.getContext(), CloudBookShelfActivity.class);
        view.getContext().startActivity(bookIntent);
        IssActivity.showActivity(view.getContext());
        // Logs the "f012" analytics event after the shelf screen is started.
        Analytics.onEvent(view.getContext(), "f012");
    }

    @Override
    public void contactService() {
        String contactPhone = UserSettings.init(view.getContext()).getContactPhone();
        if (contactPhone.startsWith("400")) {
            showServiceDialog(contactPhone);
        } else {
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + contactPhone;
                view.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                view.showMessage("请检查是否安装QQ");
            }
        }
    }

    @Override
    public void openPersonAccount() {
        // A user id means the device is registered, so the account screen opens at once. Otherwise
        // registration runs first and the screen opens only on success.
        if (!TextUtils.isEmpty(UserSettings.init(view.getContext()).getUserId())) {
            PersonAccountActivity.launch((Activity) view.getContext());
        } else {
            view.showPayFailMsg("正在注册中...");
            RegisterManager.getInstance().register(view.getContext(), new Listener() {
                @Override
                public void onSuccess(int code, Map<String, String> params) {
                    // Both callbacks call showDataLoadFail after the text set through
                    // showPayFailMsg above; only success goes on to the account screen.
                    view.showDataLoadFail();
                    PersonAccountActivity.launch((Activity) view.getContext());
                }

                @Override
                public void onFail(Map<String, String> params) {
                    view.showDataLoadFail();
                    ToastUtils.show(view.getContext().getString(R.string.str_register_fail));
                }
            });
        }
    }

    @Override
    public void openMyVip() {
        // Reports the click with fixed tags and the current compact timestamp; openVipRights sends
        // the same report.
        StatisticsManager.getInstance().reportClick("wd", "2",
                "wd", "个人中心", "0", "vipxf",
                "我的VIP", "0", "vipxf","我的VIP",
                "0","12", DateUtils.nowCompact());
        UserSettings prefs = UserSettings.getInstance();
        // Login is required only when VIP payment is configured to need it and no account is
        // bound. In that case the login screen opens with pending action 8.
        if (prefs.isVipPayNoLogin() && !prefs.isBindAccountLoggedIn()) {
            //没登陆，跳登陆页面
            Intent loginIntent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(loginIntent);
            IssActivity.showActivity(view.getContext());

            LoginManager.getInstance().setPendingAction(8);
        } else {
            // Reads the flag that refreshUserInfo stores: 1 opens the rights center with "svip",
            // any other value with "sqk".
            boolean isSuperVip = prefs.getIntValue("dz.is.super.vip") == 1;
            String superVipStr = "";
            if (isSuperVip) {
                superVipStr = "svip";
            } else {
                superVipStr = "sqk";
            }
            RightsCenterActivity.launch(view.getContext(), superVipStr);
        }
    }

    /**
     * 打开vip权益
     */
    @Override
    public void openVipRights() {
        StatisticsManager.getInstance().reportClick("wd", "2",
                "wd", "个人中心", "0", "vipxf",
                "我的VIP", "0", "vipxf","我的VIP",
                "0","12", DateUtils.nowCompact());
        UserSettings prefs = UserSettings.getInstance();
        if (prefs.isVipPayNoLogin() && !prefs.isBindAccountLoggedIn()) {
            //没登陆，跳登陆页面
            Intent loginIntent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(loginIntent);
            IssActivity.showActivity(view.getContext());

            LoginManager.getInstance().setPendingAction(8);
        } else {
            // Records the entrance label before launching the rights center without a type
            // argument.
            AdErrorReporter.setVipEntrance("个人中心VIP");
            RightsCenterActivity.launch(view.getContext());
        }
    }

    @Override
    public void openCommentCenter() {
        Intent commentIntent = new Intent(view.getActivity(), BookCommentPersonCenterActivity.class);
        view.getActivity().startActivity(commentIntent);
        IssActivity.showActivity(view.getContext());
    }

    @Override
    public void loginIfNeeded() {
        // Does nothing when an account is already bound.
        if (!UserSettings.getInstance().isBindAccountLoggedIn()) {
            //没登陆，跳登陆页面
            login();
        }
    }

    @Override
    public void openAccountSafe() {
        if (isLoggedIn()) {
            Intent accountIntent = new Intent(view.getContext(), AcountSafeActivity.class);
            view.getContext().startActivity(accountIntent);
            IssActivity.showActivity(view.getContext());
        } else {
            Intent loginIntent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(loginIntent);
            IssActivity.showActivity(view.getContext());
            // Pending action 2 is recorded when the login screen opens in place of account safety.
            LoginManager.getInstance().setPendingAction(2);
        }
    }

    @Override
    public void login() {
        // Analytics and a statistics action are logged on every call, before the registration
        // check.
        Analytics.onEventWithValue(view.getContext(),"c401","一键登录",1);
        Analytics.onEventDuration(view.getContext(),"p_center_menu","person_center_login_immediately_value",1L);
        StatisticsManager.getInstance().reportAction("wd", "dl", "2", null, null);
        // A registered device goes straight to login with pending action 3. An unregistered one
        // registers first and does the same on success, or shows a toast on failure.
        if (!TextUtils.isEmpty(UserSettings.init(view.getContext()).getUserId())) {
            Intent loginIntent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(loginIntent);
            IssActivity.showActivity(view.getActivity());
            LoginManager.getInstance().setPendingAction(3);
        } else {
            view.showPayFailMsg("请稍候...");
            RegisterManager.getInstance().register(view.getContext(), new Listener() {
                @Override
                public void onSuccess(int code, Map<String, String> params) {
                    view.showDataLoadFail();
                    Intent loginIntent = new Intent(view.getContext(), LoginActivity.class);
                    view.getContext().startActivity(loginIntent);
                    IssActivity.showActivity(view.getActivity());
                    LoginManager.getInstance().setPendingAction(3);
                }

                @Override
                public void onFail(Map<String, String> params) {
                    view.showDataLoadFail();
                    ToastUtils.show("服务器开小差了，请稍候重试...");
                }
            });
        }
    }

    @Override
    public void openSettings() {
        Analytics.onEventWithValue(view.getContext(),"c401","系统设置",1);
        Intent intent = new Intent(view.getContext(), PersonSetActivity.class);
        view.getContext().startActivity(intent);
        IssActivity.showActivity(view.getContext());
    }

    @Override
    public void openKfOnline() {
        PersonKFOnLineActivity.launch(view.getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionUtils();
        }
        // Forwards every permission result to the helper, whoever made the request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ALog.debug("onActivityResult:resultCode:" + resultCode + requestCode + intent);
        // -1 is Activity.RESULT_OK. Only request 10002, sent by onAvatarClick, is handled; a
        // cancel shows its toast for any request code.
        if (resultCode == -1) {
            if (requestCode == 10002) {
                if (intent != null) {
                    String str = intent.getDataString();
                    ALog.debug("intentDataString:" + str);
                    String path = "";
                    if (!TextUtils.isEmpty(str) && str.startsWith("file:///")) {
                        path = str.replace("file://", "");
                    } else {
                        String[] proj = {MediaStore.Audio.Media.DATA};
                        Cursor cursor = ((Activity) view.getContext()).managedQuery(intent.getData(), proj, null, null, null);
                        // When the query returns no cursor, a toast is shown and the crop screen
                        // is not opened.
                        if (cursor == null) {
                            showToast("设置头像失败,请稍候重试！");
                            return;
                        }
                        int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                        // When the query lacks the data column, CacheDirHelper resolves the path
                        // from the URI; otherwise the first row's value is used.
                        if (column_index == -1) {
                            path = CacheDirHelper.getPathFromUri(view.getContext(), intent.getData());
                        } else {
                            cursor.moveToFirst();
                            path = cursor.getString(column_index);
                        }
                    }
                    ALog.debug("path:" + path);
                    // The crop screen receives the resolved path, which stays empty when the data
                    // string was empty and no query produced one.
                    CropPhotoActivity.launch((Activity) view.getContext(), path);
                } else {
                    showToast("设置头像失败,请稍候重试！");
                }

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtils.show("取消设置头像");
        }
    }

    @Override
    public void refreshUserInfo() {
        Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) throws Exception {
                // A failed request is only logged, so userInfoBean stays null. RxJava 2 turns a
                // null onNext into an error, so that case ends in onError.
                UserInfoBean userInfoBean = null;
                try {
                    userInfoBean = BookApi.getInstanceFor(view.getActivity()).getUserBalanceInfo();
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                //判断是否绑定登录
                if (UserSettings.init(view.getContext()).isBindAccountLoggedIn()) {
                    if (userInfoBean != null && userInfoBean.isSuccess()) {
                        if (userInfoBean.readTime > -1L)
                            DeviceHelper.notifyTimeChanged(userInfoBean.readTime);
                        UserSettings.init(view.getContext()).putString("dz.sp.book.read.sum", userInfoBean.readNum);
                    }
                } else {
                    if (userInfoBean != null && userInfoBean.isSuccess()) {
                        UserSettings.init(view.getContext()).putString("dz.sp.book.read.sum", userInfoBean.readNum);
                    }
                }

                // Emitted on the io thread; observeOn moves onNext and onError to the main thread,
                // where the view is touched.
                emitter.onNext(userInfoBean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<UserInfoBean>() {
            @Override
            public void onComplete() {
                ALog.w("getUserInfoFromNet onComplete");
            }

            @Override
            public void onError(Throwable e) {
                ALog.w("getUserInfoFromNet " + e.getMessage());
                // On error the pay state is reset with zero counts and false.
                view.updatePayState(0, 0, 0, false, 0);
            }

            @Override
            public void onNext(UserInfoBean userInfoBean) {
                // Only a successful response changes stored settings or the view; an unsuccessful
                // one is ignored here.
                if (userInfoBean != null && userInfoBean.isSuccess()) {
                    UserSettings sharedPrefs = UserSettings.init(view.getContext());
                    sharedPrefs.setShowCancelVipOrder(userInfoBean.isCloseBtn);
                    DeviceHelper.updateUserInfo(userInfoBean);
                    // Static fields on AppContext2, so every screen that reads them sees the
                    // latest response.
                    AppContext2.pageStyle = userInfoBean.pageStyle;
                    AppContext2.vipTitle = userInfoBean.vipTitle;
                    AppContext2.vipSubTitle = userInfoBean.vipSubTitle;
                    AppContext2.vipActTitle = userInfoBean.vipActTitle;
                    // Level name and number are written only when non-empty, so earlier values
                    // survive a blank response.
                    if (!TextUtils.isEmpty(userInfoBean.level_name)) {
                        sharedPrefs.setLevelNameForUser(userInfoBean.level_name);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.level_no)) {
                        sharedPrefs.setLevelNoForUser(userInfoBean.level_no);
                    }
                    // These flags are the stored state that other actions read, such as
                    // "dz.is.super.vip" in openMyVip.
                    sharedPrefs.putInt("dz.sp.is.vip", userInfoBean.isVip);
                    sharedPrefs.putInt("dz.is.super.vip", userInfoBean.isSuperVip);
                    sharedPrefs.putInt("dz.sp.is.sqk", userInfoBean.is_discount_card);
                    sharedPrefs.putInt("dz.sp.is.mgk", userInfoBean.is_advert_free);
                    // An empty comment count is stored as "0".
                    String commentSum = TextUtils.isEmpty(userInfoBean.commentSum) ? "0" : userInfoBean.commentSum;
                    UserSettings.init(view.getContext()).putString("dz.sp.book.comment.sum", commentSum);
                    // The optional URLs and expiry times below are written only when non-empty, so
                    // earlier values stay in place.
                    if (!TextUtils.isEmpty(userInfoBean.myVipUrl))
                        UserSettings.init(view.getContext()).putString("dz.sp.my.vip.url", userInfoBean.myVipUrl);

                    view.setCellRechargeData(userInfoBean.mCellRechargeBean);
                    if (!TextUtils.isEmpty(userInfoBean.vipExpiredTime))
                        UserSettings.init(view.getContext()).putString("dz.sp.vip.expired.time", userInfoBean.vipExpiredTime);
                    if (!TextUtils.isEmpty(userInfoBean.superVipExpiredTime))
                        UserSettings.init(view.getContext()).putString("dz.sp.super_vip.expired.time", userInfoBean.superVipExpiredTime);
                    if (!TextUtils.isEmpty(userInfoBean.couponRuleUrl))
                        UserSettings.init(view.getContext()).putString("dz.coupon.url", userInfoBean.couponRuleUrl);
                    // is_pay_user equal to 1 marks a paying user; any other value clears the mark.
                    UserSettings.getInstance().setLogProfilePay(userInfoBean.is_pay_user == 1);
                    UserSettings.init(view.getContext()).setFreeUserMark(userInfoBean.isFreeUserMark());
                    UserSettings.init(view.getContext()).setFreeUserFrom(userInfoBean.freeUseFrom);

                    sharedPrefs.putBoolean(UserSettings.NON_SECRET_PAY, userInfoBean.hasNonSecretPaySwitch());
                    AdErrorReporter.onUserInfoUpdated();
                    // The view is updated last, after every value above has been stored.
                    view.updatePayState(userInfoBean.h_wdmsg, userInfoBean.has_coupon, userInfoBean.user_coupon_num, userInfoBean.isRobCoupon, userInfoBean.toReceiveNum);
                    // The view's loading flag is set only when isHaveUserRights equals 1.
                    view.setLoadingVisible(userInfoBean.isHaveUserRights == 1);
                }
            }
        });
    }

    /**
     * Empty or null text is ignored instead of showing a blank toast.
     */
    public final void showToast(String content) {
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.show(content);
        }
    }

    /**
     * Reads the bound-account state fresh from UserSettings on each call.
     */
    public final boolean isLoggedIn() {
        return UserSettings.init(view.getContext()).isBindAccountLoggedIn();
    }

    /**
     * Hands a recharge result map to DeviceHelper.updatePriceInfo; openRecharge calls it for both
     * success and failure.
     */
    public final void saveMap(Map map) {
        DeviceHelper.updatePriceInfo(map);
    }

    @Override
    public void onAvatarClick() {
        // Without a bound account the avatar leads to login; otherwise the gallery opens, and its
        // answer (request 10002) comes back through onActivityResult to the crop screen.
        if (!isLoggedIn()) {
            login();
            return;
        }
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            // Starting from the Fragment delivers the result to the fragment's onActivityResult;
            // otherwise the activity receives it. Either way the request code is 10002.
            if (view instanceof Fragment) {
                ((Fragment) view).startActivityForResult(pickIntent, 10002);
            } else {
                view.getActivity().startActivityForResult(pickIntent, 10002);
            }
        } catch (Exception e) {
            // Reached when starting the picker throws, for example when no gallery app handles the
            // pick intent.
            showToast("很抱歉，没有找到本地图片库！");
        }
    }

    @Override
    public void openLevelDetail() {
        Intent detailIntent = new Intent(view.getActivity(), CenterDetailActivity.class);
        // The level page URL goes to the detail screen with a title and the "web" value "1020".
        String uri = UrlConfig.getLevelUrl();
        detailIntent.putExtra("url", uri);
        detailIntent.putExtra("notiTitle", "等级");
        detailIntent.putExtra("web", "1020");
        view.getActivity().startActivity(detailIntent);
    }

    public final void showServiceDialog(String phoneNum) {
        // The dialog shows the phone number with a fixed customer-service title.
        CallPhoneDialog callPhoneDialog = new CallPhoneDialog(view.getActivity());
        callPhoneDialog.setTitleText("客服电话");
        callPhoneDialog.setContent(phoneNum);
        callPhoneDialog.show();
    }

    @Override
    public void openRecharge() {
        // Success and failure are handled alike: a non-null map is saved and passed to
        // RechargeErrorHandler with 1 and the personal-center label. A null map is ignored.
        Listener rechargeCallBack = new Listener() {
            @Override
            public void onSuccess(int code, Map map) {
                if (map != null) {
                    saveMap(map);
                    RechargeErrorHandler.handle(view.getActivity(), null, map, 1,"个人中心");
                }
            }

            @Override
            public void onFail(Map map) {
                if (map != null) {
                    saveMap(map);
                    RechargeErrorHandler.handle(view.getActivity(), null, map, 1,"个人中心");
                }
            }
        };
        // Starts a plain recharge, using the ordinal of RechargeAction.RECHARGE as the action and
        // AppConfig.rechargeSource as the source.
        OrderDialogs.startRecharge(view.getActivity(),rechargeCallBack, AppConfig.rechargeSource,"个人中心", RechargeAction.RECHARGE.ordinal(),
                null, null, null, null, "");
    }


}
