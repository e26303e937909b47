/*
 * Collects the helpers used by the recharge flow: a pre-check that blocks WeChat payment types
 * with a dialog when the package is missing or too old, loading-dialog dismissal, analytics
 * reporting of the recharge subtype, detail and result, and building the order parameters that
 * RechargeTask attaches to a request. startRecharge only posts a RechargeTask to ThreadHelper.
 * That task and RechargeListener then reach back into the same instance through the static
 * forwarders. buildRechargeParams reads one-shot logging values from UserSettings and resets them,
 * so it must run once per order.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.dz.lib.utils.ALog;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.dialog.DialogPayCheck;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.pay.mapping.UtilDzpay;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsUtils;
import analytics.CommonParams;
import analytics.EventTracker;
import analytics.StatisticsManager;
import app.helper.ThreadHelper;
import app.recharge.RechargeTypes;
import app.startup.AppContext2;

/**
 * 充值辅助类
 */
public class RechargeHelper {


    /**
     * 充值回调
     */
    public interface RechargeCallback {
        /**
         * RechargeListener calls this after the success params are submitted and reported and
         * loading is hidden, but before the success events are sent.
         */
        void onSuccess();

        /**
         * Receives the raw failure map from the pay library before the error log is saved and
         * loading is hidden; a null map never reaches it.
         */
        void onFail(Map map);
    }

    // ==================== 供充值任务与监听调用的静态入口 ====================

    public static void trackSubtype(RechargeHelper helper, String money, String subtype) {
        // These forwarders let RechargeTask and RechargeListener reach instance methods through a
        // passed helper; a null helper throws NullPointerException.
        helper.trackSubtypeEvent(money, subtype);
    }

    public static void submitParams(RechargeHelper helper, Map map) {
        helper.doSubmitParams(map);
    }

    /**
     * The boolean is passed straight through as reportRechargeResult's result argument.
     */
    public static void reportRechargeResultFlagged(RechargeHelper helper, boolean result, String type, String status, Map map, String source) {
        helper.reportRechargeResult(result, type, status, map, source);
    }

    public static void hideLoading(RechargeHelper helper, DialogLoading dialogLoading) {
        helper.dismissLoading(dialogLoading);
    }

    public static void reportRechargeDetailStatic(RechargeHelper helper, String type, String status, String errCode, String vipType, Map map, String source) {
        helper.reportRechargeDetail(type, status, errCode, vipType, map, source);
    }

    // ==================== 微信支付检测 ====================

