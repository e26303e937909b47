/*
 * Coordinates the main screen's side menu and launch work for a SignMenuView, which it uses for
 * context, activity, dialogs and closing the menu. At launch, handleLaunch checks the app
 * signature, prepares a cache marker file and may queue a bind-phone web dialog.
 * handleIntentDelayed later routes the start intent or a pending launch action to a book, web page
 * or scheme. Menu actions open screens, register first when there is no user id, and log clicks.
 * Book-opening paths set shared flags on AppContext2 (isOpenBook, openBookId, isOpenVideo) before
 * the reader starts, and network calls run on RxJava io threads with results handled on the main
 * thread.
 */
package app.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.AbsLoadActivity;
import com.tormedex.activity.AcountSafeActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.GuideActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.person.CloudBookShelfActivity;
import com.tormedex.activity.person.CouponActivity;
import com.tormedex.activity.person.PersonAccountActivity;
import com.tormedex.activity.person.PersonSetActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.ActivateUserBean;
import com.tormedex.bean.BookSexBean;
import com.tormedex.bean.LaunchActionBean;
import com.tormedex.bean.MainTabBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.dialog.DzConfirmDialog;
import com.tormedex.event.EventBusUtils;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.pay.Listener;
import com.tormedex.router.SchemeRouter;
import com.tormedex.service.NewInstallIntentService;
import com.tormedex.view.TxVideoLaunchView;
import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.AdErrorReporter;
import analytics.AppConfig;
import analytics.SensorsTracker;
import analytics.StatisticsManager;
import app.router.AppActions;
import app.api.BookApi;
import app.api.UrlConfig;
import app.dialog.NotifyPermissionDialog;
import app.dialog.WebViewDialog;
import app.helper.Analytics;
import app.helper.BookDao;
import app.helper.CacheDirHelper;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.DialogQueueManager;
import app.helper.IntentUtils;
import app.helper.LoginManager;
import app.helper.MainTabManager2;
import app.helper.Md5Utils;
import app.helper.NotificationSettingsOpener;
import app.helper.RegisterManager;
import app.helper.UserSettings;
import app.helper.StorageUtil;
import app.helper.TrackData;
import app.init.BuiltInBookLoader2;
import app.init.RechargeErrorHandler;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import app.helper.EventLog;
import app.router.ActionRouter;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.SignMenuView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

public class MainMenuPresenter {
    /**
     * Source of every Context and Activity used here; most menu actions finish with
     * view.closedMenu().
     */
    public SignMenuView view;
    /**
     * Package names for which isSignLegal skips the hash comparison and returns true; the
     * constructor fills it with one entry.
     */
    public List<String> whitelistPackages;
    /**
     * Set by addVideoLaunchView to the activity's content FrameLayout and kept so
     * removeVideoLaunchView can detach the overlay from the same parent.
     */
    public FrameLayout rootLayout;
    public TxVideoLaunchView videoLaunchView;
    /**
     * Index of the current main tab; checkTabVipDialog looks it up in MainTabManager2 to decide
     * whether the bind dialog may appear.
     */
    public int tabIndex;

    /**
     * Accepted MD5 of the signing certificate string, checked after the array below; the match is
     * an exact, case-sensitive String.equals.
     */
    public String expectedSignature = "e55227ef84dc3df395edd59d44941c8b";
    /**
     * Further accepted MD5 values; isSignLegal returns true on the first exact match, so the order
     * of entries does not matter.
     */
    public String[] validSignatureHashes = new String[]{"e5321173a5b98b201d9c3db76978a3ac",
            "b3d9278cb39af3f2d5956ed8f9331a15",
            "5cbb0dedd6d247e12ed3208b0d7d2a4a",
            "bcb5302230cfa379d190c75437aacc46",
            "cb53e291e4d571de6aa715e55db8c675",
            "26873443474ef075e6360bef184a3d1f",
            "dbf895de20863da9f9ec1c7dc3026c6c",
            "9fa033029e3ae423f08094d9026c75c5",
            "7c5bff41c515287edd3227cbf89b9f84",
            "1e409c61270a6c99a25a58cb363f7618",
            "c43f219450ebb066c23b12a1e2e8260d",
            "f183552d44c40b0da5ed78bdad831031",
            "6d04d3d7e7f53ff21ab7ed3c806974f6",
            "03a07e1fc9b2969494fc4af874fb73a2",
            "4acf27dcdb41876919d37631f0f4164a",
            "dd92d4d551bc155c372af5e3a72e07ea",
            "bbdb20875918938d1a44dbd24ef02245",
            "bd0d9d12815908d7be02cf1033a28546",
            "8733dbe35eb453b3ba982f30c1926ae6",
            "aceb4bbfc73e75971845ecda670747a4",
            "bfffac420ada76f4a348260a13633a6d",
            "c0df5e1eb2d3d239706ba1c937c58429",
            "39f993755d73260ec9f5e49b7cdc300f",
            "0ee7c7693a8410794ef0a6a433eb97ee",
            "aa1590d369c7c49204c7fe1530d77b0d",
            "d8e753e68b99e22714844dc8a57390b6",
            "5904a7337cb3369fcc33c6b110e2f6b2",
            "7ce7a223f65d946e14d44be98fc05e93",
            "cc46622e353394ab571e95710d8a04d7",
            "bbdb20875918938d1a44dbd24ef02245",
            "a1b65a18de3af81acaa58a51e32fd246",
            "6588e334ffb9568e58eff2d5849473b4",
            "1c56db401c540aacbfba3dbe15ac57f5",
            "e15f1bd9ae06d55e81d51160e4629068",
            "8cfaaedef7a7e24a716732ff5428958f",
            "E89B158E4BCF988EBD09EB83F5378E87",
            "7b01520fe9049bd4e767d2fb9f07e8f2",
            "70234364be0811f5fb48c1d16442a520",
            "78e0faf41a0e2888356dd02675089554"};
    /**
     * Created lazily by showBindPhoneDialog and reused afterwards; null means no bind-phone dialog
     * has been requested this session.
     */
    public WebViewDialog bindDialog = null;

