/*
 * Drives VIP purchase from a pay screen. openVipPlan asks the server for an order and a pay URL.
 * recharge checks the environment, shows a loading dialog the user cannot cancel, builds the order
 * and analytics parameters and hands them to RechargeManager. The recharge listener reports each
 * outcome through reportRechargeResult; on success it schedules checkVipAfterDelay, whose
 * DelayedCheck chain queries the server again after three seconds and closes the dialog. The view,
 * the listener and orderId are shared state: each openVipPlan or recharge call overwrites the
 * listener, which CheckResultObserver reads later.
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
import com.tormedex.dialog.DialogLoading;
import com.tormedex.dialog.DialogPayCheck;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.pay.Listener;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.recharge.RechargeObserver;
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
import app.recharge.ErrorMessageParser;
import app.helper.AppInstallUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.VersionInfo;
import app.init.RechargeErrorHandler;
import app.helper.BookLoader;
import app.recharge.RechargeTypes;
import app.recharge.RechargeManager;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.view.VipPayView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

public class VipPresenter {

    /**
     * The pay screen, which supplies the context, host activity, dialogs and messages.
     * DelayedCheck and CheckResultObserver also reach it directly.
     */
    public VipPayView view;
    /**
     * Holds the order id from the last non-null openVipPlan response and stays empty until one
     * arrives.
     */
    public String orderId = "";
    /**
     * Read once at construction, so a later change to the statistics source id does not reach this
     * presenter's events.
     */
    public String sourceId = StatisticsManager.getSourceId();
    public Listener listener;

    public VipPresenter(VipPayView view) {
        this.view = view;
    }

    /**
     * 开通指定包月列表中的某个类型的包月
     *
     * @param bean   所要开通VIP的类型
     * @param bookId 所要开通vip的书籍的ID
     */
    public void openVipPlan(final VipOpenListBeanInfo.VipOpenListBean bean, final String bookId, Listener listener) {
        // Stored before the request starts, so the later VIP check can report success to this
        // caller.
        this.listener = listener;
        // Every failure path below hides this loading indicator. It stays visible when openPayUrl
        // returns true.
        view.showLoaddingDialog();

        Single.create(new SingleOnSubscribe<VipOpenBeanInfo>() {
            @Override
            public void subscribe(SingleEmitter<VipOpenBeanInfo> emitter) {
                try {
                    // This blocking request runs on the io scheduler. Any exception becomes
                    // onError, which shows the generic failure text.
                    emitter.onSuccess(BookApi.getInstanceFor(view.getContext()).getVipOpenByType(bean.planId, "", bean.id));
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
                    orderId = vipOpenBeanInfo.orderId;
                    // openPayUrl returns true only when a pay URL exists. Otherwise the server
                    // message is shown, or the generic failure string when that message is empty.
                    if (!openPayUrl(vipOpenBeanInfo, bean.planId, bookId)) {
                        if (vipOpenBeanInfo != null && !TextUtils.isEmpty(vipOpenBeanInfo.msg)) {
                            view.showMessage(vipOpenBeanInfo.msg);
                        } else {
                            view.showMessage(view.getHostActivity().getString(R.string.str_vip_open_failed));
                        }
                        view.hideLoaddingDialog();
                    }

                } else {
                    // With a null response the message test below always falls through to the
                    // generic failure text.
                    view.hideLoaddingDialog();
                    if (vipOpenBeanInfo != null && !TextUtils.isEmpty(vipOpenBeanInfo.msg)) {
                        view.showMessage(vipOpenBeanInfo.msg);
                    } else {
                        view.showMessage(view.getHostActivity().getString(R.string.str_vip_open_failed));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoaddingDialog();
                view.showMessage(view.getHostActivity().getString(R.string.str_vip_open_failed));
            }
        });
    }

    /**
     * 查询充值
     *
     * @param isSuperVip vip type
     * @param orderNum   request order num
     */
    public void checkVipAfterDelay(final boolean isSuperVip, final String orderNum, final DialogLoading loading) {
        // The timer emits on RxJava's computation scheduler. DelayedCheck then moves the query to
        // io and the result to the main thread.
        Single.timer(3L, TimeUnit.SECONDS).subscribe(new DelayedCheck(this, isSuperVip, orderNum, loading));
    }

    /**
     * Maps payment status codes to reports. Statuses 2 and 6 report "2" and "4" respectively and
     * then close the loading dialog. Statuses 4 and 5 only set a log label, and all others only
     * log. For example, status 6 calls reportRechargeResult with "4" and then dismissLoading. A
     * null map returns at once, so that call neither reports nor closes the dialog.
     */
    public final void handleRechargeStatus(DialogLoading loading, int status, Map<String, String> payResultMap, String rechargeType, SuperMoneyBean bean) {
        if (payResultMap == null) {
            return;
        }

        String changeStatus = "";

        switch (status) {
            case 1:
                break;
            case 2:
                reportRechargeResult(rechargeType, "2", payResultMap, bean);
                dismissLoading(loading);
                break;
            case 3:
                break;
            case 4:
                changeStatus = "订单通知开始";
                break;
            case 5:
                changeStatus = "订单通知成功";
                break;
            case 6:
                reportRechargeResult(rechargeType, "4", payResultMap, bean);
                dismissLoading(loading);
                break;
            default:
                break;
        }

        // changeStatus stays empty for every status except 4 and 5.
        ALog.d("onRechargeStatus:" + changeStatus);
    }

    /**
     * It accepts null and only dismisses a dialog that is showing, so repeated calls from several
     * callbacks do nothing after the first.
     */
    public final void dismissLoading(DialogLoading loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Logs the chosen package before payment starts. The bean must be non-null, which recharge
     * checks before calling this. viptype is "2" when isVipZdkf is true and "1" otherwise.
     */
    public final void reportOrderInfo(SuperMoneyBean bean) {
        HashMap<String, String> pageEventMap = new HashMap<String, String>();
        pageEventMap.put("money", bean.getName());// 套餐名称
        pageEventMap.put("", "");
        pageEventMap.put("time", bean.getDeadline());// 时效
        pageEventMap.put("price", bean.getPrice());// 价格
        if (bean.isSuperVip()) {
            pageEventMap.put("", "16");// vip类型 16：超级VIP
        } else {
            pageEventMap.put("", "17");// vip类型 17：包月
        }
        if (bean.isVipZdkf()) {
            pageEventMap.put("viptype", "2");
        } else {
            pageEventMap.put("viptype", "1");
        }
        StatisticsManager.getInstance().logEvent("", "subtype", bean.getType(), pageEventMap, sourceId);
    }

    /**
     * Result codes used in this class are "1" for success, "2" and "4" from handleRechargeStatus,
     * and "3" for a reported failure. EventTracker is called before the null check, so it also
     * receives a null map; only the page event is skipped in that case.
     */
    public final void reportRechargeResult(String rechargeType, String result, Map<String, String> payResultMap, SuperMoneyBean bean) {
        EventTracker.trackRecharge(bean, rechargeType, result, payResultMap);
        if (payResultMap == null) {
            return;
        }
        try {
            String errCode = payResultMap.get("err_code");
            String rechargeOrderNum = payResultMap.get("recharge_order_num");
            String errdes = payResultMap.get("errdes");
            String more_desc = payResultMap.get("more_desc");
            // Missing entries become empty strings, so the event map never holds null for these
            // fields.
            errCode = nullToEmpty(errCode);
            rechargeOrderNum = nullToEmpty(rechargeOrderNum);
            errdes = nullToEmpty(errdes + ":" + more_desc);
            //内购充值成功或失败
            HashMap<String, String> ghPageEventMap = new HashMap<String, String>();
            ghPageEventMap.put("", rechargeType);
            ghPageEventMap.put("result", result);
            ghPageEventMap.put("czcode", errCode);
            ghPageEventMap.put("orderid", rechargeOrderNum);
            ghPageEventMap.put("desc", errdes);
            ghPageEventMap.put("", "");
            ghPageEventMap.put("page_from", "1");
            if (bean.isSuperVip()) {
                ghPageEventMap.put("", "16");// vip类型 16：超级VIP
            } else {
                ghPageEventMap.put("", "17");// vip类型 17：包月
            }
            // viptype is put after the common params are merged, so the value set here replaces
            // any viptype they carried.
            ghPageEventMap = CommonParams.addCommonParams(ghPageEventMap);
            if (bean.isVipZdkf()) {
                ghPageEventMap.put("viptype", "2");
            } else {
                ghPageEventMap.put("viptype", "1");
            }
            // Only the success code "1" sends the extra cz_success event.
            if ("1".equals(result)) {
                AdErrorReporter.onEvent("cz_success");
            }
            StatisticsManager.getInstance().logPageEvent("", ghPageEventMap, "");
        } catch (Exception e) {
            // Any exception while building or logging the event is logged and not rethrown, so the
            // payment callback that called this carries on.
            ALog.printStackTrace(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns "" for both null and the empty string and passes any other value through unchanged.
     */
    public final String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    public String getOperateFrom() {
        view.getHostActivity().getIntent().getStringExtra("operatefrom");
        return "1";
    }

    /**
     * Builds the analytics map attached to a recharge order. With a bookId it starts from book
     * params; without one it starts from common params. It then adds the recharge fields and wraps
     * the result. It reads one-shot values from UserSettings (discount, button name, batch flag)
     * and resets them afterwards. A second call with no new values therefore sends an empty
     * discount and button name and is_batch_order "2".
     */
    public HashMap<String, String> buildGhLogParams(String bookId) {
        HashMap<String, String> ghParamMap = new HashMap<>();
        String contentName = "";
        String contentType = "";

        if (!TextUtils.isEmpty(bookId)) {
            ghParamMap = CommonParams.addBookParams(view.getContext(), ghParamMap, bookId);

            // Book params are kept alone only when both origin and content_id are present;
            // otherwise common params are merged in as well.
            if (TextUtils.isEmpty(ghParamMap.get("origin")) || TextUtils.isEmpty(ghParamMap.get("content_id"))) {
                ghParamMap = CommonParams.addCommonParams(ghParamMap);
            }
            contentName = ghParamMap.get("content_name");
            contentType = ghParamMap.get("content_type");
        } else {
            ghParamMap = CommonParams.addCommonParams(ghParamMap);
            contentType = ghParamMap.get("content_type");
        }
        // Content types 3, 5 and 14 always leave recharge_location empty.
        boolean isMall2ViewPayEntrance = "3".equals(contentType) || "5".equals(contentType) || "14".equals(contentType);
        String rechargeLocation = "";

        // Example: content_type "7", origin "x" and channel "abc" ask AdErrorReporter for the
        // location of "abc". Content_type "1" or "36", or channel dialog_expo, gives an empty
        // location. A null origin also passes this test, because only the exact empty string is
        // excluded.
        if (!isMall2ViewPayEntrance && !"".equals(ghParamMap.get("origin"))) {
            if ("1".equals(contentType) || "36".equals(contentType) || "dialog_expo".equals(ghParamMap.get("channel_id"))) {
                rechargeLocation = "";
            } else {
                rechargeLocation = AdErrorReporter.getRechargeLocation(ghParamMap.get("channel_id"));
            }
        }

        // bookId is stored as given, so a null bookId puts a null value here.
        ghParamMap.put("item_id", bookId);
        ghParamMap.put("item_name", contentName);
        ghParamMap.put("action", "2");
        ghParamMap.put("recharge_location", rechargeLocation);
        ghParamMap.put("discount_rate", nullToEmpty(UserSettings.getInstance().getLogRechargeDiscount()));
        ghParamMap.put("button_name", nullToEmpty(UserSettings.getInstance().getLogRechargeButtonName()));
        ghParamMap.put("is_batch_order", UserSettings.getInstance().isLogRechargeBatch() ? "1" : "2");
        ghParamMap.put("is_install_first_time", !UserSettings.getInstance().isVersionNew() ? "2" : "1");

        if (!TextUtils.isEmpty(ghParamMap.get("set_id"))) {
            ghParamMap.put("set_id", ghParamMap.get("set_id"));
        }

        if (!TextUtils.isEmpty(ghParamMap.get("group_id"))) {
            ghParamMap.put("group_id", ghParamMap.get("group_id"));
        }
        ghParamMap.put("", bookId);
        ghParamMap.put("", getOperateFrom());

        // The wrapped map replaces the local one, and it is what gets returned.
        ghParamMap = IshuguiRequest.wrapParams(ghParamMap);
        // The resets must stay after the reads above; moving them earlier would log an empty
        // discount, an empty button name and a batch flag of "2".
        UserSettings.getInstance().setRechargeDiscount("");
        UserSettings.getInstance().setRechargeButtonName("");
        UserSettings.getInstance().setLogRechargeBatchOrder(false);
        ALog.log("getGhLogParams quick vipP", ghParamMap.toString());
        return ghParamMap;
    }

    /**
     * Returns true when the recharge must stop because the com.tencent.mm app is missing or, for
     * SDK-type recharges, too old. In those cases a dialog is shown instead of starting payment.
     * Recharge types that are neither SDK nor wap skip the check and return false. status is 1
     * when the app passes the check, -1 when the version is too low and -2 when the app is not
     * installed.
     */
    public final boolean checkWechatInstalled(String rechargeType) {
        PackageManager pManager;
        int status = 1;
        String versionName = "";

        StringBuilder stringBuilder = new StringBuilder();
        //判断微信版本
        if (RechargeTypes.isWechatSdk(rechargeType) || RechargeTypes.isWechatWap(rechargeType)) {
            pManager = view.getContext().getPackageManager();
            List paklist;
            try {
                PackageInfo packageInfo = pManager.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                // Only SDK-type recharges check the version; wap types only need the package to be
                // present.
                if (packageInfo != null && RechargeTypes.isWechatSdk(rechargeType)) {
                    versionName = packageInfo.versionName;
                    int compareResult = VersionInfo.compareVersion(versionName, "", 3);
                    // A comparison result below 1 marks the installed version as too low.
                    if (compareResult < 1) {
                        status = -1;
                        ALog.info("微信版本过低：versionName = " + packageInfo.versionName);
                        stringBuilder.append("微信版本过低：versionName = " + packageInfo.versionName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is the only exception caught here and gives status -2.
                status = -2;
                e.printStackTrace();
                ALog.info("");
                stringBuilder.append("");
            }
            if (status < 0) {
                // The list of market apps is read only when the check fails. With no market app
                // available, one simple dialog covers both -1 and -2 and no install is offered.
                paklist = UtilDzpay.getDefault().getMarketApps(view.getContext());
                if (paklist == null || paklist.size() <= 0) {
                    final DialogPayCheck alertDialog = new DialogPayCheck(view.getContext());
                    alertDialog.setTitleText("");
                    alertDialog.setContentText("若您已安装了微信，请先打开微信，然后返回本页面继续充值");
                    alertDialog.setButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    alertDialog.show();
                    return true;
                }

                if (status == -2) {
                    final DialogPayCheck alertDialog = new DialogPayCheck(view.getContext());
                    alertDialog.setTitleText("");
                    alertDialog.setContentText("1.若您已安装了微信，请先打开微信，然后返回本页面继续充值\n2.如未安装微信请先安装微信后返回本页面继续充值");
                    alertDialog.setButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Tries to install from one of the listed market apps. If that fails,
                            // a manual-install dialog opens before this dialog closes.
                            if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", paklist)) {
                                final DialogPayCheck dialog1 = new DialogPayCheck(view.getContext());
                                dialog1.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                dialog1.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                dialog1.setButton("", new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                dialog1.show();
                            }
                            alertDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    alertDialog.show();
                    return true;
                }

                // Uses the same install flow as the -2 case, with wording about upgrading instead.
                if (status == -1) {
                    final DialogPayCheck alertDialog = new DialogPayCheck(view.getContext());
                    alertDialog.setTitleText("微信版本过低，请升级微信至最新版或更换充值方式");
                    alertDialog.setContentText("建议在wifi环境下升级微信\n升级完成后，请返回应用重新点击充值即可进行微信充值");
                    alertDialog.setButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (!AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", paklist)) {
                                final DialogPayCheck dialog1 = new DialogPayCheck(view.getContext());
                                dialog1.setTitleText("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                dialog1.setContentText("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                dialog1.setButton("", new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                dialog1.show();
                            }
                            alertDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    alertDialog.show();
                    return true;
                }
            }
            // Reached only while status is still 1. For wap types versionName is never read, so
            // this logs an empty version.
            ALog.info("已正确安装微信：versionName = " + versionName);
        }
        return false;
    }

    /**
     * 打开支付地址
     *
     * @param vipOpenBeanInfo 包括支付url
     * @return flag打开是否成功
     */
    public final boolean openPayUrl(VipOpenBeanInfo vipOpenBeanInfo, String planId, String bookId) {
        // Returns true whenever a URL is present. For isSdkQy plans no tip is shown and the event
        // has no signtype, yet the caller still treats the result as success and keeps its loading
        // indicator.
        if (vipOpenBeanInfo != null
                && !TextUtils.isEmpty(vipOpenBeanInfo.url)) {
            HashMap<String, String> pageEventMap = new HashMap<String, String>();
            if (!vipOpenBeanInfo.isSdkQy()) {
                pageEventMap.put("signtype", "2");
                view.showPayTip(vipOpenBeanInfo.url);
            }
            pageEventMap.put("bookid", bookId);
            StatisticsManager.getInstance().logEvent("", "", planId, pageEventMap, "");
            return true;
        }
        return false;
    }

    /**
     * recharge 超级VIP
     */
    public void recharge(final SuperMoneyBean bean, Listener listener, final String item_id) {
        // The listener is replaced before the checks, so an early return below still leaves the
        // new listener stored.
        this.listener = listener;
        // The checks run in this order: network, which shows a toast, then a null bean and then a
        // missing host activity, both of which return without a message.
        if (!NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
            ToastUtils.showResToast(R.string.net_work_notuse);
            return;
        } else if (bean == null) {
            return;
        } else if (view.getHostActivity() == null) {
            return;
        }

        reportOrderInfo(bean);
        final String rechargeType = bean.getType();
        // The app check runs only when getSetting returns non-zero for 256; a true result stops
        // the recharge before any dialog or order is created.
        if (UtilDzpay.getDefault().getSetting(view.getContext(), 256) != 0) {
            boolean invalid;
            ALog.info(" recharge_way = " + rechargeType);
            invalid = checkWechatInstalled(rechargeType);
            ALog.info("rechargeEnvInvalid = " + invalid);
            if (invalid) {
                return;
            }
        }
        // The user cannot cancel or touch away this dialog. It closes through dismissLoading on
        // failure, on status 2 or 6, or after the delayed VIP check.
        final DialogLoading loading = new DialogLoading(view.getContext());
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.setLoadingText(view.getContext().getString(R.string.dialog_isLoading));
        loading.show();

        HashMap<String, String> orderParams = BookLoader.getInstance().getRequestHelper().buildParams(view.getContext(), "", null, null);
        orderParams.put(RechargeMsgResult.PRODUCT_ID, bean.getId());
        orderParams.put(RechargeMsgResult.RECHARGE_TYPE, bean.getType());
        orderParams.put(RechargeMsgResult.PRODUCT_NAME, bean.getName());
        orderParams.put("extend", bean.getVip_price_id());
        orderParams.put("plan_id", bean.plan_id);
        String userId = orderParams.get(RechargeMsgResult.USER_ID);
        // When the built params have no user id, the id stored in UserSettings is used instead.
        if (TextUtils.isEmpty(userId)) {
            orderParams.put(RechargeMsgResult.USER_ID, UserSettings.init(AppContext2.getAppContext()).getUserId());
        }
        final RechargeAction rechargeAction = RechargeAction.RECHARGE;
        Listener rechargeListener = new Listener() {
            @Override
            public void onSuccess(int rechargePrice, Map payResultMap) {
                // Counts the success and reports "1", then hands the order number and this loading
                // dialog to checkVipAfterDelay, whose observer closes the dialog after the server
                // check.
                UserSettings.init(view.getContext()).incrementRechargeSuccess();
                reportRechargeResult(rechargeType, "1", payResultMap, bean);
                String rechargeOrderNum = (String) payResultMap.get("recharge_order_num");
                checkVipAfterDelay(bean.isSuperVip(), rechargeOrderNum, loading);
            }

            @Override
            public void onFail(Map payResultMap) {
                // With a null map nothing else in this callback runs, including dismissLoading.
                if (payResultMap == null) {
                    return;
                }

                String more_desc = ErrorMessageParser.getErrorDesc(payResultMap);
                if (!TextUtils.isEmpty(more_desc)) {
                    ALog.d("VipPresenter:::onFail:" + payResultMap.toString());
                }

                RechargeErrorHandler.handle(view.getHostActivity(), null, payResultMap, 1, "充值:开通超级VIP");
                dismissLoading(loading);

                String rechargeOrderNum = (String) payResultMap.get("recharge_order_num");
                String rechargeStatusStr = (String) payResultMap.get("recharge_status");
                // The failure is reported as "3" only when both the order number and the status
                // are present and the status is not "6".
                if (!TextUtils.isEmpty(rechargeOrderNum) && !TextUtils.isEmpty(rechargeStatusStr)) {
                    if (!TextUtils.equals(rechargeStatusStr, "6")) {
                        reportRechargeResult(rechargeType, "3", payResultMap, bean);
                    }
                }
                // The toast shows the parsed description, which may be empty.
                ToastUtils.showToast(more_desc);
            }

            @Override
            public void onRechargeStatus(int status, Map<String, String> payResultMap) {
                handleRechargeStatus(loading, status, payResultMap, rechargeType, bean);
                ALog.d("VipPresenter:::onRechargeStatus status:" + status);
            }

            @Override
            public void onStatusChange(int status, Map<String, String> payResultMap) {
                String msg = payResultMap.get("status_change_msg");
                // For types where showsStatusDirectly is true, the message replaces the loading
                // text as it is. Other types show it with a 60,000 ms timeout.
                if (RechargeTypes.showsStatusDirectly(rechargeType)) {
                    loading.setLoadingText(msg);
                } else {
                    loading.setLoadingTextWithTimeout(msg, 60 * 1000);
                }
            }
        };

        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), rechargeListener, rechargeAction);
        // Calling buildGhLogParams also clears the one-shot recharge-log values in UserSettings.
        // Its map is encoded into the order params below.
        HashMap<String, String> params = buildGhLogParams(item_id);

        if (bean.isSuperVip()) {
            params.put("", "16");// vip类型 16：超级VIP
        } else {
            params.put("", "17");// vip类型 17：包月
        }
        orderParams.put("recharge_gh_paramss", ChapterCache.encodeParams(params));
        // Starts the payment against the host activity. All order parameters must be in place
        // before this call, because nothing is added afterwards.
        RechargeManager.getInstance().recharge(view.getHostActivity(), orderParams, rechargeAction.ordinal(), rechargeObserver);
    }
}
