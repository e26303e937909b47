/*
 * Runs the startup data work: it checks the network, queues worker tasks that call the combined
 * init endpoint, and stores the response pieces (registration, splash config, OCPC book and
 * channel, invite result, award amounts, built-in shelf books) in UserSettings and static
 * AppContext2 fields. startInit is the entry point: it queues types 3 and 1 through
 * dispatchInitType, which runs handleInitType on a worker thread, and type 1's loadLogoData later
 * queues type 4 after a registration. Outcomes reach the splash screen as sticky EventBus messages
 * addressed to "LogoActivity". Instance fields carry shared state between calls: clipboard book
 * ids read by checkClipBoard for loadLogoData, a deferred-request flag, and the poll counter and
 * handle.
 */
package app.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.ad.AdManager;
import com.dz.ad.config.AdConfig;
import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.bean.AwardAcountBeanInfo;
import com.tormedex.bean.InviteResultBean;
import com.tormedex.bean.LogoPictureBean;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.bean.OCPCBookBean;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.bean.TeenagerModeBean;
import com.tormedex.event.EventBusUtils;
import com.tormedex.pay.FreeAdManager;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.service.NewInstallIntentService;
import com.iss.httpclient.core.HttpRequestException;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.router.AppActions;
import app.api.BookApi;
import app.api.UrlConfig;
import app.helper.AccountLoginHelper;
import app.helper.Analytics;
import app.helper.AppInfo;
import app.helper.CacheDirHelper;
import app.helper.ClipboardHelper;
import app.helper.DeviceHelper;
import app.helper.ExitAppManager;
import app.helper.HwTrackIdHelper;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.StorageUtil;
import app.helper.EventLog;
import app.remoteconfig.ConfigRequestManager;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import ui.main.MainTypeHintFragment;

/**
 * 应用初始化管理器，负责处理应用启动时的各种初始化任务
 */
public class AppInitManager {

    /**
     * Shared instance, created lazily by getInstance and reached through it from the worker
     * lambdas below.
     */
    public static AppInitManager instance;

    /**
     * Incremented once per poll tick in startPolling and passed to BuiltInBookLoader by
     * fetchOcpcData, so the loader receives the tick count at the time of the fetch.
     */
    public int pollCount = 0;
    /**
     * Handle stored by the poll observer's onSubscribe. onNext disposes it once
     * AppContext2.ocpcBookId is set, and onError and onComplete dispose it too.
     */
    public Disposable pollDisposable;
    /**
     * Book id parsed from the clipboard JSON by checkClipBoard. When non-empty, loadLogoData loads
     * that book, so checkClipBoard must run on this instance before loadLogoData for it to take
     * effect.
     */
    public String clipBookId = "";
    /**
     * Chapter id parsed with clipBookId and passed with it to BuiltInBookLoader in loadLogoData.
     */
    public String clipChapterId = "";
    /**
     * Set to true only after clipboard JSON parses, so later checkClipBoard calls return at once.
     * Empty, non-prefixed or unparsable text leaves it false.
     */
    public boolean clipChecked;
    /**
     * Set by readyRequestClipInfo when no user id is stored yet. flushPendingClip reads it after
     * registration, and requestOcpcAndInvite clears it.
     */
    public boolean pendingClipRequest;


    /**
     * 获取单例实例
     */
    public static AppInitManager getInstance() {
        // Creates the instance on the first call that sees it null. Later calls return the stored
        // object.
        if (instance == null) {
            synchronized (AppInitManager.class) {
                instance = new AppInitManager();
            }
        }
        return instance;
    }