    public MainMenuPresenter(SignMenuView view) {
        this.view = view;

        whitelistPackages = new ArrayList<>();
        whitelistPackages.add("com.zhiyou.wnxsydq");
    }

    /**
     * Returns true at once for a whitelisted package name. Otherwise it hashes the first signing
     * certificate with Md5Utils.md5 and compares the result with validSignatureHashes and then
     * expectedSignature, returning false only when a signature was read and none of them matches.
     * If getAppSignature yields nothing, the method reports the package name through
     * AdErrorReporter instead of comparing hashes.
     */
    public final boolean isSignLegal(Context context) {
        String pkgName = DeviceHelper.getPackageName(context);
        if (!TextUtils.isEmpty(pkgName) && whitelistPackages != null && whitelistPackages.contains(pkgName)) {
            ALog.info("无需进行签名校验");
            return true;
        }

        String sign = getAppSignature(context);
        if (!TextUtils.isEmpty(sign)) {
            String hashCode = Md5Utils.md5(sign);
            ALog.debug("md5sign:" + hashCode);
            for (String c : validSignatureHashes) {
                if (c.equals(hashCode)) {
                    return true;
                }
            }
            if (expectedSignature.equals(hashCode)) {
                return true;
            }
            return false;
        } else {
            AdErrorReporter.logError("5", "Main2Activity没获取到签名信息!" + context.getPackageName());
            return true;
        }
    }

