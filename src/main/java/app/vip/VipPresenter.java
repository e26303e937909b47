/*
 * Drives a VIP or rights purchase from the button click to the confirmed order. startRecharge
 * checks the network and, when a payment setting is on, the Wechat environment. It then shows a
 * loading dialog the user cannot cancel, builds the request parameters and hands them to
 * RechargeManager with a listener. On success the listener reports the result, and
 * scheduleRechargeCheck waits three seconds. After that, CheckDelayConsumer, VipCheckSource and
 * VipCheckObserver query the order and call back here to store the VIP flag and show a success
 * dialog. The VIP and rights success dialogs are cached in fields and reused on later successes.
 */
package app.vip;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.ContextHolder;
import com.tormedex.bean.SuperMoneyBean;
import com.tormedex.bean.VipCheckBean;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.dialog.DialogOpenRightsSuccess;
import com.tormedex.dialog.DialogPayCheck;
import com.tormedex.dialog.DialogSuperVip;
import com.tormedex.dialog.DialogVipSuccess;
import com.tormedex.functions.rights.model.GoodsItem;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.pay.Listener;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.recharge.RechargeObserver;
import com.tormedex.service.NewInstallIntentService;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.init.RechargeErrorHandler;

import app.helper.AppInstallUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.VersionInfo;

import app.startup.AppContext2;

import analytics.AdErrorReporter;
import analytics.CommonParams;
import analytics.EventTracker;
import analytics.StatisticsManager;

import app.recharge.RechargeTypes;

import app.recharge.ErrorMessageParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.helper.ChapterCache;

import app.helper.BookLoader;

import app.recharge.RechargeManager;

import io.reactivex.Single;

import app.helper.ToastUtils;

/**
 * vip 会员相关  充值支付逻辑
 */
public class VipPresenter {

    /**
     * Read once, when the presenter is created, and sent with every click event that
     * trackPurchaseClick logs.
     */
    public String pageSource = StatisticsManager.getPageSource();
    /**
     * Created on the first success and rebound with new data on later ones, so it keeps the
     * context from its first creation.
     */
    public DialogVipSuccess vipSuccessDialog;
    public DialogOpenRightsSuccess rightsSuccessDialog;

    public VipPresenter() {
    }