    /**
     * 检查微信是否安装
     *
     * @param context    上下文
     * @param rechargeType 充值类型
     * @return 是否已弹窗拦截充值（true=已拦截，false=可以继续）
     */
    public static boolean checkWeChatInstalled(Context context, final String rechargeType) {
        // 只对微信支付方式进行检测
        if (!RechargeTypes.isWechatSdk(rechargeType)
                && !RechargeTypes.isWechatWap(rechargeType)) {
            return false;  // 不是微信支付，不拦截
        }

        // pkgVersion records the outcome: 1 means usable, -1 means the version is too low (checked
        // only for the SDK type), and -2 means the package is not installed; any negative value
        // leads to a dialog below.
        int pkgVersion = 1;
        String versionName = "";
        StringBuilder stringBuilder = new StringBuilder();
        
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into -2.
            PackageInfo pi2 = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            if (pi2 != null) {
                // 只有微信支付检测版本
                if (RechargeTypes.isWechatSdk(rechargeType)) {
                    versionName = pi2.versionName;
                    // A compareVersion result below 1 marks the installed version as too low; for
                    // the wap type this check is skipped, so an installed app always keeps 1.
                    if (VersionInfo.compareVersion(pi2.versionName, "", 3) < 1) {
                        pkgVersion = -1;
                        ALog.info("微信版本过低：versionName = " + pi2.versionName);
                        stringBuilder.append("微信版本过低：versionName = " + pi2.versionName);
                    } else {
                        pkgVersion = 1;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pkgVersion = -2;
            ALog.info("");
            stringBuilder.append("");
        }
        
        // 根据条件弹出相应的提示框
        if (pkgVersion < 0) {
            // 检测微信是否可以安装（是否有平台）
            final List appMarketInfos = UtilDzpay.getDefault().getMarketApps(context);
            // With no market app to install from, one generic dialog covers both the missing and
            // the too-old case, and its button only dismisses it.
            if (appMarketInfos == null || appMarketInfos.size() <= 0) {
                // 没有可用平台
                final DialogPayCheck dialog = new DialogPayCheck(context);
                dialog.setTitle("");
                dialog.setContent("若您已安装了微信，请先打开微信，然后返回本页面继续充值");
                dialog.setConfirmButton("", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Each click handler dismisses first and then reports the click to the
                        // Sensors auto-track helper.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                return true;  // 弹窗已显示，拦截充值
            }
            // Both -2 and -1 offer a market install through AppInstallUtils; when
            // installFromMarket returns false, a second dialog with manual install steps is shown.
            if (pkgVersion == -2) {
                // 未安装微信
                final DialogPayCheck dialog = new DialogPayCheck(context);
                dialog.setTitle("");
                dialog.setContent("1.若您已安装了微信，请先打开微信，然后返回本页面继续充值\n" +
                        "2.如未安装微信请先安装微信后返回本页面继续充值");
                dialog.setConfirmButton("", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 检测有平台，安装微信
                        if (!AppInstallUtils.installFromMarket(context, "com.tencent.mm", appMarketInfos)) {
                            // This inner dialog shadows the outer one only inside the if block, so
                            // it stays open until its own button is tapped.
                            final DialogPayCheck dialog = new DialogPayCheck(context);
                            dialog.setTitle("无法自动安装微信，请手动安装微信或更换其他充值方式");
                            dialog.setContent("请使用浏览器打开微信官网，下载微信客户端\n" +
                                    "建议在wifi环境下安装微信\n" +
                                    "安装完成后，然后返回本页面继续充值");
                            dialog.setConfirmButton("", new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            dialog.show();
                        }
                        // Here dialog again names the outer prompt, so the outer prompt closes
                        // whether or not the market install started.
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                return true;  // 弹窗已显示，拦截充值
            } else if (pkgVersion == -1) {
                // 微信版本过低
                final DialogPayCheck dialog = new DialogPayCheck(context);
                dialog.setTitle("微信版本过低，请升级微信至最新版或更换充值方式");
                dialog.setContent("建议在wifi环境下升级微信\n" +
                        "升级完成后，请返回应用重新点击充值即可进行微信充值");
                dialog.setConfirmButton("", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 检测有平台，安装微信
                        if (!AppInstallUtils.installFromMarket(context, "com.tencent.mm", appMarketInfos)) {
                            final DialogPayCheck dialog = new DialogPayCheck(context);
                            dialog.setTitle("无法自动安装微信，请手动安装微信或更换其他充值方式");
                            dialog.setContent("请使用浏览器打开微信官网，下载微信客户端\n" +
                                    "建议在wifi环境下安装微信\n" +
                                    "安装完成后，然后返回本页面继续充值");
                            dialog.setConfirmButton("", new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            dialog.show();
                        }
                        // As in the not-installed case, this dismisses the outer prompt while any
                        // manual-install dialog stays open.
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                return true;  // 弹窗已显示，拦截充值
            }
        }
        
        // Only reached with pkgVersion still 1; versionName stays empty for the wap type and when
        // no package info came back, because it is read only on the SDK path.
        ALog.info("已正确安装微信：versionName = " + versionName);
        return false;  // 可以继续充值
    }

    // ==================== 基础UI方法 ====================

    /**
     * 隐藏Loading对话框
     */
    public final void dismissLoading(DialogLoading dialogLoading) {
        // A null dialog is accepted, so callers can hide loading without checking first.
        if (dialogLoading == null) {
            return;
        }
        // The dialog is dismissed only while showing, so a second call from another result path
        // does nothing.
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    /**
     * 跟踪充值类型事件
     */
    public final void trackSubtypeEvent(String money, String subtype) {
        HashMap<String, String> subtypeMap = new HashMap<>();
        subtypeMap.put("money", money);
        subtypeMap.put("", "");
        subtypeMap.put("", subtype);
        // RechargeTask calls this with the price code as money and "7" as subtype, before it shows
        // the loading dialog.
        StatisticsManager.getInstance().logTypedEvent("", "subtype", "", subtypeMap, "");
    }

    // ==================== 埋点相关方法 ====================

    /**
     * 充值详细埋点统计
     */
    public final void reportRechargeDetail(String type, String status, String errCode, String vipType, Map<String, String> params, String source) {
        // The event tracker is notified before the null check, so it also receives calls whose
        // params are null.
        EventTracker.trackRecharge(type, status, params, 0);

        if (params == null) {
            return;
        }
        try {
            // Missing entries become empty strings. desc is concatenated before the check, so with
            // errdes and more_desc both absent it reads "null:null" rather than being empty.
            String rechargeErrorCode = nullToEmpty(params.get("err_code"));
            String rechargeOrderId = nullToEmpty(params.get("recharge_order_num"));
            String reportMsg = nullToEmpty(params.get("errdes") + ":" + params.get("more_desc"));

            HashMap<String, String> rechargeMap = new HashMap<>();
            rechargeMap.put("", type);
            rechargeMap.put("result", status);
            rechargeMap.put("czcode", rechargeErrorCode);
            rechargeMap.put("orderid", rechargeOrderId);
            rechargeMap.put("desc", reportMsg);
            rechargeMap.put("", source);
            rechargeMap.put("", errCode);
            rechargeMap.put("viptype", vipType);

            HashMap<String, String> resultsMap;
            // A non-empty source is used as the item id for CommonParams.fillByItem; otherwise
            // default common params are filled in.
            if (!TextUtils.isEmpty(source)) {
                resultsMap = CommonParams.fillByItem(AppContext2.getContext(), rechargeMap, source);
            } else {
                resultsMap = CommonParams.fillDefault(rechargeMap);
            }

            // RechargeListener.onSuccess reports status "1", and only that status also counts the
            // cz_success event.
            if ("1".equals(status)) {
                AnalyticsUtils.onEvent("cz_success");
            }

            StatisticsManager.getInstance().logEvent("", resultsMap, "");
        } catch (Exception e) {
            ALog.printException(e);
        }
    }

    /**
     * 充值结果埋点统计
     */
    public final void reportRechargeResult(boolean result, String type, String status, Map<String, String> params, String source) {
        // Follows the same steps as reportRechargeDetail, without errCode and vipType, and adds
        // one entry chosen from result.
        EventTracker.trackRecharge(type, status, params, 0);

        if (params == null) {
            return;
        }
        try {
            String rechargeErrorCode = nullToEmpty(params.get("err_code"));
            String rechargeOrderId = nullToEmpty(params.get("recharge_order_num"));
            String reportMsg = nullToEmpty(params.get("errdes") + ":" + params.get("more_desc"));

            HashMap<String, String> rechargeMap = new HashMap<>();
            rechargeMap.put("", type);
            rechargeMap.put("result", status);
            rechargeMap.put("czcode", rechargeErrorCode);
            rechargeMap.put("orderid", rechargeOrderId);
            rechargeMap.put("desc", reportMsg);
            rechargeMap.put("", source);

            HashMap<String, String> resultsMap;
            if (!TextUtils.isEmpty(source)) {
                resultsMap = CommonParams.fillByItem(AppContext2.getContext(), rechargeMap, source);
            } else {
                resultsMap = CommonParams.fillDefault(rechargeMap);
            }

            // The entry is written after the common params are filled, so filling cannot replace
            // it.
            resultsMap.put("", result ? "18" : "7");

            if ("1".equals(status)) {
                AnalyticsUtils.onEvent("cz_success");
            }

            StatisticsManager.getInstance().logEvent("", resultsMap, "");
        } catch (Exception e) {
            ALog.printException(e);
        }
    }

    /**
     * 字符串空值处理
     */
    public final String nullToEmpty(String str) {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either one
        // comes back as "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    // ==================== 充值订单构建 ====================

    /**
     * 构建充值订单参数
     *
     * @param map      充值参数
     * @param itemId   商品ID
     * @param activity 当前Activity
     * @return 充值参数Map
     */
    public HashMap<String, String> buildRechargeParams(HashMap<String, String> map, String itemId, Activity activity) {
        // A missing or finishing activity yields a fresh empty map, without wrapping and without
        // resetting the UserSettings values below.
        if (activity == null || activity.isFinishing()) {
            return new HashMap<>();
        }

        HashMap<String, String> params = new HashMap<>();

        // With a null map, all order fields are skipped and only the itemId entry is wrapped; the
        // UserSettings resets still run.
        if (map != null) {
            String bookName = "";
            if (!TextUtils.isEmpty(itemId)) {
                // Item-specific common params are tried first, and the map is refilled with
                // defaults if origin or content_id is still empty.
                params = CommonParams.fillByItem(activity, params, itemId);
                if (TextUtils.isEmpty(params.get("origin")) || TextUtils.isEmpty(params.get("content_id"))) {
                    params = CommonParams.fillDefault(params);
                }
                bookName = params.get("content_name");
            } else {
                params = CommonParams.fillDefault(params);
            }

            String contentType = params.get("content_type");
            // Content types 3, 5 and 14 set comics, which keeps recharge_location empty.
            boolean comics = "3".equals(contentType)
                    || "5".equals(contentType)
                    || "14".equals(contentType);

            String origin = "";
            // The location is derived from channel_id only when comics is false, origin differs
            // from "" (a null origin passes), the content type is neither 1 nor 36, and the
            // channel is not dialog_expo. Example: content type 2 with channel_id X gives
            // AnalyticsUtils.getRechargeLocation(X).
            if (!comics && !"".equals(params.get("origin"))) {
                if ("1".equals(contentType)
                        || "36".equals(contentType)
                        || "dialog_expo".equals(params.get("channel_id"))) {
                    origin = "";
                } else {
                    origin = AnalyticsUtils.getRechargeLocation(params.get("channel_id"));
                }
            }

            params.put("item_id", itemId);
            params.put("item_name", bookName);
            params.put("action", "2");
            params.put("recharge_location", origin);
            params.put("discount_rate", nullToEmpty(UserSettings.getInstance().getLogRechargeDiscount()));
            if (!TextUtils.isEmpty(params.get("set_id"))) {
                params.put("set_id", params.get("set_id"));
            }
            if (!TextUtils.isEmpty(params.get("group_id"))) {
                params.put("group_id", params.get("group_id"));
            }
            params.put("button_name", UserSettings.getInstance().getLogRechargeButtonName());
            // Both flags use "1" for yes and "2" for no; is_install_first_time is "1" exactly when
            // isVersionNew returns true.
            params.put("is_batch_order", UserSettings.getInstance().isLogRechargeBatch() ? "1" : "2");
            params.put("is_install_first_time", !UserSettings.getInstance().isVersionNew()? "2" : "1");
        }

        params.put("", itemId);

        // The logging values are reset only after wrapping, so they are read once and then cleared
        // for the next order.
        HashMap<String, String> requestParams = IshuguiRequest.wrapParams(params);
        UserSettings.getInstance().setRechargeDiscount("");
        UserSettings.getInstance().setRechargeButtonName("");
        UserSettings.getInstance().setLogRechargeBatchOrder(false);
        return requestParams;
    }

    // ==================== 核心充值方法 ====================

    /**
     * 提交支付参数
     */
    public final void doSubmitParams(Map map) {
        // RechargeListener.onSuccess calls this with the success params, before the result is
        // reported.
        DeviceHelper.updatePriceInfo(map);
    }

    /**
     * 开始充值
     */
    public void startRecharge(final Activity activity, final String itemId, final String priceCode, final String channelType, final String source,final RechargeCallback callback) {
        // A null activity returns silently, so the callback is never invoked.
        if (activity == null) {
            return;
        }
        // The task keeps this helper and every argument and does the work when ThreadHelper runs
        // it; results arrive later through RechargeListener.
        ThreadHelper.post(new RechargeTask(this , priceCode , activity , source , channelType , itemId , callback));
    }


}
