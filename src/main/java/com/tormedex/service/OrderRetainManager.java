/*
 * Manages a "retain" offer, either sign-in or ad video, that the reader, catalog and order pages
 * show when the user leaves or goes back. `requestRetainCheck` asks the book API for a
 * `RetainCheckBean` on an IO thread, stores it on the main thread, posts an event and may open the
 * strategy-1 dialog. Strategy 2 opens when a reader activity attaches. One shared instance holds
 * the current activity, book, chapter, strategy and flags: `bindRetainView` writes them, and
 * `handleBackAction` reads them to choose the back-navigation result. `release` unregisters from
 * the event bus and drops the instance, so `getInstance` then builds a fresh one with every flag
 * reset.
 */
package com.tormedex.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.ad.AdManager;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.reader.ReaderCatelogActivity;
import com.tormedex.bean.PublicBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.order.SingSingleOrderActivity;
import com.tormedex.recharge.order.SingleOrderActivity;
import com.dzrecharge.constant.RechargeAction;
import com.iss.bean.BaseBean;

import app.dialog.ReaderRetainDialog;
import app.api.BookApi;
import app.helper.BookDao;
import app.helper.DateUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.init.RechargeErrorHandler;
import app.presenter.RechargeListPresenterImpl;
import app.startup.AppContext2;

import analytics.AppConfig;
import analytics.StatisticsManager;

import app.helper.ThreadHelper;
import app.helper.BookLoader;
import app.router.ActionRouter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import app.helper.ToastUtils;

import java.util.Map;

import org.json.JSONObject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Implements the dismiss listener so that every dialog it opens clears `retainDialog` when it
 * closes.
 */
public class OrderRetainManager implements DialogInterface.OnDismissListener {

    /**
     * Shared instance, created lazily by `getInstance` and set to null by `release`.
     */
    public static OrderRetainManager instance;

    public boolean              rechargeReturned;
    /**
     * The dialog currently open, or null. `canShowRetainDialog` checks it so a second strategy-1
     * dialog is not stacked on a visible one.
     */
    public ReaderRetainDialog   retainDialog;
    /**
     * Host activity, whose runtime type picks the branch in `handleBackAction`.
     * `clearOrderActivity`, `resetPending`, `release` and `bindRetainView` (for a finishing host)
     * set it to null.
     */
    public Activity             activity;
    public String               bookId;
    /**
     * Last successful check result. It is null until a request succeeds, and `refresh` sets it
     * back to null before each new request.
     */
    public RetainCheckBean      retainCheckBean;
    /**
     * Strategy bound by `bindRetainView`. `handleBackAction` and `getShowTitle` read it.
     */
    public RetainStrategyInfo   currentStrategy;
    public String               sourceTag;
    public String               chapterId;
    /**
     * Set by event 410020 and cleared by `openReaderFromRetain`. With `rechargeReturned`, it
     * decides whether `onReaderBack` runs the back action.
     */
    public boolean              orderPaid;
    /**
     * False until the first `init`. That first call only starts a request, and later calls may
     * show the dialog at once.
     */
    public boolean              initialized;
    /**
     * Gate for the strategy-1 dialog. `showStrategy1Dialog` clears it, so each enable allows at
     * most one dialog.
     */
    public boolean              retainEnabled;
    /**
     * Affects only `canShowStrategy2Now`. `suspendRetain` sets it and `resumeRetain` clears it.
     */
    public boolean              suppressed;

    public OrderRetainManager() {
        orderPaid = false;
        rechargeReturned = false;
        initialized = false;
        retainEnabled = false;
        suppressed = false;
        // Registering here is what lets `onEventMainThread` receive messages. `release` must run
        // to unregister.
        EventBusUtils.register(this);
    }

    public static OrderRetainManager getInstance() {
        if (instance == null) {
            synchronized (OrderRetainManager.class) {
                instance = new OrderRetainManager();
            }
        }
        return instance;
    }

    /**
     * True only after a check result arrived whose strategy 1 has a strategy, show type and title.
     */
    public boolean canShowStrategy1() {
        RetainCheckBean checkBean = getCheckBean();
        return checkBean != null && checkBean.strategy1 != null && checkBean.strategy1.canShow();
    }

    public boolean canShowStrategy2() {
        RetainCheckBean checkBean = getCheckBean();
        // Strategy 2 also needs the host to be a reader activity. Every condition is re-evaluated
        // on each call.
        return checkBean != null && checkBean.strategy2 != null && checkBean.strategy2.canShow() && activity instanceof ReaderActivity;
    }