    /**
     * toast 提示
     *
     * @param message message
     */
    public void showMessage(String message) {
        // Null or empty text is dropped, so a caller can pass "" when there is nothing to say.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showText(message);
        }
    }

    /**
     * bindData runs on every call so the dialog shows the latest result, while show is skipped if
     * the dialog is already visible. vipCheckBean must be non-null; the observer only calls here
     * after its null check.
     */
    public final void showRightsSuccess(Context context, VipCheckBean vipCheckBean) {
        if (rightsSuccessDialog == null) {
            rightsSuccessDialog = new DialogOpenRightsSuccess(context);
        }
        rightsSuccessDialog.bindData(vipCheckBean.getRightOpenResult());
        if (!rightsSuccessDialog.isShowing()) {
            rightsSuccessDialog.show();
        }
    }

    /**
     * recharge  充值入口
     *
     * @param activity 进行充值操作的activity
     * @param item     item
     */
    public final void startRecharge(final Activity activity, final GoodsItem item) {
        // The network is checked before the item null check, so the no-network toast appears even
        // for a null item.
        if (!NetworkUtils.isNetworkAvailable(AppContext2.getContext())) {
            ToastUtils.showRes(R.string.net_work_notuse);
            return;
        }

        if (item == null) {
            return;
        }

        // The click is tracked before the environment check, so it is logged even when that check
        // then stops the purchase.
        trackPurchaseClick(item);

        final String type = item.getType();
        // The environment check runs only when the payment setting read with key 256 is non-zero.
        // It returns true after it has shown a blocking dialog, and that ends the purchase attempt
        // here.
        if (UtilDzpay.getDefault().getSetting(activity, 256) != 0) {
            ALog.logInfo(" recharge_way = " + type);
            boolean rechargeEnvInvalid = this.checkWechatEnvironment(activity, type);
            ALog.logInfo("rechargeEnvInvalid = " + rechargeEnvInvalid);
            if (rechargeEnvInvalid) { //环境错误,不能进行充值
                return;
            }
        }


        // The user cannot close this dialog. It closes only through dismissLoading: on the fail
        // path, on status 2 or 6, or when the delayed order check finishes.
        final DialogLoading loading = new DialogLoading(activity);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.setLoadingMsg(activity.getString(R.string.dialog_isLoading));
        loading.show();

        // The base parameters come from the shared request helper. Goods id, pay type, name and
        // extend are layered on top, and these keys overwrite any that the helper set.
        HashMap<String, String> rechargeParams = BookLoader.getInstance().getRequestHelper().buildParams(activity, "", null, null);

        rechargeParams.put(RechargeMsgResult.GOODS_ID, item.getId() + "");
        rechargeParams.put(RechargeMsgResult.RECHARGE_WAY, item.getType());
        rechargeParams.put(RechargeMsgResult.GOODS_NAME, item.getName());
        rechargeParams.put("extend", item.getExtend());

        // The user id comes from settings only when the helper left it null or empty.
        if (TextUtils.isEmpty(rechargeParams.get(RechargeMsgResult.USER_ID))) {
            rechargeParams.put(RechargeMsgResult.USER_ID, UserSettings.init(AppContext2.getContext()).getUserId());
        }
        final RechargeAction action;
        action = RechargeAction.RECHARGE;
        RechargeObserver observer = new RechargeObserver(activity, new Listener() {
            @Override
            public void onSuccess(int status, Map result) {
                // Success raises the stored recharge-success count and reports with an empty
                // result code. It then starts the delayed order check and leaves the loading
                // dialog open until that check ends.
                UserSettings.init(activity).incrementRechargeSuccess();
                reportRechargeResult(type, "", result, item);
                // If the map has no order number, null is passed on to the check as the order.
                final String orderNum = (String) result.get("recharge_order_num");
                scheduleRechargeCheck(item.getRightsType(), orderNum, loading);
            }

            @Override
            public void onFail(Map result) {
                // A null map ends the handler before the error handler, the dialog dismissal and
                // the toast run.
                if (result == null) {
                    return;
                }
                String errorMsg = ErrorMessageParser.getErrorDesc(result);
                if (!TextUtils.isEmpty(errorMsg)) {
                    ALog.d("VipPresenter:::onFail:" + result.toString());
                }
                RechargeErrorHandler.handle(activity, null, result, 1, "充值:开通超级VIP");
                dismissLoading(loading);
                // The failure is reported only when an order number is present and the status is
                // present and not "6".
                if (!TextUtils.isEmpty((String) result.get("recharge_order_num"))
                        && !TextUtils.isEmpty((String) result.get("recharge_status"))
                        && !TextUtils.equals((String) result.get("recharge_status"), "6")) {
                    reportRechargeResult(type, "", result, item);
                }

                ToastUtils.showText(errorMsg);
            }

            @Override
            public void onRechargeStatus(int status, Map<String, String> result) {
                //状态变化处理
                handleStatusChange(loading, status, result, type, item);
                ALog.d("VipPresenter:::onRechargeStatus status:" + status);
            }

            @Override
            public void onStatusChange(int status, Map<String, String> result) {
                // For types where showsStatusDirectly is true, the message simply replaces the
                // loading text. Other types show it with a duration of 60 000 ms.
                String msg = result.get("status_change_msg");
                if (RechargeTypes.showsStatusDirectly(type)) {
                    loading.setLoadingMsg(msg);
                } else {
                    loading.setLoadingMsgWithDuration(msg, 60 * 1000L);
                }
            }
        }, action);
        // The scene parameters are built, tagged with the VIP type code, and serialized by
        // ChapterCache into the single recharge_gh_paramss field.
        HashMap<String, String> ghPartParams = buildRechargeParams(activity);
        ghPartParams.put("", getVipTypeCode(item));
        rechargeParams.put("recharge_gh_paramss",
                ChapterCache.toParamString(ghPartParams));
        // The action's ordinal is sent as the numeric action code that RechargeManager receives.
        RechargeManager.getInstance().recharge(activity, rechargeParams, action.ordinal(), observer);
    }


    /**
     * scheduleRechargeCheck
     *
     * @param vipType 类型
     * @param orderNum 订单
     * @param loading 弹框
     */
    public void scheduleRechargeCheck(String vipType, final String orderNum, final DialogLoading loading) {
        // The loading dialog's context is captured here and later used to open the success dialogs
        // after the check.
        final Context context = loading.getContext();

        // Single.timer emits once after three seconds, on RxJava's computation scheduler by
        // default. The consumer then starts the status request, which runs on the IO scheduler.
        Single.timer(3L, TimeUnit.SECONDS)
                .subscribe(new CheckDelayConsumer(this, vipType, orderNum, loading, context));
    }


    /**
     * 状态变化 弹框处理
     *
     * @param loading 弹框
     * @param status  status
     * @param result  result
     * @param type    type
     * @param item    item
     */
    public final void handleStatusChange(DialogLoading loading, int status, Map<String, String> result, String type, GoodsItem item) {
        // A null result map skips all handling, including closing the dialog.
        if (result == null) {
            return;
        }
        String statusString = "";
        // Only statuses 2 and 6 have side effects. Each reports a result code, "2" or "4"
        // respectively, and closes the loading dialog. Every other status only sets the text that
        // is logged below.
        switch (status) {
            case 1:
                statusString = "";
                break;
            case 2:
                statusString = "";
                reportRechargeResult(type, "2", result, item);
                dismissLoading(loading);
                break;
            case 3:
                statusString = "";
                break;
            case 4: // 订单通知开始
                statusString = "订单通知开始";
                break;
            case 5: // 订单通知成功
                statusString = "订单通知成功";
                break;
            case 6:
                reportRechargeResult(type, "4", result, item);
                dismissLoading(loading);
                statusString = "";
                break;
            default:
                break;
        }
        ALog.d("onRechargeStatus:" + statusString);
    }


    /**
     * Null or already hidden dialogs are ignored, so the fail, status and check paths can each
     * call this without extra checks.
     */
    public final void dismissLoading(DialogLoading loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }


    public void recharge(Activity activity, GoodsItem item) {
        startRecharge(activity, item);
    }


    public final void trackPurchaseClick(GoodsItem item) {
        // The name is logged as money and the deadline as time. The type code comes from
        // getVipTypeCode, and viptype is "2" when isVipZdkf is true, otherwise "1".
        HashMap<String, String> sensorsParams = new HashMap<>();
        sensorsParams.put("money", item.getName());
        sensorsParams.put("", "");
        sensorsParams.put("time", item.getDeadline());
        sensorsParams.put("price", item.getPrice());
        sensorsParams.put("", getVipTypeCode(item));
        if (item.isVipZdkf()) {
            sensorsParams.put("viptype", "2");
        } else {
            sensorsParams.put("viptype", "1");
        }
        StatisticsManager.getInstance().logClickEvent("", "subtype", item.getType(), sensorsParams, pageSource);
    }

    public final void reportRechargeResult(String type, String result, Map<String, String> msgMap, GoodsItem item) {
        // The tracker call comes before the null check, so it runs even when msgMap is null; only
        // the detailed result event needs the map.
        SuperMoneyBean superMoneyBean = new SuperMoneyBean();
        superMoneyBean.id = item.getId() + "";
        superMoneyBean.price_cur = item.getPrice_cur() + "";
        EventTracker.trackRecharge(superMoneyBean, type, result, msgMap);

        if (msgMap == null) {
            return;
        }

        try {
            // Missing err_code or order number becomes "". desc joins two fields with ":", and
            // string concatenation writes an absent field as null, so both absent gives
            // "null:null".
            final String errCode = emptyIfNull(msgMap.get("err_code"));
            final String orderId = emptyIfNull(msgMap.get("recharge_order_num"));
            final String desc = emptyIfNull(msgMap.get("errdes") + ":" + msgMap.get("more_desc"));

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("", type);
            paramsMap.put("result", result);
            paramsMap.put("czcode", errCode);
            paramsMap.put("orderid", orderId);
            paramsMap.put("desc", desc);
            paramsMap.put("", "");
            paramsMap.put("", getVipTypeCode(item));
            if (item.isVipZdkf()) {
                paramsMap.put("viptype", "2");
            } else {
                paramsMap.put("viptype", "1");
            }
            HashMap<String, String> params = buildReportParams(paramsMap);
            // A result of "1" also records a cz_success event before the result event is logged.
            if ("1".equals(result)) {
                AdErrorReporter.onEvent("cz_success");
            }
            StatisticsManager.getInstance().logResultEvent("", params, "");
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    public final String emptyIfNull(String msg) {
        // Returns "" for null or empty input, otherwise the input unchanged.
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public final String getVipTypeCode(GoodsItem goodsItem) {
        // Flags are checked in the order super VIP, VIP, sqk, mgk, so an item with several flags
        // gets the code of the first one that matches. An item with none of them gets "".
        if (goodsItem.isSuperVip()) {
            return "16";
        } else if (goodsItem.isVip()) {
            return "17";
        } else if (goodsItem.isSqk()) {
            return "21";
        } else if (goodsItem.isMgk()) {
            return "22";
        } else {
            return "";
        }
    }


    /**
     * Description 构建充值场景上传参数
     */
    public HashMap<String, String> buildRechargeParams(Activity act) {
        // fillCommon fills a new map with shared fields. The map it returns is then given book
        // info for the content_id it contains.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> commonParams = CommonParams.fillCommon(params);

        String contentId = commonParams.get("content_id");
        commonParams = CommonParams.fillBookInfo(act, commonParams, contentId);
        String contentType = commonParams.get("content_type");
        ALog.logTag("IshuguiRequest re", commonParams.toString());

        int isFor = 0;

        // Content types 3, 5 and 14 set isFor, which keeps origin empty.
        if ("3".equals(contentType) || "5".equals(contentType)
                || "14".equals(contentType)) {
            isFor = 1;

        }
        // 根据内容类型与渠道计算充值来源
        String origin = "";
        // Otherwise origin comes from getChannelOrigin(channel_id). That is skipped, leaving
        // origin empty, when the origin field is exactly "", the content type is 1 or 36, or the
        // channel is dialog_expo. For example, content type 2 with channel c gives
        // getChannelOrigin(c). A null origin field does not block this lookup.
        if (isFor == 0 && !"".equals(commonParams.get("origin"))) {
            if ("1".equals(contentType) || "36".equals(contentType) || "dialog_expo".equals(commonParams.get("channel_id"))) {
                origin = "";

            } else {
                origin = AdErrorReporter.getChannelOrigin(commonParams.get("channel_id"));
            }
        }

        commonParams.put("item_id", "");
        commonParams.put("item_name", "");
        commonParams.put("action", "2");
        commonParams.put("recharge_location", origin);

        // push_id is taken from the launching intent's extra.
        commonParams.put("push_id", getPushId(act));

        // 充值折扣信息
        commonParams.put("discount_rate", emptyIfNull(UserSettings.getInstance().getLogRechargeDiscount()));

        // 主充值按钮名称
        commonParams.put("button_name", emptyIfNull(UserSettings.getInstance().getLogRechargeButtonName()));

        if (!TextUtils.isEmpty(commonParams.get("set_id"))) {
            commonParams.put("set_id", commonParams.get("set_id"));
        }
        if (!TextUtils.isEmpty(commonParams.get("group_id"))) {
            commonParams.put("group_id", commonParams.get("group_id"));
        }

        // 是否批量购买 1 代表批量购买 2 代表非批量购买
        commonParams.put("is_batch_order",
                !UserSettings.getInstance().isLogRechargeBatch() ? "2" : "1");

        commonParams.put("", "");

        // All logged fields, including the discount, button name and batch flag read above, are
        // wrapped by IshuguiRequest before those settings are cleared.
        HashMap<String, String> paramsSign = IshuguiRequest.wrapParams(commonParams);
        // Clearing after reading makes the stored discount, button name and batch flag apply to
        // this recharge only. A later recharge sees empty or false values unless they are set
        // again.
        UserSettings.getInstance().setRechargeDiscount("");
        UserSettings.getInstance().setRechargeButtonName("");
        // 批量购买设置
        UserSettings.getInstance().setLogRechargeBatchOrder(false);
        return paramsSign;
    }


    /**
     * Description 构建上报场景上传参数
     */
    public HashMap<String, String> buildReportParams(HashMap<String, String> commonParams) {
        // A non-empty bookId adds book info; otherwise only the common fields are filled. A null
        // input returns null.
        if (commonParams != null) {
            HashMap<String, String> params;
            if (!TextUtils.isEmpty(commonParams.get("bookId"))) {
                String bookId = commonParams.get("bookId");
                params = CommonParams.fillBookInfo(ContextHolder.getContext(), commonParams, bookId);
            } else {
                params = CommonParams.fillCommon(commonParams);
            }
            return params;
        }
        return null;
    }

    public final String getPushId(Activity act) {
        // A null activity gives "". An intent without the extra gives null, as getStringExtra
        // returns null for a missing key.
        if (act != null) {
            return act.getIntent().getStringExtra("push_id");
        }
        return "";
    }

    /**
     * Description 映射vip类型
     */
    public final String mapVipType(String mVipString) {
        // "vip" maps to "1", "svip" to "2" and "" to "3". Any other string, and null, gives null,
        // because TextUtils.equals(null, "") is false.
        String mVipType;
        if (TextUtils.equals(mVipString, "vip")) {
            mVipType = "1";
        } else if (TextUtils.equals(mVipString, "svip")) {
            mVipType = "2";
        } else if (TextUtils.equals(mVipString, "")) {
            mVipType = "3";
        } else if (TextUtils.equals(mVipString, "")) {
            mVipType = "4";
        } else {
            mVipType = null;
        }
        return mVipType;
    }

    public final void handleRightsOpened(Context context, VipCheckBean vipCheckBean) {
        // The rights flag is stored in settings before the shared rights dialog is shown.
        UserSettings.init(AppContext2.getContext()).putInt("", 1);
        showRightsSuccess(context, vipCheckBean);
    }


    public final void handleVipOpened(Context context, VipCheckBean vipCheckBean) {
        // Sets the same dz.sp.is.vip flag as showVipDialog, but shows the rights dialog instead of
        // the VIP one.
        UserSettings.init(AppContext2.getContext()).putInt("dz.sp.is.vip", 1);
        showRightsSuccess(context, vipCheckBean);
    }

    public final void showSuperVipDialog(Context context, VipCheckBean vipCheckBean) {
        // Unlike the other success dialogs, a new super VIP dialog is created on each call. The
        // install service is launched after it is shown.
        UserSettings.init(AppContext2.getContext()).putInt("dz.is.super.vip", 1);
        DialogSuperVip superVipDialog = new DialogSuperVip(context);
        superVipDialog.bindData(vipCheckBean.getSVipSubTitle(), vipCheckBean.getSVipDesc());
        superVipDialog.show();
        startInstallService(context);
    }

    public final void showVipDialog(Context context, VipCheckBean vipCheckBean) {
        UserSettings.init(AppContext2.getContext()).putInt("dz.sp.is.vip", 1);
        // AdErrorReporter is told that VIP opened before the dialog appears.
        AdErrorReporter.onVipOpened();
        if (vipSuccessDialog == null) {
            vipSuccessDialog = new DialogVipSuccess(context);
        }
        vipSuccessDialog.bindData(vipCheckBean.mVipDesBean);
        if (!vipSuccessDialog.isShowing()) {
            vipSuccessDialog.show();
        }
    }

    public final void startInstallService(Context context) {
        NewInstallIntentService.launch(context, 5);
    }

    /**
     * Description 检查微信环境
     *
     * @param context      充值上下文
     * @param rechargeType 充值类型
     */
    public final boolean checkWechatEnvironment(final Context context, String rechargeType) {
        // 判断微信环境
        StringBuilder msgStr = new StringBuilder();
        // 1 means the app is usable, -1 means its version is too low, and -2 means it is not
        // installed. Any negative state shows a dialog and makes the method return true.
        int state = 1;
        String vName = "";
        PackageManager pm;
        // Non-Wechat pay types skip every check and return false.
        if (RechargeTypes.isWechatSdk(rechargeType) || RechargeTypes.isWechatWap(rechargeType)) { //如果是微信支付,则需要检查微信环境
            pm = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, and the
                // catch block turns that into state -2.
                PackageInfo info = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);

                // The version check applies only to the SDK type; for the wap type it is enough
                // that the app is installed.
                if (null != info && RechargeTypes.isWechatSdk(rechargeType)) {
                    vName = info.versionName;
                    // 判断微信版本号是否正确
                    if (VersionInfo.compareVersion(vName, "", 3) < 1) {
                        ALog.logInfo("微信版本过低：versionName = " + info.versionName);
                        state = -1;
                        msgStr.append("微信版本过低：versionName = " + info.versionName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                state = -2;
                ALog.logInfo("");
                msgStr.append("");
            }
            if (state < 0) {
                // 获取支持的应用市场
                final List<String> marketApps = UtilDzpay.getDefault().getMarketApps(context);
                // With no market apps, one generic open-the-app dialog covers both -1 and -2.
                // Install through a market is offered only when at least one market app exists.
                if (marketApps == null || marketApps.size() <= 0) {
                    DialogPayCheck payCheck = new DialogPayCheck(context);
                    payCheck.setTitleText("");
                    payCheck.setContentText("若您已安装了微信，请先打开微信，然后返回本页面继续充值");
                    final DialogPayCheck finalPayCheck = payCheck;
                    payCheck.setConfirmButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            finalPayCheck.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    payCheck.show();
                    return true;
                } else if (state == -2) {//检查到没安装微信
                    DialogPayCheck payCheck = new DialogPayCheck(context);
                    payCheck.setTitleText("");
                    payCheck.setContentText("1.若您已安装了微信，请先打开微信，然后返回本页面继续充值\n2.如未安装微信请先安装微信后返回本页面继续充值");
                    final DialogPayCheck finalPayCheck = payCheck;
                    payCheck.setConfirmButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // 是否通过市场安装
                            boolean b = AppInstallUtils.installFromMarket(context,
                                    "com.tencent.mm", marketApps);
                            if (!b) {
                                DialogPayCheck payCheck2 = new DialogPayCheck(context);
                                payCheck2.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                payCheck2.setContentText("请使用浏览器打开微信官网，下载微信客户端\n" +
                                        "建议在wifi环境下安装微信\n" +
                                        "安装完成后，然后返回本页面继续充值");
                                final DialogPayCheck finalPayCheck2 = payCheck2;
                                payCheck2.setConfirmButton("", new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        finalPayCheck2.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                payCheck2.show();
                            }
                            finalPayCheck.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    payCheck.show();
                    return true;
                } else if (state == -1) { //微信版本问题,版本过低
                    DialogPayCheck payCheck = new DialogPayCheck(context);
                    payCheck.setTitleText("微信版本过低，请升级微信至最新版或更换充值方式");
                    payCheck.setContentText("建议在wifi环境下升级微信\n" +
                            "升级完成后，请返回应用重新点击充值即可进行微信充值");
                    final DialogPayCheck finalPayCheck = payCheck;
                    payCheck.setConfirmButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // 是否通过市场安装
                            boolean b = AppInstallUtils.installFromMarket(context,
                                    "com.tencent.mm", marketApps);
                            if (!b) {
                                DialogPayCheck payCheck2 = new DialogPayCheck(context);
                                payCheck2.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                payCheck2.setContentText("请使用浏览器打开微信官网，下载微信客户端\n" +
                                        "建议在wifi环境下安装微信\n" +
                                        "安装完成后，然后返回本页面继续充值");
                                final DialogPayCheck finalPayCheck2 = payCheck2;
                                payCheck2.setConfirmButton("", new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        finalPayCheck2.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                                    }
                                });
                                payCheck2.show();
                            }
                            finalPayCheck.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    payCheck.show();
                    return true;
                }
            }
            // Reached only when state stayed 1, because both negative states return above.
            ALog.logInfo("已正确安装微信：versionName = " + vName);
        }
        // False lets startRecharge go on with the purchase.
        return false;
    }
}
