/*
 * Drives VIP purchases for a VipPayView and reports their progress to analytics. payForSuperVip
 * hands a parameter map to RechargeManager and reacts through a RechargeObserver listener. On
 * payment success it calls scheduleVipCheck, which after three seconds lets DelayedVipCheck,
 * VipCheckRequest and VipCheckObserver confirm the opening with the server. payVipOrder,
 * createVipOrder and loadVipPackages each run one BookApi call on the io scheduler and update the
 * view on the main thread. The view, the reused success dialog, the last order id and one
 * analytics session id are the state these flows share.
 */
package app.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.SuperMoneyBean;
import com.tormedex.bean.VipOpenBeanInfo;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.bean.VipQyInfo;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.dialog.DialogPayCheck;
import com.tormedex.dialog.DialogVipSuccess;
import com.tormedex.event.EventBusUtils;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.pay.Listener;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.recharge.RechargeObserver;
import com.tormedex.service.NewInstallIntentService;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.AdErrorReporter;
import analytics.CommonParams;
import analytics.EventTracker;
import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.ChapterCache;
import app.helper.AppInstallUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.VersionInfo;
import app.init.RechargeErrorHandler;
import app.helper.BookLoader;
import app.recharge.ErrorMessageParser;
import app.recharge.RechargeTypes;
import app.recharge.RechargeManager;
import app.router.ActionRouter;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.view.VipPayView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

/**
 * 超级VIP充值、VIP下单及开通结果校验
 */

public class VipPresenter2 {

    /**
     * Every method reaches the context and host activity through this field, and VipCheckObserver
     * reads it directly as well.
     */
    public VipPayView view;

    /**
     * Created on demand by VipCheckObserver and kept here, so repeated successful checks rebind
     * one dialog instead of stacking new ones.
     */
    public DialogVipSuccess vipSuccessDialog;

    /**
     * Starts empty and is replaced only by createVipOrder's success callback; getOrderId returns
     * it.
     */
    public String orderId = "";

    /**
     * Generated once per presenter and passed to the logEvent calls in trackRechargeView and
     * trackSuperVipClick, so those events share one id.
     */
    public String trackSessionId = StatisticsManager.generateTrackId();

    public VipPresenter2(VipPayView view) {
        this.view = view;
    }

    /**
     * Each guard returns silently, except the offline one, which shows a toast; nothing is shown
     * or tracked before these guards pass.
     */
    public void payForSuperVip(final SuperMoneyBean bean) {
        if (!NetworkUtils.isNetworkAvailable(AppContext2.getContext())) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }
        if (bean == null) {
            return;
        }
        if (this.view.getHostActivity() == null) {
            return;
        }
        // The click is logged before the environment check, so it is recorded even when
        // checkWeChatVersion then stops the payment.
        trackSuperVipClick(bean);
        String type = bean.getType();
        // The environment check runs only when the pay setting read with key 256 is non-zero. A
        // true result means a guidance dialog is already on screen and the payment must not start.
        if (UtilDzpay.getDefault().getSetting(view.getContext(), 256) != 0) {
            ALog.logInfo(" recharge_way = " + type);
            boolean rechargeEnvInvalid = checkWeChatVersion(type);
            ALog.logInfo("rechargeEnvInvalid = " + rechargeEnvInvalid);
            if (rechargeEnvInvalid) {
                return;
            }
        }
        // This dialog cannot be cancelled, so the user cannot leave it while the payment runs. It
        // is closed in onFail, in handleRechargeStatus for statuses 2 and 6, or by
        // VipCheckObserver after the delayed check.
        final DialogLoading loading = new DialogLoading(view.getContext());
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.setLoadingText(view.getContext().getString(R.string.dialog_isLoading));

        loading.show();