    /**
     * 启动初始化
     */
    public void startInit() {
        // With no network nothing is requested. If the app was never initialized, the shelf-book
        // json is marked "-1", the splash gets a type 1 event, and InitDataManager schedules a
        // retry.
        ALog.tag("initData", "enter");
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(AppContext2.getAppContext());
        if (!networkAvailable) {
            if (!UserSettings.init(AppContext2.getAppContext()).getBoolValue("isAppInitialized")) {
                UserSettings.init(AppContext2.getAppContext()).setShelfBookJson("-1");
            }
            sendLogoEvent(1, "无网");
            InitDataManager.getInstance().scheduleRetry();
            return;
        }
        // Past this point the network was reported available. The first init time is recorded only
        // when UserSettings reports a new version.
        UserSettings sharedPrefs = UserSettings.getInstance();
        if (sharedPrefs.isVersionNew()) {
            sharedPrefs.putLong("dz_init_time", System.currentTimeMillis());
        }
        try {
            ALog.tag("initData", "LOGO_INIT_CONFIG");
            // Pay setup (type 3) is queued before logo data (type 1). Both run off this thread, so
            // startInit returns before either finishes.
            getInstance().dispatchInitType(3);
            getInstance().dispatchInitType(1);
            // Ad settings come from values cached by earlier runs, because this response has not
            // arrived yet. The branch below decides from those cached values.
            AdConfig.setConfig(UserSettings.getInstance().getFreeAdConfig());
            AdManager.getInstance().setAdSdkConfig(UserSettings.getInstance().getAdSdkConfig());
            //广告开启时加载三方广告，否则超时后使用缓存
            if (AdConfig.isAdEnabled() && UserSettings.getInstance().hasAdInHours()) {
                ThreadHelper.runDelayed(  () -> {
                    sendLogoEvent(3, "加载三方广告");
                }, 100);
            } else {
                ThreadHelper.runTimeout(  () -> {
                    sendLogoEvent(1, "超时用缓存");
                }, 2, TimeUnit.SECONDS);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Moves the blocking network work in handleInitType onto a worker thread, so callers such as
     * startInit and loadLogoData do not wait for it.
     */
    public void dispatchInitType(int type) {
        ThreadHelper.runOnWorker(  () -> handleInitType(type));
    }

    /**
     * 按类型执行初始化任务
     */
    public void handleInitType(int type) {
        // Type codes map as follows: 1 loads logo data, channel templates and remote config; 3
        // sets up pay; 4 uploads the push token; 5 and 6 run the channel change with source 1 or
        // 2; 7 starts polling; 8 runs a single OCPC fetch. Any other value does nothing.
        if (type == 1) {
            ALog.tag("initData", "LOGO_LOAD_DATA_TYPE");
            loadLogoData();
            // Reads the stored state after loadLogoData has returned, so a registration that
            // loadLogoData just stored is already counted here.
            boolean initialized = UserSettings.getInstance().getBoolValue("isAppInitialized") && UserSettings.getInstance().getKeyPersonReadPref()!=-1;
            // Channel templates are loaded only after the app has been initialized and the reading
            // preference is not -1.
            if (initialized) {
                loadTempletsChannel(AppContext2.getAppContext());
            }
            // Remote config loads after loadLogoData whether or not that call succeeded, because
            // loadLogoData catches its own exceptions.
            ConfigRequestManager.loadAll();
        } else if (type == 3) {
            initDzpay();
        } else if (type == 4) {
            uploadPushToken();
        } else if (type == 5) {
            changeChannelData(1);
        } else if (type == 6) {
            changeChannelData(2);
        } else if (type == 7) {
            startPolling();
        } else if (type == 8) {
            fetchOcpcData();
        }
    }

    /***
     * 设置初始化之后的项
     */
    public final void initDzpay() {
        // Gives the pay module the API's default request headers as common parameters before
        // anything else, then refreshes AppInfo and stores the SDK-mode and recommend-dot flags.
        UtilDzpay.getDefault().setRequestPubParams(AppContext2.getAppContext(),
                BookApi.getInstanceFor(AppContext2.getAppContext()).getDefaultHeaders());
        AppInfo.refresh(AppContext2.getAppContext());
        UserSettings sharedPrefs = UserSettings.init(AppContext2.getAppContext());
        sharedPrefs.setSdkMode(false);
        sharedPrefs.setSdkFeatureEnabled(true);
        sharedPrefs.markMainRecommendDot("sp.main.recommend.dot.boolean");
        // App data is refreshed after the flags above are written, so the refresh sees the new
        // values. The main type hint is shown last.
        AppContext2.refreshAppData();

        MainTypeHintFragment.show(AppContext2.getAppContext(), null);
    }

    /**
     * picType values at the call sites are 0 (no splash task), 1 (cache, timeout or failure), 2
     * (newly downloaded image) and 3 (load a third-party ad). Nothing is sent for ad-free users.
     * Because the message is sticky, a receiver that registers later still gets the last one.
     */
    public final void sendLogoEvent(int picType, String msg) {
        if (!UserSettings.getInstance().isAdFreeUser()) {
            Bundle mBun = new Bundle();
            mBun.putInt("logo_image_data_type", picType);
            mBun.putString("logo_image_des", msg);
            EventBusUtils.sendMessageSticky(500003, "LogoActivity", mBun);
        }
    }

    /**
     * Sticky message with no bundle. loadLogoData sends it only when a registration arrived and
     * the app was not yet initialized.
     */
    public final void sendRegisterEvent() {
        ALog.info("EventConstant.CODE_GET_REGISTER_DATA sentRegisterEvent");
        EventBusUtils.sendMessageSticky(500009, "LogoActivity", null);
    }


    /**
     * 存储奖励金额信息
     */
    public final void saveAwardAmounts(Context mcontext, AwardAcountBeanInfo awardBean) {
        // A null bean writes nothing. The four string amounts are stored as received, even when
        // null.
        if (awardBean != null) {
            UserSettings sharedPrefs = UserSettings.init(mcontext);
            String appraisalAmount = awardBean.appraisalAmount;
            String dzTicketAmount = awardBean.dzTicketAmount;
            String ownAmount = awardBean.ownAmount;
            String doTaskAmount = awardBean.doTaskAmount;
            sharedPrefs.putString("dz.show.appraisal.amount",
                    appraisalAmount);
            sharedPrefs.putString("dz.show.mobile.base.dzticket.amount",
                    dzTicketAmount);
            sharedPrefs.putString("dz.show.own.amount", ownAmount);
            sharedPrefs.putString("dz.do.task.share.amount", doTaskAmount);
            // Each login award is stored only when it is 0 or more. For example, a value of -1
            // leaves the previously stored award unchanged.
            if (awardBean.loginWxAward >= 0) {
                sharedPrefs.putInt("dz.login.wx.award",
                        awardBean.loginWxAward);
            }
            if (awardBean.loginQQAward >= 0) {
                sharedPrefs.putInt("dz.login.qq.award",
                        awardBean.loginQQAward);
            }
            if (awardBean.loginOppoAward >= 0) {
                sharedPrefs.putInt("dz.login.oppo.award",
                        awardBean.loginOppoAward);
            }
            if (awardBean.loginSinaAward >= 0) {
                sharedPrefs.putInt("dz.login.sina.award",
                        awardBean.loginSinaAward);
            }
            if (awardBean.loginPhoneAward >= 0) {
                sharedPrefs.putInt("dz.login.phone.award",
                        awardBean.loginPhoneAward);
            }
            if (awardBean.loginCmccAward >= 0) {
                sharedPrefs.putInt("dz.login.cmcc.award",
                        awardBean.loginCmccAward);
            }
            if (awardBean.loginXiaoMiAward >= 0) {
                sharedPrefs.putInt("dz.login.xiaomi.award",
                        awardBean.loginXiaoMiAward);
            }
        }
    }

    /**
     * 换渠道接口调用后，把基本数据进行配置
     */
    public final void changeChannelData(final int source) {
        // Requests the init group for the given source, applies its registration, OCPC book,
        // splash and invite parts, and then settles the shelf-book json. Source 2 also shows a
        // success toast.
        try {
            boolean updateShelfInBackground = false;
            MakeUp230BeanInfo makeUpBeanInfo = BookApi.getInstanceFor(AppContext2.getAppContext()).getMakeUpGroupByType(source);
            if (makeUpBeanInfo != null && makeUpBeanInfo.isSuccess()) {
                try {
                    //换渠道注册接口信息
                    if (makeUpBeanInfo.registerBean != null) {
                        // isFirstLoad is false here, so readTime is not copied and the new-install
                        // service is not started.
                        applyRegisterBean(AppContext2.getAppContext(), makeUpBeanInfo.registerBean, false);
                    }
                    //拼图接口数据存储
                    if (makeUpBeanInfo.mOCPCBookBean != null && makeUpBeanInfo.mOCPCBookBean.isSuccess()) {
                        // When the OCPC part carries built-in shelf json, that json is written and
                        // BuiltInBookLoader runs on this thread. updateShelfInBackground then
                        // stops the "-1" reset below.
                        applyOcpcBook(makeUpBeanInfo.mOCPCBookBean);
                        if (makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo != null &&
                                makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo.isDefaultJsonNoNull()) {
                            UserSettings.init(AppContext2.getAppContext()).setShelfBookJson(makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo.buildJson);
                            BuiltInBookLoader task = new BuiltInBookLoader(AppContext2.getAppContext(),
                                    UserSettings.getInstance().getKeyPersonReadPref(), 10000L, true);
                            task.run();
                            updateShelfInBackground = true;
                            // Reports the OCPC book under from "2". This only reaches analytics
                            // when the version is new.
                            reportClipInfo(makeUpBeanInfo.mOCPCBookBean.bookId, "2", "");
                        }
                    }
                    //启动页面数据存储
                    if (makeUpBeanInfo.logoPictureBean != null) {
                        applyLogoPicture(AppContext2.getAppContext(), makeUpBeanInfo.logoPictureBean);
                    }
                    //邀请码接口数据存储
                    if (makeUpBeanInfo.inviteResultBean != null) {
                        saveInviteResult(makeUpBeanInfo.inviteResultBean);
                    }
                    // Reported after the parts above are stored, and skipped if any of them
                    // throws, because the inner catch jumps past it.
                    AdErrorReporter.reportBookInit();
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
            // If no built-in json was written and the stored value is not "1", it is set to "-1".
            // This also happens when the response was null or unsuccessful.
            if (!updateShelfInBackground && !TextUtils.equals(UserSettings.init(AppContext2.getAppContext()).getShelfBookJson(), "1")) {
                UserSettings.init(AppContext2.getAppContext()).setShelfBookJson("-1");
            }
            // The toast appears whenever the request returned without throwing, even for a null or
            // unsuccessful response.
            if (source == 2) {
                ToastUtils.show("恭喜您，切换成功！");
            }
        } catch (HttpRequestException e) {
            // Only an HTTP failure reports init failure and sends the splash a type 1 event. JSON
            // and other exceptions are only logged.
            AppActions.onInitFailed(AppContext2.getAppContext());
            ALog.printStackTrace(e);
            sendLogoEvent(1, "接口230失败");
        } catch (JSONException e) {
            ALog.printStackTrace(e);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * 加载分类的频道数据，存到本地
     *
     * @param mcontext 上下文
     */
    public final void loadTempletsChannel(Context mcontext) {

        // Returns at once when offline, so no stale templates are replaced.
        boolean isNetConnect = NetworkUtils.isNetworkAvailable(AppContext2.getAppContext());
        if (!isNetConnect) {
            return;
        }
        try {
            int gender = UserSettings.getInstance().getKeyPersonReadPref();
            TempletsInfo info = BookApi.getInstanceFor(mcontext).getBookCityHome(mcontext, "", gender, "");
            // Templates are stored only when the response succeeded and contains channel data. A
            // reply without channels keeps the previous AppContext templates.
            if (info != null && info.isSuccess() && info.isContainChannel()) {
                AppContext.setTempletsInfo(info);
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }

    }

    /**
     * 检测剪切板中是否有指定标签的数据
     */
    public void checkClipBoard() {
        // Reads the clipboard once per instance and accepts only text starting with "DZ_". It
        // saves the raw text, strips the prefix, parses the JSON, stores the book fields in
        // UserSettings and these instance fields, and may trigger the channel request.
        ALog.tag("initData", "clipStr checkClipBoard:");
        if (clipChecked) {
            return;
        }
        UserSettings sharedPrefs = UserSettings.init(AppContext2.getAppContext());
        String clipStr = ClipboardHelper.readClipText(AppContext2.getAppContext());
        ALog.tag("initData", "clipStr:" + clipStr);
        // Empty or non-"DZ_" text clears the stored clip string and returns, leaving clipChecked
        // false.
        if (TextUtils.isEmpty(clipStr)) {
            //为空的时候置空处理
            sharedPrefs.setClipStr("");
            return;
        } else if (clipStr.startsWith("DZ_")) {
            //以DZ_开头时，存储原始的剪切板数据
            sharedPrefs.setClipStr(clipStr);
            AppContext2.clipStr = clipStr;
        } else {
            sharedPrefs.setClipStr("");
            return;
        }
        // The prefix is removed only when JSON follows it. For example, "DZ_abc" keeps its prefix,
        // fails to parse below, and takes the clip_error path.
        if (clipStr.startsWith("DZ_{")) {
            clipStr = clipStr.replace("DZ_", "");
        }
        String searchKey = "";
        String bookHero = "";
        // The clipboard is cleared before parsing, so the same content is not picked up again even
        // if parsing fails.
        ClipboardHelper.clearClipboard(AppContext2.getAppContext());
        if (!TextUtils.isEmpty(clipStr)) {
            try {
                // Drops a leading byte-order mark, which JSONObject would otherwise reject.
                if (clipStr != null && clipStr.startsWith("\uFEFF")) {
                    clipStr = clipStr.substring(1);
                }
                JSONObject jsonObject = new JSONObject(clipStr);
                clipBookId = jsonObject.optString("bookId");
                clipChapterId = jsonObject.optString("chapterId");
                String bookName = jsonObject.optString("bookName");
                String channelCode = jsonObject.optString("channelCode");
                searchKey = jsonObject.optString("dzSearchKey");
                bookHero = jsonObject.optString("bookHero");
                String acCode = jsonObject.optString("acCode");
                // optString returns "" for a missing key, so an absent acCode leaves
                // AppContext2.acCode unchanged.
                if (!TextUtils.isEmpty(acCode)) {
                    AppContext2.acCode = acCode;
                }
                // A channel code is stored before the request, which either runs now or waits in
                // pendingClipRequest until a user id exists.
                if (!TextUtils.isEmpty(channelCode)) {
                    UserSettings.getInstance().setClipChannelCode(channelCode);
                    readyRequestClipInfo();
                }
                sharedPrefs.putString("dz.sp.clip.bookid", clipBookId);
                AdErrorReporter.reportClip("剪切板下发");
                sharedPrefs.putString("dz.sp.clip.chapterId", clipChapterId);
                sharedPrefs.putString("dz.sp.clip.name", bookName);
                sharedPrefs.putString("dz.sp.clip.searchKey", searchKey);
                sharedPrefs.putString("dz.sp.clip.bookHero", bookHero);
                HashMap<String, String> mapEvent = new HashMap<>();
                mapEvent.put("bid", clipBookId);
                mapEvent.put("name", bookName);
                mapEvent.put("cid", clipChapterId);
                mapEvent.put("searchKey", searchKey);
                mapEvent.put("bookHero", bookHero);
                mapEvent.put("clipContent", clipStr);
                StatisticsManager.getInstance().onEvent("event_download_info",
                        mapEvent, "");
                // Marked done only after every value has been stored and the event sent.
                clipChecked = true;
            } catch (JSONException e) {
                e.printStackTrace();

                sharedPrefs.putString("dz.sp.clip.searchKey", "");
                sharedPrefs.putString("dz.sp.clip.bookHero", "");
                HashMap<String, String> mapEvent = new HashMap<>();
                mapEvent.put("clipContent", clipStr);
                mapEvent.put("type", "2");
                StatisticsManager.getInstance().onEvent("clip_error", mapEvent, "");
            }
        } else {
            sharedPrefs.putString("dz.sp.clip.searchKey", "");
            sharedPrefs.putString("dz.sp.clip.bookHero", "");
        }
    }


    /**
     * 上传推送token
     */
    public final void uploadPushToken() {
        // Nothing is uploaded until registration has stored a user id. loadLogoData queues this
        // method through type 4 right after a registration.
        String userId = UserSettings.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String huawei = UserSettings.getInstance().getStringValue("hms.push.token");
        String clientId = UserSettings.getInstance().getStringValue("gexin.client.id");
        String oppoToken = UserSettings.getInstance().getStringValue("oppo.push.token");
        String vivoToken = UserSettings.getInstance().getStringValue("vivo_push_token");
        String miToken = UserSettings.getInstance().getStringValue("mi_push_token");
        String token = null;
        String channelType = null;
        // Tokens are checked from the last-read key back to the first. The first non-empty one is
        // sent with channel type "5" down to "1". For example, if only the first and fourth keys
        // hold tokens, the fourth is sent with "2".
        if (!TextUtils.isEmpty(miToken)) {
            token = miToken;
            channelType = "5";
        } else if (!TextUtils.isEmpty(vivoToken)) {
            token = vivoToken;
            channelType = "4";
        } else if (!TextUtils.isEmpty(oppoToken)) {
            token = oppoToken;
            channelType = "3";
        } else if (!TextUtils.isEmpty(huawei)) {
            token = huawei;
            channelType = "2";
        } else if (!TextUtils.isEmpty(clientId)) {
            token = clientId;
            channelType = "1";
        }
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(channelType)) {
            sendGexinClientId(token, channelType);
        }
    }

    /**
     * 向服务器发送推送id
     */
    public final void sendGexinClientId(final String gexinClientId, String channelType) {
        // Returns at once when AppContext2.clientIdReported is set.
        if (AppContext2.clientIdReported) {
            return;
        }
        if (!TextUtils.isEmpty(gexinClientId)) {
            PublicBean publicBean;
            try {
                // Blocking call that sends the id and its channel type. The result is only logged,
                // and a failure is logged without a retry.
                publicBean = BookApi.getInstance().getGeXinResult(gexinClientId, channelType);
                ALog.verbose("GexinSdkDemo: Got ClientID::" + gexinClientId + " isSuccess=" + (publicBean != null ? publicBean.isSuccess() : false));
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        }
    }


    /***
     * 存储启动页接口下发的数据
     */
    public final void applyLogoPicture(Context context, LogoPictureBean bean) {
        // Copies the splash-screen response into AppContext2 statics and UserSettings, picks the
        // splash mode, and may start the logo download. Most fields are written only when
        // non-empty, so earlier values survive blanks. The exceptions are noted where they occur.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.unSignin_Tip)) {
                AppContext2.unSigninTip = bean.unSignin_Tip;
            }


            if (!TextUtils.isEmpty(bean.signin_Tip)) {
                AppContext2.signinTip = bean.signin_Tip;
            }

            if (!TextUtils.isEmpty(bean.signNum)) {
                AppContext2.signNum = bean.signNum;
            }

            if (!TextUtils.isEmpty(bean.signType)) {
                AppContext2.signType = bean.signType;
            }
            // Unlike the tips above, these fields are overwritten even when the response leaves
            // them null or empty.
            AppContext2.bindPhoneUrl = bean.bindPhoneUrl;

            UserSettings.getInstance().setBindPhoneMax(bean.maxCount);

            AppContext2.hasMsgOrCoupon = bean.hasWdMsg() || bean.hasCoupon();

            AppContext2.pageStyle = bean.pageStyle;
            AppContext2.vipTitle = bean.vipTitle;
            AppContext2.vipSubTitle = bean.vipSubTitle;
            AppContext2.vipActTitle = bean.vipActTitle;

            UserSettings sharedPrefs = UserSettings.init(context);
            // The ad-free flag is stored before the sendLogoEvent calls below, so a response that
            // marks the user ad-free also suppresses those events.
            sharedPrefs.setAdFreeUser(bean.adFreeUser);
            sharedPrefs.setAdFreeCause(bean.cause);

            if (!TextUtils.isEmpty(bean.loginWayListStr)) {
                sharedPrefs.putString("sp.login.ways.json.array", bean.loginWayListStr);
            }
            AccountLoginHelper.noop();
            String severIp = bean.severIp;
            // Any non-null server IP, including an empty one, is saved and applied to UrlConfig
            // for later requests.
            if (severIp != null) {
                sharedPrefs.putString("available_ip_v1", severIp);
                UrlConfig.setBaseIp(context, severIp);
            }
            if (!TextUtils.isEmpty(bean.rechargetip)) {
                sharedPrefs.putString("sp.dz.recharge.tip.info", bean.rechargetip);
            }
            // The server's show type is applied only once: the first non-zero value is used unless
            // the mode is locked. The mark is set even when locked, so later responses never apply
            // it.
            if (!sharedPrefs.isShelfModeFromServer() && bean.showType != 0) {
                if (!AppContext2.isShowTypeLocked()) {
                    sharedPrefs.setShelfShowMode(bean.showType);
                }
                sharedPrefs.markShelfModeFromServer();
            }
            if (!TextUtils.isEmpty(bean.levelNo)) {
                sharedPrefs.setLevelNoForUser(bean.levelNo);
            }
            if (!TextUtils.isEmpty(bean.vipChannelId)) {
                sharedPrefs.setVipChannelId(bean.vipChannelId);
            }
            if (!TextUtils.isEmpty(bean.singChannelId)) {
                sharedPrefs.setSingChannelId(bean.singChannelId);
            }
            if (!TextUtils.isEmpty(bean.levelName)) {
                sharedPrefs.setLevelNameForUser(bean.levelName);
            }
            if (!TextUtils.isEmpty(bean.user_avater)) {
                sharedPrefs.setLoginUserPictureForUser(bean.user_avater);
            }
            // Only is_pay_user == 1 counts as paying. Every other value stores false.
            boolean userIsPay = bean.is_pay_user == 1;
            UserSettings.getInstance().setLogProfilePay(userIsPay);
            if (!TextUtils.isEmpty(bean.life_cycle_tag)) {
                UserSettings.getInstance().setLogFirstMediaName(bean.life_cycle_tag);
            }
            String lastModify = bean.activityLastModify;
            //活动时间
            if (!TextUtils.isEmpty(lastModify)
                    && !lastModify.equals(UserSettings.init(AppContext2.getAppContext()).getActivityLastModify())) {
                UserSettings.init(AppContext2.getAppContext()).setActivityLastModify(lastModify);
            }
            if (!TextUtils.isEmpty(bean.awardStatus)) {
                UserSettings.init(AppContext2.getAppContext()).putString("user.award.status", bean.awardStatus);
            }
            ALog.trace("setLoadingPictureData " + AdConfig.isAdEnabled());
            // The splash mode is chosen here. The ad action with ads enabled allows an ad splash
            // and sends event 3. Otherwise, begin time, end time and URL together start the image
            // download. Without them the splash gets event 0.
            if (sharedPrefs.isAdTypeEleven(bean.action) && AdConfig.isAdEnabled()) {
                sharedPrefs.setCanShowAdSplash(true);
                sendLogoEvent(3, "加载三方广告");
            } else {
                if (!TextUtils.isEmpty(bean.beginTime)
                        && !TextUtils.isEmpty(bean.endTime)
                        && !TextUtils.isEmpty(bean.url)) {
                    // The times must be numeric millisecond strings. A non-numeric value throws
                    // NumberFormatException, which skips the rest of this method and reaches the
                    // caller's catch.
                    long startTime = Long.parseLong(bean.beginTime);
                    long endTime = Long.parseLong(bean.endTime);
                    ALog.trace("setLoadingPictureData 有展示任务，去下载icon");
                    downloadLogoImage(startTime, endTime, bean.url, bean.action);
                    sharedPrefs.setCanShowAdSplash(false);
                } else {
                    ALog.trace("setLoadingPictureData 没有展示任务，直接展示logo页面 a");
                    sendLogoEvent(0, "任务空 a");
                    sharedPrefs.setCanShowAdSplash(false);
                }
            }
            if (!TextUtils.isEmpty(bean.isOpenSign)) {
                sharedPrefs.setSignOpen(bean.isOpenSign);
            }
            // A signed-today response sets DeviceHelper's update flag.
            if (bean.isTodaySign()) {
                DeviceHelper.setUpdateFlag(true);
            }
            ALog.verbose("接口响应的分类Url：" + bean.classifyUrl + "精选url：" + bean.featuredUrl + " 阅读偏好urls：" + bean.urls + " 信息流url：" + bean.infoFlowUrl);
            if (!TextUtils.isEmpty(bean.secretUrl)) {
                sharedPrefs.putString("dz.own.secret.url", bean.secretUrl);
            }
            if (!TextUtils.isEmpty(bean.agreementUrl)) {
                sharedPrefs.putString("dz.own.agreement.url", bean.agreementUrl);
            }

            if (!TextUtils.isEmpty(bean.autoKfAddress)) {//智能客服地址
                sharedPrefs.putString("dz.own.autokf.url", bean.autoKfAddress);
            }
            if (!TextUtils.isEmpty(bean.isRechargeSucLogin)) {
                sharedPrefs.putString("dz.own.is.recharge.success.login", bean.isRechargeSucLogin);
            }
            if (!TextUtils.isEmpty(bean.isInitTinker)) {
                sharedPrefs.putString("dz.is.init.tinker", bean.isInitTinker);
            }
            if (!TextUtils.isEmpty(bean.comment_login)) {
                sharedPrefs.putString("dz.comment.need.login", bean.comment_login);
            }
            if (!TextUtils.isEmpty(bean.awardCenterUrl)) {
                sharedPrefs.putString("dz.award.url", bean.awardCenterUrl);
            }
            // These four flags are stored unconditionally, with whatever int the bean holds.
            sharedPrefs.putInt("dz.sp.is.vip", bean.isVip);
            sharedPrefs.putInt("dz.sp.is.sqk", bean.is_discount_card);
            sharedPrefs.putInt("dz.sp.is.mgk", bean.is_advert_free);
            sharedPrefs.putInt("dz.is.super.vip", bean.isSuperVip);
            // Only isForceLogin == 1 requires login for VIP pay. Any other value stores true for
            // paying without login.
            if (bean.isForceLogin == 1) {
                sharedPrefs.setVipPayNoLogin(false);
            } else {
                sharedPrefs.setVipPayNoLogin(true);
            }
            String commentSum = bean.commentSum;
            // A missing comment count is stored as "0" rather than left unchanged.
            sharedPrefs.putString("dz.sp.book.comment.sum", !TextUtils.isEmpty(commentSum) ? commentSum : "0");
            //针对vip会员中心的url
            if (!TextUtils.isEmpty(bean.myVipUrl)) {
                sharedPrefs.putString("dz.sp.my.vip.url", bean.myVipUrl);
            }
            if (!TextUtils.isEmpty(bean.vipExpiredTime)) {
                sharedPrefs.putString("dz.sp.vip.expired.time", bean.vipExpiredTime);
            }
            if (!TextUtils.isEmpty(bean.superVipExpiredTime)) {
                sharedPrefs.putString("dz.sp.super_vip.expired.time", bean.superVipExpiredTime);
            }
            if (!TextUtils.isEmpty(bean.readNum)) {
                sharedPrefs.putString("dz.sp.book.read.sum", bean.readNum);
            }
            sharedPrefs.setRecomNum(bean.readingRecomNum);
            sharedPrefs.setSigninUrl(bean.signin_url);
            sharedPrefs.setVipSignInUrl(bean.signin_vipurl);

            // Unlike most URLs here, an empty score-exchange URL clears the stored one.
            if (!TextUtils.isEmpty(bean.scoreExchangeUrl)) {
                sharedPrefs.setScoreExchangeUrl(bean.scoreExchangeUrl);
            } else {
                sharedPrefs.setScoreExchangeUrl("");
            }

            if (bean.isNewUser()) {
                FreeAdManager.getInstance().setNewUser();
            }
            if (bean.rule != null) {
                FreeAdManager.getInstance().setRules(bean.rule);
            }

            if (!TextUtils.isEmpty(bean.exitAppUrl)) {
                ExitAppManager.getInstance().setRecommendId(bean.exitAppUrl);
            }

            sharedPrefs.setAppExitTimeMax(bean.exitAppNumb);
            if (!TextUtils.isEmpty(bean.isLoadUseProtocol)) {
                sharedPrefs.putString("dz.app.show.useprotocol", bean.isLoadUseProtocol);
            }
            sharedPrefs.setFreeUserMark(bean.isFreeUserMark());
            sharedPrefs.setNoFreeBookMark(bean.noFreeBookMark());
            sharedPrefs.setFreeUserFrom(bean.freeUseFrom);
            // When the user is marked free and a channel code is present, the inner book source
            // becomes "0", build and invite data are synced, the device channel switches to that
            // code, and the conversion is reported to analytics.
            if (bean.isFreeUserMark() && !TextUtils.isEmpty(bean.channel_code)) {
                sharedPrefs.setInnerBookSource("0");
                InitDataManager.getInstance().syncBuildAndInvite();

                DeviceHelper.setChannel(context, bean.channel_code);

                HashMap<String, String> mapEvent = new HashMap<>();
                mapEvent.put("isFreeUser", bean.isFreeUser);
                mapEvent.put("freeUseFrom", bean.freeUseFrom);
                mapEvent.put("channel_code", bean.channel_code);
                StatisticsManager.getInstance().onEvent("transform_free_user", mapEvent, "");

                AdErrorReporter.reportTransform("1", bean.freeUseFrom);
            }
            // A return flag of 1 marks a returning user. Any other value clears that mark and
            // resets the dialog-shown flag, so the dialog can show again on a later return.
            if (bean.is_return_flag == 1) {
                sharedPrefs.setLosingUser(true);
            } else {
                sharedPrefs.setLosingUser(false);
                sharedPrefs.setLosingDialogShown(false);
            }

            // The VIP version is stored unconditionally.
            sharedPrefs.putInt("dz_vip_version", bean.vip_version);
        }
    }

    /**
     * 存储注册接口数据
     */
    public final void applyRegisterBean(Context context, RegisterBean registerBean, boolean isFirstLoad) {
        // Stores the registration response. Only the first load (from loadLogoData) copies
        // readTime and starts the new-install service for new users. Channel changes pass false.
        if (registerBean != null) {
            if (isFirstLoad) {
                AppContext2.readTime = registerBean.readTime;
                if (registerBean.isNewUser == 1) {
                    NewInstallIntentService.start(context, 1);
                }
            }
            // A blank basicUrl is filled from UrlConfig on the bean itself, so later readers of
            // this object see a value.
            if (TextUtils.isEmpty(registerBean.basicUrl)) {
                registerBean.basicUrl = UrlConfig.getBasicUrl();
            }
            if (!TextUtils.isEmpty(registerBean.userId)) {
                // A session starts only when a user id arrives, right after it is stored.
                UserSettings.init(context).setUserId(registerBean.userId);
                Analytics.onSessionStart(context);
            }
            if (!TextUtils.isEmpty(registerBean.user_avater)) {
                UserSettings.init(context).setLoginUserPictureForUser(registerBean.user_avater);
            }
            if (!TextUtils.isEmpty(registerBean.channelFee)) {
                UserSettings.init(context).setChannelFee(registerBean.channelFee);
            }
            if (!TextUtils.isEmpty(registerBean.first_channel_code)) {
                UserSettings.getInstance().setFirstChannelCode(registerBean.first_channel_code);
            }
            if (!TextUtils.isEmpty(registerBean.phoneNum)) {
                UserSettings.init(context).putString("user.bind.phone.num", registerBean.phoneNum);
            }
            // Only "1" and "2" are parsed and stored. Any other value leaves the stored sex
            // unchanged.
            if ("1".equals(registerBean.user_sex) || "2".equals(registerBean.user_sex)) {
                try {
                    UserSettings.init(context).setUserSex(Integer.parseInt(registerBean.user_sex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(registerBean.inviteResult)) {
                AppContext2.inviteResult = registerBean.inviteResult;
            }
            // These two fields are overwritten even when null.
            AppContext2.sexPageConfig = registerBean.sexPageConfig;
            AppContext2.oldUserSex = registerBean.oldUserSex;
        }
    }

    /**
     * 加载启动页数据
     */
    public final void loadLogoData() {

        try {
            ALog.tag("initData", "loadLogoData");
            // Calls the combined init endpoint with two flags, applies every part of the reply in
            // a set order, settles the shelf-book json, and may tell the splash that registration
            // finished.
            UserSettings sharedPrefs = UserSettings.init(AppContext2.getAppContext());
            // Book info is requested unless the shelf json is "1" and "is.book.init" is already
            // set. For example, "1" with the flag set sends false, and "-1" sends true. The second
            // flag is true while no user id is stored.
            boolean needClipBookLoader = TextUtils.equals(sharedPrefs.getShelfBookJson(), "1");
            //无内置数据，或者未加载齐备
            boolean needBookInfoInit = !needClipBookLoader || !sharedPrefs.getBoolValue("is.book.init");
            MakeUp230BeanInfo makeUpBeanInfo = BookApi.getInstanceFor(AppContext2.getAppContext())
                    .getMakeUpGroupByFlags(needBookInfoInit, TextUtils.isEmpty(sharedPrefs.getUserId()));

            boolean isRegister = false;
            //是否已写入书架内置数据
            boolean shelfBookSet = false;

            if (makeUpBeanInfo != null && makeUpBeanInfo.isSuccess()) {
                try {
                    //注册信息存储
                    if (makeUpBeanInfo.registerBean != null) {
                        // Registration is applied first, so the user id exists before
                        // flushPendingClip sends a clipboard channel request that was deferred.
                        applyRegisterBean(AppContext2.getAppContext(), makeUpBeanInfo.registerBean, true);
                        isRegister = true;
                        // the clipboard's channel request waited for this user id
                        flushPendingClip();
                    }

                    String clipString = sharedPrefs.getClipStr();
                    if (!TextUtils.isEmpty(clipString)) {
                        EventLog.logColdStart("cold", clipString);
                    }
                    if (makeUpBeanInfo.logoPictureBean != null) {
                        applyLogoPicture(AppContext2.getAppContext(), makeUpBeanInfo.logoPictureBean);
                    }

                    //邀请码接口数据存储
                    if (makeUpBeanInfo.inviteResultBean != null) {
                        saveInviteResult(makeUpBeanInfo.inviteResultBean);
                    }

                    // Built-in json is written only when the stored value is not "1". A backup
                    // copy is kept, and shelfBookSet stops the OCPC json and the "-1" reset below
                    // from replacing it.
                    if (!TextUtils.equals(UserSettings.init(AppContext2.getAppContext()).getShelfBookJson(), "1")
                            && makeUpBeanInfo.buildInfoBeanInfo != null && makeUpBeanInfo.buildInfoBeanInfo.isDefaultJsonNoNull()) {
                        ALog.trace("loading页面设置内置书籍数据");
                        //设置书籍页面内置属性
                        UserSettings.init(AppContext2.getAppContext()).setShelfBookJson(makeUpBeanInfo.buildInfoBeanInfo.buildJson);
                        UserSettings.init(AppContext2.getAppContext()).setShelfBookJsonBackup(makeUpBeanInfo.buildInfoBeanInfo.buildJson);
                        shelfBookSet = true;
                        // When the built-in data contains search data, it is reported under from
                        // "3" with the clipboard search key, or under "4" with the book hero when
                        // key type is 2. Otherwise the stored search key and book hero are
                        // reported.
                        if (makeUpBeanInfo.buildInfoBeanInfo.isContainSearchData()) {
                            String fromString = "3";
                            String keyWord = sharedPrefs.getStringValue("dz.sp.clip.searchKey");
                            if (makeUpBeanInfo.buildInfoBeanInfo.getKeyType() == 2) {
                                fromString = "4";
                                keyWord = sharedPrefs.getStringValue("dz.sp.clip.bookHero");
                            }
                            reportClipInfo("", fromString, keyWord);
                        } else {
                            reportSearchKey();
                        }
                    }
                    AdErrorReporter.reportBookInit();
                    //拼图接口数据存储
                    if (makeUpBeanInfo.mOCPCBookBean != null) {
                        if (makeUpBeanInfo.mOCPCBookBean.isSuccess()) {
                            applyOcpcBook(makeUpBeanInfo.mOCPCBookBean);
                            boolean updateShelfInBackground = false;
                            String clipStr0 = sharedPrefs.getClipStr();
                            if (!TextUtils.isEmpty(clipStr0)) {
                                reportClipInfo(makeUpBeanInfo.mOCPCBookBean.bookId, "2", "");
                                updateShelfInBackground = true;
                            }
                            if (!shelfBookSet) {
                                if (makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo != null &&
                                        makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo.isDefaultJsonNoNull()) {
                                    UserSettings.init(AppContext2.getAppContext()).setShelfBookJson(makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo.buildJson);
                                    //添加列表内置书籍数据
                                    BuiltInBookLoader task = new BuiltInBookLoader(AppContext2.getAppContext(),
                                            UserSettings.getInstance().getKeyPersonReadPref(), 10000L, updateShelfInBackground);
                                    task.run();
                                    shelfBookSet = true;
                                }
                            }
                        } else {
                            fallbackChannel();
                        }
                    }

                    // clipBookId comes from an earlier checkClipBoard on this instance. That book
                    // and chapter are loaded and reported under from "1".
                    if (!TextUtils.isEmpty(clipBookId)) {
                        BuiltInBookLoader task = new BuiltInBookLoader(AppContext2.getAppContext(), UserSettings.getInstance().getKeyPersonReadPref(),
                                10000L, clipBookId, clipChapterId, true);
                        task.run();
                        reportClipInfo(clipBookId, "1", "");
                    }
                    //版本更新接口数据
                    sharedPrefs.setUpdateAppBean(makeUpBeanInfo.updateAppBean);
                    //协议更新数据
                    sharedPrefs.setAgreementUpdate(makeUpBeanInfo.updateAgreementBean);
                    //存储奖励金额信息
                    if (makeUpBeanInfo.awardAcountBeanInfo != null) {
                        saveAwardAmounts(AppContext2.getAppContext(), makeUpBeanInfo.awardAcountBeanInfo);
                    }
                    //阅读器是否听书按钮
                    UserSettings.init(AppContext2.getAppContext()).putInt("sp.reader.listener", makeUpBeanInfo.isListening);
                    //底部的table栏数据
                    if (makeUpBeanInfo.mainTabBeanInfo != null && !TextUtils.isEmpty(makeUpBeanInfo.mainTabBeanInfo.tabJson)) {
                        UserSettings.init(AppContext2.getAppContext()).putString("dz.key_main_tab_json", makeUpBeanInfo.mainTabBeanInfo.tabJson);
                    }
                    if (makeUpBeanInfo.readLabelBeanInfo != null && !TextUtils.isEmpty(makeUpBeanInfo.readLabelBeanInfo.readLabeJson)) {
                        UserSettings.init(AppContext2.getAppContext()).putString("dz.key.guide.read.labe", makeUpBeanInfo.readLabelBeanInfo.readLabeJson);
                    }
                    //青少年模式数据
                    TeenagerModeBean teenagerModeBean = makeUpBeanInfo.teenagerModeBean;
                    if (teenagerModeBean != null) {
                        sharedPrefs.putBoolean("dz.sp.teenager.mode.hit", teenagerModeBean.isYoungModel == 1);
                        sharedPrefs.setTeenagerModeOpen(makeUpBeanInfo.teenagerModeBean.isOpenYoungModel == 1);
                    }
                    // The top-sign bean is replaced only while AppContext2 has no shelf top sign.
                    if (!AppContext2.hasShelfTopSign) {
                        AppContext2.shelfTopSignBean = makeUpBeanInfo.shelfTopSignBean;
                    }

                    // The push token upload is queued only when this response carried a
                    // registration, because uploadPushToken needs the user id.
                    if (isRegister) {
                        //上传推送token
                        getInstance().dispatchInitType(4);
                    }
                    //内置广告配置信息的存储
                    if (makeUpBeanInfo.insetAdConf != null) {
                        // A missing inset ad config stores "", clearing the previous one.
                        sharedPrefs.putString(UserSettings.insetAdConfigKey, makeUpBeanInfo.insetAdConf.toJson());
                    } else {
                        sharedPrefs.putString(UserSettings.insetAdConfigKey, "");
                    }
                    HwTrackIdHelper.uploadHwTrackId();
                } catch (Exception e) {
                    //防止接口更新数据失败
                    ALog.printStackTrace(e);
                }
            }
            // Runs even when the response was null or failed: with no shelf json set and the
            // stored value not "1", it becomes "-1".
            if (!shelfBookSet && !TextUtils.equals(UserSettings.init(AppContext2.getAppContext()).getShelfBookJson(), "1")) {
                UserSettings.init(AppContext2.getAppContext()).setShelfBookJson("-1");
            }
            boolean isAppInitialized = UserSettings.init(AppContext2.getAppContext()).getBoolValue("isAppInitialized");
            ALog.info("是否有注册信息 isRegister：" + isRegister + "  是否已初始化 isAppInitialized：" + isAppInitialized);
            // The splash hears about registration only on the first one, before the app has been
            // marked initialized.
            if (isRegister && !isAppInitialized) {
                sendRegisterEvent();
            }
        } catch (HttpRequestException e) {
            // Unlike the other fetchers, an HTTP failure here also triggers an InitDataManager
            // sync.
            AppActions.onInitFailed(AppContext2.getAppContext());
            ALog.printStackTrace(e);
            sendLogoEvent(1, "接口230失败");
            InitDataManager.getInstance().triggerSync();
        } catch (JSONException e) {
            ALog.printStackTrace(e);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * 存储邀请码结果
     *
     * @param inviteResultBean 邀请码结果
     */
    public final void saveInviteResult(InviteResultBean inviteResultBean) {
        // Overwrites the invite result only when non-empty. The bean must be non-null; every
        // caller checks it first.
        if (!TextUtils.isEmpty(inviteResultBean.inviteResult)) {
            AppContext2.inviteResult = inviteResultBean.inviteResult;
        }
    }

    /**
     * 拼图接口数据配置信息
     *
     * @param mOcpcBook 相关数据
     */
    public final void applyOcpcBook(OCPCBookBean mOcpcBook) {
        // Stores the OCPC book and chapter, starts a session and sends message 410013 when the
        // server's user id differs from the stored one on a new version, logs a book open for
        // non-clipboard sources, and then applies the channel.
        UserSettings sharedPrefs = UserSettings.getInstance();
        if (mOcpcBook != null) {
            if (!TextUtils.isEmpty(mOcpcBook.bookId)) {
                // The assignment inside the call also sets AppContext2.ocpcBookId, and a non-empty
                // AppContext2.ocpcBookId is what stops startPolling from fetching again.
                sharedPrefs.setTfBid(AppContext2.ocpcBookId = mOcpcBook.bookId);
            }

            if (!TextUtils.isEmpty(mOcpcBook.chapterId)) {
                AppContext2.ocpcChapterId = mOcpcBook.chapterId;
            }
            // For example, a stored id "100" and an OCPC user_id "200" on a new version send "200"
            // as clipUid. An empty user_id sends nothing.
            if (sharedPrefs.isVersionNew() && !TextUtils.isEmpty(mOcpcBook.user_id)
                    && !TextUtils.equals(mOcpcBook.user_id, sharedPrefs.getUserId())) {
                //ID不相等的时候调用这个接口
                ALog.d("剪切板匹配UID：：" + mOcpcBook.user_id + "原始ID：：" + sharedPrefs.getUserId());
                Analytics.onSessionStart(AppContext2.getAppContext());
                Bundle mBun = new Bundle();
                mBun.putString("clipUid", mOcpcBook.user_id);
                EventBusUtils.sendMessage(410013, "", mBun);
            }

            // A book open is logged when a book or channel id is present and the channel source is
            // not 1.
            if ((!TextUtils.isEmpty(mOcpcBook.bookId) || !TextUtils.isEmpty(mOcpcBook.channel_id))
                    && mOcpcBook.channelCodeSource != 1) {
                EventLog.logBookOpen("cold", mOcpcBook.bookId, mOcpcBook.chapterId, mOcpcBook.channel_id);
            }
            //更新渠道号或恢复默认渠道号
            applyOcpcChannel(mOcpcBook);
        }
    }

    /**
     * 轮询请求ocpc数据
     */
    public final void startPolling() {
        // Ticks start immediately and repeat every 4 seconds. take(15) stops after ticks 0 through
        // 14, about 56 seconds, and then onComplete runs. Each tick fetches until the OCPC book id
        // is known.
        Observable.interval(0L, 4L, TimeUnit.SECONDS)//4秒执行一次操作
                .take(15L)//最多运行15次 60秒
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // 保存订阅对象，用于停止轮询
                        pollDisposable = d;
                        ALog.d("ocpc轮询：onSubscribe");
                    }

                    @Override
                    public void onNext(Long aLong) {
                        pollCount++;
                        // Keeps fetching until some response has set AppContext2.ocpcBookId. A null
                        // pollDisposable means onSubscribe has not stored the handle yet, so this
                        // tick fetches rather than trying to stop.
                        if (TextUtils.isEmpty(AppContext2.ocpcBookId) || pollDisposable == null) {
                            fetchOcpcData();
                        } else {
                            pollDisposable.dispose();
                        }

                        ALog.d("ocpc轮询：onNext::: " + aLong);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ALog.d("ocpc轮询：onError");
                        // Error and completion both dispose the stored handle, so no tick arrives
                        // afterward.
                        if (pollDisposable != null) {
                            pollDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        ALog.d("ocpc轮询：onComplete");
                        if (pollDisposable != null) {
                            pollDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * 请求ocpc数据，并按需加载内置书籍
     */
    public final void fetchOcpcData() {
        try {
            // Requests source 1. When the OCPC part carries shelf json, it is written and loaded
            // without a background update, with the current poll count. Otherwise the "-1" rule
            // applies.
            MakeUp230BeanInfo makeUpBeanInfo = BookApi.getInstanceFor(AppContext2.getAppContext()).getMakeUpGroupByType(1);
            boolean shelfBookSet = false;
            if (makeUpBeanInfo != null && makeUpBeanInfo.isSuccess()) {
                if (makeUpBeanInfo.mOCPCBookBean != null && makeUpBeanInfo.mOCPCBookBean.isSuccess()) {
                    applyOcpcBook(makeUpBeanInfo.mOCPCBookBean);
                    if (makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo != null &&
                            makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo.isDefaultJsonNoNull()) {
                        UserSettings.init(AppContext2.getAppContext()).setShelfBookJson(makeUpBeanInfo.mOCPCBookBean.buildInfoBeanInfo.buildJson);
                        new BuiltInBookLoader(AppContext2.getAppContext(), UserSettings.getInstance().getKeyPersonReadPref(),
                                10000L, false, pollCount).run();
                        shelfBookSet = true;
                    }
                }
            }
            if (!shelfBookSet && !TextUtils.equals(UserSettings.init(AppContext2.getAppContext()).getShelfBookJson(), "1")) {
                UserSettings.init(AppContext2.getAppContext()).setShelfBookJson("-1");
            }
        } catch (HttpRequestException e) {
            // An HTTP failure reports init failure and sends the splash a type 1 event. Other
            // exceptions are only logged.
            AppActions.onInitFailed(AppContext2.getAppContext());
            ALog.printStackTrace(e);
            sendLogoEvent(1, "接口230失败");
        } catch (JSONException e) {
            ALog.printStackTrace(e);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * 应用OCPC渠道信息
     *
     * @param mOcpcBook OCPC图书信息
     */
    public final void applyOcpcChannel(OCPCBookBean mOcpcBook) {
        UserSettings sharedPrefs = UserSettings.getInstance();
        //更新渠道号或恢复默认渠道号
        if (mOcpcBook.change_channel_code != 1) {
            String channel_id = mOcpcBook.channel_id;
            if (!TextUtils.isEmpty(channel_id)) {
                if (mOcpcBook.channelCodeSource == 1) {
                    EventLog.start("clipboard");
                } else {
                    EventLog.start("ocpc");
                }
                DeviceHelper.setChannel(AppContext2.getAppContext(), channel_id);
                if (mOcpcBook.channelCodeSource == 1) {
                    EventLog.end("clipboard");
                } else {
                    EventLog.end("ocpc");
                }
                UserSettings.getInstance().putBoolean(UserSettings.resetChannelKey, true);
            }
        } else {
            fallbackChannel();
        }

        //存储渠道号到本地
        if (!TextUtils.isEmpty(mOcpcBook.channel_id)) {
            sharedPrefs.setVariableChannelCode(mOcpcBook.channel_id);
        }

        //拼图ocpc类型的渠道号
        if (sharedPrefs.isVersionNew() && !TextUtils.isEmpty(mOcpcBook.channel_code_ocpc)) {
            //设置拼图渠道号
            DeviceHelper.setChannelIfAbsent(AppContext2.getAppContext(), mOcpcBook.channel_code_ocpc);
            ALog.d("剪切板匹配渠道号：：" + mOcpcBook.channel_code_ocpc);
        }
    }

    public final void fallbackChannel() {
        // Delegates to ResetChannelManager.
        ResetChannelManager.getInstance().requestResetChannel();
    }

    public final void readyRequestClipInfo() {
        // With no user id, the request waits for flushPendingClip after registration. Otherwise it
        // is sent now.
        String userId = UserSettings.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {//没有用户id
            ALog.info("readyRequestServerClipInfo userId为空");
            pendingClipRequest = true;
        } else {
            requestOcpcAndInvite();
        }
    }

    public void flushPendingClip() {
        // Sends only when a request was deferred. Otherwise it does nothing.
        if (pendingClipRequest) {
            requestOcpcAndInvite();
        }
    }
    
    /**
     * 请求ocpc和邀请码数据
     */
    public final void requestOcpcAndInvite() {
        // Runs on a worker thread and applies only the channel and invite parts. The OCPC book id,
        // chapter and shelf are not touched here.
        ThreadHelper.runOnWorker(  () -> {
            try {
                MakeUp230BeanInfo makeUp230BeanInfo = BookApi.getInstanceFor(AppContext2.getAppContext()).getMakeUpGroupByType(1);
                if (makeUp230BeanInfo != null && makeUp230BeanInfo.isSuccess()) {
                    if (makeUp230BeanInfo.mOCPCBookBean != null) {
                        if (makeUp230BeanInfo.mOCPCBookBean.isSuccess()) {
                            applyOcpcChannel(makeUp230BeanInfo.mOCPCBookBean);
                        } else {
                            fallbackChannel();
                        }
                    }
                    if (makeUp230BeanInfo.inviteResultBean != null) {
                        saveInviteResult(makeUp230BeanInfo.inviteResultBean);
                    }
                }
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        });
        // The flag is cleared as soon as the work is queued, before the request finishes, so a
        // failed request is not retried by flushPendingClip.
        pendingClipRequest = false;
    }

    /**
     * 上报剪切板书籍信息
     */
    public final void reportClipInfo(String bookId, String from, String searchKey) {
        // Reports only on a new version. The from values used here are "1" for the clipboard book,
        // "2" for the OCPC book, "3" for the search key and "4" for the book hero.
        if (!UserSettings.init(AppContext2.getAppContext()).isVersionNew()) {
            return;
        }
        HashMap<String, String> mapEvent = new HashMap<>();
        mapEvent.put("bid", bookId);
        mapEvent.put("from", from);
        mapEvent.put("search_key", searchKey);
        StatisticsManager.getInstance().onEvent("clipyh", mapEvent, null);
    }

    /**
     * 上报剪切板中的搜索词和主角名
     */
    public final void reportSearchKey() {
        // Reports only on a new version, and only when the search key or the book hero is set. The
        // value joins them as "hero,key"; for example, hero "A" with an empty key gives "A,".
        UserSettings sharedPrefs = UserSettings.init(AppContext2.getAppContext());
        if (!sharedPrefs.isVersionNew()) {
            return;
        }
        String searchKey = sharedPrefs.getStringValue("dz.sp.clip.searchKey");
        String bookHero = sharedPrefs.getStringValue("dz.sp.clip.bookHero");
        if (TextUtils.isEmpty(searchKey) && TextUtils.isEmpty(bookHero)) {
            return;
        }
        HashMap<String, String> mapEvent = new HashMap<>();
        mapEvent.put("key", bookHero + "," + searchKey);
        StatisticsManager.getInstance().onEvent("xzznzssb", mapEvent, null);
    }

    /**
     * 获取logo图片目录
     */
    public final String getLogoDir() {
        // Plain concatenation onto the cache root. downloadLogoImage writes the image inside this
        // directory.
        return CacheDirHelper.getCacheRootDir() + "cover/";
    }

    /**
     * 获取logo资源名称
     */
    public final String getLogoFileName() {
        // The file name follows the current channel, so a channel change points the splash at a
        // different file.
        return DeviceHelper.getChannelOrDefault(AppContext2.getAppContext()) + ".cover";
    }

    /**
     * 下载启动页图片
     */
    public final void downloadLogoImage(final long startTime, final long endTime, final String imageUrl, final String action) {
        // The stored window defaults to -1 and is written only after a download completes.
        long oldStartTime = UserSettings.init(AppContext2.getAppContext()).getLongValue("sp.logo.time.start", -1L);
        long oldEndTime = UserSettings.init(AppContext2.getAppContext()).getLongValue("sp.logo.time.end", -1L);

        String file = getLogoDir() + getLogoFileName();
        File fileOb = new File(file);

        // If the same window was already downloaded and the file still exists, the download is
        // skipped and the splash uses the cache (type 1).
        if ((startTime == oldStartTime && endTime == oldEndTime) && fileOb.exists()) {
            ALog.trace("getLogoImage 有等时间缓存，跳过");
            sendLogoEvent(1, "有等时间缓存");
            return;
        }

        long millis = System.currentTimeMillis();
        // The download runs only inside the window and with enough storage. For example, with
        // begin 1000 and end 2000, now=1500 downloads and now=2500 does nothing, sending no event
        // from here.
        if (millis > startTime && millis < endTime && StorageUtil.hasEnoughStorage()) {//开始时间早于当前时间,结束时间晚于当前时间
            // The old image is deleted first so the download writes a fresh file at the same path.
            if (CacheDirHelper.exists(file)) {//如果文件存在，先删除旧图片
                CacheDirHelper.delete(file);
            }
            BaseDownloadTask request = FileDownloader.getImpl().create(imageUrl);
            // false means the path is the target file itself rather than a directory.
            request.setPath(file, false);
            request.setCallbackProgressTimes(500);
            // FileDownloader retries a failed download up to 3 times before calling error.
            request.setAutoRetryTimes(3);
            request.setTag(imageUrl);

            request.setListener(new FileDownloadListener() {

                @Override
                public void completed(BaseDownloadTask task) {
                    // The window and action are saved only after success, so a failed download
                    // does not cause later calls to skip.
                    UserSettings sharedPrefs = UserSettings.getInstance();
                    sharedPrefs.putLong("sp.logo.time.start", startTime);
                    sharedPrefs.putLong("sp.logo.time.end", endTime);
                    if (!TextUtils.isEmpty(action)) {
                        sharedPrefs.putString("actionString", action);
                    }
                    sendLogoEvent(2, "新下载");
                }

                @Override
                public void error(BaseDownloadTask task, Throwable throwable) {
                    // After the retries fail, the splash falls back to type 1.
                    ALog.print("**********************下载中error:**********************" + throwable.getMessage());
                    sendLogoEvent(1, "下载icon失败");
                }

                @Override
                public void paused(BaseDownloadTask task, int downloadedLength, int totalLength) {
                    ALog.print("**********************下载中paused:**********************");
                }

                @Override
                public void pending(BaseDownloadTask task, int downloadedLength, int totalLength) {
                    ALog.print("**********************启动下载pending:**********************");
                }

                @Override
                public void progress(BaseDownloadTask task, int downloadedLength, int totalLength) {
                    // Progress is logged as a whole percent, for example 250 of 1000 bytes logs
                    // 25.
                    ALog.print("**********************下载中progress:**********************" + downloadedLength * 100 / totalLength);

                }

                @Override
                public void warn(BaseDownloadTask task) {

                }
            });
            request.start();
        }
    }

}
