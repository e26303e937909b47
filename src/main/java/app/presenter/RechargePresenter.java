/*
 * Runs a batch chapter-ordering page. It reads the launching intent's serialized parameter map and
 * parses the order JSON embedded in it into order-page, recharge and pay info for the view. It
 * then runs either a direct pay or a recharge followed by a pay through RechargeManager. Shared
 * mutable state (params, bookId, chapterId, orderPath, lotOrderInfo) is filled by readIntentParams
 * and loadData, then reused and extended by the pay, recharge and report methods, so those two
 * must run before any order action. A static activeObserver, assigned outside this class, supplies
 * the caller's action, listener and the context used to reopen the batch order dialog. Outcomes go
 * back to the caller's listener and close the view.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.recharge.RechargeListBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.dialog.DialogPayCheck;
import com.tormedex.event.EventBusUtils;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.pay.Listener;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.recharge.RechargeObserver;
import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AdErrorReporter;
import analytics.AppConfig;
import analytics.CommonParams;
import analytics.EventTracker;
import analytics.StatisticsManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.helper.ChapterCache;
import app.recharge.ErrorMessageParser;
import app.helper.AppInstallUtils;
import app.helper.Analytics;
import app.helper.BookDao;
import app.helper.DeviceHelper;
import app.helper.LoginManager;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.VersionInfo;
import task.LoadParams;
import app.init.RechargeErrorHandler;
import app.init.RechargeRouter;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import io.reactivex.observers.DisposableObserver;
import app.recharge.PayPresenter;
import app.recharge.RechargeManager;
import app.recharge.RechargeTypes;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.recharge.VipOrderInfo;
import io.reactivex.schedulers.Schedulers;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.view.LotOrderView;

public class RechargePresenter implements RechargeContract {

    /**
     * Page this presenter drives; nearly every method dereferences it, so it has to stay non-null
     * for the presenter's whole life.
     */
    public LotOrderView view;
    /**
     * Copied from activeObserver in readIntentParams; when it stays null, onRechargeFail falls
     * back to the PAY_CHECK action code.
     */
    public RechargeAction action;
    /**
     * Caller's callback copied from activeObserver; the final success or failure of an order is
     * forwarded to it.
     */
    public Listener listener;
    /**
     * True only when the intent map holds is_reader equal to "1"; it selects the reader branch in
     * keepScreenOn and loadBatchDialog and is passed to the view layouts.
     */
    public boolean isReader;
    /**
     * Map read from the intent extra; startRecharge, startPay and startLotOrderPay write their
     * keys into this same map, so values from one attempt remain present for the next.
     */
    public HashMap<String, String> params;
    public String bookId;
    public String chapterId;
    /**
     * Read from the intent map; openRechargePage matches it together with partFrom to choose
     * rechargeType.
     */
    public String operateFrom;
    public String partFrom;
    /**
     * Set only by openRechargePage and null before that; buildReportParams and buildRequestParams
     * send it. Local variables named rechargeType in startRecharge and checkWeChatVersion shadow
     * it.
     */
    public String rechargeType;
    /**
     * Result of parseRechargeInfo; null when the JSON or its nested recharge_info object cannot be
     * read.
     */
    public PayPresenter rechargeInfo;
    /**
     * Parsed in loadData; unit "1" selects the single-book layout and messages, and unit "2" makes
     * startLotOrderPay pass the chosen bean to the order dialog.
     */
    public PayLotOrderPageBeanInfo lotOrderInfo;
    /**
     * Starts true; the lot-order dialog listener sets it false on success and back to true on
     * failure.
     */
    public boolean valid = true;
    /**
     * Static, so it is shared by every instance; it is assigned elsewhere and cleared in
     * onDestroy, after which dialog reopening and user-change handling do nothing.
     */
    public static RechargeObserver activeObserver;
    public VipOrderInfo payInfo;
    /**
     * Empty until initOrderPath fills it; it is added to every order, recharge and tracking map.
     */
    public String orderPath = "";
    public String userId;
    /**
     * Taken from lotOrderInfo in loadData and cleared by a successful pay; onDestroy posts an
     * event only while it is still true.
     */
    public boolean needRetain = false;

    /**
     * Other fields keep their defaults until readIntentParams and loadData fill them.
     */
    public RechargePresenter(LotOrderView view) {
        this.view = view;
    }

    @Override
    public void initUserId() {
        // Snapshot of the statistics user id; each tracking call in this class passes this cached
        // value, and it changes only when this method runs again.
        userId = StatisticsManager.getUserId();
    }

    @Override
    public void onUserIdChanged() {
        // Acts only when the observer's context is an IssActivity: it first reports failure code
        // 1, which finishes this page and emits cancel events, then reloads the chapter through
        // loadBatchDialog on that activity.
        if (activeObserver != null && activeObserver.context != null && activeObserver.context instanceof IssActivity) {
            IssActivity activity = (IssActivity) activeObserver.context;
            onRechargeFail(1, "登录后userId发生变化，重新拉起批量订购弹窗");
            loadBatchDialog(activity);
        }
    }

    @Override
    public void openRechargePage() {
        // Local map shadows the params field, so page tracking never alters the intent map.
        HashMap<String, String> params = new HashMap<>();
        // Each operate source accepts only its own part values and otherwise falls back to "10".
        // For example, OPERATE_FROM_PARTS_4_6_7 with partFrom "6" gives "6", the same source with
        // partFrom "2" gives "10", and any unmatched operateFrom gives "10".
        if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_PARTS_1_3)) {
            if (TextUtils.equals(partFrom, "1") || TextUtils.equals(partFrom, "3")) {
                rechargeType = partFrom;
            } else {
                rechargeType = "10";
            }
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_PART_2)) {
            if (TextUtils.equals(partFrom, "2")) {
                rechargeType = partFrom;
            } else {
                rechargeType = "10";
            }
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_PARTS_4_6_7)) {
            if (TextUtils.equals(partFrom, "4") || TextUtils.equals(partFrom, "6") || TextUtils.equals(partFrom, "7")) {
                rechargeType = partFrom;
            } else {
                rechargeType = "10";
            }
        } else if (TextUtils.equals(operateFrom, AppConfig.OPERATE_FROM_PART_5)) {
            if (TextUtils.equals(partFrom, "5")) {
                rechargeType = partFrom;
            } else {
                rechargeType = "10";
            }
        } else {
            rechargeType = "10";
        }
        params.put("", rechargeType);
        params.put("", bookId);
        params.put("order_path", orderPath);
        // appendBookParams returns the map that is then tracked, so the reassignment is required
        // to keep the appended book fields.
        params = CommonParams.appendBookParams(view.getHostActivity(), params, bookId);
        StatisticsManager.getInstance().trackRechargePage(view.getHostActivity(), params, userId);
    }

    @Override
    public void readIntentParams() {
        // With no intent or no params extra the method returns early, and operateFrom, partFrom,
        // isReader, action and listener keep their defaults.
        Intent intent = view.getHostActivity().getIntent();
        if (intent == null)
            return;
        params = (HashMap<String, String>) intent.getSerializableExtra("params");
        if (params == null)
            return;
        operateFrom = params.get("operate_from");
        partFrom = params.get("part_from");
        if (TextUtils.equals(params.get("is_reader"), "1")) {
            isReader = true;
        }
        // Action and listener are copied only if activeObserver is already set at this point; a
        // later assignment of the observer is not picked up by these fields.
        if (activeObserver != null) {
            action = activeObserver.action;
            listener = activeObserver.listener;
        }
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void initOrderPath() {
        // Filled once and kept afterwards; for current page P inside an activity class
        // ReaderActivity the path becomes P_ReaderActivity.
        if (TextUtils.isEmpty(orderPath)) {
            orderPath = StatisticsManager.getInstance().getCurrentPage() + "_" + view.getHostActivity().getClass().getSimpleName();
        }
    }

    @Override
    public void reportPageShow() {
        Analytics.onEvent(view.getContext(), "own_lot_order_page");
    }

    @Override
    public String getBookId() {
        return this.bookId;
    }

    @Override
    public IssActivity getHostActivity() {
        // Null-safe, unlike most other methods, which call view directly.
        return view != null ? view.getHostActivity() : null;
    }

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public void keepScreenOn() {
        // Applies only in reader mode and casts the view's context to Activity, so in that mode
        // the context must be an Activity.
        if (isReader) {
            Window window = ((Activity) view.getContext()).getWindow();
            if (window != null) {
                window.setFlags(1024, 1024);
            }
        }
    }

    @Override
    public PayPresenter getRechargeInfo() {
        return rechargeInfo;
    }

    public RechargeAction getAction() {
        return action;
    }

    public Listener getListener() {
        return listener;
    }

    @Override
    public void onRechargeFail(int payFailCode, String errdes) {
        // Failure result built on the shared params with result code 400; the error code combines
        // the action code with payFailCode, for example the back press passes 2 together with the
        // caller's action code or PAY_CHECK's.
        RechargeMsgResult results = new RechargeMsgResult(getParams());
        results.resultCode = 400;
        int actionCode = RechargeAction.PAY_CHECK.actionCode();
        if (getAction() != null) {
            actionCode = getAction().actionCode();
        }
        results.errType.setErrCode(actionCode, payFailCode);
        if (!TextUtils.isEmpty(errdes)) {
            results.map.put("more_desc", errdes);
        }
        // The observer path is preferred and receives the caller's listener; otherwise the
        // listener gets the raw result map. With neither present nobody is notified, but the page
        // still finishes and both cancel events fire.
        if (activeObserver != null) {
            activeObserver.onErr(results, getListener());
        } else if (getListener() != null) {
            getListener().onFail(results.map);
        }
        view.finish();
        reportPageCancel();
        reportCancelEvent();
    }

    @Override
    public void onBackPressed(int result, String desc) {
        UserSettings prefs = UserSettings.getInstance();
        // When login is required and missing, the login screen opens and a pending action is
        // recorded with LoginManager; otherwise the rights center opens. Either way the page then
        // reports failure code 2 and closes.
        if (prefs.isLoginRequired() && !prefs.isLoggedIn()) {
            Intent intent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(intent);
            IssActivity.showActivity(view.getContext());
            LoginManager.getInstance().setPendingAction(8);
        } else {
            RightsCenterActivity.launch(view.getContext());
        }
        onRechargeFail(2, "订购SYSTEM_BACK");
    }

    @Override
    public void startRecharge(final PayLotOrderPageBeanInfo.LotOrderBean bean, final RechargeListBean listBean, String gh_params) {
        // Three guards stop the order: no network shows a toast, while a null list item or a
        // missing host activity return silently.
        ALog.logWithTag("extend", gh_params);
        if (!NetworkUtils.isNetworkAvailable(AppContext2.getContext())) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }
        if (listBean == null) {
            return;
        }
        if (view.getHostActivity() == null) {
            return;
        }

        // Defaults to RECHARGE unless the observer carries an action; this only selects the action
        // given to RechargeObserver, because execute below is always called with the RECHARGE
        // ordinal.
        RechargeAction rechargeAction = RechargeAction.RECHARGE;
        if (activeObserver != null && activeObserver.action != null) {
            rechargeAction = activeObserver.action;
        }
        reportOrderTips(bean.tips);
        // The app-environment check runs only when UtilDzpay reports a non-zero value for setting
        // 256.
        if (UtilDzpay.getDefault().getSetting(view.getContext(), 256) != 0) {
            String rechargeType = listBean.type;
            ALog.debug(" recharge_way = " + rechargeType);
            // A true result means checkWeChatVersion has already shown its own dialog, so
            // returning leaves the user with that dialog and no progress indicator.
            boolean rechargeEnvInvalid = checkWeChatVersion(rechargeType);
            ALog.debug("rechargeEnvInvalid = " + rechargeEnvInvalid);
            if (rechargeEnvInvalid) {//充值环境不合法，无法充值，直接返回
                return;
            }
        }
        reportOrderEvent("" + bean.afterNum);
        view.showDialogByType(2);

        // These keys go into the shared params map and remain there for the startPay call that
        // follows a successful recharge.
        params.put(RechargeMsgResult.USER_ID, UserSettings.getInstance(view.getContext()).getUserId());
        params.put(RechargeMsgResult.RECHARGE_WAY, listBean.type);
        params.put("extend", gh_params);
        params.put(RechargeMsgResult.RECHARGE_MONEY_ID, listBean.id);
        params.put("order_path", orderPath);
        params.put("order_direct", "true");
        // On recharge success the user is marked as recharged, price info is refreshed, the result
        // is reported, and startPay runs at once with keepRetain true, so the purchase completes
        // right after topping up.
        final Listener listenerInner = new Listener() {

            @Override
            public void onSuccess(int result, Map<String, String> costResult) {
                UserSettings.getInstance(view.getContext()).markRecharged();
                try {
                    // A failure in the price update is only logged, so reporting and the follow-up
                    // pay still happen.
                    DeviceHelper.updatePriceInfo(costResult);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }

                String rechargePayWay = costResult.get("ORDER_PAYWAY_TYPE");
                reportRechargeResult(listBean.getType(), "1", costResult, 2);
                startPay(bean, true);
                reportWeChatPaySuccess(listBean.getType());
            }

            @Override
            public void onFail(final Map<String, String> err_result) {
                // A null error map is ignored completely.
                if (err_result == null) return;
                // The toast is shown whatever the parsed description is, while the error log is
                // written only for a non-empty description.
                String errdes = ErrorMessageParser.getErrorDesc(err_result);
                if (!TextUtils.isEmpty(errdes)) {
                    ALog.error("RechargeListActivity:onFail:" + err_result.toString());
                }
                ToastUtils.showToast(errdes);
                view.dissMissDialog();
                RechargeErrorHandler.handle(view.getContext(), null, err_result, 1, "批量订购充值:主动进入");
                if (!TextUtils.isEmpty(err_result.get("recharge_order_num")) && !TextUtils.isEmpty(err_result.get("recharge_status"))) {
                    String err_code = err_result.get("recharge_status");
                    TextUtils.equals(err_code, "6");
                }
            }
        };
        // The observer wraps listenerInner, so the caller's listener is not involved until
        // startPay reports its own outcome.
        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), listenerInner, rechargeAction);
        RechargeManager a = RechargeManager.getInstance();
        // buildRequestParams also resets the discount rate, button name and batch flag in
        // UserSettings, so it must be called once per attempt; its result is encoded and stored
        // under recharge_gh_paramss.
        HashMap<String, String> buildRequestGhParams = buildRequestParams();
        if (buildRequestGhParams != null) {
            String gh = ChapterCache.encode(buildRequestGhParams);
            params.put("recharge_gh_paramss", gh);
        }
        a.execute(view.getContext(), params, RechargeAction.RECHARGE.ordinal(), rechargeObserver);
        // Book is recorded after the request has been handed to RechargeManager, whatever its
        // outcome.
        RechargeRouter.recordBook(view.getContext(), bookId);
    }

    @Override
    public void startPay(PayLotOrderPageBeanInfo.LotOrderBean bean, boolean keepRetain) {

        // Defaults to PAY unless the observer carries an action; execute below always uses the PAY
        // ordinal.
        RechargeAction rechargeAction = RechargeAction.PAY;
        if (activeObserver != null && activeObserver.action != null) {
            rechargeAction = activeObserver.action;
        }
        reportOrderTips(bean.tips);
        reportOrderEvent("" + bean.afterNum);
        view.showDialogByType(2);

        // Pricing fields come straight from the chosen bean, and afterNum is turned into a string.
        params.put(RechargeMsgResult.USER_ID, UserSettings.getInstance(view.getContext()).getUserId());
        params.put("totalPrice", bean.totalPrice);
        params.put("afterNum", bean.afterNum + "");
        params.put("discountPrice", bean.discountPrice);
        params.put("discountRate", bean.discountRate);
        params.put("order_path", orderPath);
        params.put("order_direct", "true");
        // Success clears needRetain so onDestroy posts no retain event, then forwards status 1 and
        // the success to the caller before the page closes.
        final Listener listener = new Listener() {

            @Override
            public void onSuccess(int result, Map<String, String> costResult) {
                needRetain = false;
                if (getListener() != null) {
                    getListener().onStatusChange(1, costResult);
                    getListener().onSuccess(result, costResult);
                }
                view.dissMissDialog();
                if (lotOrderInfo != null && TextUtils.equals(lotOrderInfo.unit, "1")) {
                    ToastUtils.showMessage("此书已购买成功");
                } else {
                    ToastUtils.showMessage("批量购买章节成功");
                }
                //订购成功上报
                HashMap<String, String> params = new HashMap<>();
                params.put(RechargeMsgResult.USER_ID, UserSettings.getInstance(view.getContext()).getUserId());
                params.put("totalPrice", bean.totalPrice);
                params.put("afterNum", bean.afterNum + "");
                params.put("discountPrice", bean.discountPrice);
                params.put("discountRate", bean.discountRate);
                params.put("order_path", orderPath);
                params.put("p_type", lotOrderInfo != null ? lotOrderInfo.lots_tips_type + "" : "1");
                params.put("order_direct", "true");
                params.put("order_type", "0");//订购类型
                if (lotOrderInfo != null && TextUtils.equals(lotOrderInfo.unit, "1")) {
                    params.put("order_from", "2");
                } else {
                    params.put("order_from", "1");
                }
                StatisticsManager.getInstance().trackEvent("order_success", params, null);
                AdErrorReporter.reportOrderSuccess(costResult, bookId, chapterId, -1, 2);
                view.finish();
                Analytics.onEvent(view.getContext(), "");
            }

            @Override
            public void onFail(Map<String, String> err_result) {
                // An empty parsed description is handled as the insufficient-balance case shown in
                // the toast: the caller gets the failure, the page stays open when keepRetain is
                // true, and the batch order dialog is reopened.
                String errdes = ErrorMessageParser.getErrorDesc(err_result);
                if (TextUtils.equals("", errdes)) {
                    err_result.put("errdes", "");
                    if (getListener() != null) {
                        getListener().onFail(err_result);
                    }
                    ToastUtils.showMessage("已充值金额不足支付需订购章节");
                    if (!keepRetain) {
                        view.finish();
                    }
                    showBatchOrderDialog();//展示批量订购弹窗
                } else {
                    // Any other error is forwarded to the caller, and the page dismisses its
                    // dialog and closes.
                    if (getListener() != null) {
                        getListener().onFail(err_result);
                    }
                    view.dissMissDialog();
                    view.finish();
                }
            }
        };
        RechargeObserver rechargeObserver = new RechargeObserver(view.getContext(), listener, rechargeAction);
        RechargeManager a = RechargeManager.getInstance();
        a.execute(view.getContext(), params, RechargeAction.PAY.ordinal(), rechargeObserver);
        RechargeRouter.recordBook(view.getContext(), bookId);
    }

    @Override
    public VipOrderInfo getPayInfo() {
        return payInfo;
    }

    @Override
    public void onDestroy() {
        // Clearing the static observer disables showBatchOrderDialog and onUserIdChanged in every
        // instance until it is assigned again.
        activeObserver = null;
        // The retain event is posted only when no successful pay cleared needRetain after loadData
        // set it.
        if (needRetain) {
            EventBusUtils.sendMessage(410013);
        }
    }

    public void showBatchOrderDialog() {
        // Does nothing unless the observer's context is an IssActivity.
        if (activeObserver != null && activeObserver.context != null && activeObserver.context instanceof IssActivity) {
            final IssActivity activity = (IssActivity) activeObserver.context;
            loadBatchDialog(activity);
        }
    }

    public final void loadBatchDialog(final IssActivity activity) {
        // On the io scheduler it looks up the book and its catalog entry for the current bookId
        // and chapterId, builds load parameters with the reader fields, and loads the chapter
        // through BookLoader using the observer's context read at that moment. The result, with
        // its chapter attached, is then delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> e) throws Exception {
                BookInfo bookInfo = BookDao.findBook(activity, readBookId());
                CatelogInfo catelogInfo = BookDao.findCatalog(activity, readBookId(), readChapterId());
                LoadParams readRequestParams = new LoadParams("4", bookInfo);
                readRequestParams.operateFrom = readOperateFrom();
                readRequestParams.partFrom = readPartFrom();
                readRequestParams.isReader = isReaderMode();
                activity.showDialogByType(2);
                BookLoadResult bookLoadResult = BookLoader.getInstance().loadChapter((IssActivity) activeObserver.context, bookInfo, catelogInfo, readRequestParams);
                if (bookLoadResult != null) {
                    // The catalog entry is attached so onNext can reopen it or name its book.
                    bookLoadResult.chapter = catelogInfo;
                }
                e.onNext(bookLoadResult);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookLoadResult>() {

                    // onStart runs on subscription, before the background work begins, so the
                    // dialog shows for the whole load.
                    @Override
                    public void onStart() {
                        activity.showDialog();
                    }

                    @Override
                    public void onNext(BookLoadResult result) {
                        activity.dissMissDialog();
                        // In reader mode a null result gives a network message and any other
                        // result goes to dialogOrToast. Outside reader mode a success re-reads the
                        // catalog entry from the database to open the reader at its stored
                        // position; a failure shows a dialog when a chapter is known and otherwise
                        // a toast.
                        if (isReaderMode()) {
                            if (result == null) {
                                ALog.i("LoadResult null");
                                activity.showMessage(R.string.net_work_notcool);
                                return;
                            } else {
                                ReaderUtils.dialogOrToast(activity, result.getMessage(view.getContext()), false, readBookId());
                            }
                        } else if (result.isSuccess()) {
                            CatelogInfo bookChapter = result.chapter;
                            CatelogInfo bookchpater2 = BookDao.findCatalog(activity, bookChapter.bookid, bookChapter.catelogid);
                            ReaderUtils.intoReader(activity, bookchpater2, bookchpater2.currentPos);
                        } else if (result.chapter != null) {
                            ReaderUtils.dialogOrToast(activity, result.getMessage(activity), false, result.chapter.bookid);
                        } else {
                            ToastUtils.showToast(result.getMessage(activity));
                        }
                        ALog.verbose("LoadResult:" + result.code);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Errors only dismiss the progress dialog and show no message.
                    @Override
                    public void onError(Throwable e) {
                        activity.dissMissDialog();
                    }
                });
    }

    /**
     * Private accessors let the anonymous subscriber read the live field values at the time it
     * runs.
     */
    private String readOperateFrom() {
        return operateFrom;
    }

    private String readPartFrom() {
        return partFrom;
    }

    private boolean isReaderMode() {
        return isReader;
    }

    private String readBookId() {
        return bookId;
    }

    private String readChapterId() {
        return chapterId;
    }

    @Override
    public void loadData() {
        // Both ids and the order JSON come from the intent map, so readIntentParams must have
        // filled params first.
        String data = params.get("recharge_list_json");
        bookId = params.get("bookId");
        chapterId = params.get("chapterId");
        try {
            // The same JSON string is parsed three times, into order-page info, recharge info and
            // pay info; each parse handles its own failure, so one bad section does not stop the
            // others.
            JSONObject json = new JSONObject(data);
            lotOrderInfo = new PayLotOrderPageBeanInfo().parseJSON(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        rechargeInfo = parseRechargeInfo(data);
        payInfo = parsePayInfo(data);
        // Saved even when parsing failed and the value is null.
        saveLotOrderInfo(lotOrderInfo);
        // A missing or empty order list shows the data error and returns, leaving needRetain at
        // its previous value.
        if (lotOrderInfo == null || lotOrderInfo.lotOrderBeans == null || lotOrderInfo.lotOrderBeans.size() <= 0) {
            view.showDataError();
            return;
        }
        BookLoader.getInstance().updatePayDex(lotOrderInfo.payDexUrl, lotOrderInfo.payDexTime);
        // Unit "1" uses the single-book layout with bookId; any other unit uses the serial layout
        // with the pay mode, which is 0 when payInfo is null.
        if (TextUtils.equals(lotOrderInfo.unit, "1")) {
            view.setSingleLotOrderInfo(lotOrderInfo, isReader, bookId);
        } else {
            view.setSerialLotOrderInfo(lotOrderInfo, isReader, payInfo == null ? 0 : payInfo.mode);
        }
        needRetain = lotOrderInfo.needOrderRetain();
    }


    /**
     * 获取支付信息
     *
     * @param data 字符串数据
     */
    public VipOrderInfo parsePayInfo(String data) {
        // Any exception, including a null or malformed string, is logged and turned into null.
        try {
            JSONObject json = new JSONObject(data);
            return new VipOrderInfo().parseJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取支付信息
     *
     * @param data 字符串数据
     */
    public final PayPresenter parseRechargeInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // recharge_info sits one level below the root; if either level is absent,
            // optJSONObject returns null, the chained call throws, and the catch returns null.
            JSONObject rechargeJson = json.optJSONObject("").optJSONObject("recharge_info");
            return PayPresenter.parse(rechargeJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 检查微信充值环境是否合法
     *
     * @param rechargeType 充值方式
     * @return 如果充值环境不合法，返回true
     * 如果充值环境合法，返回false
     */
    public final boolean checkWeChatVersion(String rechargeType) {
        StringBuilder sb = new StringBuilder();
        int check_result = 1;// ，1表示校验成功；-1表示微信版本太低；-2表示没有安装微信
        boolean rechargeEnvInvalid = false;//充值环境不合法，弹dialog提醒用户
        String versionName = "";
        // Only the two app-based recharge types are checked; every other type returns false
        // without touching the package manager.
        if (RechargeTypes.isWechatSdk(rechargeType) || RechargeTypes.isWechatWap(rechargeType)) {
            PackageManager pm = view.getContext().getPackageManager();
            try {
                // A package that is not installed throws NameNotFoundException, which sets
                // check_result to -2.
                PackageInfo packageInfo = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    // The version is compared only for the SDK type; the wap type needs the
                    // package to be present and nothing more.
                    if (RechargeTypes.isWechatSdk(rechargeType)) {
                        versionName = packageInfo.versionName;
                        int first = VersionInfo.compareVersion(versionName, "", 3);
                        // A comparison result below 1 marks the installed version as too low.
                        if (first < 1) {
                            check_result = -1;
                            ALog.debug("微信版本过低：versionName = " + packageInfo.versionName);
                            sb.append("微信版本过低：versionName = " + packageInfo.versionName);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                check_result = -2;
                ALog.debug("");
                sb.append("");
            }
            // For a failed check with at least one market app, a dialog offers installing through
            // the market, with texts that differ between -2 and -1. Without market apps only an
            // information dialog appears. Every failed check returns true.
            if (check_result < 0) {
                final List marketApps = UtilDzpay.getDefault().getMarketApps(view.getContext());
                if (marketApps != null && marketApps.size() > 0) {
                    if (check_result == -2) {
                        //没有安装微信
                        final DialogPayCheck dialogPayCheckNotInstall = new DialogPayCheck(view.getContext());
                        dialogPayCheckNotInstall.setTitle("");
                        dialogPayCheckNotInstall.setContent("1.若您已安装了微信，请先打开微信，然后返回本页面继续充值" +
                                "\n2.如未安装微信请先安装微信后返回本页面继续充值");
                        dialogPayCheckNotInstall.setButton("", new View.OnClickListener() {

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Tries to install through the listed market apps; when that fails
                                // a second dialog with manual steps opens, and the first dialog is
                                // dismissed in both cases.
                                boolean installSuccess = AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", marketApps);
                                if (!installSuccess) {
                                    final DialogPayCheck dialogInstallError = new DialogPayCheck(view.getContext());
                                    dialogInstallError.setTitle("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                    dialogInstallError.setContent("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                    dialogInstallError.setButton("", new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialogInstallError.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    dialogInstallError.show();
                                }
                                dialogPayCheckNotInstall.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialogPayCheckNotInstall.show();
                        rechargeEnvInvalid = true;
                    } else if (check_result == -1) {
                        //微信版本过低
                        final DialogPayCheck dialogPayCheckVersionError = new DialogPayCheck(view.getContext());
                        dialogPayCheckVersionError.setTitle("微信版本过低，请升级微信至最新版或更换充值方式");
                        dialogPayCheckVersionError.setContent("建议在wifi环境下升级微信\n升级完成后，请返回应用重新点击充值即可进行微信充值");
                        dialogPayCheckVersionError.setButton("", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Same install flow as the missing-app dialog, started from the
                                // outdated-version dialog.
                                boolean installSuccess = AppInstallUtils.installFromMarket(view.getContext(), "com.tencent.mm", marketApps);
                                if (!installSuccess) {
                                    final DialogPayCheck dialogInstallError = new DialogPayCheck(view.getContext());
                                    dialogInstallError.setTitle("无法自动安装微信，请手动安装微信或更换其他充值方式");
                                    dialogInstallError.setContent("请使用浏览器打开微信官网，下载微信客户端\n建议在wifi环境下安装微信\n安装完成后，然后返回本页面继续充值");
                                    dialogInstallError.setButton("", new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialogInstallError.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    dialogInstallError.show();
                                }
                                dialogPayCheckVersionError.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialogPayCheckVersionError.show();
                        rechargeEnvInvalid = true;
                    }
                } else {
                    // Without any market app only an information dialog with a close button is
                    // shown.
                    final DialogPayCheck dialogPayCheckNoneMarket = new DialogPayCheck(view.getContext());
                    dialogPayCheckNoneMarket.setTitle("");
                    dialogPayCheckNoneMarket.setContent("若您已安装了微信，请先打开微信，然后返回本页面继续充值");
                    dialogPayCheckNoneMarket.setButton("", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogPayCheckNoneMarket.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialogPayCheckNoneMarket.show();
                    rechargeEnvInvalid = true;
                }

            } else {
                ALog.debug("已正确安装微信：versionName = " + versionName);
            }
        }
        return rechargeEnvInvalid;
    }

    @Override
    public void startLotOrderPay(final PayLotOrderPageBeanInfo.LotOrderBean bean, String rechargeType) {
        // Order path is written into the shared params before they are handed to the order dialog.
        params.put("order_path", orderPath);
        // Uses the NONE ordinal unless the observer carries an action.
        int index = RechargeAction.NONE.ordinal();
        if (activeObserver != null && activeObserver.action != null) {
            index = activeObserver.action.ordinal();
        }
        // A successful payment inside the dialog sets valid to false and immediately runs startPay
        // with keepRetain true; a failure only restores valid to true.
        Listener listener = new Listener() {
            @Override
            public void onFail(Map<String, String> err_result) {
                valid = true;
            }

            @Override
            public void onSuccess(int result, Map<String, String> costResult) {
                valid = false;
                startPay(bean, true);
            }
        };
        // The chosen bean is passed to the dialog only for unit "2"; any other unit, or missing
        // order info, passes null.
        PayLotOrderPageBeanInfo.LotOrderBean payBean = lotOrderInfo != null && TextUtils.equals(lotOrderInfo.unit, "2") ? bean : null;
        OrderDialogs.launch(view.getHostActivity(), listener, view.getContext().getClass().getSimpleName(), rechargeType, index, params, userId, payBean, "");
        // Both reports run right after the dialog is launched, before its outcome is known.
        reportInsufficientBalance(bean.tips);
        reportPayEvent("" + bean.afterNum);
    }

    /**
     * Cancel tracking uses type code "3" and no count; reportPayEvent and reportOrderEvent differ
     * only in their codes "2" and "1" and in carrying the number of items.
     */
    public void reportCancelEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("", bookId);
        params.put("", chapterId);
        StatisticsManager.getInstance().trackOrder("", "3", null, params, userId);
    }


    public final void reportPayEvent(String num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("", bookId);
        params.put("", chapterId);
        StatisticsManager.getInstance().trackOrder("", "2", num, params, userId);
    }

    public final void reportOrderEvent(String num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("", bookId);
        params.put("", chapterId);
        StatisticsManager.getInstance().trackOrder("", "1", num, params, userId);
    }

    public final void reportRechargeResult(String rechargeType, String result, Map<String, String> costResult, int rechargeMode) {
        // The EventTracker report runs even for a null cost result; only the detailed tracking
        // below is skipped.
        EventTracker.reportRecharge(rechargeType, result, costResult, rechargeMode);
        if (costResult == null) {
            return;
        }
        try {
            String czcode = emptyIfNull(costResult.get("err_code"));
            String orderid = emptyIfNull(costResult.get("recharge_order_num"));
            String err = emptyIfNull(costResult.get("errdes") + ":" + costResult.get("more_desc"));
            // The book, recharge type and common fields come from buildReportParams, and the
            // result fields are added on top.
            Map<String, String> params = buildReportParams();
            params = params != null ? params : new HashMap<String, String>();
            params.put("", rechargeMode + "");
            params.put("order_path", orderPath);
            params.put("", rechargeType);
            params.put("result", result);
            params.put("czcode", czcode);
            params.put("orderid", orderid);
            params.put("desc", err);
            params.put("page_from", "1");
            // The cz_success event fires only for result "1", which is what the recharge success
            // path in startRecharge passes.
            if ("1".equals(result)) {
                AdErrorReporter.onEvent("cz_success");
            }
            StatisticsManager.getInstance().trackEvent("", params, userId);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * Both null and empty input return the empty string; any other value is returned unchanged.
     */
    public String emptyIfNull(String string) {
        if (TextUtils.isEmpty(string))
            return "";
        return string;
    }

    public HashMap<String, String> buildReportParams() {
        HashMap<String, String> params = new HashMap<>();
        // Book fields are appended only when the presenter's params map exists; the two fields
        // after it are always added.
        if (this.params != null) {
            params = CommonParams.appendBookParams(view.getContext(), params, bookId);
        }
        params.put("", bookId);
        params.put("", rechargeType);
        return params;
    }

    /**
     * Builds the extra recharge request fields. With a bookId present, book fields are appended
     * and default fields fill in when origin or content_id is missing; otherwise only defaults are
     * used. The wrapped map is returned, and UserSettings' one-shot values are reset afterwards.
     */
    public HashMap<String, String> buildRequestParams() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        String contentId = "";
        String contentName = "";
        if (params != null) {

            if (!TextUtils.isEmpty(params.get("bookId"))) {
                contentId = params.get("bookId");
                requestParams = CommonParams.appendBookParams(view.getContext(), requestParams, contentId);
                if (TextUtils.isEmpty(requestParams.get("origin")) || TextUtils.isEmpty(requestParams.get("content_id"))) {
                    requestParams = CommonParams.appendDefaultParams(requestParams);
                }
                contentName = requestParams.get("content_name");
            } else {
                requestParams = CommonParams.appendDefaultParams(requestParams);
            }
            String contentType = requestParams.get("content_type");
            ALog.logWithTag("IshuguiRequest", requestParams.toString());
            boolean origin = false;
            String origin_id = "";
            String channel_id = "";
            // Content types 3, 5 and 14 leave recharge_location empty. For other types a non-empty
            // origin (a null origin also passes this test) takes the channel id; types 1 and 36 or
            // the id dialog_expo keep the location empty, while anything else maps through
            // getRechargeLocation, for example type "2" with channel "abc" gives
            // getRechargeLocation("abc").
            if ("3".equals(contentType) || "5".equals(contentType) || "14".equals(contentType)) {
                origin = true;
            }
            if (!origin && !"".equals(requestParams.get("origin"))) {
                origin_id = requestParams.get("channel_id");
                if (!"1".equals(contentType)
                        && !"36".equals(contentType)
                        && !"dialog_expo".equals(origin_id)) {
                    channel_id = AdErrorReporter.getRechargeLocation(origin_id);
                } else {
                    channel_id = "";
                }
            }
            requestParams.put("item_id", contentId);
            requestParams.put("item_name", contentName);
            requestParams.put("action", "2");

            requestParams.put("recharge_location", channel_id);
            requestParams.put("discount_rate", emptyIfNull(UserSettings.getInstance().getDiscountRate()));
            requestParams.put("button_name", emptyIfNull(UserSettings.getInstance().getButtonName()));

            if (!TextUtils.isEmpty(requestParams.get("set_id"))) {
                requestParams.put("set_id", requestParams.get("set_id"));
            }
            if (!TextUtils.isEmpty(requestParams.get("group_id"))) {
                requestParams.put("group_id", requestParams.get("group_id"));
            }
            // The batch flag is sent as "1" when set and "2" otherwise; the first-install flag is
            // "1" on first install and "2" otherwise.
            requestParams.put("is_batch_order", UserSettings.getInstance().isBatchOrder() ? "1" : "2");
            requestParams.put("is_install_first_time", !UserSettings.getInstance().isFirstInstall() ? "2" : "1");
        }
        requestParams.put("", contentId);
        requestParams.put("", rechargeType);
        HashMap<String, String> hashMap = IshuguiRequest.wrapParams(requestParams);

        // Discount rate, button name and batch flag are single-use: once sent they are reset, so
        // the next build sends empty strings and batch "2" unless something sets them again.
        UserSettings.getInstance().setDiscountRate("");
        UserSettings.getInstance().setButtonName("");
        UserSettings.getInstance().setBatchOrder(false);
        return hashMap;
    }

    public void reportInsufficientBalance(String myNum) {
        // The label joins the given count with a fixed suffix and is sent with value 1.
        Analytics.onEventLabel(view.getContext(), "own_lot_order_go_recharge", (myNum + "-余额不足，去充值"), 1L);
    }

    public void reportOrderTips(String myTips) {
        Analytics.onEventLabel(view.getContext(), "own_lot_order_page_order", (myTips + ""), 1L);
    }

    public void reportWeChatPaySuccess(String rechargeType) {
        // Empty types are skipped; type codes 13 and 5 each report their own success event, and
        // any other code reports nothing.
        if (!TextUtils.isEmpty(rechargeType)) {
            int reChargeType = RechargeTypes.getTypeCode(rechargeType);
            switch (reChargeType) {
                case 13:
                    Analytics.onEventValue(view.getContext(), "recharge_su_wechat_wap_pay", "", 1);
                    break;
                case 5:
                    Analytics.onEventValue(view.getContext(), "recharge_su_wechat_sdk_pay", "", 1);
                    break;
                default:
                    break;
            }
        }
    }

    public void reportPageCancel() {
        Analytics.onEvent(view.getContext(), "own_lot_order_page_cancle");
    }

    /**
     * Stores the parsed order info through DeviceHelper, including null when parsing failed.
     */
    public final void saveLotOrderInfo(PayLotOrderPageBeanInfo orderInfo) {
        DeviceHelper.updatePayLotOrderInfo(orderInfo);
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }
}