    /**
     * After this call, `getInstance` creates a new manager whose constructor resets the flags and
     * registers again.
     */
    public void release() {
        EventBusUtils.unregister(this);
        activity = null;
        retainCheckBean = null;
        currentStrategy = null;
        instance = null;
    }

    public void clearOrderActivity() {
        if (activity instanceof SingleOrderActivity || activity instanceof SingSingleOrderActivity) {
            activity = null;
        }
    }

    /**
     * Uses only an already fetched result and sends no request. If no check has succeeded yet,
     * nothing is shown.
     */
    public void onReaderAttached(Activity activity, String bookId, String sourceTag) {
        this.activity = activity;
        if (canShowStrategy2()) {
            showStrategy2Dialog(getCheckBean(), bookId, sourceTag);
        }
    }

    public void resetPending() {
        activity = null;
        retainEnabled = false;
    }

    /**
     * Dismissing first fires `onDismiss` on a dialog this class opened, and then `release` tears
     * down the shared state.
     */
    public void dismissAndRelease(String bookId) {
        if (retainDialog != null) {
            retainDialog.dismiss();
        }
        release();
    }

    /**
     * The first call stores context and starts `refresh`; the success callback there may itself
     * show the dialog. Later calls reuse the cached result, for example a second `init` while
     * `retainEnabled` is true and no dialog is showing opens strategy 1 directly.
     */
    public void init(final Activity activity, String bookId, String sourceTag) {
        this.activity = activity;
        this.bookId = bookId;
        this.sourceTag = sourceTag;
        if (!initialized) {
            refresh();
            initialized = true;
            return;
        }
        if (canShowRetainDialog()) {
            showStrategy1Dialog(getCheckBean(), bookId, sourceTag);
        }
    }

    /**
     * Refetches after changing the gate, so enabling it lets the success callback show strategy 1
     * once the new result arrives.
     */
    public void setRetainEnabled(boolean enabled) {
        retainEnabled = enabled;
        refresh();
    }

    /**
     * All three must hold. For example, `retainEnabled` true, a valid strategy 1 and a visible
     * dialog gives false.
     */
    public boolean canShowRetainDialog() {
        return retainEnabled && canShowStrategy1() && !(retainDialog != null && retainDialog.isShowing());
    }

    public void resumeRetain() {
        suppressed = false;
    }

    /**
     * Runs the back action only when a paid-order event arrived or the recharge flag was set.
     */
    public void onReaderBack() {
        if (orderPaid || rechargeReturned) {
            handleBackAction();
        }
    }

    public boolean canShowStrategy2Now() {
        return canShowStrategy2() && !suppressed;
    }

    public void onReset() {
    }

    public void suspendRetain() {
        suppressed = true;
    }

