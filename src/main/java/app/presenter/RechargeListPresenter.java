/*
 * Runs a recharge screen on behalf of a RechargeView. initTrackId and initParams read the host
 * activity's intent into fields, and recharge then checks the click, shows a loading dialog, fills
 * the shared params map and hands it to RechargeManager with a RechargeObserver whose callbacks
 * update the dialog and send result reports. The callbacks and report methods later read the
 * shared fields params, trackId, sourceWhere, orderPath and loadingDialog, so initTrackId must run
 * before initParams, and initParams before recharge. A static RequestManager2 holds the delayed
 * task that makes the dialog cancelable, and isRechargeEnvInvalid can stop some payment ways with
 * guidance dialogs.
 */
package app.presenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.dialog.DialogPayCheck;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.pay.Listener;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.recharge.RechargeObserver;
import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AppInstallUtils;
import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.NetworkUtils;
import app.helper.RegisterManager;
import app.helper.UserSettings;
import app.helper.VersionInfo;
import app.init.RechargeErrorHandler;
import app.startup.AppContext2;
import app.view.RechargeView;
import analytics.AdErrorReporter;
import analytics.CommonParams;
import analytics.EventTracker;
import analytics.StatisticsManager;
import app.recharge.RechargeTypes;
import app.helper.RequestManager2;
import app.helper.ChapterCache;
import app.helper.ThreadHelper;
import app.helper.BookLoader;
import app.recharge.RechargeManager;
import app.recharge.ErrorMessageParser;
import io.reactivex.disposables.Disposable;
import app.helper.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeListPresenter {
    /**
     * Static, so every presenter instance shares one queue; clearTasks on any instance cancels the
     * tasks that all of them scheduled.
     */
    public static RequestManager2 delayTaskQueue = new RequestManager2();
    public RechargeView view;
    public Intent intent;
    /**
     * Time in milliseconds of the last accepted recharge click; recharge drops any click that
     * comes less than 500 ms after it.
     */
    public long lastClickTime = 0;
    public boolean isPackBook;
    /**
     * Every branch of initParams assigns this map. recharge and logRechargeClick dereference it
     * without a null check, so initParams must have run first. recharge keeps writing into the
     * same map, so keys from earlier calls remain.
     */
    public HashMap<String, String> params;
    /**
     * Created on the first recharge call and reused by later calls and by the observer callbacks.
     */
    public DialogLoading loadingDialog;
    /**
     * Read from the view in initParams; the value 1 selects the lottery branch there.
     */
    public int lotteryType = 0;
    /**
     * Resolved from the intent's int extra "action" by ordinal, and passed to each
     * RechargeObserver.
     */
    public RechargeAction action;
    /**
     * Attached to every click and order event sent through StatisticsManager, so they can be tied
     * together.
     */
    public String trackId;
    /**
     * -1 means unset. recharge sends it as "recharge_type" only when it is positive.
     */
    public int rechargeType = -1;
    /**
     * Sent as "order_path" in each order report; no method in this class assigns it, so it stays
     * empty unless set from outside.
     */
    public String orderPath = "";
    /**
     * Set in initParams only on the non-VIP branch, so it stays null for VIP-open recharges. It is
     * passed to the error handler and used as the analytics extra.
     */
    public String sourceWhere;


    public RechargeListPresenter(RechargeView view) {
        this.view = view;
    }

    /**
     * The only place that assigns intent, so it must run before initParams and getOperateFrom. The
     * caller's trackId extra is reused; a new id is generated only when that extra is missing or
     * empty.
     */
    public void initTrackId() {
        intent = view.getHostActivity().getIntent();
        trackId = intent.getStringExtra("trackId");
        if (TextUtils.isEmpty(trackId)) {
            trackId = StatisticsManager.generateTrackId();
        }
    }

    /**
     * The guards run in order: no network shows a toast, a null bean returns silently, and a click
     * within 500 ms of the last accepted one is dropped. For example, with accepted clicks at 1000
     * ms and 1300 ms, the second is ignored. The click is logged before the environment check, so
     * a click that check blocks is still logged.
     */
    public void recharge(final RechargeMoneyBean rechargeMoneyBean, final Listener listener) {

        if (!NetworkUtils.isNetworkAvailable(AppContext2.getContext())) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }

        if (rechargeMoneyBean == null) {
            return;
        }
        long time = System.currentTimeMillis();

        // The timestamp is stored only after this gate, so quick repeats keep being measured
        // against the last accepted click, not the last attempt.
        if (time - lastClickTime < 500) {
            return;
        }
        lastClickTime = time;
        String selectCouponId = view.getSelectCouponId();

        //sensorAnalytics
        logRechargeClick(rechargeMoneyBean, selectCouponId);

        // The environment check runs only when this UtilDzpay setting is non-zero. When it returns
        // true it has already shown a dialog, and the recharge stops before the loading dialog
        // appears.
        if (UtilDzpay.getDefault().getSetting(view.getContext(), 256) != 0) {
            String recharge_way = rechargeMoneyBean.getType();
            ALog.debug(" recharge_way = " + recharge_way);
            boolean isrechargeEnvInvalid = isRechargeEnvInvalid(recharge_way);
            ALog.debug("rechargeEnvInvalid = " + isrechargeEnvInvalid);
            if (isrechargeEnvInvalid) {
                return;
            }
        }

        if (loadingDialog == null) {
            loadingDialog = new DialogLoading(view.getContext());
            loadingDialog.setMessage(view.getContext().getString(R.string.dialog_isLoading));
        }
        // The dialog cannot be dismissed while the order starts. scheduleDialogDismiss makes it
        // cancelable again after 20 seconds in case no callback dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        scheduleDialogDismiss();

        // initParams normally sets the user id already. It is refetched here only when empty, for
        // example when registration had not finished yet.
        if (TextUtils.isEmpty(params.get(RechargeMsgResult.USER_ID))) {
            params.put(RechargeMsgResult.USER_ID, UserSettings.init(AppContext2.getContext()).getUserId());
        }
        params.put("plan_id", rechargeMoneyBean.plan_id);
        params.put("extend", rechargeMoneyBean.extend);
        params.put(RechargeMsgResult.RECHARGE_MONEY_ID, rechargeMoneyBean.getId());
        params.put(RechargeMsgResult.COUPON_ID, selectCouponId);
        String recharge_way = rechargeMoneyBean.getType();
        params.put(RechargeMsgResult.RECHARGE_WAY, recharge_way);
        params.put(RechargeMsgResult.RECHARGE_MONEY_NAME, rechargeMoneyBean.getName());
        //内部参数传递
        if (rechargeType > 0) {
            params.put("recharge_type", String.valueOf(rechargeType));
        }

        // The callbacks capture this call's rechargeMoneyBean and listener. Only onSuccess
        // forwards to the caller's listener, so failures are handled entirely inside this
        // observer.
        RechargeObserver mRechargeObserver = new RechargeObserver(view.getContext(), new Listener() {
            @Override
            public void onFail(Map<String, String> params) {
                // On failure the error description is shown as a toast and passed to
                // RechargeErrorHandler with sourceWhere, and the dialog is dismissed. Result "3"
                // is reported only when the map has both an order number and a status and that
                // status is not "6".
                if (params == null) {
                    return;
                }
                String errMsg = ErrorMessageParser.getErrorDesc(params);
                if (!TextUtils.isEmpty(errMsg)) {
                    ALog.error("RechargeListActivity:onFail:" + params.toString());
                }
                ToastUtils.showMessage(errMsg);
                RechargeErrorHandler.handleError(view.getContext(), null, params, 1, "" + sourceWhere);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(params.get("recharge_order_num")) && !TextUtils.isEmpty(params.get("recharge_status"))) {
                    if (!TextUtils.equals(params.get("recharge_status"), "6")) {
                        reportRechargeResult(rechargeMoneyBean.getType(), "3", params, rechargeMoneyBean.recharge_type);
                    }
                }
            }

            @Override
            public void onRechargeStatus(int status, Map<String, String> params) {
                handleRechargeStatus(rechargeMoneyBean, status, params);
            }

            @Override
            public void onStatusChange(int status, Map<String, String> params) {
                // loadingDialog is used without a null check; it is always created before
                // startRecharge runs, so it exists here. Ways for which showsStatusDirectly is
                // true get the plain message; all others get the message with a 60 s timeout.
                String statusMessage = params.get("status_change_msg");
                if (RechargeTypes.showsStatusDirectly(rechargeMoneyBean.getType())) {
                    loadingDialog.setMessage(statusMessage);
                } else {
                    loadingDialog.setMessageWithTimeout(statusMessage, 60000L);
                }
            }

            @Override
            public void onSuccess(int status, Map params2) {
                // The success counter is incremented first. A failure in updatePriceInfo is logged
                // and ignored, so the reports, the dismiss and the caller's listener still run.
                UserSettings.init(view.getContext()).incrementRechargeSuccess();
                try {
                    DeviceHelper.updatePriceInfo(params2);
                } catch (Exception e) {
                    ALog.printException(e);
                }

                // The result code is "5" when ORDER_PAYWAY_TYPE is "1" and "1" otherwise; only
                // result "1" also fires cz_success in reportRechargeResult.
                if ("1".equals(params2.get("ORDER_PAYWAY_TYPE"))) {
                    reportRechargeResult(rechargeMoneyBean.getType(), "5", params2, rechargeMoneyBean.recharge_type);
                } else {
                    reportRechargeResult(rechargeMoneyBean.getType(), "1", params2, rechargeMoneyBean.recharge_type);
                }

                reportPaySuccess(rechargeMoneyBean.getType());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (listener != null) {
                    listener.onSuccess(status, params2);
                }
            }

        }, action);
        // The book or common parameters from buildParams are encoded by ChapterCache and carried
        // inside params under "recharge_gh_paramss".
        HashMap<String, String> params2 = buildParams();
        if (params2 != null) {
            String param = ChapterCache.encodeParams(params2);
            params.put("recharge_gh_paramss", param);
        }
        // The RECHARGE ordinal is always passed here; the action field from the intent reaches
        // RechargeManager only through the observer.
        RechargeManager.getInstance().startRecharge(view.getContext(), params, RechargeAction.RECHARGE.ordinal(), mRechargeObserver);

        // Click analytics are sent after the recharge has been handed off, and only for type codes
        // 5 and 13.
        reportPayClick(rechargeMoneyBean.getType(), rechargeMoneyBean.getName());
    }

    /**
     * After 20,000 ms the task makes the dialog cancelable again. It does this only if the dialog
     * is still showing and the host activity exists and is not finishing. Each call registers
     * under the same key "dialogDelayDismiss"; RequestManager2 decides how a repeated key is
     * handled.
     */
    public final void scheduleDialogDismiss() {
        Disposable disposable = ThreadHelper.scheduleDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (view.getHostActivity() != null && !view.getHostActivity().isFinishing()) {
                        loadingDialog.setCancelable(true);
                        loadingDialog.setCanceledOnTouchOutside(true);
                    }
                }
            }
        }, 20 * 1000);

        delayTaskQueue.addTask("dialogDelayDismiss", disposable);
    }

    /**
     * Maps observer status codes to report result codes: 2 to "2", 6 to "4", 7 to "6", and 8 to
     * "7". Codes 1, 3, 4 and 5 only set a log message. Any other code reports nothing and logs an
     * empty message. A null params map returns before any report.
     */
    public final void handleRechargeStatus(RechargeMoneyBean rechargeMoneyBean, int status,
                                           Map<String, String> params) {
        ALog.info("RechargeListPresenterImpl onRechargeStatus status:" + status);

        if (params == null) {
            return;
        }

        String message = "";
        switch (status) {
            case 4:
                message = "订单通知开始";
                break;
            case 5:
                message = "订单通知成功";
                break;
            case 1:
                message = "";
                break;
            case 3:
                message = "";
                break;
            case 2:
                reportRechargeResult(rechargeMoneyBean.getType(), "2", params, rechargeMoneyBean.recharge_type);
                message = "";
                break;
            case 6:
                reportRechargeResult(rechargeMoneyBean.getType(), "4", params, rechargeMoneyBean.recharge_type);
                message = "";
                break;
            case 7:
                reportRechargeResult(rechargeMoneyBean.getType(), "6", params, rechargeMoneyBean.recharge_type);
                message = "优惠券占用，下单失败";
                break;
            case 8:
                reportRechargeResult(rechargeMoneyBean.getType(), "7", params, rechargeMoneyBean.recharge_type);
                message = "优惠券使用，下单失败";
                break;

        }
        ALog.info("onRechargeStatus:" + message);
    }

    /**
     * Cancels every task in the static queue, including the pending 20 s cancelable switch.
     */
    public void clearTasks() {
        delayTaskQueue.cancelAll();
    }

    /**
     * The book id comes from commodity_id when the pack-book flag is "1" and commodity_id is set,
     * otherwise from bookId, otherwise it is empty. buildParams makes the same choice. params must
     * be non-null here.
     */
    public final void logRechargeClick(RechargeMoneyBean rechargeMoneyBean, String selectCouponId) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("money", rechargeMoneyBean.getName());
        String bookId = "";
        if ("1".equals(params.get("rechargelistpresenterimpl_packbook")) && !TextUtils.isEmpty(params.get("commodity_id"))) {
            bookId = params.get("commodity_id");
        } else if (!TextUtils.isEmpty(params.get("bookId"))) {
            bookId = params.get("bookId");
        }
        kv.put("", bookId);
        kv.put("", getOperateFrom());
        kv.put("coupon_id", selectCouponId);
        kv.put("coupon_status", view.getLogCouponStatus());
        kv.put("", rechargeMoneyBean.recharge_type + "");
        StatisticsManager.getInstance().reportEvent("", "subtype", rechargeMoneyBean.getType(), kv, trackId);
    }


    /**
     * EventTracker receives the event even when params is null; the detailed order report below
     * needs params. Any exception while building it is logged, not thrown.
     */
    public final void reportRechargeResult(String rechargeway, String result,
                                           Map<String, String> params, String rechargeType) {
        EventTracker.reportEvent(rechargeway, result, params, rechargeType);

        if (params == null) {
            return;
        }
        try {
            HashMap<String, String> kv = new HashMap<>();
            String czcode = nullToEmpty(params.get("err_code"));
            String orderid = nullToEmpty(params.get("recharge_order_num"));
            // The text is joined before nullToEmpty sees it, so it is never empty. With both keys
            // missing it becomes "null:null".
            String desc = nullToEmpty(params.get("errdes") + ":" + params.get("more_desc"));

            // The order report starts from the buildParams map, so it carries the same book or
            // common parameters as the recharge request. A fresh map is used only if buildParams
            // returns null.
            HashMap<String, String> params2 = buildParams();
            if (params2 != null) {
                kv = params2;
            }
            kv.put("", rechargeType + "");
            kv.put("order_path", orderPath);
            kv.put("", rechargeway);
            kv.put("result", result);
            kv.put("czcode", czcode);
            kv.put("orderid", orderid);
            kv.put("desc", desc);
            kv.put("page_from", "1");
            if ("1".equals(result)) {
                AdErrorReporter.onEvent("cz_success");
            }
            StatisticsManager.getInstance().reportRechargeOrder("", kv, trackId);

        } catch (Exception e) {
            ALog.printException(e);
        }

    }

    /**
     * Both null and "" map to ""; any other string is returned as is.
     */
    public String nullToEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }


    public String getOperateFrom() {
        // the extra is read but the value is always "1"
        intent.getStringExtra("operatefrom");
        return "1";
    }

    /**
     * When params is null, neither common nor book parameters are added, and only the empty book
     * id and the operate-from value are wrapped. When book parameters are used, the view's context
     * is needed. Callers null-check the wrapped result.
     */
    public HashMap<String, String> buildParams() {
        HashMap<String, String> params2 = new HashMap<>();
        String bookId = "";
        if (params != null) {
            if ("1".equals(params.get("rechargelistpresenterimpl_packbook"))
                    && !TextUtils.isEmpty(params.get("commodity_id"))) {
                bookId = params.get("commodity_id");
                params2 = CommonParams.addCommonParams(params2);
            } else if (!TextUtils.isEmpty(params.get("bookId"))) {
                bookId = params.get("bookId");
                params2 = CommonParams.addBookParams(view.getContext(), params2, bookId);
            } else {
                params2 = CommonParams.addCommonParams(params2);
            }
        }

        params2.put("", bookId);
        params2.put("", getOperateFrom());
        params2 = IshuguiRequest.wrapParams(params2);
        return params2;
    }

    /**
     * Chooses one of three sources by intent: the VIP-open flag, lottery type 1, or the ordinary
     * pack-book and lot-order path. The stored user id is then written into params. If no user id
     * is stored, a registration is started whose callbacks do nothing.
     */
    public void initParams() {
        String selectedCouponId = intent.getStringExtra("selectedCouponId");
        int rechargeAction = intent.getIntExtra("action", 0);
        lotteryType = view.getRechargeLotteryType();

        action = RechargeAction.getByOrdinal(rechargeAction);
        Serializable orderSelect = intent.getSerializableExtra("orderSelect");
        Serializable serializableParams = intent.getSerializableExtra("params");
        boolean isVipOpenExtra = intent.getBooleanExtra("is_vip_open_recharge", false);
        if (isVipOpenExtra) {
            if (serializableParams != null && serializableParams instanceof HashMap<?, ?>) {
                params = (HashMap<String, String>) serializableParams;
            }
            // Built locally only when the intent carried no HashMap under "params".
            if (params == null) {
                params = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "rechargeList", null, null);
            }

            VipOpenListBeanInfo.VipOpenListBean orderSelect2 = null;
            if (orderSelect != null && orderSelect instanceof VipOpenListBeanInfo.VipOpenListBean) {
                orderSelect2 = (VipOpenListBeanInfo.VipOpenListBean) orderSelect;
            }

        } else {
            sourceWhere = intent.getStringExtra("sourceWhere");
            if (lotteryType == 1) {
                // In lottery mode the request params are always built fresh. The intent's map only
                // supplies the title and order info shown by the view and is never sent.
                params = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "rechargeList", null, null);
                if (serializableParams != null && serializableParams instanceof HashMap<?, ?>) {
                    HashMap<String, String> params = (HashMap<String, String>) serializableParams;
                    String title = params.get("title");
                    if (!TextUtils.isEmpty(title)) {
                        view.setLotteryTitle(title);
                    }
                    view.setLotteryOrderInfo(params);
                }
            } else {
                // isPackBook becomes true only when the intent supplies a map whose pack-book flag
                // is "1". The pack-book branch then reads its display fields from that same map.
                if (serializableParams != null && serializableParams instanceof HashMap<?, ?>) {
                    params = (HashMap<String, String>) serializableParams;
                    isPackBook = "1".equals(params.get("rechargelistpresenterimpl_packbook"));
                }
                if (isPackBook) {
                    String booksjson = params.get("booksjson");
                    String remain_sum = params.get("remain_sum");
                    String price_unit = params.get("price_unit");
                    String price = params.get("price");
                    view.setPackOrderInfoView(booksjson, remain_sum, price_unit, price);
                } else {
                    PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean = null;
                    if (orderSelect != null && orderSelect instanceof
                            PayLotOrderPageBeanInfo.LotOrderBean) {
                        lotOrderBean = (PayLotOrderPageBeanInfo.LotOrderBean) orderSelect;
                    }
                    // The incoming map is reused as request params after recharge_list_json,
                    // errdes and err_code are removed from it; without a map, fresh params are
                    // built.
                    if (serializableParams != null && serializableParams instanceof HashMap<?, ?>) {
                        params = (HashMap<String, String>) serializableParams;
                        params.remove("recharge_list_json");
                        params.remove("errdes");
                        params.remove("err_code");
                    } else {
                        params = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "rechargeList", null, null);
                    }

                }
            }
        }
        // Replaces any user id the intent map carried with the locally stored one.
        if (params != null) {
            params.put(RechargeMsgResult.USER_ID, UserSettings.init(view.getContext()).getUserId());
        }
        if (TextUtils.isEmpty(UserSettings.init(AppContext2.getContext()).getUserId())) {
            RegisterManager.getInstance().register(view.getContext(), new Listener() {
                @Override
                public void onSuccess(int errorCode, Map<String, String> params) {
                }

                @Override
                public void onFail(Map<String, String> params) {
                }
            });
        }
    }

    /**
     * Returns true only after showing a dialog, which tells recharge to stop. The check applies
     * only to ways matched by isWechatSdk or isWechatWap; all others return false at once. A
     * missing com.tencent.mm package sets -2. Only for the SDK way, a version comparison below 1
     * sets -1, so an installed app always passes for the WAP way.
     */
    public final boolean isRechargeEnvInvalid(String recharge_way) {
        StringBuilder errorStr = new StringBuilder();

        //检测版本
        String versionName = "";
        int wechatValid = 1;

        if (RechargeTypes.isWechatSdk(recharge_way) || RechargeTypes.isWechatWap(recharge_way)) {
            PackageManager packageManager = view.getContext().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                if (packageInfo != null && RechargeTypes.isWechatSdk(recharge_way)) {
                    versionName = packageInfo.versionName;
                    int res = VersionInfo.compareVersion(versionName, "", 3);
                    if (res < 1) {
                        ALog.debug("微信版本过低：versionName = " + packageInfo.versionName);
                        errorStr.append("微信版本过低：versionName = " + packageInfo.versionName);
                        //versionName错误
                        wechatValid = -1;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ALog.debug("");
                errorStr.append("");
                //未安装微信
                wechatValid = -2;
            }

            // When market apps are found, the dialog for the code (-2 not installed, -1 too old)
            // offers an install from a market. When none are found, only a generic tip dialog
            // appears. In every case the method returns true.
            if (wechatValid < 0) {
                final List dzPayTasks = UtilDzpay.getDefault().getMarketApps(view.getContext());
                if (dzPayTasks != null && dzPayTasks.size() > 0) {
                    if (wechatValid == -2) {//未安装微信
                        final DialogPayCheck dialogCheckInsWechatTips = new DialogPayCheck(view.getContext());

                        dialogCheckInsWechatTips.setTitleText("");
                        dialogCheckInsWechatTips.setContentText("1.若您已安装了微信，请先打开微信，然后返回本页面继续充值\n2.如未安装微信请先安装微信后返回本页面继续充值");
                        dialogCheckInsWechatTips.setConfirmButton("", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // When installFromMarket returns false, a second dialog with
                                // manual steps is shown. The first dialog is dismissed either way.
                                if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", dzPayTasks)) {

                                    DialogPayCheck dialogInsWechatFail = new DialogPayCheck(view.getContext());
                                    dialogInsWechatFail.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                    dialogInsWechatFail.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                    dialogInsWechatFail.setConfirmButton("", new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialogInsWechatFail.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    dialogInsWechatFail.show();
                                }
                                dialogCheckInsWechatTips.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialogCheckInsWechatTips.show();
                    } else if (wechatValid == -1) {//版本过低
                        final DialogPayCheck dialogInsWechatLowTips = new DialogPayCheck(view.getContext());
                        dialogInsWechatLowTips.setTitleText("微信版本过低，请升级微信至最新版或更换充值方式");
                        dialogInsWechatLowTips.setContentText("建议在wifi环境下升级微信\n升级完成后，请返回应用重新点击充值即可进行微信充值");
                        dialogInsWechatLowTips.setConfirmButton("", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", dzPayTasks)) {

                                    DialogPayCheck dialogInsWechatFail = new DialogPayCheck(view.getContext());
                                    dialogInsWechatFail.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                    dialogInsWechatFail.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                    dialogInsWechatFail.setConfirmButton("", new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialogInsWechatFail.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    dialogInsWechatFail.show();
                                }
                                dialogInsWechatLowTips.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialogInsWechatLowTips.show();
                    }
                    return true;
                } else {
                    final DialogPayCheck dialogPayCheck = new DialogPayCheck(view.getContext());
                    dialogPayCheck.setTitleText("");
                    dialogPayCheck.setContentText("若您已安装了微信，请先打开微信，然后返回本页面继续充值");
                    dialogPayCheck.setConfirmButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogPayCheck.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialogPayCheck.show();
                    return true;
                }
            }

            // Reached only when wechatValid is still 1, meaning the app was found and, for the SDK
            // way, passed the version check.
            ALog.debug("已正确安装微信：versionName = " + versionName);
        }

        return false;
    }

    /**
     * Read on the next recharge call, and sent only if it is positive.
     */
    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }


    /**
     * Only type codes 5 and 13 produce an event, with sourceWhere as the extra; an empty or
     * unmatched way reports nothing.
     */
    public void reportPaySuccess(String recharge_way) {
        if (!TextUtils.isEmpty(recharge_way)) {
            int index = RechargeTypes.getTypeCode(recharge_way);
            switch (index) {
                case 5:
                    Analytics.onEventWithExtra(view.getContext(), "recharge_su_wechat_sdk_pay", sourceWhere, 1);
                    break;
                case 13:
                    Analytics.onEventWithExtra(view.getContext(), "recharge_su_wechat_wap_pay", sourceWhere, 1);
                    break;
            }
        }
    }

    /**
     * Same type-code filter as reportPaySuccess, but the plan name is the extra.
     */
    public void reportPayClick(String recharge_way, String name) {
        if (!TextUtils.isEmpty(recharge_way)) {
            int index = RechargeTypes.getTypeCode(recharge_way);
            switch (index) {
                case 5:
                    Analytics.onEventWithExtra(view.getContext(), "recharge_click_wechat_sdk_pay", name, 1);
                    break;
                case 13:
                    Analytics.onEventWithExtra(view.getContext(), "recharge_click_wechat_wap_pay", name, 1);
                    break;
            }
        }
    }

    /**
     * Skipped when sourceWhere is empty, which is always the case for VIP-open recharges because
     * initParams never sets it there.
     */
    public void reportListSum() {
        if (!TextUtils.isEmpty(sourceWhere)) {
            Analytics.onEventWithExtra(view.getContext(), "recharge_list_sum", sourceWhere, 1);
        }
    }

}