    /**
     * 获取签名信息
     */
    public final String getAppSignature(Context context) {
        try {
            PackageInfo pis = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (pis != null) {
                String appSignature = pis.signatures[0].toCharsString();
                return appSignature;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ALog.printStackTrace(e);
        }
        return null;
    }

    /**
     * Runs the launch steps in order: signature check, a 10020 message to "LogoActivity", the
     * cache marker file, then the bind-phone check.
     */
    public void handleLaunch(Intent intent) {
        //验证签名
        checkSign(view.getContext());

        EventBusUtils.sendMessage(10020, "LogoActivity", null);

        // Stays empty when the intent has no extras; the "from" extra is cast straight to String.
        String pageFrom = "";
        if (intent.getExtras() != null) {
            pageFrom = (String) intent.getExtras().get("from");
        }
        // Skips the marker file when storage is not mounted or when the screen was opened from
        // GuideActivity; file creation runs on a ThreadHelper worker so the main thread does no
        // disk I/O.
        if (StorageUtil.isExternalStorageMounted() && !(GuideActivity.class.getName().equals(pageFrom))) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    CacheDirHelper.getInstance().createFile(view.getContext(), ".ishugui/empty.system");
                }
            });
        }
        checkBindPhone();
    }

    /**
     * 通知权限弹窗提示
     */
    public void showNotifyPermissionDialog() {
        // The view's context must be an Activity for the dialog; a null context ends the method
        // before any dialog is built.
        final Activity activity = (Activity) view.getContext();
        if (activity == null) {
            return;
        }

        //如果安卓版本大于等于33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (UserSettings.getInstance().isAuthorized()) {
                return;
            }
        }

        NotifyPermissionDialog notificationDialog = new NotifyPermissionDialog(activity);
        notificationDialog.setType(1);
        // Confirm opens the system notification settings and lets the view refresh its
        // notification state; cancel does nothing.
        notificationDialog.setCallback(new NotifyPermissionDialog.Callback() {
            @Override
            public void clickConfirm() {
                NotificationSettingsOpener.open(activity);
                view.changeNotifyStatus();
            }

            @Override
            public void clickCancel() {
            }
        });
        // The dialog goes through DialogQueueManager with 5 and a null third argument rather than
        // being shown directly, so it waits its turn with other queued dialogs.
        DialogQueueManager.getInstance().enqueue(notificationDialog, 5, null);
        // Stores the current week of the year, giving callers a record of when the prompt was last
        // queued.
        UserSettings.init(AppContext2.getAppContext()).setNumWeek(DateUtils.currentWeekOfYear());
    }

    /**
     * Does nothing when isSignLegal passes. On failure it logs "tcnotsignlegal", reports the
     * package name plus at most the first 20 characters of the certificate string, and asks the
     * view to show its sign dialog.
     */
    public final void checkSign(Context pageFrom) {
        boolean ret = isSignLegal(pageFrom);
        if (!ret) {//签名验证没通过
            Analytics.logEvent(pageFrom, "tcnotsignlegal");
            String realHashCode = getAppSignature(pageFrom);
            if (realHashCode != null && realHashCode.length() > 20) {
                realHashCode = realHashCode.substring(0, 20);
            }
            AdErrorReporter.logError("5", "Main2Activity签名验证没通过!" + pageFrom.getPackageName() + "-" + realHashCode);
            view.showSignLegalDialog();
        }
    }

    /**
     * Builds a non-cancelable alert whose only button exits the app through AppActions.exitApp;
     * the message joins two tip strings around the app name.
     */
    public void showSignErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.sign_title);
        builder.setMessage(view.getContext().getString(R.string.sign_tips_1)
                + view.getContext().getString(com.dzpay.R.string.app_name)
                + view.getContext().getString(R.string.sign_tips_2));
        builder.setNegativeButton(R.string.sign_quit_app, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppActions.exitApp((Activity) view.getContext(), true);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        // With setCancelable(false) the back key and outside taps do not dismiss it; if the dialog
        // is cancelled some other way, the listener below still exits the app 300 ms later on a
        // new Handler.
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppActions.exitApp((Activity) view.getContext(), true);
                    }
                }, 300L);
            }
        });
        builder.show();
    }

    /**
     * Dials directly when an app can handle ACTION_DIAL; otherwise it shows the number in a
     * DzConfirmDialog. The menu is closed in both cases.
     */
    public void callCustomerService() {
        Intent intent = new Intent(Intent.ACTION_DIAL).
                setData(Uri.parse("tel:4000000000"));
        if (IntentUtils.canResolve(view.getContext(), intent)) {
            view.getContext().startActivity(intent);
        } else {
            final DzConfirmDialog dialog = new DzConfirmDialog(view.getContext());
            dialog.setContent("客服电话：4000000000");
            dialog.setTitleText(AppContext2.getAppName(view.getContext()) + "提醒您:");
            dialog.setOutsideCancelable(true);
            dialog.setBackCancelable(true);
            // 8 is View.GONE, so the confirm dialog has no cancel button and is closed by back or
            // outside touch.
            dialog.setCancelVisibility(8);
            dialog.show();
        }
        view.closedMenu();
    }

    /**
     * Starts the recharge flow with RechargeAction.RECHARGE and "个人中心" as the source. Success and
     * failure are handled the same way: a null result map is ignored, otherwise the price info is
     * saved and the map goes to RechargeErrorHandler.
     */
    public void openRecharge() {
        Listener rechargeListener = new Listener() {
            @Override
            public void onFail(Map<String, String> result) {
                if (result == null) {
                    return;
                }
                saveParams(result);

                RechargeErrorHandler.handle(view.getContext(),
                        null,
                        result,
                        1,
                        "个人中心");
            }

            @Override
            public void onSuccess(int mobileType, Map<String, String> result) {
                if (result == null) {
                    return;
                }
                saveParams(result);
                RechargeErrorHandler.handle(view.getContext(),
                        null,
                        result,
                        1,
                        "个人中心");
            }
        };
        OrderDialogs.startRecharge(
                view.getContext(),
                rechargeListener,
                AppConfig.rechargeFrom,
                "个人中心",
                RechargeAction.RECHARGE.ordinal(),
                null,
                null,
                null,
                null,
                "");
    }

    /**
     * Hands the recharge result map to DeviceHelper.updatePriceInfo so later screens see the
     * updated price data.
     */
    public final void saveParams(Map<String, String> result) {
        DeviceHelper.updatePriceInfo(result);
    }

    public void openMessageCenter() {
        ActionRouter.getInstance().openMessageCenter(view.getContext());
        StatisticsManager.getInstance().logClick("wd", "wdxx", "", null, null);
        view.closedMenu();
    }

    public void openGiftCenter() {
        // The gift page URL comes from UserSettings under "dz.award.url" and is opened as web type
        // 2.
        String url = UserSettings.init(view.getContext()).getString("dz.award.url");
        ActionRouter.getInstance().openWeb(view.getContext(), 2, url);
        StatisticsManager.getInstance().logClick("fx", "menu", "礼品中心", null, null);
        view.closedMenu();
    }

    public void openCoupon() {
        CouponActivity.launch((Activity) view.getContext());
        StatisticsManager.getInstance().logClick("wd", "wdyhq", "", null, null);
        view.closedMenu();
    }

    public void openBookshelfCenter() {
        ActionRouter.getInstance().openSignIn("sj", "书架", view.getContext());
        view.closedMenu();
    }

    /**
     * Opens CenterDetailActivity with the growth center URL, the title "等级" and the web code
     * "1020", after logging the entrance.
     */
    public void openGrowthCenter() {
        AdErrorReporter.logEntrance("成长中心");

        Intent intent = new Intent(view.getContext(), CenterDetailActivity.class);
        intent.putExtra("url", UrlConfig.getGrowthCenterUrl());
        intent.putExtra("notiTitle", "等级");
        intent.putExtra("web", "1020");
        view.getContext().startActivity(intent);
        view.closedMenu();
    }

    /**
     * Logs three click events, then opens LoginActivity and sets LoginManager's pending action to
     * 3. With no user id yet, it first registers behind a progress dialog and opens login only on
     * success; on failure it shows a retry toast and login is not opened.
     */
    public void loginImmediately() {
        Analytics.logEventLabel(view.getContext(), "c401", "一键登录", 1);
        Analytics.logEventValue(view.getContext(), "p_center_menu",
                "person_center_login_immediately_value", 1L);

        StatisticsManager.getInstance().logClick("wd", "dl", "2", null, null);
        if (TextUtils.isEmpty(UserSettings.init(view.getContext()).getUserId())) {
            view.showDialog("请稍候...");
            RegisterManager.getInstance().register(view.getContext(), new Listener() {
                @Override
                public void onFail(Map<String, String> result) {
                    view.dissMissDialog();
                    ToastUtils.showText("服务器开小差了，请稍候重试...");
                }

                @Override
                public void onSuccess(int mobileType, Map<String, String> result) {
                    view.dissMissDialog();
                    Intent intent = new Intent(view.getContext(), LoginActivity.class);
                    view.getContext().startActivity(intent);
                    IssActivity.showActivity(view.getContext());
                    LoginManager.getInstance().setPendingAction(3);
                }
            });
        } else {
            Intent intent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(intent);
            IssActivity.showActivity(view.getContext());
            LoginManager.getInstance().setPendingAction(3);
        }
        view.closedMenu();
    }

    /**
     * Guarantees a user id before PersonAccountActivity: with none stored, it registers behind a
     * progress dialog and launches the account page only in onSuccess.
     */
    public void openPersonAccount() {
        if (TextUtils.isEmpty(UserSettings.init(view.getContext()).getUserId())) {
            view.showDialog("正在注册中...");
            RegisterManager.getInstance().register(view.getContext(), new Listener() {
                @Override
                public void onFail(Map<String, String> result) {
                    view.dissMissDialog();
                    ToastUtils.showText(view.getContext().getString(R.string.str_register_fail));
                }

                @Override
                public void onSuccess(int mobileType, Map<String, String> result) {
                    view.dissMissDialog();
                    PersonAccountActivity.launch((Activity) view.getContext());
                }
            });
        } else {
            PersonAccountActivity.launch((Activity) view.getContext());
        }
        view.closedMenu();
    }

    /**
     * A logged-in user goes straight to account safety; otherwise login opens with pending action
     * 2, so LoginManager holds what was wanted.
     */
    public void openAccountSafe() {
        if (isLoggedIn()) {
            Intent intent = new Intent(view.getContext(), AcountSafeActivity.class);
            view.getContext().startActivity(intent);
            IssActivity.showActivity(view.getContext());
        } else {
            Intent intent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(intent);
            IssActivity.showActivity(view.getContext());
            LoginManager.getInstance().setPendingAction(2);
        }
        view.closedMenu();
    }

    public void openCloudBookshelf() {
        Intent intent = new Intent(view.getContext(), CloudBookShelfActivity.class);
        view.getContext().startActivity(intent);
        IssActivity.showActivity(view.getContext());
        Analytics.logEvent(view.getContext(), "f012");
        view.closedMenu();
    }

    /**
     * Logs the module click with fixed "wd" and "vipxf" labels and the current time before opening
     * the rights center.
     */
    public void openRightsCenter() {
        StatisticsManager.getInstance().logModuleClick("wd",
                "2",
                "wd",
                "个人中心",
                "0",
                "vipxf",
                "我的VIP",
                "0",
                "vipxf",
                "我的VIP",
                "0",
                "12",
                DateUtils.nowDateTime());
        RightsCenterActivity.launch(view.getContext());
        view.closedMenu();
    }

    public void openSettings() {
        Analytics.logEventLabel(view.getContext(), "c401", "系统设置", 1);
        Intent intent = new Intent(view.getContext(), PersonSetActivity.class);
        view.getContext().startActivity(intent);
        IssActivity.showActivity(view.getContext());
        view.closedMenu();
    }

    /**
     * Reads the login flag from the UserSettings instance bound to the view's context.
     */
    public final boolean isLoggedIn() {
        UserSettings sharedPrefs = UserSettings.init(view.getContext());
        return sharedPrefs.isLoggedIn();
    }

    /**
     * True only for goWhere 1, 2 or 3 with a non-empty goBookId; for example goWhere 2 with "b1"
     * passes, while goWhere 4 or an empty id fails. A missing goWhere defaults to -1 and fails.
     */
    public boolean isGoBookIntent(Intent intent) {
        int goWhere = intent.getIntExtra("goWhere", -1);
        String goBookId = intent.getStringExtra("goBookId");
        return (1 == goWhere || 2 == goWhere || 3 == goWhere) && !TextUtils.isEmpty(goBookId);
    }

    /**
     * Reuses one WebViewDialog and loads the URL into it; showing is deferred to the ready
     * listener, which goes through checkTabVipDialog so the dialog only appears on a matching tab.
     */
    public void showBindPhoneDialog(String url, String signPage, String title, String positon) {
        if (bindDialog == null) {
            bindDialog = new WebViewDialog(view.getActivity(), false, true);
        }
        bindDialog.showWithUrl(url, signPage, title, positon, "个人中心或VIP");
        bindDialog.setReadyListener(new WebViewDialog.ReadyListener() {
            @Override
            public void onReady() {
                checkTabVipDialog();
            }
        });

    }

    /**
     * Shows the bind dialog only when the current tab's logId is "vip" or "wd" and the dialog has
     * loaded. setTabIndex calls this again, so a loaded dialog appears when the user later
     * switches to such a tab.
     */
    public final void checkTabVipDialog() {
        MainTabBean mainTabBean = MainTabManager2.getInstance().getTab(tabIndex);
        boolean isVip = "vip".equals(mainTabBean.logId);
        boolean isWd = "wd".equals(mainTabBean.logId);
        if ((isVip || isWd) && isBindDialogShowing()) {
            showBindDialog();

        }
    }

    /**
     * Shows the dialog and raises the stored show count by one only when it is ready. For example,
     * a count of 1 becomes 2, which checkBindPhone compares against the maximum on the next
     * launch.
     */
    public final void showBindDialog() {
        UserSettings sp = UserSettings.getInstance();
        int count = sp.getBindPhoneShowCount();
        if (bindDialog != null && bindDialog.isReady()) {
            bindDialog.show();
            count = count + 1;
            sp.setBindPhoneShowCount(count);
        }
    }

    /**
     * 从服务器加载书籍后打开阅读器
     */
    public final void loadAndOpenBook(final Activity activity, final String bookId) {
        Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> emitter) {
                try {
                    // loadBook is called with true as its third argument; any exception it throws
                    // is passed to onError instead of crashing the io thread.
                    emitter.onNext(BookLoader.getInstance().loadBook(activity, bookId, true));
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BookLoadResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final BookLoadResult result) {
                        if (result != null && result.isSuccess() && result.catelogInfo != null) {
                            // The result only carries the book and catalog ids; the full
                            // CatelogInfo, including currentPos, comes from BookDao.
                            CatelogInfo info = BookDao.findCatalog(activity, result.catelogInfo.bookid,
                                    result.catelogInfo.catelogid);
                            if (info != null) {
                                ReaderUtils.intoReader(activity, info, info.currentPos);
                            } else {
                                AdErrorReporter.logLoadBookError("主页 书籍信息为空", bookId, "");
                                ToastUtils.showRes(R.string.preload_load_fail);
                            }
                        } else {
                            AdErrorReporter.logLoadBookError("主页 获取书籍失败", bookId, "");
                            ToastUtils.showRes(R.string.preload_load_fail);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        AdErrorReporter.logLoadBookError("主页 onError: " + e.getMessage(), bookId, "");
                        ToastUtils.showRes(R.string.preload_load_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Ignores a null bean; otherwise the id, type name and URL name go both to StatisticsManager
     * as a "reddot" event and to AdErrorReporter.
     */
    public final void reportRedDotClick(LaunchActionBean adBean) {
        if (adBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("reddotb_id", adBean.id);
        map.put("type", adBean.getTypeName());
        map.put("url", adBean.getUrlName());
        StatisticsManager.getInstance().logEvent("reddot", map, null);

        AdErrorReporter.logRedDotClick(adBean.id, adBean.getTypeName(), adBean.getUrlName());
    }

    /**
     * Sends the OCPC book and chapter ids held in AppContext2 together with the caller's type.
     */
    public void reportOcpcOpen(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", AppContext2.ocpcBookId);
        map.put("cid", AppContext2.ocpcChapterId);
        map.put("type", type);
        StatisticsManager.getInstance().logEvent("ocpcOpen", map, "");
    }

    public void reportPullUpBook(String bookId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("type", type);
        StatisticsManager.getInstance().logEvent("pull_up_singlebook", map, null);
    }

    /**
     * Stores the new index first, because checkTabVipDialog reads tabIndex to pick the tab.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        checkTabVipDialog();
    }

    /**
     * A null intent is ignored; otherwise routing runs 350 ms later through
     * ThreadHelper.postDelayed rather than right away.
     */
    public void handleIntentDelayed(Intent intent) {
        if (intent == null) {
            return;
        }
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleIntentRouting(intent);
            }
        }, 350);
    }

    /**
     * Only when AppContext2.showVideoLaunch is set, adds a wrap-content TxVideoLaunchView to the
     * activity's content frame, 36dp from the top and 15dp from the left. Any error while finding
     * the frame or adding the view is printed and swallowed.
     */
    public void addVideoLaunchView() {
        if (!AppContext2.showVideoLaunch)
            return;
        try {
            rootLayout = (FrameLayout) view.getActivity().getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            videoLaunchView = new TxVideoLaunchView(view.getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dip2px(view.getActivity(), 36);
            params.leftMargin = DensityUtils.dip2px(view.getActivity(), 15);
            rootLayout.addView(videoLaunchView, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same flag and the references saved by addVideoLaunchView; it detaches the view only
     * while it still has a parent, so a second call does nothing.
     */
    public void removeVideoLaunchView() {
        if (!AppContext2.showVideoLaunch)
            return;
        if (rootLayout != null && videoLaunchView != null) {
            if (videoLaunchView.getParent() != null) {
                rootLayout.removeView(videoLaunchView);
            }
        }
    }


    /**
     * Runs only when authorized and when newInstallDelay is positive. The timer waits
     * newInstallDelay + 1 seconds, so a delay of 5 fires after 6 s. It then launches
     * NewInstallIntentService with 2, unless the activity is gone or finishing or the service has
     * already started.
     */
    public void scheduleNewInstallService() {
        if (!UserSettings.getInstance().isAuthorized())
            return;
        if (AppContext2.newInstallDelay <= 0)
            return;
        int isEnableCheckInstall = AppContext2.newInstallDelay + 1;
        Single.timer(isEnableCheckInstall, TimeUnit.SECONDS).subscribe(new SingleObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Long aLong) {
                Activity activity = view.getActivity();
                if (activity != null && !activity.isFinishing() && !AppContext2.newInstallStarted) {
                    NewInstallIntentService.launch(activity, 2);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Skips the request when a reading preference of 1 or 2 is already stored. Otherwise it
     * fetches the book's sex from BookApi on an io thread and saves it on the main thread when the
     * response is successful and valid; errors are ignored.
     */
    public void fetchBookSex(String bookId) {
        final int sex = UserSettings.getInstance().getKeyPersonReadPref();
        if (sex == 1 || sex == 2) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<BookSexBean>() {
            @Override
            public void subscribe(ObservableEmitter<BookSexBean> emitter) {
                try {
                    emitter.onNext(BookApi.getInstanceFor(view.getContext()).getBookSex(bookId));
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BookSexBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BookSexBean bookSexBean) {
                        if (bookSexBean != null && bookSexBean.isSuccess() && bookSexBean.isValid()) {
                            // The sex field arrives as a string and is parsed to int before
                            // saving.
                            saveBookSex(Integer.parseInt(bookSexBean.sex));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Always stores the value and sends event 410030 to "MainShelfFragment". Only for 1 or 2 does
     * it also run BuiltInBookLoader2 directly on the calling thread and post the preference to the
     * server on a worker thread, where any error is printed.
     */
    public final void saveBookSex(final int sex) {
        UserSettings prefs = UserSettings.getInstance();
        prefs.setKeyPersonReadPref(sex);
        EventBusUtils.sendMessage(410030, "MainShelfFragment", null);
        if (sex == 1 || sex == 2) {
            new BuiltInBookLoader2(AppContext2.getAppContext(), sex).run();
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        BookApi.getInstanceFor(view.getContext()).postPublicDefault("", String.valueOf(sex), "");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Uses AppContext2.activateCode as the user id and does nothing when it is empty. The id is
     * saved as the AC code and passed to the Sensors tracker only when the server reports success
     * and isActiveUser; failures and errors leave settings unchanged.
     */
    public void activateUser() {
        final String userId = AppContext2.activateCode;
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<ActivateUserBean>() {
            @Override
            public void subscribe(ObservableEmitter<ActivateUserBean> emitter) {
                try {
                    emitter.onNext(BookApi.getInstanceFor(view.getContext()).activateUser(userId));
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActivateUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ActivateUserBean activateUserBean) {
                        if (activateUserBean != null && activateUserBean.isSuccess() && activateUserBean.isActiveUser) {
                            UserSettings.getInstance().setAcCode(userId);
                            SensorsTracker.getInstance().updateAcCode(userId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Picks one route in priority order: a book intent, a "shortcut" open, goWhere 4 with a URL,
     * goWhere 11 with a scheme, and finally a pending AppContext2.launchAction. For example,
     * goWhere 4 with a goUrl opens that page in CenterDetailActivity, while goWhere 4 without one
     * falls through to the launch-action check.
     */
    public final void handleIntentRouting(Intent intent) {
        int goWhere = intent.getIntExtra("goWhere", -1);
        final String goBookId = intent.getStringExtra("goBookId");
        final String openFrom = intent.getStringExtra("openFrom");
        final String bookid = intent.getStringExtra("bookid");
        intent.getStringExtra("openBookid");
        final String goChapterId = intent.getStringExtra("goChapterId");
        final String goUrl = intent.getStringExtra("goUrl");
        final long goChapterPos = intent.getLongExtra("goChapterPos", -1);
        intent.getIntExtra("goFrom", 7);

        if (isGoBookIntent(intent)) {
            // Launcher shortcut and widget opens go through openShortcutBook, which reuses the
            // local copy when possible. Other book intents set the open-book flags, open via
            // AppActions, and trigger activation, sex lookup and reporting.
            if (TextUtils.equals("launcherShortcut", openFrom) || TextUtils.equals("launcherAppWidget", openFrom)) {
                openShortcutBook(goBookId);
            } else {
                AppContext2.isOpenBook = true;
                AppContext2.openBookId = goBookId;
                // goChapterPos defaults to -1 when the extra is missing and is passed through
                // unchanged.
                AppActions.openBook((Activity) view.getContext(), goWhere, -1, goBookId, goChapterId, goChapterPos, true, 11);

                activateUser();
                fetchBookSex(goBookId);
                UserSettings.getInstance().setPushBookId(goBookId);
                fetchBookSex(bookid);

                reportPullUpBook(goBookId, "1");
                AdErrorReporter.logBookOpened();
            }
        } else if ("shortcut".equals(openFrom)) {
            // Opens the reader only when the book and its current catalog entry exist locally; a
            // missing book or catalog does nothing, and an empty id is only logged.
            if (!TextUtils.isEmpty(bookid)) {
                BookInfo bookInfo = BookDao.findBook(view.getContext(), bookid);
                if (bookInfo != null) {
                    CatelogInfo catelogInfo = BookDao.findCatalog(view.getContext(), bookInfo.bookid, bookInfo.currentCatelogId);
                    if (catelogInfo != null) {
                        ReaderUtils.intoReader(view.getContext(), catelogInfo, catelogInfo.currentPos);
                    }
                }
            } else {
                ALog.error("cmt---bookid为空");
            }
        } else if (4 == goWhere && !TextUtils.isEmpty(goUrl)) {
            AdErrorReporter.logEntrance("DeepLink");
            CenterDetailActivity.show(view.getContext(), goUrl);
        } else if (11 == goWhere) {
            String schemeUri = intent.getStringExtra("schemeUri");
            AdErrorReporter.logEntrance("DeepLink");
            openScheme(schemeUri);
            activateUser();
        } else if (AppContext2.launchAction != null) {
            LaunchActionBean adBean = AppContext2.launchAction;
            Uri uri = adBean.getUri();
            boolean isVideo = AppContext2.launchAction.isIntoVideoStream();

            //红点上报
            reportRedDotClick(adBean);

            // The launch action is cleared before it is routed, so it is handled at most once even
            // if routing throws or runs again.
            AppContext2.launchAction = null;
            if (uri != null) {
                String url = uri.toString();
                ALog.debugTag("launchAction", "-----" + url);
                openScheme(url);

                AdErrorReporter.logEntrance("DeepLink");

                SchemeRouter.UriInfo uriInfo = SchemeRouter.parseUri(uri);
                // For reader pages (app page "14" or "reader"), the open-book flags are set so
                // other screens know a book is opening, with the book id taken from the URI extras
                // and the video flag from the launch action.
                if (uriInfo != null
                        && (TextUtils.equals(uriInfo.getAppPage(), "14")
                        || TextUtils.equals(uriInfo.getAppPage(), "reader"))) {
                    AppContext2.isOpenBook = true;
                    Bundle extras = uriInfo.getExtras();
                    if (extras != null)
                        AppContext2.openBookId = extras.getString("bookId");
                    AppContext2.isOpenVideo = isVideo;
                }
            }
        }
    }

    /**
     * An empty scheme is ignored; parse or routing errors are printed and swallowed so a bad deep
     * link cannot crash the caller.
     */
    public final void openScheme(String scheme) {
        try {
            if (!TextUtils.isEmpty(scheme)) {
                Uri uri = Uri.parse(scheme);
                SchemeRouter.route((Activity) view.getContext(), uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only when the view's context is an IssActivity and the id is non-empty. A local book
     * whose current chapter is available opens at once; otherwise it falls back to
     * loadAndOpenBook. Because that load is asynchronous, the progress dialog is dismissed right
     * away and covers only the local lookup.
     */
    public final void openShortcutBook(String bookId) {
        Activity activity = (Activity) view.getContext();
        if (activity != null && activity instanceof IssActivity) {
            IssActivity IssActivity = (IssActivity) activity;
            if (!TextUtils.isEmpty(bookId)) {
                IssActivity.showDialog();
                BookInfo bookInfo = BookDao.findBook(IssActivity, bookId);
                if (bookInfo != null) {
                    CatelogInfo catelogInfo = BookDao.findCatalog(IssActivity, bookInfo.bookid, bookInfo.currentCatelogId);
                    if (catelogInfo != null && catelogInfo.isAvailable(bookInfo.isSing())) {
                        ReaderUtils.intoReader(IssActivity, catelogInfo, catelogInfo.currentPos);
                    } else {
                        loadAndOpenBook(activity, bookId);
                    }
                } else {
                    loadAndOpenBook(activity, bookId);
                }
                IssActivity.dissMissDialog();
            }
        }
    }

    /**
     * Requests the bind-phone dialog only when a URL is set, the maximum count is positive and the
     * dialog has been shown fewer times than that maximum. For example, max 3 and shown 2 passes,
     * while shown 3 does not.
     */
    public final void checkBindPhone() {
        UserSettings sp = UserSettings.getInstance();
        int count = sp.getBindPhoneMaxCount();
        int show = sp.getBindPhoneShowCount();
        if (!TextUtils.isEmpty(AppContext2.bindPhoneUrl) && count > 0 && count > show) {
            /*绑定手机提示框的场景*/
            showBindPhoneDialog(AppContext2.bindPhoneUrl, "vip_bind_phone", "绑定手机号", "36");
        }
    }

    /**
     * Being ready means the web content has loaded; a dialog that has not been created counts as
     * not showing.
     */
    public final boolean isBindDialogShowing() {
        return bindDialog != null && bindDialog.isReady();
    }

    public void openBook(String bookId) {
        openBookWithSource(bookId, "", "");
    }

    /**
     * Does nothing for an empty id. Otherwise it sets the shared open-book flags, opens a local
     * book directly when its current chapter is available, and routes everything else through
     * openReader. It then marks the book as opened in settings, tracks it, and posts sticky event
     * 410033 to "Main2Activity".
     */
    public void openBookWithSource(String bookId, String videoId, String novelNameFromPush) {
        if (!TextUtils.isEmpty(bookId)) {
            AppContext2.isOpenBook = true;
            AppContext2.openBookId = bookId;
            AppContext2.isOpenVideo = AppContext2.launchAction != null && AppContext2.launchAction.isIntoVideoStream();
            BookInfo bookInfo = BookDao.findBook(view.getContext(), bookId);
            String channelCode = DeviceHelper.getChannel(view.getContext());
            if (bookInfo != null) {
                // A non-empty novel name from a push that differs from the stored name overwrites
                // it in the database before the reader opens.
                if (!TextUtils.isEmpty(novelNameFromPush) && !TextUtils.equals(novelNameFromPush, bookInfo.bookname)) {
                    bookInfo.bookname = novelNameFromPush;
                    BookDao.updateBook(view.getContext(), bookInfo);
                }
                CatelogInfo catelogInfo = BookDao.findCatalog((AbsLoadActivity) view.getContext(), bookInfo.bookid, bookInfo.currentCatelogId);
                if (catelogInfo != null && catelogInfo.isAvailable(bookInfo.isSing())) {
                    ReaderUtils.intoReaderForShelf((AbsLoadActivity) view.getContext(), catelogInfo, catelogInfo.currentPos);
                    EventLog.log(bookId, true, "书籍本地存在,章节可用,直接打开");
                    // Only direct opens are reported through logOpenBook; a clipboard book id
                    // takes precedence over an OCPC book id, and with neither nothing is logged.
                    if (!TextUtils.isEmpty(UserSettings.getInstance().getString("dz.sp.clip.bookid"))) {
                        AdErrorReporter.logOpenBook("clipboard", bookId, videoId, channelCode, AppContext2.clipChannel, "1", "书籍本地存在,章节可用,直接打开");
                    } else if (!TextUtils.isEmpty(AppContext2.ocpcBookId)) {
                        AdErrorReporter.logOpenBook("ocpc", bookId, videoId, channelCode, "", "1", "书籍本地存在,章节可用,直接打开");
                    }
                } else {
                    openReader(bookId, videoId, bookInfo.readerFrom, true);
                }
            } else {
                String channelInitTtBook = UserSettings.getInstance().getString("dz.sp.tt.channel.bookId");
                boolean isHasClip = !TextUtils.isEmpty(UserSettings.getInstance().getString("dz.sp.clip.bookid"));
                String logSource = "";
                String logType;
                String logHasLog;
                // Chooses tracking labels by source: clipboard first, then OCPC, then whether a
                // channel built-in book id is stored. For example, with no clipboard id, no OCPC
                // id and no channel id, logSource is "1", logType is empty and logHasLog is "50",
                // giving "zone_init_book1" and "内置书".
                if (isHasClip) {
                    logSource = "2";
                    logType = "剪切板渠道";
                    logHasLog = "init_book_precision_des";
                } else if (!TextUtils.isEmpty(AppContext2.ocpcBookId)) {
                    logType = "OCPC";
                    logHasLog = "50";
                } else if (TextUtils.isEmpty(channelInitTtBook)) {
                    logHasLog = "50";
                    logSource = "1";
                    logType = "";
                } else {
                    logType = "头条内置书";
                    logHasLog = "init_book_precision_des";
                }

                // The tracking object becomes the readerFrom string, so the reader records where a
                // book with no local record came from.
                String readerFrom = TrackData.buildTrackObject("qc_init_book", "qc_init_book", "渠道内置书", "0",
                        "zone_init_book" + logSource, logType + "内置书", logHasLog, bookId, novelNameFromPush,
                        "0", "5").toString();

                openReader(bookId, videoId, readerFrom, true);
            }
            // The per-book key is the prefix followed by the book id, e.g. "dz.sp.sb.open.bid" +
            // "123".
            UserSettings.init(view.getContext()).putBoolean("dz.sp.sb.open.bid" + bookId, true);
            SensorsTracker.getInstance().trackOpenBook(bookId);
            AdErrorReporter.logBookOpened();
            EventBusUtils.sendMessageSticky(410033, "Main2Activity", null);
        }
    }


    /**
     * 跳转阅读器界面
     *
     * @param bookId      bookId
     * @param chapterId   chapterId
     * @param readerFrom  readerFrom
     * @param isFromShelf isFromShelf
     */
    public final void openReader(String bookId, String chapterId, String readerFrom, boolean isFromShelf) {
        AppActions.openReader(view.getActivity(), 1, -1, bookId, chapterId, 0L, false,
                7, readerFrom, isFromShelf);
    }

    public void destroy() {
    }

}
