/*
 * Drives the recharge-list screen and its payment flow. Static entry points check the network, may
 * prefetch the list on an io thread, and open RechargeListActivity with extras, parking the
 * caller's Listener in the static rechargeListener. On the opened screen initIntent or initTrackId
 * must run before showLoading, which copies the extras into rechargeParams, rechargeAction and the
 * lottery, pack or VIP mode; payOrder then loads the list from the Intent or the server.
 * buttonRecharge and selectRechargeMoney send a request map to RechargeManager, and the observer
 * callbacks report statistics, set rechargeSucceeded, paySucceeded and thisTimeSum, and forward
 * results to rechargeListener. Subscriptions go into the static requestRecords, which destroy
 * clears.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.LoginActivity;
import com.tormedex.bean.BookDetailListBeanInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.PaySuccessEquityAwardInfo;
import com.tormedex.bean.PublicResBean;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.bean.recharge.RechargeExtraParams;
import com.tormedex.bean.recharge.RechargeListBean;
import com.tormedex.bean.recharge.RechargeListBeanInfo;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.dialog.DialogPayCheck;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.pay.Listener;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.recharge.RechargeObserver;
import com.tormedex.recharge.ui.RechargeListActivity;
import com.tormedex.service.NewInstallIntentService;
import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import com.iss.app.IssActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import analytics.AdErrorReporter;
import analytics.AppConfig;
import analytics.CommonParams;
import analytics.EventTracker;
import analytics.StatisticsManager;
import app.api.BookApi;
import app.dialog.WebViewDialog;
import app.recharge.ErrorMessageParser;
import app.helper.ActivityClickTracker;
import app.helper.Analytics;
import app.helper.AppInstallUtils;
import app.helper.BookDao;
import app.helper.DeviceHelper;
import app.helper.LoginManager;
import app.helper.NetworkUtils;
import app.helper.RegisterManager;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.helper.VersionInfo;
import app.init.BookAddHelper;
import app.init.RechargeErrorHandler;
import app.helper.BookLoader;
import app.recharge.RechargeTypes;
import app.recharge.RechargeManager;
import app.helper.RequestManager2;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.helper.ChapterCache;
import app.helper.ThreadHelper;
import app.view.RechargeView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

public class RechargeListPresenterImpl {

    /**
     * Static, so every presenter instance and the static launch helpers share one registry; each
     * subscription or timer is added under a string key, and the whole set is cleared in destroy.
     */
    public static RequestManager2 requestRecords = new RequestManager2();
    /**
     * Static hand-off of the caller's callback: startRechargeListActivity stores it before
     * starting the screen, and the presenter built for that screen passes it to each
     * RechargeObserver it creates. destroy clears it, and handleRechargeSuccess clears it first
     * when rechargeTypeSource is 1, so the observer built right after that gets null.
     */
    public static Listener rechargeListener;
    public RechargeView view;
    public RechargeAction rechargeAction;
    /**
     * Success map kept by buttonRecharge's onSuccess when a completion web page is shown;
     * showRechargeDialog later replays it through handleRechargeSuccess.
     */
    public Map<String, String> payResultMap;
    public Intent intent;
    /**
     * Set once a success result has been forwarded through a RechargeObserver. closeRecharge and
     * showMessage forward success only while rechargeSucceeded is true and this is still false;
     * every other combination is forwarded as a 400 failure.
     */
    public boolean paySucceeded = false;
    /**
     * Read from the recharge_type_extend extra; a value above 0 is sent as recharge_type unless
     * the chosen item is a custom-money type.
     */
    public int rechargeTypeExtend;
    /**
     * Taken from the view in showLoading; 1 switches to the lottery flow, which builds fresh
     * params, checks matchLottery, routes success to handleLotteryResult and closes with
     * closedCurrentPage.
     */
    public int lotteryType = 0;
    /**
     * True after a successful buttonRecharge, which also adds the free book to the shelf, and
     * reset on failure; checkNewInstallService starts its service only while it is false.
     */
    public boolean freeBookAdded = false;
    public String sourceWhere;
    public String trackId;
    /**
     * List currently shown, assigned only from a successful response. Failure callbacks write
     * retention URLs and ids into it, and buildRechargeParams reads its setId and groupId.
     */
    public RechargeListBeanInfo rechargeListInfo;
    /**
     * Request map for buttonRecharge and the source of item ids for the statistics helpers.
     * showLoading assigns it on every branch, and reportRechargeClick, buttonRecharge and
     * setLoading read it without a null check, so showLoading must run before them.
     */
    public HashMap<String, String> rechargeParams;

    /**
     * Read from recharge_type_source. 1 shows the chapter-price layout in setLotOrderInfo, takes
     * bookId from the params and forwards success when thisTimeSum is set; 2 gives the completion
     * page fontStatus=1 and source 14 instead of fontStatus=2 and 10.
     */
    public int rechargeTypeSource;

    public RechargeListPresenterImpl(RechargeView view) {
        this.view = view;
    }

    /**
     * Shortest launch overload: no type extension, source 0 and no extra logging ids.
     */
    public static void startRecharge(Context context, Listener listener, String operateFrom,
                                     String sourceWhere, int rechargeAction, HashMap<String, String> hashMap,
                                     String trackId, PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                     VipOpenListBeanInfo.VipOpenListBean vipOpenListBean,
                                     String selectedCouponId) {
        startRechargeWithType(context, listener, operateFrom, sourceWhere, rechargeAction, hashMap, trackId,
                lotOrderBean, vipOpenListBean, selectedCouponId, 0, 0);
    }

    /**
     * Adds the type extension and source, still with no extra logging ids.
     */
    public static void startRechargeWithType(Context context, Listener listener, String operateFrom,
                                     String sourceWhere, int rechargeAction, HashMap<String, String> hashMap,
                                     String trackId, PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                     VipOpenListBeanInfo.VipOpenListBean vipOpenListBean,
                                     String selectedCouponId, int rechargeTypeExtend, int rechargeTypeSource) {
        startRechargeWithExtra(context, listener, operateFrom, sourceWhere, rechargeAction, hashMap, trackId,
                lotOrderBean, vipOpenListBean, selectedCouponId, rechargeTypeExtend, rechargeTypeSource, null);
    }

    /**
     * Main launch path; every other start overload except startRechargeForOrder ends here.
     */
    public static void startRechargeWithExtra(Context context, Listener listener, String operateFrom,
                                     String sourceWhere, int rechargeAction, HashMap<String, String> hashMap,
                                     String trackId, PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                     VipOpenListBeanInfo.VipOpenListBean vipOpenListBean,
                                     String selectedCouponId, int rechargeTypeExtend, int rechargeTypeSource,
                                     RechargeExtraParams rechargeExtraParams) {
        if (!NetworkUtils.isNetWorkAvilable(context)) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }
        // With the bind-login setting off, the list is fetched first so a need-login answer can
        // send the user to login instead; with it on, the screen opens without a list and loads it
        // itself.
        if (!UserSettings.init(context).getSettingBindLogin()) {
            fetchRechargeListInner(context, listener, operateFrom, sourceWhere, rechargeAction,
                    hashMap, trackId, lotOrderBean, vipOpenListBean, selectedCouponId, 0, rechargeTypeExtend, rechargeTypeSource, rechargeExtraParams);
        } else {
            startRechargeListActivity(context, listener, rechargeAction, sourceWhere, hashMap,
                    trackId, operateFrom, lotOrderBean, vipOpenListBean, null, selectedCouponId, 0, rechargeTypeExtend, rechargeTypeSource, rechargeExtraParams);
        }
    }

    /**
     * Package purchase launch: the same as startRecharge with no VIP bean.
     */
    public static void startRechargeForPack(Context context, Listener listener, String operateFrom,
                                     String sourceWhere, int rechargeAction, HashMap<String, String> hashMap,
                                     String trackId, PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                     String selectedCouponId) {
        startRecharge(context, listener, operateFrom, sourceWhere, rechargeAction, hashMap, trackId,
                lotOrderBean, null, selectedCouponId);
    }

    /**
     * Order launch skips the bind-login branch and the prefetch, always opening the screen
     * directly with source 0 and no extra ids.
     */
    public static void startRechargeForOrder(Context context, Listener listener, String operateFrom,
                                     String sourceWhere, int rechargeAction, HashMap<String, String> hashMap,
                                     String trackId, PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                     String selectedCouponId, int rechargeTypeExtend) {
        if (!NetworkUtils.isNetWorkAvilable(context)) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }
        startRechargeListActivity(context, listener, rechargeAction, sourceWhere, hashMap,
                trackId, operateFrom, lotOrderBean, null, null, selectedCouponId, 0, rechargeTypeExtend, 0, null);
    }

    /**
     * Fetches the recharge list and then opens the login screen, opens the recharge screen with
     * the list attached, or shows a network toast. When the context is an IssActivity, a progress
     * dialog is shown in onStart and dismissed in onNext and onError. Returns the observer so a
     * caller can dispose it; it is also registered in requestRecords.
     */
    public static Disposable fetchRechargeListInner(final Context context, final Listener listener,
                                              final String operatefrom, final String fromWhere,
                                              final int action, final HashMap<String, String> params, final String trackId,
                                              final PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                              final VipOpenListBeanInfo.VipOpenListBean vipOpenListBean,
                                              final String selectedCouponId, final int subAction,
                                              final int rechargeTypeExtend, final int rechargeTypeSource, final RechargeExtraParams rechargeExtraParams) {

        // The subscribe body runs on the io pool (subscribeOn) and results are delivered on the
        // main thread (observeOn), where toasts, dialogs and startActivity are called.
        Observable observable = Observable.create(new ObservableOnSubscribe<RechargeListBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<RechargeListBeanInfo> emitter) {
                // Stays null when the request throws. RxJava 2 rejects a null onNext and signals
                // onError with a NullPointerException instead, so a failed fetch ends in the
                // onError toast.
                RechargeListBeanInfo rechargeListInfo = null;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(AppContext2.getContext());
                    rechargeListInfo = bookApi.getRechargeList(selectedCouponId, "", "", 0);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(rechargeListInfo);
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<RechargeListBeanInfo> observer = new DisposableObserver<RechargeListBeanInfo>() {
            @Override
            public void onNext(RechargeListBeanInfo rechargeListInfo) {
                if (rechargeListInfo != null && rechargeListInfo.isSuccess()) {
                    // A successful answer can still demand login: the forced-login screen opens,
                    // pending action 6 and all launch parameters are stored in LoginManager, and
                    // the recharge screen is not opened here.
                    if (rechargeListInfo.isNeedLogin()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("is_force_login", true);
                        context.startActivity(intent);
                        LoginManager.getInstance().setPendingAction(6);
                        LoginManager.getInstance().setLoginParams(listener, action, fromWhere, params, trackId, operatefrom, subAction, selectedCouponId);
                    } else {
                        startRechargeListActivity(context, listener, action, fromWhere, params,
                                trackId, operatefrom, lotOrderBean, vipOpenListBean, rechargeListInfo,
                                selectedCouponId, subAction, rechargeTypeExtend, rechargeTypeSource, rechargeExtraParams);
                    }
                } else {
                    // Reached when the answer is not successful.
                    ToastUtils.showToast(R.string.net_work_notcool);
                }
                // Closes the dialog shown in onStart on every outcome of onNext, including after
                // another screen was launched.
                if (context instanceof IssActivity) {
                    ((IssActivity) context).dissMissDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(R.string.net_work_notcool);
                if (context instanceof IssActivity) {
                    ((IssActivity) context).dissMissDialog();
                }
            }

            @Override
            public void onStart() {
                if (context instanceof IssActivity) {
                    ((IssActivity) context).showDialog();
                }

            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribe(observer);
        // DisposableObserver is itself a Disposable, so the same object is registered under its
        // key and returned.
        Disposable disposable = (Disposable) observer;
        requestRecords.add("getRechargeListDataInners", disposable);
        return disposable;
    }

    /**
     * Builds the Intent for RechargeListActivity; showLoading, initTrackId, getPushId and
     * requestIntentRechargeList read these extras back by the same keys. Optional values (params,
     * trackId, order bean, prefetched list, extra ids) are only added when present.
     */
    public static void startRechargeListActivity(Context context, Listener listener, int action,
                                       String fromWhere, HashMap<String, String> hashMap,
                                       String trackId, String operatefrom,
                                       PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                       VipOpenListBeanInfo.VipOpenListBean vipOpenListBean,
                                       RechargeListBeanInfo rechargeListInfo, String selectedCouponId,
                                       int subAction, int rechargeTypeExtend, int rechargeTypeSource,
                                       RechargeExtraParams rechargeExtraParams) {
        Intent intent = new Intent(context, RechargeListActivity.class);
        // The listener goes through the static field, not the Intent; the presenter of the new
        // screen reads it from there.
        rechargeListener = listener;
        // context may not be an Activity (see the instanceof check below), and Android requires
        // NEW_TASK to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", action);
        intent.putExtra("sourceWhere", fromWhere);
        intent.putExtra("recharge_type", subAction);
        intent.putExtra("recharge_type_extend", rechargeTypeExtend);
        intent.putExtra("recharge_type_source", rechargeTypeSource);
        if (hashMap != null) {
            intent.putExtra("params", hashMap);
        }
        if (!TextUtils.isEmpty(trackId)) {
            intent.putExtra("trackId", trackId);
        }
        // A lot-order bean wins over a VIP bean; both use the orderSelect key, and only the VIP
        // case sets is_vip_open_recharge, which sends showLoading into its VIP branch.
        if (lotOrderBean != null) {
            intent.putExtra("orderSelect", lotOrderBean);
        } else if (vipOpenListBean != null) {
            intent.putExtra("orderSelect", vipOpenListBean);
            intent.putExtra("is_vip_open_recharge", true);
        }
        // Prefetched list from fetchRechargeListInner; when it is present,
        // requestIntentRechargeList uses it and skips the network call.
        if (rechargeListInfo != null) {
            intent.putExtra("recharge_list_bean", rechargeListInfo);
        }
        intent.putExtra("selectedCouponId", selectedCouponId);
        // Logging ids, read back in showLoading into logCouponId, logActId, logSetId and
        // logGroupId; push_id is read by getPushId.
        if (rechargeExtraParams != null) {
            intent.putExtra("log_coupon_id", rechargeExtraParams.couponId);
            intent.putExtra("log_act_id", rechargeExtraParams.actId);
            intent.putExtra("", rechargeExtraParams.ccId);
            intent.putExtra("logSetId", rechargeExtraParams.setId);
            intent.putExtra("logGroupId", rechargeExtraParams.groupId);
            intent.putExtra("push_id", rechargeExtraParams.pushId);
        }
        intent.putExtra("operatefrom", operatefrom);
        context.startActivity(intent);
        // subAction 1 opens the screen with a custom enter animation, which needs an Activity; any
        // other value goes through IssActivity.showActivity. The launch helpers in this class pass
        // 0.
        if (subAction == 1) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.anim_activityin,
                        R.anim.dz_ac_out_keep);
            }
        } else {
            IssActivity.showActivity(context);
        }
    }

    /**
     * Checks whether the selected way needs WeChat and whether the app is usable, showing a dialog
     * when it is not. Returns true only after it has shown a dialog, telling the caller to stop;
     * returns false for other recharge ways and when the app is installed and new enough. Error
     * codes: 1 none, -1 version too old, -2 not installed.
     */
    public boolean checkWechatEnv(String rechargeWay) {
        StringBuilder contentStr = new StringBuilder();
        boolean isError = false;

        if (RechargeTypes.isWechatSdk(rechargeWay) || RechargeTypes.isWechatWap(rechargeWay)) {

            String versionName = "";
            PackageManager packageManager = view.getContext().getPackageManager();
            PackageInfo packInfo;

            isError = false;
            int errorCode = 1;
            try {
                // A missing package throws NameNotFoundException, handled below as -2. The WAP way
                // only needs the app installed; the version is checked for the SDK way only.
                packInfo = packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                if (packInfo != null && RechargeTypes.isWechatSdk(rechargeWay)) {
                    versionName = packInfo.versionName;
                    // A compareVersion result below 1 counts as too old.
                    if (VersionInfo.compareVersion(versionName, "", 3) < 1) {
                        errorCode = -1;
                        isError = true;
                        ALog.logInfo("微信版本过低：versionName = " + packInfo.versionName);
                        contentStr.append("微信版本过低：versionName = " + packInfo.versionName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                errorCode = -2;

                isError = true;
                ALog.logInfo("");
                contentStr.append("");
            }
            if (isError) {
                // Lists app stores on the device. With none, only a hint dialog is shown, because
                // installFromMarket in both specific dialogs needs this list.
                final List list = UtilDzpay.getDefault().getMarketApps(view.getContext());
                if (list == null || list.size() <= 0) {
                    final DialogPayCheck dialog = new DialogPayCheck(view.getContext());
                    dialog.setTitleText("");
                    dialog.setContentText("若您已安装了微信，请先打开微信，然后返回本页面继续充值");
                    dialog.setButtonText("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    return true;
                }
                // Not installed: the button tries to install from a store and, if
                // installFromMarket returns false, shows a manual-install dialog before closing
                // this one.
                if (errorCode == -2) {
                    final DialogPayCheck dialog = new DialogPayCheck(view.getContext());
                    dialog.setTitleText("");
                    dialog.setContentText("" +
                            "1.若您已安装了微信，请先打开微信，然后返回本页面继续充值\n" +
                            "2.如未安装微信请先安装微信后返回本页面继续充值");

                    dialog.setButtonText("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", list)) {
                                final DialogPayCheck dialog1 = new DialogPayCheck(view.getContext());
                                dialog1.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                dialog1.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");

                                dialog1.setButtonText("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();

                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    return true;
                } else if (errorCode == -1) {
                    // Too old: the same store attempt and fallback dialog as the not-installed
                    // case, with upgrade wording.
                    final DialogPayCheck dialog = new DialogPayCheck(view.getContext());
                    dialog.setTitleText("微信版本过低，请升级微信至最新版或更换充值方式");
                    dialog.setContentText("" +
                            "建议在wifi环境下升级微信\n" +
                            "升级完成后，请返回应用重新点击充值即可进行微信充值");

                    dialog.setButtonText("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", list)) {
                                final DialogPayCheck dialog1 = new DialogPayCheck(view.getContext());
                                dialog1.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                dialog1.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                dialog1.setButtonText("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    return true;
                }
            } else {
                ALog.logInfo("已正确安装微信：versionName = " + versionName);
            }
        }

        return false;
    }

    /**
     * Forwards a final success (code 200, error code 0 for rechargeAction) to rechargeListener
     * through a RechargeObserver, marks paySucceeded, closes the loading dialog and finishes the
     * screen.
     */
    public void handleRechargeSuccess(Map map) {
        // For source 1 the static listener is cleared and event 10019 posted first, so the
        // observer created next carries a null listener.
        if (rechargeTypeSource == 1) {
            rechargeListener = null;
            EventBusUtils.sendMessage(new EventMessage(10019, "", null));
        }
        RechargeObserver rechargeObserver;
        rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
        RechargeMsgResult msgResult = new RechargeMsgResult(map);
        msgResult.errType.setErrCode(rechargeAction, 0);
        msgResult.resultCode = 200;
        rechargeObserver.onSuccess(msgResult);
        paySucceeded = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        view.finishActivity();
    }

    /**
     * 处理充值成功逻辑，异常时只打印
     * 与handleRechargeSuccess的区别：不dismiss loadingDialog、不finishActivity
     */
    public void handleRechargeSuccessSafe(Map map) {
        try {
            RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
            RechargeMsgResult msgResult = new RechargeMsgResult(map);
            msgResult.errType.setErrCode(rechargeAction, 0);
            msgResult.resultCode = 200;
            rechargeObserver.onSuccess(msgResult);
            // Set only when onSuccess returned without throwing; an exception leaves paySucceeded
            // false and is printed.
            paySucceeded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports intermediate order states while buttonRecharge runs. States 2, 6, 7 and 8 go to
     * reportPayResult as results 2, 4, 6 and 7; for example, state 7 is reported as 6. Other
     * states are only logged, and a null msgMap stops before any report.
     */
    public void handleRechargeStatus(RechargeMoneyBean rechargeMoneyBean, int rechargeStatus, Map<String, String> msgMap) {
        ALog.logDebug("RechargeListPresenterImpl onRechargeStatus status:" + rechargeStatus);
        if (msgMap == null) {
            return;
        }
        String rechargeStatusStr = "";
        switch (rechargeStatus) {
            case 1:
                rechargeStatusStr = "";
                break;
            case 2:
                reportPayResult(rechargeMoneyBean, "2", msgMap, rechargeMoneyBean.recharge_type);

                rechargeStatusStr = "";
                break;
            case 3:
                rechargeStatusStr = "";
                break;
            case 4:
                rechargeStatusStr = "订单通知开始";
                break;
            case 5:
                rechargeStatusStr = "订单通知成功";
                break;
            case 6:
                reportPayResult(rechargeMoneyBean, "4", msgMap, rechargeMoneyBean.recharge_type);

                rechargeStatusStr = "";
                break;
            case 7:
                reportPayResult(rechargeMoneyBean, "6", msgMap, rechargeMoneyBean.recharge_type);

                rechargeStatusStr = "优惠券占用，下单失败";
                break;
            case 8:
                reportPayResult(rechargeMoneyBean, "7", msgMap, rechargeMoneyBean.recharge_type);

                rechargeStatusStr = "优惠券使用，下单失败";
                break;
            default:
                rechargeStatusStr = "";
                break;
        }
        ALog.logDebug("onRechargeStatus:" + rechargeStatusStr);
    }


    /**
     * VIP variant used by selectRechargeMoney: states 2 and 6 are reported as results 2 and 4 and
     * also close the given loading dialog; states 7 and 8 fall to default and are only logged.
     */
    public void handleVipRechargeStatus(DialogLoading loading, int rechargeStatus, Map<String, String> msgMap, String rechargeWay, RechargeMoneyBean rechargeMoneyBean) {

        if (msgMap == null) {
            return;
        }
        String rechargeStatusStr = "";
        switch (rechargeStatus) {
            case 1:
                rechargeStatusStr = "";

                break;
            case 2:
                reportPayResult(rechargeMoneyBean, "2", msgMap, rechargeMoneyBean.recharge_type);

                dismissLoading(loading);
                rechargeStatusStr = "";
                break;
            case 3:
                rechargeStatusStr = "";

                break;
            case 4:
                rechargeStatusStr = "订单通知开始";

                break;
            case 5:
                rechargeStatusStr = "订单通知成功";

                break;
            case 6:
                reportPayResult(rechargeMoneyBean, "4", msgMap, rechargeMoneyBean.recharge_type);

                dismissLoading(loading);
                rechargeStatusStr = "";
                break;
            default:
                rechargeStatusStr = "";
                break;
        }
        ALog.d("onRechargeStatus:" + rechargeStatusStr);
    }

    /**
     * Shared loading dialog for buttonRecharge, created on first use and reused; the success,
     * failure and handle methods dismiss it, and startDialogDelayDismiss makes it cancellable
     * after 20 seconds.
     */
    public DialogLoading loadingDialog;
    /**
     * Completion page dialog, created on the first success that returns a rechargeCompleteUrl;
     * dismissDialogWebView closes it.
     */
    public WebViewDialog webDialog;

    /**
     * Voucher part of the last recharge, taken from recharge_this_time_vouchers_sum together with
     * thisTimeSum.
     */
    public String thisTimeVouchersSum;

    /**
     * VIP purchase path. Unlike buttonRecharge, it uses its own loading dialog and a freshly built
     * request map instead of rechargeParams, always uses RechargeAction.RECHARGE, and on success
     * waits for scheduleVipCheck instead of forwarding a result. reportRechargeClick still reads
     * rechargeParams, so showLoading must have run.
     */
    public void selectRechargeMoney(final RechargeMoneyBean rechargeMoneyBean) {
        if (!NetworkUtils.isNetWorkAvilable(AppContext2.getContext())) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }
        if (rechargeMoneyBean == null) {
            return;
        }
        if (view.getHostActivity() == null) {
            return;
        }
        reportRechargeClick(rechargeMoneyBean, view.getSelectCouponId());

        final String rechargeWay = rechargeMoneyBean.getType();

        // The environment check runs only when the pay setting read with key 256 is non-zero; a
        // true result means a dialog is already showing.
        if (UtilDzpay.getDefault().getSetting(view.getContext(), 256) != 0) {

            ALog.logInfo(" recharge_way = " + rechargeWay);
            boolean rechargeEnvCheckResult = checkWechatEnv(rechargeWay);
            ALog.logInfo("rechargeEnvInvalid = " + rechargeEnvCheckResult);
            if (rechargeEnvCheckResult) {
                return;
            }
        }
        final DialogLoading dialog = new DialogLoading(view.getContext());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setShowMsg(view.getContext().getString(R.string.dialog_isLoading));
        dialog.show();

        // Base request map from the request helper; the chosen item, way, name, VIP price id and
        // plan are added on top.
        HashMap<String, String> hashMap = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "", null, null);

        hashMap.put(RechargeMsgResult.RECHARGE_MONEY_ID, rechargeMoneyBean.getId());
        hashMap.put(RechargeMsgResult.RECHARGE_WAY, rechargeMoneyBean.getType());
        hashMap.put(RechargeMsgResult.RECHARGE_MONEY_NAME, rechargeMoneyBean.getName());
        hashMap.put("extend", rechargeMoneyBean.getVipPriceId());
        hashMap.put("plan_id", rechargeMoneyBean.plan_id);
        // Fills the user id only when the helper left it empty.
        if (TextUtils.isEmpty(hashMap.get(RechargeMsgResult.USER_ID))) {
            hashMap.put(RechargeMsgResult.USER_ID, UserSettings.init(AppContext2.getContext()).getUserId());
        }

        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), new Listener() {
            @Override
            public void onSuccess(int action, Map map) {//充值成功
                UserSettings.init(view.getContext()).increaseRechargeNum();
                reportPayResult(rechargeMoneyBean, "1", map, rechargeMoneyBean.recharge_type);

                String rechargeRequestOrder = (String) map.get("recharge_order_num");
                // true selects the super-VIP check; the loading dialog stays open until
                // VipCheckCallback dismisses it.
                scheduleVipCheck(true, rechargeRequestOrder, dialog);
            }

            @Override
            public void onFail(Map map) {
                if (map == null) {
                    return;
                }
                String rechargeRequestMsg = ErrorMessageParser.getErrorDesc(map);
                if (!TextUtils.isEmpty(rechargeRequestMsg)) {
                    ALog.d("VipPresenter:::onFail:" + map.toString());
                }
                RechargeErrorHandler.handleError(view.getHostActivity(), null,
                        map, 1, "充值:开通超级VIP");
                dismissLoading(dialog);
                // A failure is reported as result 3 only when it carries an order number and a
                // recharge_status other than 6; for example, status 6 or a missing order number
                // sends nothing here.
                if (
                        !TextUtils.isEmpty((String) map.get("recharge_order_num"))
                                &&
                                !TextUtils.isEmpty((String) map.get("recharge_status"))
                                &&
                                !TextUtils.equals((String) map.get("recharge_status"), "6")

                ) {

                    reportPayResult(rechargeMoneyBean, "3", map, rechargeMoneyBean.recharge_type);
                }

                ToastUtils.showToast(rechargeRequestMsg);
            }



            @Override
            public void onRechargeStatus(int rechargeStatus, Map<String, String> msgMap) {
                handleVipRechargeStatus(dialog, rechargeStatus, msgMap, rechargeWay, rechargeMoneyBean);
                ALog.d("VipPresenter:::onRechargeStatus status:" + rechargeStatus);

            }

            @Override
            public void onStatusChange(int status, Map<String, String> map) {
                String statusMsg = map.get("status_change_msg");
                // Ways for which showsStatusDirectly is true show the message as is; the others
                // show it with a 60-second timeout.
                if (RechargeTypes.showsStatusDirectly(rechargeWay)) {
                    dialog.setShowMsg(statusMsg);
                } else {
                    dialog.setShowMsgWithTimeout(statusMsg, 60000L);
                }
            }
        }, RechargeAction.RECHARGE);
        // Statistics parameters are encoded into recharge_gh_paramss and travel with the request.
        HashMap<String, String> rechargeMap = buildRechargeParams();
        rechargeMap.put("", "16");
        hashMap.put("recharge_gh_paramss", ChapterCache.encodeParams(rechargeMap));
        // RechargeManager gets the host activity here, whereas buttonRecharge passes
        // view.getContext().
        RechargeManager.getInstance().recharge(view.getHostActivity(), hashMap, RechargeAction.RECHARGE.ordinal(), rechargeObserver);

    }

    /**
     * Starts a 3-second timer, after which VipCheckDelayConsumer queries the open status. The
     * subscription is not stored in requestRecords, so destroy does not clear it.
     */
    public void scheduleVipCheck(boolean zouXinGaoVip, String rechargeRequestOrder, DialogLoading dialog) {
        Single.timer(3L, TimeUnit.SECONDS).subscribe(new VipCheckDelayConsumer(this, zouXinGaoVip, rechargeRequestOrder, dialog));
    }

    /**
     * Clears the static listener, which any other live presenter also reads, and every registered
     * subscription and timer.
     */
    public void destroy() {
        try {
            if (rechargeListener != null) {
                rechargeListener = null;
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        requestRecords.clear();
    }

    public void dismissDialogWebView() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
    }

    /**
     * True once buttonRecharge's onSuccess has run.
     */
    public boolean isPaying() {
        return rechargeSucceeded;
    }

    /**
     * Passes its arguments positionally as goodsType, reserveField and markingType to the list
     * request.
     */
    public void payOrder(String bookId, String bookName, int markingType) {
        requestIntentRechargeList(bookId, bookName, markingType);
    }

    /**
     * Ends the screen with a result. When a recharge succeeded but was not yet forwarded, success
     * built from rechargeParams is sent; otherwise a 400 failure with error code 2 and the message
     * in more_desc. For example, rechargeSucceeded true and paySucceeded true takes the failure
     * branch. Lottery mode then closes the page, and other modes finish the activity.
     */
    public void closeRecharge(String message) {
        if (rechargeSucceeded && !paySucceeded) {
            handleRechargeSuccessSafe(rechargeParams);
        } else {
            RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
            RechargeMsgResult rechargeMsgResult = new RechargeMsgResult(rechargeParams);
            rechargeMsgResult.resultCode = 400;
            int rechargeCode = rechargeAction.actionCode();
            rechargeMsgResult.errType.setErrCode(rechargeCode, 2);
            rechargeMsgResult.map.put("more_desc", message);
            rechargeObserver.update(rechargeMsgResult);
        }

        if (lotteryType == 1) {
            view.closedCurrentPage();
        } else {
            view.finishActivity();
        }
    }

    /**
     * Same result logic as closeRecharge, but outside lottery mode it finishes without animation.
     */
    public void showMessage(String message) {
        if (rechargeSucceeded && !paySucceeded) {
            handleRechargeSuccessSafe(rechargeParams);
        } else {
            RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
            RechargeMsgResult rechargeMsgResult = new RechargeMsgResult(rechargeParams);
            rechargeMsgResult.resultCode = 400;
            int rechargeCode = rechargeAction.actionCode();
            rechargeMsgResult.errType.setErrCode(rechargeCode, 2);
            rechargeMsgResult.map.put("more_desc", message);
            rechargeObserver.update(rechargeMsgResult);
        }

        if (lotteryType == 1) {
            view.closedCurrentPage();
        } else {
            view.finishActivityNoAnim();
        }
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Set by showLoading from rechargeParams only when rechargeTypeSource is 1.
     */
    public String bookId;

    /**
     * Set in buttonRecharge's onSuccess and never reset here; isPaying, closeRecharge and
     * showMessage read it.
     */
    public boolean rechargeSucceeded = false;
    public String selectedCouponId;
    /**
     * Sum of the last recharge; empty means no sum was returned, which decides whether success is
     * forwarded right away.
     */
    public String thisTimeSum = "";
    /**
     * Time of the last accepted recharge click, used for the 500 ms debounce in buttonRecharge.
     */
    public long lastClickTime = 0L;

    /**
     * Copies the launch extras into fields and picks one of three setups: VIP opening, lottery, or
     * a normal order that is either a package or a lot/chapter order. It then forces the stored
     * user id into rechargeParams and, when none is stored, starts a registration whose callbacks
     * do nothing. intent must already be set by initIntent or initTrackId.
     */
    public void showLoading() {
        selectedCouponId = intent.getStringExtra("selectedCouponId");
        logCouponId = intent.getStringExtra("log_coupon_id");
        logActId = intent.getStringExtra("log_act_id");
        rechargeTypeExtend = intent.getIntExtra("recharge_type_extend", 0);
        rechargeTypeSource = intent.getIntExtra("recharge_type_source", 0);
        int action = intent.getIntExtra("action", 0);
        operateFrom = intent.getStringExtra("operatefrom");
        lotteryType = view.getRechargeLotteryType();
        // The action extra is an ordinal of RechargeAction.
        rechargeAction = RechargeAction.getByOrdinal(action);

        Serializable serializable = intent.getSerializableExtra("orderSelect");

        logSetId = intent.getStringExtra("logSetId");
        logGroupId = intent.getStringExtra("logGroupId");
        logCcId = intent.getStringExtra("");

        // The params extra: the caller's HashMap, which becomes or feeds rechargeParams.
        Serializable orderSelect = intent.getSerializableExtra("params");
        boolean isOpenSuperVip = intent.getBooleanExtra("is_vip_open_recharge", false);
        if (isOpenSuperVip) { //开通超级vip

            // VIP opening reuses the caller's map, building a default one only when none was
            // passed.
            if (orderSelect != null && orderSelect instanceof HashMap) {
                rechargeParams = (HashMap) orderSelect;
            }

            if (rechargeParams == null) {
                rechargeParams = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "rechargeList", null, null);
            }
            VipOpenListBeanInfo.VipOpenListBean vipOpenListBean = null;
            if (serializable != null && serializable instanceof VipOpenListBeanInfo.VipOpenListBean) {
                vipOpenListBean = (VipOpenListBeanInfo.VipOpenListBean) serializable;
            }
            setVipOpenTopInfo(vipOpenListBean);

        } else {

            sourceWhere = intent.getStringExtra("sourceWhere");
            // Lottery mode always builds fresh params; the caller's map only supplies the title
            // and order info for the view.
            if (lotteryType == 1) {
                rechargeParams = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "rechargeList", null, null);
                if (orderSelect != null && orderSelect instanceof HashMap) {
                    HashMap map = (HashMap) orderSelect;
                    String lotteryTitle = (String) map.get("title");
                    if (!TextUtils.isEmpty(lotteryTitle)) {
                        view.setLotteryTitle(lotteryTitle);
                    }
                    view.setLotteryOrderInfo(map);
                }
            } else {
                // A package order is flagged by rechargelistpresenterimpl_packbook equal to "1" in
                // the caller's map, so isPackBook can only turn true when that map exists.
                if (orderSelect != null && orderSelect instanceof HashMap) {
                    rechargeParams = (HashMap) orderSelect;
                    String packStr = rechargeParams.get("rechargelistpresenterimpl_packbook");
                    isPackBook = "1".equals(packStr);
                }
                if (isPackBook) {
                    String bookNames = rechargeParams.get("booksjson");
                    String remainSum = rechargeParams.get("remain_sum");
                    String priceUnit = rechargeParams.get("price_unit");
                    String price = rechargeParams.get("price");
                    view.setPackOrderInfoView(bookNames, remainSum, priceUnit, price);
                } else {

                    // Non-package orders show lot-order info; setLotOrderInfo(null) hides the info
                    // view unless rechargeTypeSource is 1.
                    PayLotOrderPageBeanInfo.LotOrderBean orderBean = null;
                    if (serializable != null && serializable instanceof PayLotOrderPageBeanInfo.LotOrderBean) {
                        orderBean = (PayLotOrderPageBeanInfo.LotOrderBean) serializable;
                        setLotOrderInfo(orderBean);
                    } else {
                        setLotOrderInfo(null);
                    }

                    // These result keys are removed from the caller's map before it becomes the
                    // request map.
                    if (orderSelect != null && orderSelect instanceof HashMap) {
                        rechargeParams = (HashMap) orderSelect;
                        rechargeParams.remove("recharge_list_json");
                        rechargeParams.remove("errdes");
                        rechargeParams.remove("err_code");
                    } else {
                        rechargeParams = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "rechargeList", null, null);
                    }
                }
            }
        }
        // Overwrites any user id from the caller with the stored one.
        if (rechargeParams != null) {
            rechargeParams.put(RechargeMsgResult.USER_ID, UserSettings.init(view.getContext()).getUserId());
        }
        if (TextUtils.isEmpty(UserSettings.init(AppContext2.getContext()).getUserId())) {
            RegisterManager.getInstance().register(view.getContext(), new Listener() {
                @Override
                public void onSuccess(int action, Map<String, String> map) {

                }

                @Override
                public void onFail(Map<String, String> map) {

                }
            });
        }
        if (rechargeTypeSource == 1) {
            if (rechargeParams != null) {
                bookId = rechargeParams.get("bookId");
            }
        }
    }

    /**
     * Starts NewInstallIntentService with code 4 only while AppContext2.newInstallServiceStarted
     * is false, and then sets it. It also requires a new version, a new install, and no free book
     * added by buttonRecharge.
     */
    public void checkNewInstallService() {
        if (UserSettings.getInstance().isVersionNew() && AppContext2.isNewInstall && !freeBookAdded
                && !AppContext2.newInstallServiceStarted) {
            NewInstallIntentService.start(view.getContext(), 4);
            AppContext2.newInstallServiceStarted = true;
        }
    }

    /**
     * Must run before showLoading, getOperateFromCode and requestIntentRechargeList, which read
     * intent without a null check.
     */
    public void initIntent() {
        intent = view.getHostActivity().getIntent();
    }

    /**
     * Also sets intent; a missing or empty trackId extra is replaced by a new id from
     * StatisticsManager.
     */
    public void initTrackId() {
        intent = view.getHostActivity().getIntent();
        trackId = intent.getStringExtra("trackId");
        if (TextUtils.isEmpty(trackId)) {
            trackId = StatisticsManager.newTrackId();
        }
    }

    /**
     * Fills the order info area. For rechargeTypeSource 1 it builds a seven-slot text array for a
     * chapter price notice from the stored balance, vouchers and unit price, ignoring
     * lotOrderBean. Otherwise a null bean or afterNum 1 hides the area, and any other bean gives
     * five slots: tips, balance, vouchers, discount and shortfall.
     */
    public void setLotOrderInfo(PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean) {
        UserSettings spUtil = UserSettings.init(view.getContext());
        String remainUnit = spUtil.getRemainUnit();
        int remainNum = spUtil.getRemainPrice();
        int vouchersSum = spUtil.getVouchersValue();
        String priceUnit = spUtil.getStringOr("dz_sp_unit_price", "");
        String vouchersUnit = spUtil.getVouchersUnit();
        if (rechargeTypeSource == 1) {
            String[] lotOrderStrArry = new String[7];
            String rechargeSp = remainNum + remainUnit;
            String vouchers = vouchersSum + vouchersUnit;

            lotOrderStrArry[0] = "";
            if (TextUtils.isEmpty(rechargeSp)) {
                lotOrderStrArry[1] = "";
            } else {
                lotOrderStrArry[1] = rechargeSp;
            }
            // Vouchers appear, in parentheses, only when their value is above 0.
            if (!TextUtils.isEmpty(vouchers) && vouchersSum > 0) {
                lotOrderStrArry[2] = "(" + vouchers + ")";
            } else {
                lotOrderStrArry[2] = "";
            }

            lotOrderStrArry[3] = "";
            lotOrderStrArry[4] = "";
            if (!TextUtils.isEmpty(priceUnit)) {
                lotOrderStrArry[5] = "本章为收费章节，价格：" + priceUnit + "";
            } else {
                lotOrderStrArry[5] = "";
            }
            lotOrderStrArry[6] = "当前余额不足，请充值后阅读";
            view.setLotOrderViewInfos(lotOrderStrArry);

        } else {
            if (lotOrderBean != null) {

                if (1 == lotOrderBean.afterNum) {
                    view.setInfoViewStatus(View.GONE);
                } else {
                    String[] lotOrderStrArry = new String[5];
                    if (!TextUtils.isEmpty(lotOrderBean.tips)) {
                        lotOrderStrArry[0] = "" + lotOrderBean.tips;
                    } else {
                        lotOrderStrArry[0] = "";
                    }
                    String rechargeSp = remainNum + remainUnit;
                    if (!TextUtils.isEmpty(rechargeSp)) {
                        lotOrderStrArry[1] = "" + rechargeSp;
                    } else {
                        lotOrderStrArry[1] = "";
                    }
                    String vouchers = vouchersSum + vouchersUnit;
                    if (!TextUtils.isEmpty(vouchers)) {
                        lotOrderStrArry[2] = "赠送看点余额：" + vouchers;
                    } else {
                        lotOrderStrArry[2] = "";
                    }
                    if (!TextUtils.isEmpty(lotOrderBean.discountTips)) {
                        lotOrderStrArry[3] = "" + lotOrderBean.discountTips;
                        if (!TextUtils.isEmpty(lotOrderBean.discountPrice)) {
                            try {
                                int discountPrice = Integer.parseInt(lotOrderBean.discountPrice);

                                // Shortfall is the discounted price minus balance and vouchers:
                                // price 120, balance 30 and vouchers 50 give 40. A non-numeric
                                // price leaves the slot empty.
                                int rechargeNum = discountPrice - remainNum - vouchersSum;
                                lotOrderStrArry[4] = "当前看点不足，还需充值：" + rechargeNum + remainUnit;
                            } catch (Exception e) {
                                lotOrderStrArry[4] = "";
                            }
                        } else {
                            lotOrderStrArry[4] = "";
                        }
                    } else {
                        lotOrderStrArry[4] = "";
                    }
                    view.setLotOrderViewInfos(lotOrderStrArry);
                }
            } else {
                view.setInfoViewStatus(View.GONE);
            }
        }
    }

    /**
     * True only for a package order flagged in the caller's params; it changes the item id used in
     * statistics and routes success to handlePackPayResult.
     */
    public boolean isPackBook;

    public void setPayResultMap(Map<String, String> payResultMap) {
        this.payResultMap = payResultMap;
    }

    /**
     * Set from the intent in showLoading and re-read on each getOperateFromCode call.
     */
    public String operateFrom;

    /**
     * Replays the success map stored when the completion page was shown; does nothing when none
     * was stored.
     */
    public void showRechargeDialog() {
        if (payResultMap != null) {
            handleRechargeSuccess(payResultMap);
        }
    }

    /**
     * In lottery mode, a list that does not match the lottery ends in lotteryFailed; otherwise the
     * list goes to the view and its WeChat entries are counted. rechargeListInfo must be non-null,
     * and both list loaders set it before calling.
     */
    public void showRechargeList() {
        if (lotteryType == 1) {
            if (rechargeListInfo != null && !rechargeListInfo.matchLottery()) {
                view.lotteryFailed();
                return;
            }
        }
        view.setRechargeList(rechargeListInfo);
        reportRechargeListSum(rechargeListInfo.getRechargeBeanList());
    }

    public void setVipOpenTopInfo(VipOpenListBeanInfo.VipOpenListBean vipOpenListBean) {
        view.setVipOpenTopInfo(vipOpenListBean);
    }

    /**
     * 统计充值列表中微信支付方式的展示次数
     */
    public void reportRechargeListSum(List<RechargeListBean> rechargeBeans) {
        // Posts one event per WeChat entry: type code 13 counts as WAP and 5 as SDK, so a list
        // with one of each plus another way posts two events. Null entries and entries without a
        // type are skipped.
        if (rechargeBeans != null && rechargeBeans.size() > 0) {
            int size = rechargeBeans.size();
            for (int i = 0; i < size; i++) {
                RechargeListBean rechargeBean = rechargeBeans.get(i);
                if (rechargeBean == null || TextUtils.isEmpty(rechargeBean.getType())) {
                    continue;
                }
                int type = RechargeTypes.getTypeCode(rechargeBean.getType());
                switch (type) {
                    case 13:
                        Analytics.onEventWithExtra(view.getContext(), "recharge_list_sum_wechat_wap_pay", sourceWhere, 1);
                        break;
                    case 5:
                        Analytics.onEventWithExtra(view.getContext(), "recharge_list_sum_wechat_sdk_pay", sourceWhere, 1);
                        break;
                }
            }
        }
    }

    /**
     * 充值成功时统计微信支付方式及来源
     *
     * @param rechargeWayId 充值渠道
     */
    public void reportRechargeSuccessTrack(String rechargeWayId) {
        if (TextUtils.isEmpty(rechargeWayId)) {
            return;
        }
        // Same code mapping as reportRechargeListSum, with sourceWhere as the event value.
        int type = RechargeTypes.getTypeCode(rechargeWayId);

        switch (type) {
            case 13:
                Analytics.onEventWithExtra(view.getContext(), "recharge_su_wechat_wap_pay", sourceWhere, 1);
                break;
            case 5:
                Analytics.onEventWithExtra(view.getContext(), "recharge_su_wechat_sdk_pay", sourceWhere, 1);
                break;
        }
    }

    /**
     * 点击充值时统计微信支付方式及金额
     *
     * @param rechargeWayId 充值渠道
     */
    public void reportRechargeClickTrack(String rechargeWayId, String rechargeMoney) {
        if (TextUtils.isEmpty(rechargeWayId)) {
            return;
        }
        // Same mapping, with the item name as the event value.
        int type = RechargeTypes.getTypeCode(rechargeWayId);
        switch (type) {
            case 13:
                Analytics.onEventWithExtra(view.getContext(), "recharge_click_wechat_wap_pay", rechargeMoney, 1);
                break;
            case 5:
                Analytics.onEventWithExtra(view.getContext(), "recharge_click_wechat_sdk_pay", rechargeMoney, 1);
                break;
        }
    }

    /**
     * Sends the recharge-click statistics event under trackId. The item id is commodity_id for a
     * package order that has one, else bookId, else empty; for example, a non-package params map
     * with bookId 42 yields 42. A super-VIP item adds deadline, price and viptype fields.
     */
    public void reportRechargeClick(RechargeMoneyBean rechargeMoneyBean, String couponId) {
        HashMap<String, String> eventMap = new HashMap<>();

        eventMap.put("money", rechargeMoneyBean.getName());
        String bookIdParam = "1".equals(rechargeParams.get("rechargelistpresenterimpl_packbook")) && !TextUtils.isEmpty(rechargeParams.get("commodity_id"))
                ? rechargeParams.get("commodity_id") : !TextUtils.isEmpty(rechargeParams.get("bookId"))
                ? rechargeParams.get("bookId") : "";

        // web_id is added only when the current track data exists and has a non-empty value.
        JSONObject trackData = TrackData.currentTrackData;
        if (trackData != null) {
            String web_id = trackData.optString("web_id");
            if (!TextUtils.isEmpty(web_id)) {
                eventMap.put("web_id", web_id);
            }
        }

        eventMap.put("", bookIdParam);
        eventMap.put("", getOperateFromCode());
        eventMap.put("coupon_id", couponId);
        eventMap.put("coupon_status", view.getLogCouponStatus());
        eventMap.put("", "" + rechargeMoneyBean.recharge_type);
        if (rechargeMoneyBean.isSuperVip()) {
            eventMap.put("money", rechargeMoneyBean.getName());
            eventMap.put("", "");
            eventMap.put("time", rechargeMoneyBean.getDeadline());
            eventMap.put("price", rechargeMoneyBean.getName());
            eventMap.put("", "16");
            eventMap.put("viptype", "1");
        }
        StatisticsManager.getInstance().trackEvent("", "subtype", rechargeMoneyBean.getType(), eventMap, trackId);
    }

    /**
     * Logging ids from the launch extras. reportPayResult adds the coupon and activity ids when
     * the result carries a coupon id key, and the success branch for OPERATE_FROM_O passes them to
     * AdErrorReporter.
     */
    public String logCouponId;
    public String logActId;
    public String logSetId = "";
    public String logGroupId = "";
    public String logCcId = "";

    /**
     * 充值
     *
     * @param rechargeMoneyBean 充值对象
     */
    public void buttonRecharge(final RechargeMoneyBean rechargeMoneyBean) {
        if (!NetworkUtils.isNetWorkAvilable(AppContext2.getContext())) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }
        if (rechargeMoneyBean == null) {
            return;
        }
        // Settings are saved and clickedRecharge is set before the debounce check, so even a
        // rejected fast click records them.
        view.saveAutoOrderSetting();
        UserSettings.init(view.getContext()).setRechargePaywayId(view.getSelectedPayWayId());

        clickedRecharge = true;

        long timeMillis = System.currentTimeMillis();
        // Debounce: after an accepted click at 1000 ms, a click at 1300 ms is dropped (300 < 500)
        // and one at 1600 ms proceeds. lastClickTime only moves on accepted clicks.
        if (timeMillis - lastClickTime < 500) {
            //快速点击,直接返回
            return;
        }
        lastClickTime = timeMillis;

        final String selectCouponId = view.getSelectCouponId();
        reportRechargeClick(rechargeMoneyBean, selectCouponId);

        if (UtilDzpay.getDefault().getSetting(view.getContext(), 256) != 0) {
            String rechargeWay = rechargeMoneyBean.getType();
            ALog.logInfo(" recharge_way = " + rechargeWay);
            boolean rechargeEnvCheckResult = checkWechatEnv(rechargeWay);
            ALog.logInfo("rechargeEnvInvalid = " + rechargeEnvCheckResult);
            if (rechargeEnvCheckResult) {
                return;
            }
        }

        // The shared dialog is reused across clicks and stays non-cancellable until the delayed
        // task started below relaxes that after 20 seconds.
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading(view.getContext());
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setShowMsg(view.getContext().getString(R.string.dialog_isLoading));
        loadingDialog.show();

        startDialogDelayDismiss();

        // rechargeParams persists between clicks, so values from an earlier attempt remain unless
        // they are overwritten or removed here.
        if (TextUtils.isEmpty(rechargeParams.get(RechargeMsgResult.USER_ID))) {
            rechargeParams.put(RechargeMsgResult.USER_ID,
                    UserSettings.init(AppContext2.getContext()).getUserId());
        }
        rechargeParams.put("plan_id", rechargeMoneyBean.plan_id);
        rechargeParams.put("extend", rechargeMoneyBean.extend);
        rechargeParams.put("super_weal_ids", rechargeMoneyBean.wealids);
        // Removed first so that a rights id from a previously chosen item does not carry over; it
        // is set again only for an award id above 0.
        rechargeParams.remove("rights_id");
        if (rechargeMoneyBean.rechargeAwardInfo != null && rechargeMoneyBean.rechargeAwardInfo.id > 0) {
            rechargeParams.put("rights_id", rechargeMoneyBean.rechargeAwardInfo.id + "");
        }
        rechargeParams.put(RechargeMsgResult.RECHARGE_MONEY_ID, rechargeMoneyBean.getId());
        rechargeParams.put(RechargeMsgResult.COUPON_ID, selectCouponId);
        String rechargeWayId = rechargeMoneyBean.getType();
        rechargeParams.put(RechargeMsgResult.RECHARGE_WAY, rechargeWayId);
        rechargeParams.put(RechargeMsgResult.RECHARGE_MONEY_NAME, rechargeMoneyBean.getName());
        rechargeParams.put("custom_money", rechargeMoneyBean.getCustomMoney() + "");
        rechargeParams.put("nonSecretPay", rechargeMoneyBean.getNonSecretPay() + "");

        // 充值type参数：有传递外部rechargeTypeExtend则传，否则不传（走默认值）
        if (rechargeTypeExtend > 0) {
            rechargeParams.put("recharge_type", String.valueOf(rechargeTypeExtend));
        }
        // A custom-money item always sends its own type; otherwise a missing extension removes the
        // key. For example, extension 3 with a fixed item sends 3, extension 0 with a custom item
        // sends the item's type, and extension 0 with a fixed item sends none.
        if (rechargeMoneyBean.isCustomMoneyType()) {
            rechargeParams.put("recharge_type", rechargeMoneyBean.recharge_type + "");
        } else if (rechargeTypeExtend <= 0) {
            rechargeParams.remove("recharge_type");
        }

        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), new Listener() {
            @Override
            public void onSuccess(int action, Map map) {//充值成功
                // Marks success first. It then either opens the completion page (storing the map
                // for showRechargeDialog, requesting the equity award and reloading the list) or
                // records the order number. After that it updates counters and price info, reports
                // the result, and finally chooses how the result is forwarded.
                view.addFreeBookToShelf();
                freeBookAdded = true;
                rechargeSucceeded = true;

                RechargeMsgResult.RechargeResultExtra resultExtra =
                        RechargeMsgResult.RechargeResultExtra.parseJson((String) map.get("recharge_result_extra_json"));
                String rechargeCompleteUrl = "";
                if (resultExtra != null && resultExtra.orderNotifyBeanInfo != null) {
                    rechargeCompleteUrl = resultExtra.orderNotifyBeanInfo.rechargeCompleteUrl;
                }
                if (!TextUtils.isEmpty(rechargeCompleteUrl)) {

                    if (webDialog == null) {
                        webDialog = new WebViewDialog(view.getHostActivity(), true);
                    }
                    if (webDialog.isShowing()) {
                        webDialog.dismiss();
                    }
                    String bottomBtnTile;
                    String sourceWhere;
                    // Source 2 opens the page with fontStatus=1 and source 14; every other source
                    // uses fontStatus=2 and source 10.
                    if (rechargeTypeSource == 2) {
                        rechargeCompleteUrl += "&fontStatus=1";
                        sourceWhere = "14";
                        bottomBtnTile = "";
                    } else {
                        rechargeCompleteUrl += "&fontStatus=2";
                        sourceWhere = "10";
                        bottomBtnTile = "";
                    }
                    webDialog.showWithUrl(rechargeCompleteUrl, bottomBtnTile, "", sourceWhere, "");
                    setPayResultMap(map);
                    requestPaySuccessEquityAward(map);
                    requestRechargeListDefault();
                } else {
                    reportOrderNum(rechargeMoneyBean, map);
                }

                try {
                    // Blocks the thread running this callback for half a second before the
                    // counters are updated; an interrupt is only printed.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                UserSettings.init(view.getContext()).increaseRechargeNum();

                try {
                    DeviceHelper.updatePriceInfo(map);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }

                // An ORDER_PAYWAY_TYPE of "1" is reported as result 5, and any other value as 1.
                if ("1".equals((String) map.get("ORDER_PAYWAY_TYPE"))) {
                    reportPayResult(rechargeMoneyBean, "5", map, rechargeMoneyBean.recharge_type);
                } else {
                    reportPayResult(rechargeMoneyBean, "1", map, rechargeMoneyBean.recharge_type);
                }
                reportRechargeSuccessTrack(rechargeMoneyBean.getType());

                // The ad success report needs operateFrom OPERATE_FROM_O and a logCcId equal to
                // the coupon selected at click time.
                if (AppConfig.OPERATE_FROM_O.equals(operateFrom)) {
                    if (!TextUtils.isEmpty(logCcId) && logCcId.equals(selectCouponId)) {
                        AdErrorReporter.reportRechargeSuccess("", logActId, logCouponId, logSetId, logGroupId);
                    }
                }

                // thisTimeSum changes only when the map carries a sum; the voucher sum is then
                // taken or cleared along with it.
                if (map != null && !TextUtils.isEmpty((String) map.get("recharge_this_time_sum"))) {
                    thisTimeSum = (String) map.get("recharge_this_time_sum");

                    if (!TextUtils.isEmpty((String) map.get("recharge_this_time_vouchers_sum"))) {
                        String thisTimeSumVouchers = (String) map.get("recharge_this_time_vouchers_sum");
                        thisTimeVouchersSum = thisTimeSumVouchers;
                    } else {
                        thisTimeVouchersSum = "";
                    }
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Package orders use handlePackPayResult, lottery uses handleLotteryResult, and
                // other orders forward at once only when no sum was returned. Source 1
                // additionally forwards when a sum was returned. For example, a normal order with
                // source 0 and sum 100 forwards nothing here, while the same order with source 1
                // forwards once.
                if (isPackBook) {
                    handlePackPayResult(map);
                } else if (lotteryType == 1) {
                    handleLotteryResult(map);
                } else {
                    if (TextUtils.isEmpty(thisTimeSum)) {
                        handleRechargeSuccess(map);
                    }
                }
                if (rechargeTypeSource == 1) {
                    if (!TextUtils.isEmpty(thisTimeSum)) {
                        handleRechargeSuccess(map);
                    }
                }
            }

            @Override
            public void onFail(Map map) {
                // A null map returns before anything else, leaving the loading dialog showing.
                if (map == null) {
                    return;
                }
                freeBookAdded = false;
                String rechargeRequestMsg = ErrorMessageParser.getErrorDesc(map);
                if (!TextUtils.isEmpty(rechargeRequestMsg)) {
                    ALog.logError("RechargeListActivity:onFail:" + map.toString());
                }

                String returnWlId = "";
                String returnSetId = "";
                String returnGroupId = "";

                // Retention ids come from the extra JSON; they stay empty when it is missing or
                // has no order notify info.
                RechargeMsgResult.RechargeResultExtra resultExtra = RechargeMsgResult.RechargeResultExtra.parseJson((String) map.get("recharge_result_extra_json"));
                if (resultExtra != null && resultExtra.orderNotifyBeanInfo != null) {
                    returnWlId = resultExtra.orderNotifyBeanInfo.return_wl_id;
                    returnSetId = resultExtra.orderNotifyBeanInfo.return_wl_set_id;
                    returnGroupId = resultExtra.orderNotifyBeanInfo.return_wl_group_id;
                }

                ToastUtils.showToast(rechargeRequestMsg);

                RechargeErrorHandler.handleError(view.getContext(), null, map, 1,
                        "" + sourceWhere);

                String returnWlUrl = (String) map.get("return_wl_url");

                String returnImgType = (String) map.get("return_wl_type");
                String returnImgUrl = (String) map.get("return_wl_imageurl");

                // Image retention (type 1 with an image URL) stores the image and target URL;
                // otherwise a non-empty return_wl_url is stored with the set, id and group ids.
                // Nothing is written while rechargeListInfo is null.
                if (!TextUtils.isEmpty(returnImgType) && "1".equals(returnImgType) && !TextUtils.isEmpty(returnImgUrl)) {
                    if (rechargeListInfo != null) {
                        rechargeListInfo.order_retain_img_url = returnImgUrl;
                        rechargeListInfo.order_retain_url = returnWlUrl;
                    }

                } else {
                    if (!TextUtils.isEmpty(returnWlUrl)) {
                        if (rechargeListInfo != null) {
                            rechargeListInfo.returnWlUrl = returnWlUrl;
                            rechargeListInfo.return_wl_set_id = returnSetId;
                            rechargeListInfo.return_wl_id = returnWlId;
                            rechargeListInfo.return_wl_group_id = returnGroupId;
                        }
                    }
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Same failure-report rule as in selectRechargeMoney: an order number is present
                // and the status is set and not 6.
                if (
                        !TextUtils.isEmpty((String) map.get("recharge_order_num"))
                                &&
                                !TextUtils.isEmpty((String) map.get("recharge_status"))
                                && !TextUtils.equals((String) map.get("recharge_status"), "6")

                ) {

                    reportPayResult(rechargeMoneyBean, "3", map, rechargeMoneyBean.recharge_type);
                }
            }


            @Override
            public void onRechargeStatus(int rechargeStatus, Map<String, String> msgMap) {
                handleRechargeStatus(rechargeMoneyBean, rechargeStatus, msgMap);

            }

            @Override
            public void onStatusChange(int status, Map<String, String> map) {//充值状态变更
                String statusMsg = map.get("status_change_msg");
                if (RechargeTypes.showsStatusDirectly(rechargeMoneyBean.getType())) {
                    // loadingDialog is non-null here because it was created before the request
                    // started.
                    loadingDialog.setShowMsg(statusMsg);
                } else {
                    loadingDialog.setShowMsgWithTimeout(statusMsg, 60000L);
                }
            }
        }, rechargeAction);

        // Statistics parameters for the request; building them also resets the stored discount,
        // button name and batch flag.
        HashMap<String, String> rechargeMap = buildRechargeParams();
        if (rechargeMap != null) {
            String gh = ChapterCache.encodeParams(rechargeMap);
            rechargeParams.put("recharge_gh_paramss", gh);
        }

        // The observer carries rechargeAction from the Intent, while the manager receives the
        // RECHARGE ordinal.
        RechargeManager.getInstance().recharge(view.getContext(), rechargeParams, RechargeAction.RECHARGE.ordinal(), rechargeObserver);
        // Counted after the request has been handed over, with the item name as the value.
        reportRechargeClickTrack(rechargeMoneyBean.getType(), rechargeMoneyBean.getName());
    }

    /**
     * 重新请求充值列表
     */
    public void requestRechargeListDefault() {
        requestRechargeList("", "", 0);
    }

    /**
     * Asks the server for the equity award of the finished order on an io thread. Every callback
     * is empty, so the response is not used here. A missing order number is sent as an empty
     * string, and a null response reaches onError through RxJava 2.
     */
    public void requestPaySuccessEquityAward(final Map map) {
        String recharge_order_num = "";
        try {
            if (map != null) {
                recharge_order_num = nonNullString((String) map.get("recharge_order_num"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String orderNum = recharge_order_num;
        Observable observable = Observable.create(new ObservableOnSubscribe<PaySuccessEquityAwardInfo>() {
            @Override
            public void subscribe(ObservableEmitter<PaySuccessEquityAwardInfo> emitter) {
                PaySuccessEquityAwardInfo o = null;
                try {
                    o = BookApi.getInstanceFor(view.getContext()).getPaySuccessAward(orderNum);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(o);
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<PaySuccessEquityAwardInfo> observer = new DisposableObserver<PaySuccessEquityAwardInfo>() {
            @Override
            public void onNext(PaySuccessEquityAwardInfo paySuccessedEquityAwardInfo) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribe(observer);
        requestRecords.add("getPaySuccessEquityAwardInfo", (Disposable) observer);
    }

    /**
     * Counts a list view for the current sourceWhere; nothing is sent when it is empty.
     */
    public void reportClick() {
        if (!TextUtils.isEmpty(sourceWhere)) {
            Analytics.onEventWithExtra(view.getContext(), "recharge_list_sum", sourceWhere, 1);
        }
    }

    /**
     * Records the order number with ActivityClickTracker, or an empty string when the map has
     * none.
     */
    public void reportOrderNum(RechargeMoneyBean rechargeMoneyBean, Map map) {
        String orderNum = "";
        if (map != null) {
            try {
                orderNum = nonNullString((String) map.get("recharge_order_num"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityClickTracker.recordOrder(AppContext2.getContext(), orderNum);
    }

    /**
     * Lottery success: like handleRechargeSuccess, but without the source-1 listener handling and
     * without finishing the activity.
     */
    public void handleLotteryResult(Map map) {
        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
        RechargeMsgResult rechargeMsgResult = new RechargeMsgResult(map);
        rechargeMsgResult.errType.setErrCode(rechargeAction, 0);
        rechargeMsgResult.resultCode = 200;
        rechargeObserver.onSuccess(rechargeMsgResult);
        paySucceeded = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Package success: replaces pack_status with 200 in the given map, which must be non-null and
     * mutable. It sends result code 311 through update instead of onSuccess, then finishes the
     * screen.
     */
    public void handlePackPayResult(Map map) {
        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
        map.remove("pack_status");
        map.put("pack_status", "200");
        RechargeMsgResult rechargeMsgResult = new RechargeMsgResult(map);
        rechargeMsgResult.errType.setErrCode(rechargeAction, 0);
        rechargeMsgResult.resultCode = 311;
        rechargeObserver.update(rechargeMsgResult);
        paySucceeded = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        view.finishActivity();
    }

    /**
     * Sends one pay-result statistics event and then an EventTracker record; the EventTracker call
     * runs even when building the event throws. buildRechargeParams resets the stored discount,
     * button name and batch flag on each call, so a later report sends them empty unless they were
     * set again.
     */
    public void reportPayResult(RechargeMoneyBean rechargeMoneyBean, String rechargeStatus, Map<String, String> msgMap, String type) {
        if (msgMap == null) {
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            String czcode = nonNullString(msgMap.get("err_code"));
            String orderid = nonNullString(msgMap.get("recharge_order_num"));
            // Null parts are concatenated as text before the empty check: errdes null and
            // more_desc "x" give "null:x".
            String desc = nonNullString(msgMap.get("errdes") + ":" + msgMap.get("more_desc"));
            HashMap<String, String> paramsHashMap = buildRechargeParams();
            if (paramsHashMap != null) {
                params = paramsHashMap;
            }
            params.put("", type + "");
            params.put("order_path", orderPath);
            params.put("", rechargeMoneyBean.getType());
            params.put("result", rechargeStatus);
            params.put("czcode", czcode);
            params.put("orderid", orderid);
            params.put("desc", desc);
            // Coupon and activity ids are added whenever the result map has a coupon id key,
            // whatever its value.
            if (msgMap.containsKey(RechargeMsgResult.COUPON_ID)) {
                params.put("coupon_id", logCouponId);
                params.put("activity_id", logActId);
            }

            if (rechargeMoneyBean.isSuperVip()) {
                params.put("", "16");
                params.put("viptype", "1");
            }

            if ("1".equals(rechargeStatus)) {
                //充值成功
                AdErrorReporter.onEvent("cz_success");
            }
            StatisticsManager.getInstance().trackPayEvent("", params, trackId);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }

        EventTracker.trackRechargeResult(rechargeMoneyBean, rechargeStatus, msgMap, type);
    }

    public void dismissLoading(DialogLoading dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void referencePay() {
        view.referencePay();
    }

    /**
     * Set on every recharge button press, including debounced ones, and reported by setLoading.
     */
    public boolean clickedRecharge = false; //是否点击了充值按钮

    /**
     * Sends a statistics event with the same item-id rule as reportRechargeClick, back_type 1 or 0
     * from the argument, and click_recharge from clickedRecharge.
     */
    public void setLoading(boolean type) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        String booksId = "1".equals(rechargeParams.get("rechargelistpresenterimpl_packbook")) && !TextUtils.isEmpty(rechargeParams.get("commodity_id"))
                ? rechargeParams.get("commodity_id") : !TextUtils.isEmpty(rechargeParams.get("bookId"))
                ? rechargeParams.get("bookId") : "";
        attributes.put("", booksId);
        if (type) {
            attributes.put("back_type", "1");
        } else {
            attributes.put("back_type", "0");
        }

        if (clickedRecharge) {
            attributes.put("click_recharge", "1");
        } else {
            attributes.put("click_recharge", "0");
        }

        StatisticsManager.getInstance().trackEvent("", "", null, attributes, trackId);
    }

    /**
     * After 20 seconds on the main thread, the loading dialog becomes cancellable if it is still
     * showing and the activity is not finishing; the task is registered so destroy clears it.
     */
    public void startDialogDelayDismiss() {
        Disposable netTimeDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()
                        && view.getHostActivity() != null && !view.getHostActivity().isFinishing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        }, 20000L, TimeUnit.MILLISECONDS);
        requestRecords.add("dialogDelayDismiss", netTimeDisposable);
    }

    /**
     * 获取来源
     */
    public String getOperateFromCode() {

        String type = "";
        // Re-reads operatefrom from intent on every call, so intent must be set. E and F both map
        // to 1, H and any unknown value map to 7, and "AudioPartActivity" maps to 20.
        if (TextUtils.equals(operateFrom = intent.getStringExtra("operatefrom"), AppConfig.OPERATE_FROM_E)) {
            type = "1";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_F)) {
            type = "1";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_G)) {
            type = "2";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_I)) {
            type = "3";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_J)) {
            type = "4";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_K)) {
            type = "5";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_H)) {
            type = "7";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_L)) {
            type = "8";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_M)) {
            type = "10";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_N)) {
            type = "12";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_P)) {
            type = "13";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_Q)) {
            type = "14";
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_R)) {
            type = "15";
        } else if (TextUtils.equals(operateFrom, "AudioPartActivity")) {
            type = "20";
        } else {
            //其他
            type = "7";
        }
        return type;
    }

    /**
     * Builds the statistics parameters attached to requests and reports: item id and name, content
     * params, recharge location, set and group ids, push id, and the stored discount, button name,
     * batch and first-install flags. It then wraps them with IshuguiRequest. Each call resets the
     * stored discount, button name and batch flag, even when rechargeParams is null.
     */
    public HashMap<String, String> buildRechargeParams() {
        HashMap<String, String> param = new HashMap<>();
        String book_id = "";
        if (rechargeParams != null) {
            String itemName;
            String itemType;
            // Item choice follows reportRechargeClick: the package commodity id; else bookId with
            // its book params, falling back to defaults when origin or content_id is missing; else
            // defaults with no item.
            if ("1".equals(rechargeParams.get("rechargelistpresenterimpl_packbook")) && !TextUtils.isEmpty(rechargeParams.get("commodity_id"))) {
                book_id = rechargeParams.get("commodity_id");

                param = CommonParams.putDefaultParams(param);
                itemName = "";
                itemType = "";
            } else if (!TextUtils.isEmpty(rechargeParams.get("bookId"))) {
                book_id = rechargeParams.get("bookId");
                param = CommonParams.putBookParams(view.getContext(), param, book_id);
                if (TextUtils.isEmpty(param.get("origin")) || TextUtils.isEmpty(param.get("content_id"))) {
                    param = CommonParams.putDefaultParams(param);
                }
                itemName = param.get("content_name");
                itemType = param.get("content_type");
            } else {
                param = CommonParams.putDefaultParams(param);
                itemType = param.get("content_type");
                book_id = "";
                itemName = "";
            }
            ALog.logWithTag("IshuguiRequest", param.toString());
            String adLocationName = "";
            // recharge_location stays empty for item types 3, 5, 14, 1 and 36, for channel
            // dialog_expo, and when origin is an empty string. Other cases use the channel name
            // from AdErrorReporter, else channel_name.
            boolean isAd = "3".equals(itemType) || "5".equals(itemType) || "14".equals(itemType);
            if (!isAd && !"".equals(param.get("origin"))) {
                if ("1".equals(itemType) || "36".equals(itemType) || "dialog_expo".equals(param.get("channel_id"))) {
                    adLocationName = "";
                } else {
                    String channelName = AdErrorReporter.queryChannelName(param.get("channel_id"));
                    if (TextUtils.isEmpty(channelName)) {
                        channelName = param.get("channel_name");
                    }
                    adLocationName = channelName;
                }
            }
            param.put("item_id", book_id);
            param.put("item_name", itemName);

            // set_id and group_id from the loaded list take precedence over those from the content
            // params.
            if (rechargeListInfo != null && !TextUtils.isEmpty(rechargeListInfo.setId)) {
                param.put("set_id", rechargeListInfo.setId);
            } else if (!TextUtils.isEmpty(param.get("set_id"))) {
                param.put("set_id", param.get("set_id"));
            }

            if (rechargeListInfo != null && !TextUtils.isEmpty(rechargeListInfo.groupId)) {
                param.put("group_id", rechargeListInfo.groupId);
            } else if (!TextUtils.isEmpty(param.get("group_id"))) {
                param.put("group_id", param.get("group_id"));
            }

            param.put("action", "2");
            param.put("recharge_location", adLocationName);
            param.put("push_id", getPushId());

            param.put("discount_rate", nonNullString(UserSettings.getInstance().getLogRechargeDiscount()));
            param.put("button_name", UserSettings.getInstance().getLogRechargeButtonName());
            param.put("is_batch_order", UserSettings.getInstance().isLogRechargeBatch() ? "1" : "2");
            // 1 when UserSettings reports a new version, else 2.
            param.put("is_install_first_time", !UserSettings.getInstance().isVersionNew() ? "2" : "1");
        }


        param.put("", book_id);
        param.put("", getOperateFromCode());

        HashMap<String, String> hashMap = IshuguiRequest.wrapParams(param);

        UserSettings.getInstance().setRechargeDiscount("");
        UserSettings.getInstance().setRechargeButtonName("");
        UserSettings.getInstance().setLogRechargeBatchOrder(false);

        return hashMap;
    }

    /**
     * Maps null and empty to an empty string.
     */
    public String nonNullString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Returns the push_id extra, which is null when it was not passed; returns an empty string
     * only when intent is unset.
     */
    public String getPushId() {
        String pushId = "";
        if (intent != null) {
            pushId = intent.getStringExtra("push_id");
        }
        return pushId;
    }

    /**
     * Sends the order-exit statistics event. A package order supplies only its commodity id,
     * without book params. The method also copies order_path from rechargeParams into orderPath,
     * which reportPayResult sends.
     */
    public void trackRechargeExit() {
        HashMap<String, String> params = new HashMap<String, String>();
        String book_id = "";
        if (rechargeParams != null) {
            if ("1".equals(rechargeParams.get("rechargelistpresenterimpl_packbook")) && !TextUtils.isEmpty(rechargeParams.get("commodity_id"))) {
                book_id = rechargeParams.get("commodity_id");
            } else if (!TextUtils.isEmpty(rechargeParams.get("bookId"))) {
                book_id = rechargeParams.get("bookId");
                params = CommonParams.putBookParams(view.getHostActivity(), params, book_id);
            } else {
                params = CommonParams.putDefaultParams(params);
            }
            if (!TextUtils.isEmpty(rechargeParams.get("order_path"))) {
                orderPath = rechargeParams.get("order_path");
            }
        }
        params.put("", getOperateFromCode());
        params.put("order_path", orderPath);
        params.put("", book_id);
        StatisticsManager.getInstance().trackOrderExit(view.getHostActivity(), params, trackId);
    }

    /**
     * Set only by trackRechargeExit; empty until then.
     */
    public String orderPath = "";

    /**
     * 优先使用intent中传入的充值列表，没有时再从接口请求
     */
    public void requestIntentRechargeList(final String goodsType, final String reserveField, final int markingType) {
        Observable observable = Observable.create(new ObservableOnSubscribe<RechargeListBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<RechargeListBeanInfo> emitter) {
                RechargeListBeanInfo o = null;
                try {
                    // A missing extra leaves o null, which RxJava 2 turns into onError, and
                    // onError falls back to requestRechargeList; a value of the wrong type fails
                    // the cast and takes the same route.
                    Serializable serializable = intent.getSerializableExtra("recharge_list_bean");
                    if (serializable != null) {
                        o = (RechargeListBeanInfo) serializable;
                    }
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(o);
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<RechargeListBeanInfo> observer = new DisposableObserver<RechargeListBeanInfo>() {
            @Override
            public void onNext(RechargeListBeanInfo rechargeListInfo) {
                // An intent list that is present but unsuccessful also falls back to the server.
                if (rechargeListInfo != null && rechargeListInfo.isSuccess()) {
                    RechargeListPresenterImpl.this.rechargeListInfo = rechargeListInfo;
                    view.setRequestDataSuccess();
                    showRechargeList();
                } else {
                    requestRechargeList(goodsType, reserveField, markingType);
                }
            }

            @Override
            public void onError(Throwable e) {
                requestRechargeList(goodsType, reserveField, markingType);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribe(observer);
        requestRecords.add("getIntentRechargeListData", (Disposable) observer);
    }

    /**
     * 从接口请求充值列表
     */
    public void requestRechargeList(final String goodsType, final String reserveField, final int markingType) {
        Observable observable = Observable.create(new ObservableOnSubscribe<RechargeListBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<RechargeListBeanInfo> emitter) {
                RechargeListBeanInfo o = null;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(AppContext2.getContext());
                    o = bookApi.getRechargeList(selectedCouponId, goodsType, reserveField, markingType);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(o);
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<RechargeListBeanInfo> observer = new DisposableObserver<RechargeListBeanInfo>() {
            @Override
            public void onNext(RechargeListBeanInfo rechargeListInfo) {
                // A null answer (arriving through onError) or an unsuccessful one shows the
                // network error view.
                if (rechargeListInfo == null || !rechargeListInfo.isSuccess()) {
                    view.setNetErrorShow();
                } else if (rechargeListInfo.isNeedLogin()) {
                    // Need-login: opens forced login with pending action 6, passing lotteryType as
                    // the sub-action, then closes this screen without animation; nothing happens
                    // when the host activity is gone.
                    IssActivity issActivity = view.getHostActivity();
                    if (issActivity == null) {
                        return;
                    }
                    Intent intent = new Intent(issActivity, LoginActivity.class);
                    intent.putExtra("is_force_login", true);
                    issActivity.startActivity(intent);
                    LoginManager.getInstance().setPendingAction(6);
                    LoginManager.getInstance().setLoginParams(
                            rechargeListener, RechargeAction.RECHARGE.ordinal(),
                            sourceWhere, null, trackId, operateFrom, lotteryType, selectedCouponId);
                    issActivity.finishNoAnim();
                } else {
                    List<RechargeListBean> rechargeListBeans = rechargeListInfo.cpRechargeList;
                    // An empty cpRechargeList changes nothing on screen.
                    if (rechargeListBeans != null && rechargeListBeans.size() > 0) {
                        RechargeListPresenterImpl.this.rechargeListInfo = rechargeListInfo;
                        showRechargeList();
                        view.setRequestDataSuccess();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.setNetErrorShow();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribe(observer);
        requestRecords.add("getRechargeListDataInner", (Disposable) observer);
    }

    /**
     * Sends a 400 failure with the PAY_CHECK action code and error code 2 to rechargeListener
     * through onErr, then posts event 410013 with a bundle.
     */
    public void dismissAll() {
        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
        RechargeMsgResult rechargeMsgResult = new RechargeMsgResult(rechargeParams);
        rechargeMsgResult.resultCode = 400;
        int rechargeCode = RechargeAction.PAY_CHECK.actionCode();
        rechargeMsgResult.errType.setErrCode(rechargeCode, 2);
        rechargeMsgResult.map.put("more_desc", "");
        // 充值失败
        rechargeObserver.onErr(rechargeMsgResult, rechargeListener);
        Bundle bundle = new Bundle();
        bundle.putString("", "1");
        EventMessage single = new EventMessage(410013, "", bundle);
        EventBusUtils.sendMessage(single);
    }

    /**
     * On a ThreadHelper task, fetches details for the given book ids and, when the public status
     * is "0", adds each book and inserts a BookInfo row with its id. An exception anywhere ends
     * the whole loop and is only printed.
     */
    public void showRechargeOptions(final List<String> ids) {

        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BookDetailListBeanInfo listBeanInfo = BookApi.getInstanceFor(view.getContext()).getMultiBookInfo(ids);
                    if (listBeanInfo != null) {
                        PublicResBean publicBean = listBeanInfo.publicBean;
                        if (publicBean != null && "0".equals(publicBean.getStatus())) {

                            List<BookInfoResBeanInfo.BookInfoResBean> resBeanList = listBeanInfo.listBookDetailBean;
                            if (resBeanList != null && resBeanList.size() > 0) {
                                for (BookInfoResBeanInfo.BookInfoResBean resBean : resBeanList) {
                                    if (resBean != null) {
                                        BookAddHelper.addBook(view.getContext(), resBean.getBookChapterBeanList(),
                                                resBean.getBookDetailInfoResBean(), true, null);
                                        BookInfo info = new BookInfo();
                                        info.bookid = resBean.getBookDetailInfoResBean().bookId;
                                        BookDao.insertBook(view.getContext(), info);

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getRechargeStatus() {
        return rechargeTypeSource;
    }

    /**
     * Reloads the list from the server with default arguments.
     */
    public void showError() {
        requestRechargeList("", "", 0);
    }

    /**
     * Forwards an externally delivered success. It updates thisTimeSum and, when present,
     * thisTimeVouchersSum, which is kept otherwise, unlike in buttonRecharge. It then calls
     * handleLotteryResult in lottery mode, or handleRechargeSuccess only when no sum is known.
     */
    public void onPayResult(Map map) {
        if (map != null && !TextUtils.isEmpty((String) map.get("recharge_this_time_sum"))) {
            thisTimeSum = (String) map.get("recharge_this_time_sum");

            if (!TextUtils.isEmpty((String) map.get("recharge_this_time_vouchers_sum"))) {
                thisTimeVouchersSum = (String) map.get("recharge_this_time_vouchers_sum");
            }
        }
        if (lotteryType == 1) {
            handleLotteryResult(map);
        } else {
            if (TextUtils.isEmpty(thisTimeSum)) {
                handleRechargeSuccess(map);
            }
        }
    }

    /**
     * Starts the new-install service with code 5 unconditionally, unlike checkNewInstallService.
     */
    public void startNewInstallService() {
        NewInstallIntentService.start(view.getContext(), 5);
    }

}
