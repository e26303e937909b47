/*
 * Drives a single-order comic payment page: it reads order parameters from the launching
 * Activity's intent, parses the order for the view, logs analytics and submits the payment to
 * RechargeManager. initParams must run first, since params, operateFrom, partFrom and isReadAction
 * come from it, and loadOrderInfo then sets bookId and orderInfo. confirmPay pays, startOrderPay
 * opens a recharge dialog whose success leads into confirmPay, and onPayError reports a failure.
 * The static sObserver carries the calling flow's action and listener into the presenter and is
 * cleared in onDestroy.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.helper.Analytics;
import app.helper.BookDao;
import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.init.RechargeRouter;
import app.view.ComicPayOrderView;
import analytics.AppConfig;
import analytics.CommonParams;
import analytics.StatisticsManager;
import com.dz.lib.utils.ALog;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;
import com.dzorder.netbean.ComicPayOrderBeanInfo;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import app.helper.ChapterCache;
import app.helper.ThreadHelper;
import app.helper.BookLoader;
import app.recharge.RechargeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeOrderPresenter implements PayPresenter {


    public ComicPayOrderView hostView;
    public Intent intent;
    public ComicPayOrderBeanInfo orderInfo;
    public String traceId;
    public String bookId;
    public HashMap<String, String> params;
    public String orderPath = "";
    public RechargeAction action;
    public Listener listener;
    /**
     * Static, so it is shared by all presenters; it is read by initParams, confirmPay,
     * startOrderPay and onPayError, and set to null in onDestroy.
     */
    public static RechargeObserver sObserver;

    public boolean enabled = true;

    /**
     * True when the params carry read_action "4"; such orders skip the auto-pay remind save and
     * send no auto_pay value.
     */
    public boolean isReadAction;

    public String operateFrom;
    public String partFrom;


    /**
     * hostView's context must be an Activity, because its intent is read here and later used by
     * initParams.
     */
    public RechargeOrderPresenter(ComicPayOrderView hostView) {
        this.hostView = hostView;
        intent = ((Activity) hostView.getContext()).getIntent();
    }


    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        sObserver = null;
    }

    public RechargeAction getAction() {
        return action;
    }

    public Listener getRechargeListener() {
        return listener;
    }

    public void reportCancel() {
        Analytics.logEvent(hostView.getContext(), "own_single_order_page_cancle");

    }

    public final void setPreloadNum(ComicPayOrderBeanInfo orderInfo) {
        if (orderInfo != null) {
            UserSettings.getInstance(hostView.getContext()).setPreloadNum(orderInfo.preloadNum);
        }
    }

    @Override
    public void initTraceId() {
        traceId = StatisticsManager.generateTraceId();
    }

    @Override
    public void startRecharge() {
        HashMap<String, String> extraParams = new HashMap<>();
        // part_from 与 operate_from 相符时作为 ext，否则为 "10"
        String ext = "10";
        // For example, operateFrom FROM_PART_2 with partFrom "2" gives ext "2", but partFrom "3"
        // under the same source keeps "10", as does any operateFrom that matches none of the four.
        if (TextUtils.equals(operateFrom, AppConfig.FROM_PARTS_1_3)) {
            if (TextUtils.equals(partFrom, "1") || TextUtils.equals(partFrom, "3")) {
                ext = partFrom;
            }
        } else if (TextUtils.equals(operateFrom, AppConfig.FROM_PART_2)) {
            if (TextUtils.equals(partFrom, "2")) {
                ext = partFrom;
            }
        } else if (TextUtils.equals(operateFrom, AppConfig.FROM_PARTS_4_6_7)) {
            if (TextUtils.equals(partFrom, "4") || TextUtils.equals(partFrom, "6") || TextUtils.equals(partFrom, "7")) {
                ext = partFrom;
            }
        } else if (TextUtils.equals(operateFrom, AppConfig.FROM_PART_5)) {
            if (TextUtils.equals(partFrom, "5")) {
                ext = partFrom;
            }
        }
        extraParams.put("ext", ext);
        extraParams.put("bid", bookId);
        extraParams.put("order_path", orderPath);
        extraParams = CommonParams.addCommonParams(hostView.getHostActivity(), extraParams, bookId);

        StatisticsManager.getInstance().logRecharge(hostView.getHostActivity(), extraParams, this.traceId);
    }

    @Override
    public void initParams() {
        // The intent must carry a HashMap under "params"; a missing extra leaves params null and
        // the next line throws NullPointerException.
        this.params = (HashMap<String, String>) intent.getSerializableExtra("params");
        this.operateFrom = params.get("operate_from");
        this.partFrom = params.get("part_from");
        this.isReadAction = TextUtils.equals(params.get("read_action"), "4");

        if (sObserver != null) {
            this.action = sObserver.action;
            this.listener = sObserver.listener;
        }
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void initOrderPath() {
        // Computed only once, so later calls keep the first value; with page path P and host
        // Activity class PayActivity the result is "P_PayActivity".
        if (TextUtils.isEmpty(orderPath)) {
            orderPath = StatisticsManager.getInstance().getPagePath() + "_" + hostView.getHostActivity().getClass().getSimpleName();
        }
    }


    @Override
    public void confirmPay(final ComicPayOrderBeanInfo orderInfo, final boolean check) {
        // The observer is built with the calling flow's action when one is known, else PAY, while
        // the request itself is always submitted as COMIC_PAY.
        RechargeAction preAction = RechargeAction.PAY;
        if (sObserver != null && sObserver.action != null) {
            preAction = sObserver.action;
        }

        if (!isReadAction) {
            saveAutoPayRemind(check);
        }

        reportConfirm();
        reportPayStatus("1");

        // Not cancelable by touch or back, so it stays until the observer's onSuccess or onFail
        // cancels it.
        final DialogLoading loading = new DialogLoading(hostView.getContext());
        loading.setCanceledOnTouchOutside(false);
        loading.setCancelable(false);
        loading.show();
        params.put(RechargeMsgResult.USER_ID, UserSettings.getInstance(hostView.getContext()).getUserId());
        params.put("confirm_pay", "2");
        // auto_pay is "2" when the box is checked and "1" otherwise; read actions send none, and a
        // value left in the shared params by an earlier call is removed.
        if (isReadAction) {
            params.remove("auto_pay");
        } else {
            params.put("auto_pay", check ? "2" : "1");
        }

        params.put("order_path", orderPath);


        RechargeObserver observer = new RechargeObserver(hostView.getContext(), new Listener() {
            @Override
            public void onSuccess(int msgRes, Map params) {
                // The caller's listener hears a status change of 1 before onSuccess; params here
                // is the callback's map, not the field.
                if (listener != null) {
                    listener.onStatusChange(1, params);
                    listener.onSuccess(msgRes, params);
                }
                loading.cancel();

                HashMap<String, String> payParams = new HashMap<String, String>();
                payParams.put(RechargeMsgResult.USER_ID, UserSettings.getInstance(hostView.getContext()).getUserId());
                payParams.put("confirm_pay", "2");
                if (isReadAction) {
                    payParams.remove("auto_pay");
                } else {
                    payParams.put("auto_pay", check ? "2" : "1");
                }
                payParams.put("order_path", orderPath);
                StatisticsManager.getInstance().logEvent("order_success", payParams, null);

                hostView.finish();
                Analytics.logEvent(hostView.getContext(), "b004");
            }

            @Override
            public void onFail(Map msgErrParams) {
                if (listener != null) {
                    listener.onFail(msgErrParams);
                }
                loading.cancel();
                hostView.finish();
            }
        }, preAction);
        // The request type is passed as the ordinal of COMIC_PAY, and the observer relays the
        // outcome to the listener above.
        RechargeManager.getInstance().execute(hostView.getContext(), params, RechargeAction.COMIC_PAY.ordinal(), observer);
        // RechargeRouter is told of the pay for bookId right after the request is handed to
        // RechargeManager.
        RechargeRouter.notifyPay(hostView.getContext(), bookId);
    }

    public final void showOrderPage(ComicPayOrderBeanInfo.ComicOrderPageBean orderPage) {
        DeviceHelper.updateComicOrderInfo(orderPage);
    }

    public void reportGoRecharge() {
        Analytics.logEventWithLabel(hostView.getContext(), "own_single_order_go_recharge", "\u5355\u7ae0-\u4f59\u989d\u4e0d\u8db3\uff0c\u53bb\u5145\u503c", 1L);
    }

    public void reportConfirm() {
        Analytics.logEventWithLabel(hostView.getContext(), "own_sigle_order_page_order", "\u5355\u7ae0-\u786e\u5b9a", 1L);
    }

    public final void reportStatus(final String value) {

    }

    public final void reportPayStatus(final String value) {

    }

    public void saveAutoPayRemind(final boolean check) {
        // Runs on a background thread; the book record for bookId gets payRemind 2 if auto-pay was
        // checked and 1 if not.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                BookInfo info = new BookInfo();
                info.bookid = bookId;
                info.payRemind = check ? 2 : 1;
                BookDao.updateBook(hostView.getContext(), info);
            }
        });
    }


    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public void loadOrderInfo() {
        try {
            // Any failure below, such as absent or malformed recharge_list_json, ends in
            // showDataError through the catch.
            String data = params.get("recharge_list_json");
            String fromReader = params.get("is_reader");
            // bookId is set here, so startRecharge, saveAutoPayRemind and the router notice in
            // confirmPay depend on this call having run.
            bookId = params.get("bookId");
            ChapterCache.setChapterIdsJson(params.get("chapter_ids_json"));

            orderInfo = new ComicPayOrderBeanInfo().parseJSON(new JSONObject(data));
            // Only an order with an order page updates the pay dex, fills the view and stores the
            // page info; otherwise the view shows a data error.
            if (orderInfo != null && orderInfo.orderPage != null) {

                TextUtils.equals("1", fromReader);

                BookLoader.getInstance().updatePayDex(orderInfo.payDexUrl, orderInfo.payDexTime);
                hostView.setViewOrderInfo(orderInfo, isReadAction);
                showOrderPage(orderInfo.orderPage);
            } else {
                hostView.showDataError();
            }
            setPreloadNum(orderInfo);
        } catch (Exception e) {
            ALog.printStackTrace(e);
            hostView.showDataError();
        }


    }


    @Override
    public void startOrderPay(final ComicPayOrderBeanInfo orderInfo, String payTxt, final boolean check) {
        params.put("order_path", orderPath);
        // This local listener shadows the field: when the recharge dialog reports success it goes
        // straight to confirmPay with the same order and check flag, and a failure does nothing.
        Listener listener = new Listener() {
            @Override
            public void onSuccess(int msgRes, Map params) {
                confirmPay(orderInfo, check);
            }

            @Override
            public void onFail(Map msgErrParams) {

            }
        };

        // The dialog icon is the ordinal of the calling flow's action, or of NONE when there is
        // none.
        int icon = RechargeAction.NONE.ordinal();

        if (sObserver != null && sObserver.action != null) {
            icon = sObserver.action.ordinal();
        }

        OrderDialogs.toRecharge(hostView.getHostActivity(),
                listener,
                hostView.getContext().getClass().getSimpleName(),
                payTxt,
                icon,
                params,
                traceId,
                null,
                null,
                "");

        reportGoRecharge();
        reportStatus("1");
    }


    public void onFinish() {

    }

    @Override
    public void onPayError(int code, String msgRes) {
        RechargeMsgResult result = new RechargeMsgResult(getParams());
        // The failure carries result code 400 and an error code built from the current action's
        // code, or PAY_CHECK's when no action is set, together with the given code.
        result.resultCode = 400;

        int errorCode = RechargeAction.PAY_CHECK.actionCode();
        if (getAction() != null) {
            errorCode = getAction().actionCode();
        }
        result.errType.setErrCode(errorCode, code);
        if (!TextUtils.isEmpty(msgRes)) {
            result.map.put("more_desc", msgRes);
        }

        if (sObserver != null) {
            sObserver.onErr(result, getRechargeListener());
        } else if (getRechargeListener() != null) {
            getRechargeListener().onFail(result.map);
        }

        hostView.finish();
        reportCancel();
        onFinish();
    }
}