    /**
     * Needs `bookId` and `chapterId`, which `bindRetainView` fills. The database lookups run
     * through `ThreadHelper`. The book opens only when the catalog entry exists, and `bookInfo` is
     * passed even if its lookup returned null.
     */
    public void openReaderWithBook(final Activity activity) {
        if (activity == null || TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                BookInfo bookInfo = BookDao.findBook(activity, bookId);
                CatelogInfo catelogInfo = BookDao.findCatalog(activity, bookId, chapterId);
                if (catelogInfo != null) {
                    BookLoader.getInstance().openBook(activity, bookInfo, catelogInfo);
                }
            }
        });
    }

    public final void clearCheckBean() {
        retainCheckBean = null;
    }

    /**
     * Checks the same conditions as strategy 1 but leaves `retainEnabled` unchanged. It passes 2
     * to the dialog where strategy 1 passes 1.
     */
    public final void showStrategy2Dialog(RetainCheckBean checkBean, String bookId, String sourceTag) {
        if (checkBean == null || checkBean.strategy2 == null || activity == null || !(activity instanceof ReaderActivity)) {
            return;
        }
        retainDialog = new ReaderRetainDialog(activity, checkBean.strategy2, bookId, sourceTag, 2);
        retainDialog.setOnDismissListener(this);
        retainDialog.show();
    }

    /**
     * Clears `retainEnabled` before showing, so later refresh callbacks do not reopen strategy 1
     * until `setRetainEnabled(true)` runs again.
     */
    public final void showStrategy1Dialog(RetainCheckBean checkBean, String bookId, String sourceTag) {
        if (checkBean == null || checkBean.strategy1 == null || activity == null || !(activity instanceof ReaderActivity)) {
            return;
        }
        retainEnabled = false;
        retainDialog = new ReaderRetainDialog(activity, checkBean.strategy1, bookId, sourceTag, 1);
        retainDialog.setOnDismissListener(this);
        retainDialog.show();
    }

    /**
     * Shows a toast only when no network is available.
     */
    public final void checkNetwork(Activity activity, final String actId, final String adCodeId, final String bookId, final String chapterId) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage("网络部给力请稍后重试");
        }
    }

    /**
     * Logs the recharge click on the reader-exit dialog, then starts a recharge. Both success and
     * failure send non-null result params to `RechargeErrorHandler` with the same source label.
     */
    public void rechargeOnExit() {
        StatisticsManager.getInstance().logEvent("ydq", "2", "order_retain",
                "订购挽留", "dialog_reader_exit", "dialog", "弹窗", "0",
                "recharge", "充值", "0", "", DateUtils.nowDateTime());
        Listener listener = new Listener() {
            @Override
            public void onSuccess(int payType, Map params) {
                if (params != null) {
                    RechargeErrorHandler.handle(activity, null, params, 1, "订购挽留弹窗");
                }
            }

            @Override
            public void onFail(Map params) {
                if (params != null) {
                    RechargeErrorHandler.handle(activity, null, params, 1, "订购挽留弹窗");
                }
            }
        };
        RechargeListPresenterImpl.startRecharge(activity,
                listener,
                AppConfig.rechargeSource,
                "订购挽留弹窗",
                RechargeAction.RECHARGE.ordinal(),
                null,
                null,
                null,
                null,
                "");
    }

    /**
     * Clears both back flags before routing, so a later `onReaderBack` does not run
     * `handleBackAction` again.
     */
    public final void openReaderFromRetain(Context context) {
        orderPaid = false;
        rechargeReturned = false;
        ActionRouter.getInstance().dispatch("ydq", "阅读器", "fromOrderRetain", context);
    }

    public void pauseRetainMonitor() {
        UserSettings.getInstance().pauseMonitor();
    }

    public void resumeRetainMonitor() {
        UserSettings.getInstance().resumeMonitor();
    }

    /**
     * Binds a retain entry view and records host, strategy and chapter as shared state for later
     * back handling. A finishing host is dropped, but only if it is the current activity, and
     * nothing is bound. A null strategy leaves the state untouched. Every successful bind logs an
     * exposure.
     */
    public void bindRetainView(final Activity hostActivity, ImageView imageView, TextView textView, final String bookId, final String chapterId, final RetainStrategyInfo strategyInfo, final String fromModule) {
        if (hostActivity.isFinishing()) {
            if (activity == hostActivity) {
                activity = null;
            }
            return;
        }
        if (strategyInfo == null) {
            return;
        }
        activity = hostActivity;
        currentStrategy = strategyInfo;
        this.chapterId = chapterId;
        reportExpose(fromModule, strategyInfo);
        if (imageView != null) {
            // An unknown module yields 0, and the check below then leaves the image unchanged.
            int resId = getIconResource(strategyInfo.showType, fromModule, strategyInfo.isMaxLimit());
            if (resId > 0) {
                imageView.setImageResource(resId);
            }
        }
        // The text color is changed only at max limit; otherwise the layout's color stays.
        if (textView != null && strategyInfo.isMaxLimit()) {
            textView.setTextColor(getTextColor(strategyInfo.showType, fromModule, strategyInfo.isMaxLimit()));
        }
        // Show type 1 routes to the reader. Show type 2 shows a limit toast at max limit, or else
        // runs the network check when ad-video data exists.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(fromModule, strategyInfo);
                if ("1".equals(strategyInfo.showType)) {
                    openReaderFromRetain(hostActivity);
                } else if ("2".equals(strategyInfo.showType)) {
                    if (strategyInfo.isMaxLimit()) {
                        ToastUtils.showMessageRes(R.string.str_unlock_maxlimit);
                    } else if (strategyInfo.adVideo != null) {
                        checkNetwork(hostActivity, strategyInfo.adVideo.actId, strategyInfo.adVideo.adCodeId, bookId, chapterId);
                    }
                }
            }
        };
        // `getShowTitle` reads `currentStrategy`, which was assigned above, so this call must stay
        // after that assignment.
        textView.setText(getShowTitle(fromModule));
        textView.setOnClickListener(onClickListener);
    }

    /**
     * Picks the action by host type. On both order activities, a sign strategy shows the
     * pay-result dialog and a video strategy updates the order state. A catalog host reopens the
     * book and finishes. A reader host reopens the book only if the retain dialog was showing.
     * Every handled case ends with a refetch.
     */
    public final void handleBackAction() {
        if (activity != null && currentStrategy != null) {
            if (activity instanceof SingSingleOrderActivity) {
                if (currentStrategy.isSign()) {
                    ((SingSingleOrderActivity)activity).getPresenter().showPayResultDialog(2, "订购SYSTEM_BACK", false, false, false);
                } else if (currentStrategy.isVideo()) {
                    ((SingSingleOrderActivity)activity).getPresenter().updateOrderState(((SingSingleOrderActivity)activity).getPresenter().getOrderInfo(), true);
                }
            } else if (activity instanceof SingleOrderActivity) {
                if (currentStrategy.isSign()) {
                    ((SingleOrderActivity)activity).getPresenter().showPayResultDialog(2, "订购SYSTEM_BACK", false, false, false);
                } else if (currentStrategy.isVideo()) {
                    ((SingleOrderActivity)activity).getPresenter().updateOrderState(((SingleOrderActivity)activity).getPresenter().getOrderInfo(), true);
                }
            } else if (activity instanceof ReaderCatelogActivity) {
                openReaderWithBook(activity);
                activity.finish();
            } else if (activity instanceof ReaderActivity) {
                if (retainDialog != null && retainDialog.isShowing()) {
                    retainDialog.dismiss();
                    openReaderWithBook(activity);
                }
            }
            refresh();
        }
    }

    /**
     * Clearing first makes every `canShow*` check return false until the new result arrives. A
     * failed request therefore leaves no stale result behind.
     */
    public void refresh() {
        clearCheckBean();
        requestRetainCheck();
    }

    /**
     * No request is sent when requests are disabled globally or the book is local. The order and
     * recharge counts are read on the calling thread. `isStart` is 1 when `AdManager` has
     * initialized, else 2. The API call runs on the IO scheduler and the result is delivered on
     * the main thread.
     */
    @SuppressLint("CheckResult")
    public final void requestRetainCheck() {
        if (AppContext2.requestDisabled) {
            return;
        }
        BookInfo bookInfos = BookDao.findBook(AppContext2.getContext(), bookId);
        if (bookInfos != null && bookInfos.isLocalBook()) {
            return;
        }
        final int orderCount = UserSettings.from(AppContext2.getContext()).getOrderCount();
        final int rechargeCount = UserSettings.from(AppContext2.getContext()).getRechargeCount();
        final int isStart = AdManager.getInstance().hasInit() ? 1 : 2;
        Single.create(new SingleOnSubscribe<RetainCheckBean>() {
            @Override
            public void subscribe(SingleEmitter<RetainCheckBean> e) {
                try {
                    RetainCheckBean retainCheckBean = BookApi.getInstance().checkOrderRetain(orderCount + "", rechargeCount + "", isStart + "", bookId);
                    e.onSuccess(retainCheckBean);
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RetainCheckBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(RetainCheckBean retainCheckBean) {
                // An unsuccessful or null result is ignored, as are errors in `onError`. The
                // stored result then stays as it was, which is null after `refresh`.
                if (retainCheckBean != null && retainCheckBean.isSuccess()) {
                    OrderRetainManager.this.retainCheckBean = retainCheckBean;
                    // tells listeners that a retain check result is available
                    EventBusUtils.sendMessage(410021);
                    if (canShowRetainDialog()) {
                        showStrategy1Dialog(getCheckBean(), bookId, sourceTag);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Runs for dialogs opened here, so `canShowRetainDialog` sees no open dialog afterwards.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        retainDialog = null;
    }

    /**
     * Only request code 410020 is handled, and it sets `orderPaid`; all other codes are ignored.
     */
    public void onEventMainThread(EventMessage message) {
        if (message.getRequestCode() == 410020) {
            orderPaid = true;
        }
    }

    public RetainCheckBean getCheckBean() {
        return retainCheckBean;
    }

    /**
     * `fromModule` must be non-null, because a switch on a null String throws
     * `NullPointerException`. Examples: showType "2" with "order" at max limit gives
     * `icon_video_gray1`, and showType "1" with "catalog" gives `icon_calendar2`. Any other module
     * returns 0.
     */
    public final int getIconResource(String showType, String fromModule, boolean isMaxLimit) {
        boolean isVideo = "2".equals(showType);
        int resId = 0;
        switch (fromModule) {
            case "catalog":
                if (isVideo) {
                    resId = isMaxLimit ? R.drawable.icon_video_gray : R.drawable.icon_video2;
                } else {
                    resId = R.drawable.icon_calendar2;
                }
                break;
            case "order":
                if (isVideo) {
                    resId = isMaxLimit ? R.drawable.icon_video_gray1 : R.drawable.icon_video1;
                } else {
                    resId = R.drawable.icon_calendar1;
                }
                break;
            case "dialog_reader_exit":
            case "dialog_recharge_back":
                if (isVideo) {
                    resId = isMaxLimit ? R.drawable.icon_video_gray : R.drawable.icon_video;
                } else {
                    resId = R.drawable.icon_calendar;
                }
                break;
        }
        return resId;
    }

    /**
     * An unmatched module keeps the default label. A null module throws, as in `getIconResource`.
     */
    public final String getPageTitle(String fromModule) {
        String title = "订购挽留";
        switch (fromModule) {
            case "catalog":
                title = "目录";
                break;
            case "order":
                title = "订购页";
                break;
            case "dialog_recharge_back":
                title = "充值返回";
                break;
            case "dialog_reader_exit":
                title = "阅读器退出";
                break;
        }
        return title;
    }

    /**
     * Starts from a default color that unmatched modules keep. For example, "catalog" at max limit
     * parses "#ffafb4ba", and below the limit it parses "#FFF55A21".
     */
    public final int getTextColor(String showType, String fromModule, boolean isMaxLimit) {
        int color = Color.parseColor("#FFFFF9EA");
        switch (fromModule) {
            case "catalog":
                color = isMaxLimit ? Color.parseColor("#ffafb4ba") : Color.parseColor("#FFF55A21");
                break;
            case "order":
                color = isMaxLimit ? Color.parseColor("#ffafb4ba") : Color.parseColor("#ffffff");
                break;
            case "dialog_reader_exit":
            case "dialog_recharge_back":
                color = isMaxLimit ? Color.parseColor("#FFFFF9EA") : Color.parseColor("#ffffff");
        }
        return color;
    }

    /**
     * The two dialog modules use the popup title and every other module uses the plain title.
     * `currentStrategy` must already be bound.
     */
    public final String getShowTitle(String fromModule) {
        switch (fromModule) {
            case "dialog_reader_exit":
            case "dialog_recharge_back":
                return currentStrategy.showPopupWindowTitle;
            default:
                return currentStrategy.showTitle;
        }
    }

    /**
     * Returns an empty string when either the current catalog entry or its start entry is not
     * found.
     */
    public String getStartChapterId(String bookId, String chapterId) {
        CatelogInfo curCatelog = BookDao.findCatalog(AppContext2.getContext(), bookId, chapterId);
        if (curCatelog != null) {
            CatelogInfo catelogInfo = BookDao.getStartCatelog(AppContext2.getContext(), curCatelog);
            if (catelogInfo != null) {
                ALog.c("startChapterId", catelogInfo.catelogid);
                return catelogInfo.catelogid;
            }
        }
        return "";
    }

    /**
     * Same fields as `reportExpose` except the second argument, which is "2" here and "1" there.
     * Show type "1" maps to sign; anything else maps to video.
     */
    public final void reportClick(String fromModule, RetainStrategyInfo resultInfo) {
        String pageId = getPageTitle(fromModule);
        String zoneIdEnum = "1".equals(resultInfo.showType) ? "sign" : "video";
        String zoneNameEnum = "1".equals(resultInfo.showType) ? "签到" : "视频";
        StatisticsManager.getInstance().logEvent("ydq", "2", "order_retain",
                "订购挽留", "0", fromModule, pageId, "0",
                zoneIdEnum, zoneNameEnum, "0", "", DateUtils.nowDateTime());
    }

    public final void reportExpose(String fromModule, RetainStrategyInfo resultInfo) {
        String pageId = getPageTitle(fromModule);
        String zoneIdEnum = "1".equals(resultInfo.showType) ? "sign" : "video";
        String zoneNameEnum = "1".equals(resultInfo.showType) ? "签到" : "视频";
        StatisticsManager.getInstance().logEvent("ydq", "1", "order_retain",
                "订购挽留", "0", fromModule, pageId, "0",
                zoneIdEnum, zoneNameEnum, "0", "", DateUtils.nowDateTime());
    }

    /**
     * Server response for a check. Strategies are read from the "pri" object, and a missing
     * strategy object leaves its field null, which `canShowStrategy1` and `canShowStrategy2`
     * reject.
     */
    public static class RetainCheckBean extends PublicBean<RetainCheckBean> {

        public RetainStrategyInfo strategy1;
        public RetainStrategyInfo strategy2;

        @Override
        public RetainCheckBean parseJSON(JSONObject jsonObject) {

            super.parseJSON(jsonObject);
            if (jsonObject != null) {
                JSONObject priJSONObject =  jsonObject.optJSONObject("pri");
                if (priJSONObject != null) {
                    JSONObject strategy1JSONObject = priJSONObject.optJSONObject("strategy1");
                    if (strategy1JSONObject != null) {
                        strategy1 = new RetainStrategyInfo().parseJSON(strategy1JSONObject);
                    }
                    JSONObject strategy2JSONObject = priJSONObject.optJSONObject("strategy2");
                    if (strategy2JSONObject != null) {
                        strategy2 = new RetainStrategyInfo().parseJSON(strategy2JSONObject);
                    }
                }
            }
            return this;
        }
    }

    /**
     * One retain strategy. `optString` returns an empty string for missing keys, so an entry
     * without strategy, show type or title fails `canShow`.
     */
    public static class RetainStrategyInfo extends BaseBean<RetainStrategyInfo> {
        public String strategy;
        public String showType;
        public String showTitle;
        public String showPopupWindowTitle;
        public String maxLimit;
        public AdVideoInfo adVideo;

        public boolean canShow() {
            return !TextUtils.isEmpty(strategy) && !TextUtils.isEmpty(showType) && !TextUtils.isEmpty(showTitle);
        }

        /**
         * Only the exact string "1" counts as max limit; an empty or missing value does not.
         */
        public boolean isMaxLimit() {
            return TextUtils.equals("1", maxLimit);
        }

        /**
         * Show type "1" takes the sign branches in `handleBackAction`, and "2" takes the video
         * branches.
         */
        public boolean isSign() {
            return "1".equals(showType);
        }

        public boolean isVideo() {
            return "2".equals(showType);
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }

        @Override
        public RetainStrategyInfo parseJSON(JSONObject testJSONObject) {
            if (testJSONObject != null) {
                strategy = testJSONObject.optString("strategy");
                showType = testJSONObject.optString("showType");
                showTitle = testJSONObject.optString("showTitle");
                showPopupWindowTitle = testJSONObject.optString("showPopupWindowTitle");
                maxLimit = testJSONObject.optString("maxLimit");
                JSONObject adVideoJSONObject = testJSONObject.optJSONObject("adVideo");
                if (adVideoJSONObject != null) {
                    adVideo = new AdVideoInfo().parseJSON(adVideoJSONObject);
                }
            }
            return this;
        }

        @Override
        public RetainStrategyInfo cursorToBean(Cursor cursor) {
            return null;
        }

        @Override
        public ContentValues beanToValues() {
            return null;
        }
    }

    /**
     * Ad-video parameters. The fields are private, yet `bindRetainView` reads `actId` and
     * `adCodeId` directly, because nested classes share private access within the top-level class.
     */
    public static class AdVideoInfo extends BaseBean<AdVideoInfo> {

        private String actId;
        private String adCodeId;
        private String appid;
        private String adid;
        private String position;
        private String descr;
        private String pname;

        @Override
        public JSONObject toJSON() {
            return null;
        }

        @Override
        public AdVideoInfo parseJSON(JSONObject jsonObject) {
            if (jsonObject != null) {
                actId = jsonObject.optString("actId");
                adCodeId = jsonObject.optString("adCodeId");
                appid = jsonObject.optString("appid");
                adid = jsonObject.optString("adid");
                position = jsonObject.optString("position");
                descr = jsonObject.optString("descr");
                pname = jsonObject.optString("pname");
            }
            return this;
        }

        @Override
        public AdVideoInfo cursorToBean(Cursor cursor) {
            return null;
        }

        @Override
        public ContentValues beanToValues() {
            return null;
        }
    }

}