        HashMap<String, String> map = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "", null, null);
        map.put(RechargeMsgResult.PRODUCT_ID, bean.getId());
        map.put(RechargeMsgResult.RECHARGE_TYPE, bean.getType());
        map.put(RechargeMsgResult.PRODUCT_NAME, bean.getName());
        map.put("extend", bean.getVip_price_id());
        map.put("plan_id", bean.plan_id);
        // The user id from UserSettings is used only when buildParams left that key empty.
        if (TextUtils.isEmpty(map.get(RechargeMsgResult.USER_ID))) {
            map.put(RechargeMsgResult.USER_ID, UserSettings.init(AppContext2.getContext()).getUserId());
        }

        RechargeAction action;
        // The same action is given to the observer and, as its ordinal, to RechargeManager, so
        // both sides agree on the request kind.
        action = RechargeAction.RECHARGE;

        RechargeObserver observer = new RechargeObserver(view.getContext(), new Listener() {
            @Override
            public void onSuccess(int status, Map map) {
                UserSettings.init(view.getContext()).incrementRechargeSuccess();
                trackRechargeResult(type, "1", map, bean);

                // The order number comes from the recharge result map. The loading dialog stays up
                // through the three-second wait and the server check that follow.
                String orderId = (String) map.get("recharge_order_num");
                scheduleVipCheck(bean.isSuperVip(), orderId, loading);
            }

            @Override
            public void onFail(Map map) {
                if (map == null) {
                    return;
                }

                String msg = ErrorMessageParser.getErrorDesc(map);
                if (!TextUtils.isEmpty(msg)) {
                    ALog.d("VipPresenter:::onFail:" + map.toString());
                }

                RechargeErrorHandler.handle(view.getHostActivity(), null, map, 1, "充值:开通超级VIP");

                dismissLoadingDialog(loading);

                // A failure is tracked as result "3" only when both the order number and the
                // status are present and the status is not "6". For example, order "A1" with
                // status "2" is tracked, while status "6", or no order number, tracks nothing
                // here.
                if (!TextUtils.isEmpty((String) map.get("recharge_order_num"))
                        && !TextUtils.isEmpty((String) map.get("recharge_status"))
                        && !TextUtils.equals((String) map.get("recharge_status"), "6")) {
                    trackRechargeResult(type, "3", map, bean);
                }

                ToastUtils.showFailMessage(msg);
            }

            @Override
            public void onRechargeStatus(int status, Map<String, String> map) {
                // The status handling lives in handleRechargeStatus; it can track the result and
                // close the dialog.
                handleRechargeStatus(loading, status, map, type, bean);

                ALog.d("VipPresenter:::onRechargeStatus status:" + status);
            }

            @Override
            public void onStatusChange(int status, Map<String, String> map) {
                String msg = map.get("status_change_msg");
                // Types that RechargeTypes marks as showing status directly just swap the text.
                // Every other type gets a 60000 ms, or 60 s, timeout on the message.
                if (RechargeTypes.showsStatusDirectly(type)) {
                    loading.setLoadingText(msg);
                } else {
                    loading.setLoadingTextWithTimeout(msg, 60000L);
                }
            }

        }, action);

        // buildRechargeParams also clears the one-shot logging values in UserSettings, so it must
        // be called once per payment, before the map is serialized into recharge_gh_paramss.
        HashMap<String, String> paramsMap = buildRechargeParams();
        if (bean.isSuperVip()) {
            paramsMap.put("", "16");
        } else {
            paramsMap.put("", "17");
        }
        map.put("recharge_gh_paramss", ChapterCache.toParamString(paramsMap));

        RechargeManager.getInstance().recharge(view.getHostActivity(), map, action.ordinal(), observer);
    }

    /**
     * Opens a plan in one server call. onStart shows view dialog type 2 first. An unsuccessful
     * response toasts a network error, and also reloads the package list when isNeedLoadPage is
     * true. A response with result 1 stores the VIP state, broadcasts refresh events and finishes
     * the activity. Any other result toasts the server's message.
     */
    public void payVipOrder(final VipOpenListBeanInfo.VipOpenListBean vipBean, final boolean isCheckedYesny, final boolean isNeedLoadPage) {
        if (vipBean == null) {
            return;
        }
        trackRechargeView();
        Observable.create(new ObservableOnSubscribe<VipOpenBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<VipOpenBeanInfo> emitter) throws Exception {
                VipOpenBeanInfo vipOpenBeanInfo = null;
                try {
                    String priceToPay = vipBean.payTotal;
                    String vipPrice = vipBean.id;
                    vipOpenBeanInfo = BookApi.getInstanceFor(view.getContext()).getVipOpenByPlan(priceToPay, vipPrice, isCheckedYesny ? "1" : "0");
                } catch (Exception e) {
                    // Request failures are logged here and not rethrown from the try block.
                    ALog.printStackTrace(e);
                }
                emitter.onNext(vipOpenBeanInfo);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<VipOpenBeanInfo>() {
            @Override
            public void onNext(VipOpenBeanInfo vipOpenBeanInfo) {
                // Closes the dialog from onStart; onComplete and onError close it again, which the
                // view must tolerate.
                view.dissMissDialog();
                if (vipOpenBeanInfo == null || !vipOpenBeanInfo.isSuccess()) {
                    if (isNeedLoadPage) {
                        loadVipPackages();
                    }
                    ToastUtils.showToast(R.string.net_work_notcool);
                    return;
                }
                // Only result 1 counts as opened; any other value on a successful response takes
                // the else branch and the page stays open.
                if (vipOpenBeanInfo.result == 1) {
                    UserSettings init = UserSettings.init(view.getContext());
                    init.putInt("dz.sp.is.vip", 1);
                    // The stored expiry time is overwritten only when the response carries one, so
                    // an empty value keeps the previous one.
                    if (!TextUtils.isEmpty(vipOpenBeanInfo.vipExpiredTime)) {
                        init.putString("dz.sp.vip.expired.time", vipOpenBeanInfo.vipExpiredTime);
                    }

                    startInstallService();

                    AdErrorReporter.onVipOpened();
                    EventBusUtils.sendMessage(30028, "CenterDetailActivity", null);
                    EventBusUtils.sendMessage(30029, "SingleOrderActivity", null);
                    EventBusUtils.sendMessage(500001, "", null);
                    EventBusUtils.sendMessage(410016, "", null);
                    ToastUtils.showText(vipOpenBeanInfo.msg);
                    view.finishActivity();
                } else {
                    if (isNeedLoadPage) {
                        loadVipPackages();
                    }
                    ToastUtils.showText(vipOpenBeanInfo.msg);
                }
            }

            @Override
            public void onComplete() {
                ALog.w("toPay onComplete");
                view.dissMissDialog();
            }

            @Override
            public void onError(Throwable e) {
                ALog.w("toPay onError");
                view.dissMissDialog();
                ToastUtils.showToast(R.string.net_work_notcool);
            }

            @Override
            public void onStart() {
                view.showDialogByType(2);
            }
        });
    }


    /**
     * Submits an order for the plan and opens its payment page. The loading dialog is shown before
     * the request. On success it stays up when the pay URL opens, and is hidden only when the URL
     * is missing or the call fails. Any error shows the generic open-failed string.
     */
    public void createVipOrder(final VipOpenListBeanInfo.VipOpenListBean vipBean, final String bookId,
                               final String rechargeId, final String couponId) {
        view.showLoaddingDialog();
        Single.create(new SingleOnSubscribe<VipOpenBeanInfo>() {
            @Override
            public void subscribe(SingleEmitter<VipOpenBeanInfo> emitter) {
                try {
                    // The second argument is passed as an empty string; the plan id and plan id
                    // field come from vipBean, the rest from the caller.
                    VipOpenBeanInfo vipOpenBeanInfo = BookApi.getInstanceFor(view.getContext()).submitVipOrder(vipBean.planId, "", vipBean.id, rechargeId, couponId);
                    emitter.onSuccess(vipOpenBeanInfo);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<VipOpenBeanInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(VipOpenBeanInfo vipOpenBeanInfo) {
                if (vipOpenBeanInfo != null) {
                    // The order id is stored before the URL is checked, so getOrderId returns this
                    // order even when the payment page could not be opened.
                    orderId = vipOpenBeanInfo.orderId;
                    boolean openPayUrlSuccess = openPayUrlAndTrack(vipOpenBeanInfo, vipBean.planId, bookId, rechargeId, couponId);
                    if (!openPayUrlSuccess) {
                        if (vipOpenBeanInfo != null && !TextUtils.isEmpty(vipOpenBeanInfo.msg)) {
                            // The server's msg is preferred; when it is empty, the generic
                            // open-failed string resource is shown.
                            view.showMessage(vipOpenBeanInfo.msg);
                        } else {
                            view.showMessage(view.getHostActivity()
                                    .getString(R.string.str_vip_open_failed));
                        }
                        view.hideLoaddingDialog();
                    }

                } else {
                    view.hideLoaddingDialog();
                    if (vipOpenBeanInfo != null && !TextUtils.isEmpty(vipOpenBeanInfo.msg)) {
                        view.showMessage(vipOpenBeanInfo.msg);
                    } else {
                        view.showMessage(view.getHostActivity().
                                getString(R.string.str_vip_open_failed));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoaddingDialog();
                view.showMessage(view.getHostActivity()
                        .getString(R.string.str_vip_open_failed));
            }
        });
    }

    /**
     * Single.timer emits on RxJava's computation scheduler by default, and DelayedVipCheck moves
     * the request to io from there. The Disposable is not kept, so nothing here cancels a pending
     * check.
     */
    public void scheduleVipCheck(boolean isSuperVip, String orderId, DialogLoading loading) {
        Single.timer(3L, TimeUnit.SECONDS).subscribe(new DelayedVipCheck(this, isSuperVip, orderId, loading));
    }

    /**
     * Statuses 2 and 6 are terminal here. They track results "2" and "4" and close the loading
     * dialog. Statuses 4 and 5 only set the log label, and 1, 3 and any other value log an empty
     * label. For example, status 5 logs the notification-success label and leaves the dialog open.
     * A null map returns before anything is logged.
     */
    public final void handleRechargeStatus(DialogLoading loading, int status, Map<String, String> map, String type, SuperMoneyBean bean) {
        if (map == null) {
            return;
        }
        String stateStr = "";
        switch (status) {
            case 1:
                break;

            case 2:
                trackRechargeResult(type, "2", map, bean);
                dismissLoadingDialog(loading);
                break;

            case 3:
                break;

            case 4:
                stateStr = "订单通知开始";
                break;

            case 5:
                stateStr = "订单通知成功";
                break;

            case 6:
                trackRechargeResult(type, "4", map, bean);
                dismissLoadingDialog(loading);
                break;
        }
        ALog.d("onRechargeStatus:" + stateStr);
    }

    /**
     * Acts only on a non-null dialog that is showing, so the several paths that may close the same
     * dialog can all call this without double work.
     */
    public final void dismissLoadingDialog(DialogLoading loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Logs the page view with an empty map under this presenter's session id.
     */
    public final void trackRechargeView() {
        HashMap<String, String> map = new HashMap<>();
        StatisticsManager.getInstance().logEvent("", "1", null, map, trackSessionId);
    }

    /**
     * viptype is "2" for beans whose isVipZdkf is true and "1" otherwise. The price, deadline and
     * name are copied from the bean.
     */
    public final void trackSuperVipClick(final SuperMoneyBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("money", bean.getName());
        map.put("", "");
        map.put("time", bean.getDeadline());
        map.put("price", bean.getPrice());
        if (bean.isSuperVip()) {
            map.put("", "16");
        } else {
            map.put("", "17");

        }
        if (bean.isVipZdkf()) {
            map.put("viptype", "2");
        } else {
            map.put("viptype", "1");
        }

        StatisticsManager.getInstance().logEvent("", "subtype", bean.getType(), map, trackSessionId);
    }

    /**
     * EventTracker is called first, even for a null map. The detailed map is then built only when
     * a map exists. Missing err_code or order numbers become "". desc joins errdes and more_desc
     * with ":", so errdes "x" with no more_desc gives "x:null". Result "1" also fires cz_success.
     * Exceptions are caught and logged, so tracking cannot break the recharge callback that called
     * it.
     */
    public final void trackRechargeResult(String type, String result, Map<String, String> map, SuperMoneyBean bean) {

        EventTracker.trackVipRecharge(bean, type, result, map);

        if (map == null) {
            return;
        }

        try {
            String onErr_Code = map.get("err_code");
            String onOrder_Num = map.get("recharge_order_num");
            String onErrdes = map.get("errdes");
            String finalonMoreDesc = map.get("more_desc");

            onErr_Code = emptyIfNull(onErr_Code);
            onOrder_Num = emptyIfNull(onOrder_Num);
            onErrdes = emptyIfNull(onErrdes + ":" + finalonMoreDesc);

            HashMap<String, String> trackMap = new HashMap<>();
            trackMap.put("", type);
            trackMap.put("result", result);
            trackMap.put("czcode", onErr_Code);
            trackMap.put("orderid", onOrder_Num);
            trackMap.put("desc", onErrdes);
            trackMap.put("", "");
            if (bean.isSuperVip()) {
                trackMap.put("", "16");
            } else {
                trackMap.put("", "17");
            }

            if (bean.isVipZdkf()) {
                trackMap.put("viptype", "2");
            } else {
                trackMap.put("viptype", "1");
            }
            // trackMap never contains a bookId key, so buildTrackParams takes its common-params
            // path here.
            HashMap<String, String> re = buildTrackParams(trackMap);

            if ("1".equals(result)) {
                AdErrorReporter.onEvent("cz_success");
            }

            StatisticsManager.getInstance().logParams("", re, "");

        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * Both null and "" become "", and any other value is returned unchanged.
     */
    public final String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Builds the recharge context for the payment. Common params are added first, and then book
     * params keyed by the content_id they produced. The location stays empty for content types 3,
     * 5 and 14, and when origin is exactly "". Otherwise it is empty for types 1 and 36 or channel
     * dialog_expo, and comes from AdErrorReporter.getRechargeLocation for any other channel. A
     * missing origin is null, not "", so it still reaches that lookup.
     */
    public HashMap<String, String> buildRechargeParams() {
        String packageName = "";
        String contentType;
        HashMap<String, String> resultMap = new HashMap<>();

        String trackContentID = "";
        resultMap = CommonParams.addCommonParams(resultMap);
        resultMap = CommonParams.addBookParams(view.getContext(), resultMap, resultMap.get("content_id"));

        contentType = resultMap.get("content_type");
        ALog.logTagged("IshuguiRequest re", resultMap.toString());

        boolean isAddContentItemId = "3".equals(contentType) ||
                "5".equals(contentType) ||
                "14".equals(contentType);
        if (!isAddContentItemId && !"".equals(resultMap.get("origin"))) {
            packageName = "1".equals(contentType) || "36".equals(contentType) || "dialog_expo".equals(resultMap.get("channel_id")) ? "" : AdErrorReporter.getRechargeLocation(resultMap.get("channel_id"));
        }

        resultMap.put("item_id", trackContentID);
        resultMap.put("item_name", "");
        resultMap.put("action", "2");
        resultMap.put("recharge_location", packageName);
        // getPushId needs a non-null host activity.
        resultMap.put("push_id", getPushId());
        resultMap.put("discount_rate", emptyIfNull(UserSettings.getInstance().getLogRechargeDiscount()));
        resultMap.put("button_name", emptyIfNull(UserSettings.getInstance().getLogRechargeButtonName()));
        if (!TextUtils.isEmpty(resultMap.get("set_id"))) {
            resultMap.put("set_id", resultMap.get("set_id"));
        }

        if (!TextUtils.isEmpty(resultMap.get("group_id"))) {
            resultMap.put("group_id", resultMap.get("group_id"));
        }

        // The batch flag is written as "1" or "2" rather than as a boolean.
        resultMap.put("is_batch_order", UserSettings.getInstance().isLogRechargeBatch() ? "1" : "2");
        resultMap.put("", "");
        // The wrapped map is returned, and the discount, button name and batch flag are then
        // cleared. A second call before they are set again would log empty values.
        resultMap = IshuguiRequest.wrapParams(resultMap);
        UserSettings.getInstance().setRechargeDiscount("");
        UserSettings.getInstance().setRechargeButtonName("");
        UserSettings.getInstance().setLogRechargeBatchOrder(false);
        return resultMap;
    }

    /**
     * A null map is returned as null. A map with a non-empty bookId gets book params for that id;
     * any other map gets only the common params.
     */
    public HashMap<String, String> buildTrackParams(HashMap<String, String> mapParams) {
        if (mapParams != null) {
            if (!TextUtils.isEmpty(mapParams.get("bookId"))) {
                String bookId = mapParams.get("bookId");
                mapParams = CommonParams.addBookParams(view.getContext(), mapParams, bookId);
            } else {
                mapParams = CommonParams.addCommonParams(mapParams);
            }
        }
        return mapParams;
    }

    /**
     * Fetches the plan list for the page. onStart shows progress, and onComplete hides it. A
     * missing or unsuccessful response, or an empty visible package list, shows a data error
     * instead of setting data. The outer catch covers failures raised while the chain is being set
     * up.
     */
    public void loadVipPackages() {
        try {
            Observable.create(new ObservableOnSubscribe<VipOpenListBeanInfo>() {
                @Override
                public void subscribe(ObservableEmitter<VipOpenListBeanInfo> emitter) throws Exception {
                    VipOpenListBeanInfo vipOpenListBeanInfo = null;
                    try {
                        vipOpenListBeanInfo = BookApi.getInstanceFor(view.getContext()).getVipOpenList();
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                    }
                    emitter.onNext(vipOpenListBeanInfo);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<VipOpenListBeanInfo>() {
                @Override
                public void onStart() {
                    view.showLoadProgress();
                }

                @Override
                public void onNext(VipOpenListBeanInfo mVipOpenListBeanInfo) {
                    if (mVipOpenListBeanInfo == null || !mVipOpenListBeanInfo.isSuccess()) {
                        view.showDataError("");
                        return;
                    }
                    if (mVipOpenListBeanInfo.getShowVipPackageList() == null || mVipOpenListBeanInfo.getShowVipPackageList().size() <= 0) {
                        view.showDataError("");
                        return;
                    }

                    view.setVipOpenData(mVipOpenListBeanInfo);

                }

                @Override
                public void onError(Throwable e) {
                    view.showDataError("");
                }

                @Override
                public void onComplete() {
                    view.dissLoadProgress();
                }
            });
        } catch (Exception e) {
            ALog.printStackTrace(e);
            view.showDataError("");
        }
    }

    public final String getPushId() {
        String pushId = "";
        // Returns "" only when the host activity has no intent; a missing push_id extra makes
        // getStringExtra return null.
        if (view.getHostActivity().getIntent() != null) {
            pushId = view.getHostActivity().getIntent().
                    getStringExtra("push_id");
        }
        return pushId;
    }

    public final void startInstallService() {
        NewInstallIntentService.launch(view.getContext(), 5);
    }

    /**
     * Returns true only after it has shown a blocking dialog, and only for the SDK or WAP kinds of
     * this recharge way. It probes package com.tencent.mm: not installed gives -2. For the SDK
     * kind, an installed version that compares below 1 gives -1. Any other installed case gives 1.
     * A WAP way with the app installed therefore passes whatever its version.
     */
    public final boolean checkWeChatVersion(String rechargeWay) {
        int prebleInt = -1;
        StringBuilder longText = new StringBuilder();
        if (RechargeTypes.isWechatSdk(rechargeWay)
                || RechargeTypes.isWechatWap(rechargeWay)) {
            String installVerionName = "";

            PackageManager packageManager = view.getContext().getPackageManager();
            PackageInfo info2;

            //检测是否安装微信
            try {
                String packageInfo = "com.tencent.mm";
                info2 = packageManager.getPackageInfo(packageInfo, PackageManager.GET_SIGNATURES);
                if (info2 != null && RechargeTypes.isWechatSdk(rechargeWay)) {
                    installVerionName = info2.versionName;
                    prebleInt = VersionInfo.compareVersion(installVerionName, "", 3);
                    if (prebleInt < 1) {
                        prebleInt = -1;
                        ALog.logInfo("微信版本过低：versionName = " + info2.versionName);
                        longText.append("微信版本过低：versionName = " + info2.versionName);
                    } else {
                        prebleInt = 1;
                    }
                } else {
                    prebleInt = 1;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                prebleInt = -2;
                ALog.logInfo("");
                longText.append("");
            }
            // With store apps available, -2 leads to an install prompt and -1 to an upgrade
            // prompt. Both buttons try a store install and open a manual-install dialog if that
            // fails. Without store apps, one info dialog covers both negative states.
            if (prebleInt < 0) {
                //未安装微信或版本过低：引导通过应用市场安装、升级或更换充值方式
                final List markets = UtilDzpay.getDefault().getMarketApps(view.getContext());
                if (markets != null && markets.size() > 0) {
                    if (prebleInt == -2) {
                        //未安装微信，引导用户安装微信。
                        final DialogPayCheck dialog = new DialogPayCheck(view.getContext());
                        dialog.setTitleText("");
                        dialog.setContentText("1.若您已安装了微信，请先打开微信，然后返回本页面继续充值\n2.如未安装微信请先安装微信后返回本页面继续充值");
                        dialog.setConfirmButton("", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", markets)) {
                                    final DialogPayCheck dialogOther = new DialogPayCheck(view.getContext());
                                    dialogOther.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                    dialogOther.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                    dialogOther.setConfirmButton("", new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialogOther.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    dialogOther.show();
                                }
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialog.show();
                        return true;
                    }
                    if (prebleInt == -1) {
                        final DialogPayCheck dialog2 = new DialogPayCheck(view.getContext());
                        dialog2.setTitleText("微信版本过低，请升级微信至最新版或更换充值方式");
                        dialog2.setContentText("建议在wifi环境下升级微信\n升级完成后，请返回应用重新点击充值即可进行微信充值");
                        dialog2.setConfirmButton("", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", markets)) {
                                    final DialogPayCheck dialog3 = new DialogPayCheck(view.getContext());
                                    dialog3.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                    dialog3.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                    dialog3.setConfirmButton("", new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialog3.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    dialog3.show();
                                }
                                dialog2.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialog2.show();
                        return true;
                    }
                } else {
                    final DialogPayCheck dialog = new DialogPayCheck(view.getContext());
                    dialog.setTitleText("");
                    dialog.setContentText("若您已安装了微信，请先打开微信，然后返回本页面继续充值");
                    dialog.setConfirmButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                    return true;
                }

            }
            ALog.logInfo("已正确安装微信：versionName = " + installVerionName);
            // Reached when the probe gave 1, or when a negative state matched neither branch; the
            // payment may go on.
            return false;
        }
        return false;
    }

    public String getOrderId() {
        return orderId;
    }

    public void openQyRecharge(VipQyInfo info) {
        ActionRouter.getInstance().openVipQy(view.getContext(), info);
    }

    /**
     * Returns true only for a non-empty url. The payment tip is shown and signtype "2" is added
     * only when the response is not marked as SDK. Book, recharge and coupon ids are logged
     * against the plan id. An empty url returns false without logging.
     */
    public final boolean openPayUrlAndTrack(VipOpenBeanInfo vipOpenBeanInfo, String vipPlanId, String bookId, String rechargeId, String couponId) {
        if (vipOpenBeanInfo != null && !TextUtils.isEmpty(vipOpenBeanInfo.url)) {
            HashMap<String, String> actionMap = new HashMap<>();
            if (!vipOpenBeanInfo.isSdkQy()) {
                actionMap.put("signtype", "2");
                view.showPayTip(vipOpenBeanInfo.url);
            }
            actionMap.put("bookid", bookId);
            actionMap.put("rechargeid", rechargeId);
            actionMap.put("couponid", couponId);
            StatisticsManager.getInstance().logEvent("", "", vipPlanId, actionMap, "");

            return true;
        }
        return false;
    }
}
