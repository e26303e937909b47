/*
 * Carries the app's startup and account-refresh flow: it fetches one combined config response,
 * spreads its parts into UserSettings and static AppContext2 fields, and fires follow-up reports.
 * initAppConfig is the hub: it calls saveRegisterInfo, applyOcpcBook, saveLogoPictureData and
 * saveAwardAmounts, and may run BuiltInBookLoader. saveLogoPictureData can start
 * downloadLogoImage, whose outcome, like other logo steps, reaches the logo screen through
 * sendLogoResult. fetchFreeUserMark feeds restoreAppState, which wipes settings, keeps a chosen
 * subset and re-runs initAppConfig, template loading and push-token reporting on a worker thread.
 * Shared state lives in UserSettings and AppContext2, so the order of writes matters.
 */
package app.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.ad.config.AdConfig;
import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.bean.AwardAcountBeanInfo;
import com.tormedex.bean.FreeUserMarkBean;
import com.tormedex.bean.LogoPictureBean;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.bean.OCPCBookBean;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.pay.FreeAdManager;
import com.tormedex.service.NewInstallIntentService;
import com.iss.httpclient.core.HttpRequestException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.router.AppActions;
import app.api.BookApi;
import app.api.UrlConfig;
import app.init.BuiltInBookLoader;
import app.remoteconfig.ConfigRequestManager;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Holds no instance state of its own; every method reads and writes UserSettings, AppContext2
 * statics or the network.
 */
public class AppInitManager {
    /**
     * Filled lazily by getInstance; public, so it can also be read or replaced directly.
     */
    public static AppInitManager instance;

    /**
     * Creates the manager on the first call and returns that same object on later calls, as long
     * as instance has not been reset.
     */
    public static AppInitManager getInstance() {
        if (instance == null) {
            instance = new AppInitManager();
        }
        return instance;
    }

    /**
     * Blocking network call, so it belongs on a worker thread, as restoreAppState does.
     */
    public final void loadTempletsInfo(Context context) {
        // Without a network it returns at once and leaves any cached templates untouched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        try {
            UserSettings iSettings = UserSettings.init(context);
            int pref = iSettings.getKeyPersonReadPref();
            // The user's read preference from settings is passed through; the two empty strings go
            // in as they are.
            TempletsInfo info = BookApi.getInstanceFor(context).getBookCityHome(context, "", pref, "");
            // Only a successful reply that also contains channel data replaces the cached
            // templates, so an empty or failed reply keeps the old ones.
            if (info != null && info.isSuccess() && info.isContainChannel()) {
                AppContext.saveTempletsInfo(info);
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * Asks the server only while the free-user flag is unset; once fetchFreeUserMark sets it to
     * true, later calls do nothing.
     */
    public void checkFreeUser(Context context, String bookId, String scene) {
        UserSettings settings = UserSettings.init(context);
        if (!settings.isFreeUserMark()) {
            fetchFreeUserMark(context, bookId, scene);
        }
    }


    /**
     * The window bounds are compared with System.currentTimeMillis, so they must be epoch
     * milliseconds; the file path depends on the channel code through getLogoFileName.
     */
    public final void downloadLogoImage(final long startTime, final long endTime, String logoUrl, final String action) {
        long stTime = UserSettings.init(AppContext2.getAppContext()).getLongValue("sp.logo.time.start", -1L);
        long edTime = UserSettings.init(AppContext2.getAppContext()).getLongValue("sp.logo.time.end", -1L);
        String filePath = getLogoDirPath() + getLogoFileName();
        File file = new File(filePath);
        // The window is stored only after a finished download, so a hit here means this exact
        // window was fully downloaded before and the file is still on disk; the logo screen gets
        // type 1.
        if (startTime == stTime && endTime == edTime && file.exists()) {
            ALog.info("getLogoImage 有等时间缓存，跳过");
            sendLogoResult(1, "有等时间缓存");
            return;
        }
        long nowTime = System.currentTimeMillis();
        // Bounds are exclusive: with start 1000 and end 2000, a now of 1500 downloads, while 1000
        // or 2000 skip it. Outside the window or with low storage no result event is sent at all.
        if (nowTime > startTime && nowTime < endTime && StorageUtil.hasEnoughStorage()) {
            // 判断文件是否存在，删除文件
            if (FileUtils.isFileExists(filePath)) {
                FileUtils.deleteFile(filePath);
            }
            // The path is a file, not a directory (second argument false), so the download lands
            // exactly where getLogoDirPath and getLogoFileName point.
            final BaseDownloadTask downloadTask = FileDownloader.getImpl().create(logoUrl);
            downloadTask.setPath(filePath, false);
            downloadTask.setCallbackProgressTimes(500);
            // The library retries failed transfers up to three times before error is called.
            downloadTask.setAutoRetryTimes(3);
            downloadTask.setTag(logoUrl);
            downloadTask.setListener(new FileDownloadListener() {
                @Override
                public void warn(BaseDownloadTask task) {

                }

                @Override
                public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    ALog.verbose("**********************启动下载pending:**********************");
                }

                @Override
                public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Logs the percentage, e.g. 250 of 1000 bytes gives 25.
                    ALog.verbose("**********************下载中progress:**********************" + soFarBytes * 100 / totalBytes);
                }

                @Override
                public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    ALog.verbose("**********************下载中paused:**********************");
                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    ALog.verbose("**********************下载中error:**********************" + e.getMessage());
                    // A failed download leaves the stored window unchanged, so the next call with
                    // the same window tries again.
                    sendLogoResult(1, "下载icon失败");
                }

                @Override
                public void completed(BaseDownloadTask task) {
                    // Saving the window here is what lets the early-return check skip a later
                    // identical request.
                    UserSettings iSettings = UserSettings.init(AppContext2.getAppContext());
                    iSettings.putLong("sp.logo.time.start", startTime);
                    iSettings.putLong("sp.logo.time.end", endTime);
                    // An empty action keeps whatever action string was saved before.
                    if (!TextUtils.isEmpty(action)) {
                        iSettings.putString("actionString", action);
                    }
                    // Type 2 tells the logo screen a fresh image was just written.
                    sendLogoResult(2, "新下载");
                }
            });
            downloadTask.start();
        }
    }

    /**
     *
     * 获取logo图片本地文件名
     */
    public final String getLogoFileName() {
        // One file per channel: channel code abc gives abc.cover, so switching channels never
        // reuses another channel's image.
        Context context = AppContext2.getAppContext();
        String channelCode = DeviceHelper.getChannelOrDefault(context);
        return channelCode + ".cover";
    }

    /**
     * 获取图片本地目录path
     */
    public final String getLogoDirPath() {
        // The directory sits under the FileUtils root; together with the file name this gives root
        // + cover/abc.cover for channel abc.
        return FileUtils.getRootDir() + "cover/";
    }

    /**
     * Runs one blocking config request and applies each part of the reply; restoreAppState calls
     * it from a worker thread. The shelf book JSON setting acts as a state flag: "0" lets built-in
     * books load, "1" is left alone, and other values fall back to "-1" when no loader ran.
     */
    public final void initAppConfig(final Context context) {
        try {
            boolean isDoorPictureReady = false;
            UserSettings userSettings = UserSettings.init(AppContext2.getAppContext());
            // True when the shelf JSON is not yet "1" or the is.book.init flag is not set; the
            // second flag sent marks a user with no stored id.
            boolean userInit = !TextUtils.equals(userSettings.getShelfBookJson(), "1") || !userSettings.getBoolValue("is.book.init");
            MakeUp230BeanInfo makeUp230 = BookApi.getInstanceFor(AppContext2.getAppContext()).getMakeUpGroupByFlags(userInit, TextUtils.isEmpty(userSettings.getUserId()));
            // A null or failed reply skips all applying, but the shelf fallback and sticky event
            // below still run.
            if (makeUp230 != null && makeUp230.isSuccess()) {
                // 单项数据处理出错时只记录日志，后续流程继续
                try {
                    // Any exception in this block skips the remaining steps of the block; the
                    // outer shelf fallback and sticky event still run afterwards.
                    if (makeUp230.registerBean != null) {
                        saveRegisterInfo(context, makeUp230.registerBean, true);
                    }
                    if (makeUp230.inviteResultBean != null) {
                        String inviteResult = makeUp230.inviteResultBean.inviteResult;
                        if (!TextUtils.isEmpty(inviteResult)) {
                            AppContext2.inviteResult = inviteResult;
                        }
                    }

                    //加载内置书籍的流程
                    if ("0".equals(UserSettings.init(AppContext2.getAppContext()).getShelfBookJson())
                            && (makeUp230.buildInfoBeanInfo != null && makeUp230.buildInfoBeanInfo.isDefaultJsonNoNull())) {
                        ALog.info("loading页面设置内置书籍数据");
                        // The same JSON is saved as the main value and as a backup before the
                        // loader reads the settings.
                        UserSettings.init(AppContext2.getAppContext()).setShelfBookJson(makeUp230.buildInfoBeanInfo.buildJson);
                        UserSettings.init(AppContext2.getAppContext()).setShelfBookJsonBackup(makeUp230.buildInfoBeanInfo.buildJson);
                        // Runs synchronously on the current thread, with no request to start the
                        // reader.
                        BuiltInBookLoader builtInBookLoader = new BuiltInBookLoader(context, UserSettings.init(context).getKeyPersonReadPref(), 10 * 1000, false);
                        builtInBookLoader.run();
                        // Marks that built-in books were set up, which blocks the second loader
                        // below and the "-1" fallback.
                        isDoorPictureReady = true;
                        if (makeUp230.buildInfoBeanInfo.isContainSearchData()) {
                            String type = "3";
                            String searchKey = userSettings.getStringValue("dz.sp.clip.searchKey");
                            // Clipboard source type "3" reports the stored search key; key type 2
                            // switches to type "4" with the stored book-hero value instead.
                            if (makeUp230.buildInfoBeanInfo.getKeyType() == 2) {
                                type = "4";
                                searchKey = userSettings.getStringValue("dz.sp.clip.bookHero");
                            }
                            reportClipBoard("", type, searchKey);
                        } else {
                            reportSearchKeys();
                        }
                    }

                    if (makeUp230.mOCPCBookBean != null && makeUp230.mOCPCBookBean.isSuccess()) {
                        // Applied before the loader below so the book and chapter ids are already
                        // in AppContext2 when it runs.
                        applyOcpcBook(makeUp230.mOCPCBookBean);
                        boolean needStartReader = false;
                        // A stored clipboard string both reports the matched book with from "2"
                        // and asks the loader to start the reader.
                        if (!TextUtils.isEmpty(userSettings.getClipStr())) {
                            reportClipBoard(makeUp230.mOCPCBookBean.bookId, "2", "");
                            needStartReader = true;
                        }
                        // Only used when the first loader did not run; unlike that path, no backup
                        // copy of the JSON is written.
                        if (!isDoorPictureReady && (makeUp230.mOCPCBookBean.buildInfoBeanInfo != null && makeUp230.mOCPCBookBean.buildInfoBeanInfo.isDefaultJsonNoNull())) {
                            UserSettings.init(AppContext2.getAppContext()).setShelfBookJson(makeUp230.mOCPCBookBean.buildInfoBeanInfo.buildJson);
                            BuiltInBookLoader builtInBookLoader = new BuiltInBookLoader(context, UserSettings.init(context).getKeyPersonReadPref(), 10 * 1000, needStartReader);
                            builtInBookLoader.run();
                            isDoorPictureReady = true;
                        }
                    }
                    // Update beans are passed on even when null.
                    userSettings.setAppVersionUpdate(makeUp230.updateAppBean);
                    userSettings.setAgreementUpdate(makeUp230.updateAgreementBean);

                    if (makeUp230.logoPictureBean != null) {
                        saveLogoPictureData(context, makeUp230.logoPictureBean);
                    }
                    if (makeUp230.awardAcountBeanInfo != null) {
                        saveAwardAmounts(context, makeUp230.awardAcountBeanInfo);
                    }
                    // Stored on every successful reply, with no null or range check.
                    userSettings.putInt("sp.reader.listener", makeUp230.isListening);
                    if (makeUp230.mainTabBeanInfo != null && !TextUtils.isEmpty(makeUp230.mainTabBeanInfo.tabJson)) {
                        userSettings.putString("dz.key_main_tab_json", makeUp230.mainTabBeanInfo.tabJson);
                    }
                    if (makeUp230.readLabelBeanInfo != null && !TextUtils.isEmpty(makeUp230.readLabelBeanInfo.readLabeJson)) {
                        userSettings.putString("dz.key.guide.read.labe", makeUp230.readLabelBeanInfo.readLabeJson);
                    }
                    if (makeUp230.teenagerModeBean != null) {
                        userSettings.putBoolean("dz.sp.teenager.mode.hit", makeUp230.teenagerModeBean.isYoungModel == 1);
                        userSettings.setTeenagerModeOpen(makeUp230.teenagerModeBean.isOpenYoungModel == 1);
                    }
                    // Once the shelf-top sign is pinned elsewhere, the server's value no longer
                    // replaces it.
                    if (!AppContext2.shelfTopSignFixed) {
                        AppContext2.shelfTopSignBean = makeUp230.shelfTopSignBean;
                    }
                    AdErrorReporter.reportMakeUpLoaded();
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
            // Any shelf state other than "1" becomes "-1" when no loader ran, including "0" when
            // the reply carried no built-in data.
            if (!isDoorPictureReady && !TextUtils.equals(UserSettings.init(AppContext2.getAppContext()).getShelfBookJson(), "1")) {
                UserSettings.init(AppContext2.getAppContext()).setShelfBookJson("-1");
            }
            // Posted after every response that did not throw, whether or not it reported success.
            EventBusUtils.sendMessageSticky(81111126, "type_add_is_free_user_mark", null);
        } catch (HttpRequestException e) {
            AppActions.onInitFailed(context);
            ALog.printStackTrace(e);
            sendLogoResult(1, "接口230失败");
        } catch (JSONException e) {
            ALog.printStackTrace(e);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }


    public final void reportClipBoard(String bid, String from, String searchKey) {
        UserSettings userSettings = UserSettings.init(AppContext2.getAppContext());
        // Clipboard stats are sent only while the settings report a new version.
        if (!userSettings.isVersionNew()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", bid);
        map.put("from", from);
        map.put("search_key", searchKey);
        // Empty strings are sent as they are; the caller picks from and search_key.
        StatisticsManager.getInstance().logEvent("clipyh", map, null);
    }

    /**
     * 上报剪切板关键词
     */
    public final void reportSearchKeys() {
        UserSettings userSettings = UserSettings.init(AppContext2.getAppContext());
        if (!userSettings.isVersionNew()) {
            return;
        }
        // Both values come from the stored clipboard data; either may be empty.
        String searchKey = userSettings.getStringValue("dz.sp.clip.searchKey");
        String bookHero = userSettings.getStringValue("dz.sp.clip.bookHero");
        if (TextUtils.isEmpty(bookHero) && TextUtils.isEmpty(searchKey)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Joined as bookHero,searchKey, so bookHero "A" and an empty searchKey send "A,".
        map.put("key", bookHero + "," + searchKey);
        StatisticsManager.getInstance().logEvent("xzznzssb", map, null);
    }

    public final void fetchFreeUserMark(final Context context, final String bookId, final String scene) {
        // Fetches on the io scheduler and handles the reply on the Android main thread.
        Observable.create(new ObservableOnSubscribe<FreeUserMarkBean>() {
            @Override
            public void subscribe(ObservableEmitter<FreeUserMarkBean> emitter) {
                try {
                    // If the request throws, the error is only printed and nothing is emitted, so
                    // the observer gets neither onNext nor onError.
                    emitter.onNext(BookApi.getInstanceFor(AppContext2.getAppContext()).getFreeUserMark(scene));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FreeUserMarkBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FreeUserMarkBean bean) {
                // An unsuccessful reply changes nothing.
                if (bean != null && bean.isSuccess()) {
                    //是否是免费用户标识位
                    if (TextUtils.equals("1", bean.isFreeUser)) {
                        // The flag is set before restoreAppState so that its snapshot keeps the
                        // free-user mark as true across the wipe.
                        UserSettings.init(context).setFreeUserMark(true);
                        UserSettings.init(context).setFreeUserFrom(bean.freeUseFrom);
                        if (!TextUtils.isEmpty(bean.channel_code)) {
                            DeviceHelper.setChannel(context, bean.channel_code);
                        }
                        // Wipes and rebuilds settings and re-runs startup loading in the
                        // background; sendLogoResult stays silent from here on because the mark is
                        // set.
                        restoreAppState(context);
                        AdErrorReporter.reportFreeUser(bookId, bean.freeUseFrom);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("isFreeUser", bean.isFreeUser);
                        map.put("freeUseFrom", bean.freeUseFrom);
                        map.put("channel_code", bean.channel_code);
                        map.put("scene", scene);
                        StatisticsManager.getInstance().logEvent("transform_free_user", map, "");
                    }
                    // Checked on its own, so a reply can set the no-free-book mark whether or not
                    // the user is free.
                    if (TextUtils.equals("1", bean.noFreeBook)) {
                        UserSettings.init(context).setNoFreeBookMark(true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Keeps only a fixed set of values across a full settings wipe: everything read into locals
     * before clearAll is written back, and anything else is lost.
     */
    public void restoreAppState(final Context context) {
        UserSettings settings = UserSettings.init(context);
        // All snapshots, including the channel code, must be read before clearAll or they would
        // come back empty.
        int bindPref = settings.getKeyPersonReadPref();
        int shelfModel = settings.getShelfShowMode();
        boolean appInited = settings.getBoolOr("isAppInitialized", false);
        String userId = settings.getUserId();
        String levelNo = settings.getLevelNoForUser();
        String levelName = settings.getLevelNameForUser();
        String picture = settings.getLoginUserPictureForUser();
        String nickName = settings.getLoginNicknameForUser();
        String bindJson = settings.getStringValue("sp.logined.bind.json.data");
        boolean marker = settings.isFreeUserMark();
        boolean isBindLoggedIn = settings.isBindAccountLoggedIn();
        String freeUserFrom = settings.getFreeUserFrom();
        boolean isAgreemented = settings.isAgreeProtocol();
        boolean resetChannelFlag = settings.getBoolValue(UserSettings.resetChannelKey);
        String channelCode = DeviceHelper.getChannelOrDefault(context);
        // From here the store is empty until the values below are written back.
        settings.clearAll();
        settings.setPersonAlreadyExists(true);
        settings.putBoolean("isAppInitialized", appInited);
        settings.setKeyPersonReadPref(bindPref);
        // Marked on every restore regardless of the earlier state, so saveLogoPictureData will no
        // longer override the restored shelf mode.
        settings.markShelfModeFromServer();
        settings.setShelfShowMode(shelfModel);
        settings.setBindAccountLoginStatus(isBindLoggedIn);
        settings.saveUserId(userId);
        settings.setLevelNoForUser(levelNo);
        settings.setLevelNameForUser(levelName);
        settings.setLoginUserPictureForUser(picture);
        settings.setLoginNicknameForUser(nickName);
        settings.putString("sp.logined.bind.json.data", bindJson);
        settings.setFreeUserMark(marker);
        settings.setFreeUserFrom(freeUserFrom);
        // The guide flag is deliberately reset rather than restored, so the free-user guide can
        // show again.
        settings.setFreeUserGuideShown(false);
        settings.setAgreeProtocol(isAgreemented);
        settings.putBoolean(UserSettings.resetChannelKey, resetChannelFlag);
        DeviceHelper.setChannel(context, channelCode);
        // The four steps run in this order on one worker thread: config first, then remote config,
        // templates and the push token.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                initAppConfig(context);
                ConfigRequestManager.loadAll();
                loadTempletsInfo(context);
                reportPushToken(context);
            }
        });
    }

    /**
     * Type values used in this manager: 0 no task, 1 cached or failed, 2 newly downloaded.
     */
    public final void sendLogoResult(int type, String description) {
        UserSettings settings = UserSettings.init(AppContext2.getAppContext());
        // Free users get no logo events at all.
        if (!settings.isFreeUserMark()) {
            Bundle bundle = new Bundle();
            bundle.putInt("logo_image_data_type", type);
            bundle.putString("logo_image_des", description);
            // Sent with event code 500003 to the LogoActivity target, with the type and
            // description in the bundle.
            EventBusUtils.sendMessage(500003, "LogoActivity", bundle);
        }
    }

    public final void saveAwardAmounts(Context context, AwardAcountBeanInfo bean) {
        if (bean != null) {
            UserSettings settings = UserSettings.init(context);
            String appraisalAmount = bean.appraisalAmount;
            String dzTicketAmount = bean.dzTicketAmount;
            String ownAmount = bean.ownAmount;
            String doTaskAmount = bean.doTaskAmount;
            // The four amount strings are always written, even when null or empty.
            settings.putString("dz.show.appraisal.amount", appraisalAmount);
            settings.putString("dz.show.mobile.base.dzticket.amount", dzTicketAmount);
            settings.putString("dz.show.own.amount", ownAmount);
            settings.putString("dz.do.task.share.amount", doTaskAmount);

            // Each award is stored only when zero or more; a negative value keeps the previously
            // stored number.
            if (bean.loginWxAward >= 0) {
                settings.putInt("dz.login.wx.award", bean.loginWxAward);
            }
            if (bean.loginQQAward >= 0) {
                settings.putInt("dz.login.qq.award", bean.loginQQAward);
            }
            if (bean.loginOppoAward >= 0) {
                settings.putInt("dz.login.oppo.award", bean.loginOppoAward);
            }
            if (bean.loginSinaAward >= 0) {
                settings.putInt("dz.login.sina.award", bean.loginSinaAward);
            }
            if (bean.loginPhoneAward >= 0) {
                settings.putInt("dz.login.phone.award", bean.loginPhoneAward);
            }
            if (bean.loginCmccAward >= 0) {
                settings.putInt("dz.login.cmcc.award", bean.loginCmccAward);
            }
            if (bean.loginXiaoMiAward >= 0) {
                settings.putInt("dz.login.xiaomi.award", bean.loginXiaoMiAward);
            }
        }
    }

    /**
     * Applies the logo and user part of the config reply to AppContext2 statics and UserSettings,
     * and starts or skips the logo download. Most fields are written only when non-empty, so
     * missing fields keep earlier values; the exceptions are noted below.
     */
    public final void saveLogoPictureData(Context context, LogoPictureBean bean) {
        if (bean != null) {
            UserSettings userSettings;

            // The sign-in tip, count and type keep their previous statics when the reply leaves
            // them empty.
            if (!TextUtils.isEmpty(bean.unSignin_Tip)) {
                AppContext2.unSignTip = bean.unSignin_Tip;
            }
            if (!TextUtils.isEmpty(bean.signin_Tip)) {
                AppContext2.signTip = bean.signin_Tip;
            }
            if (!TextUtils.isEmpty(bean.signNum)) {
                AppContext2.signNum = bean.signNum;
            }
            if (!TextUtils.isEmpty(bean.signType)) {
                AppContext2.signType = bean.signType;
            }
            // From here through the vip titles, values are written even when null, replacing
            // earlier ones.
            AppContext2.bindPhoneUrl = bean.bindPhoneUrl;
            UserSettings.getInstance().setBindPhoneMax(bean.maxCount);
            AppContext2.hasWdMsgOrCoupon = bean.hasWdMsg() || bean.hasCoupon();

            AppContext2.pageStyle = bean.pageStyle;

            AppContext2.vipTitle = bean.vipTitle;
            AppContext2.vipSubTitle = bean.vipSubTitle;
            AppContext2.vipActTitle = bean.vipActTitle;

            userSettings = UserSettings.init(context);
            // Ad-free status and cause are always written.
            userSettings.setAdFreeUser(bean.adFreeUser);
            userSettings.setAdFreeCause(bean.cause);

            if (!TextUtils.isEmpty(bean.loginWayListStr)) {
                userSettings.putString("sp.login.ways.json.array", bean.loginWayListStr);
            }
            AccountLoginHelper.noop();

            // Any non-null value, empty included, is saved and passed to UrlConfig as the new base
            // address.
            String available_Ip_v1 = bean.severIp;
            if (available_Ip_v1 != null) {
                userSettings.putString("available_ip_v1", available_Ip_v1);
                UrlConfig.setBaseIp(context, available_Ip_v1);
            }

            if (!TextUtils.isEmpty(bean.rechargetip)) {
                userSettings.putString("sp.dz.recharge.tip.info", bean.rechargetip);
            }

            // The server's shelf mode is applied once: after markShelfModeFromServer, later
            // replies cannot change it, and 0 never counts.
            if (!userSettings.isShelfModeFromServer() && bean.showType != 0) {
                userSettings.setShelfShowMode(bean.showType);
                userSettings.markShelfModeFromServer();
            }

            if (!TextUtils.isEmpty(bean.levelNo)) {
                userSettings.setLevelNoForUser(bean.levelNo);
            }

            if (!TextUtils.isEmpty(bean.vipChannelId)) {
                userSettings.setVipChannelId(bean.vipChannelId);
            }
            if (!TextUtils.isEmpty(bean.singChannelId)) {
                userSettings.setSingChannelId(bean.singChannelId);
            }

            if (!TextUtils.isEmpty(bean.levelName)) {
                userSettings.setLevelNameForUser(bean.levelName);
            }

            if (!TextUtils.isEmpty(bean.user_avater)) {
                userSettings.setLoginUserPictureForUser(bean.user_avater);
            }

            String lastModify = bean.activityLastModify;
            // Written only when the value changed, to skip a redundant store.
            if (!TextUtils.isEmpty(lastModify) && !lastModify.equals(UserSettings.init(AppContext2.getAppContext()).getActivityLastModify())) {
                UserSettings.init(AppContext2.getAppContext()).setActivityLastModify(lastModify);
            }

            if (!TextUtils.isEmpty(bean.awardStatus)) {
                UserSettings.init(AppContext2.getAppContext()).putString("user.award.status", bean.awardStatus);
            }

            ALog.info("setLoadingPictureData " + AdConfig.getConfigInfo());

            // A download is attempted only when begin, end and url are all present; otherwise the
            // logo screen gets type 0 right away.
            if (!TextUtils.isEmpty(bean.beginTime) && !TextUtils.isEmpty(bean.endTime) && !TextUtils.isEmpty(bean.url)) {
                // Non-numeric times throw NumberFormatException out of this method, so none of the
                // fields after this point are saved.
                long beginTime = Long.parseLong(bean.beginTime);
                long endTime = Long.parseLong(bean.endTime);
                ALog.info("setLoadingPictureData 有展示任务，去下载icon");
                downloadLogoImage(beginTime, endTime, bean.url, bean.action);
            } else {
                ALog.info("setLoadingPictureData 没有展示任务，直接展示logo页面b");
                sendLogoResult(0, "任务空 b");
            }

            if (!TextUtils.isEmpty(bean.isOpenSign)) {
                userSettings.setSignOpen(bean.isOpenSign);
            }
            // Only the value 1 counts as a paying user.
            boolean isPayUser = bean.is_pay_user == 1;
            UserSettings.getInstance().setLogProfilePay(isPayUser);
            if (!TextUtils.isEmpty(bean.life_cycle_tag)) {
                UserSettings.getInstance().setLogFirstMediaName(bean.life_cycle_tag);
            }
            //判断今日是否签到
            if (bean.isTodaySign()) {
                DeviceHelper.setUpdateFlag(true);
            }
            ALog.print("接口响应的分类Url：" + bean.classifyUrl + "精选url：" + bean.featuredUrl + " 阅读偏好urls：" + bean.urls + " 信息流url：" + bean.infoFlowUrl);
            if (!TextUtils.isEmpty(bean.secretUrl)) {
                userSettings.putString("dz.own.secret.url", bean.secretUrl);
            }
            if (!TextUtils.isEmpty(bean.agreementUrl)) {
                userSettings.putString("dz.own.agreement.url", bean.agreementUrl);
            }

            if (!TextUtils.isEmpty(bean.autoKfAddress)) {
                userSettings.putString("dz.own.autokf.url", bean.autoKfAddress);
            }

            if (!TextUtils.isEmpty(bean.isRechargeSucLogin)) {
                userSettings.putString("dz.own.is.recharge.success.login", bean.isRechargeSucLogin);

            }
            if (!TextUtils.isEmpty(bean.isInitTinker)) {
                userSettings.putString("dz.is.init.tinker", bean.isInitTinker);
            }

            if (!TextUtils.isEmpty(bean.comment_login)) {
                userSettings.putString("dz.comment.need.login", bean.comment_login);
            }
            if (!TextUtils.isEmpty(bean.awardCenterUrl)) {
                userSettings.putString("dz.award.url", bean.awardCenterUrl);
            }
            userSettings.putInt("dz.sp.is.vip", bean.isVip);
            userSettings.putInt("dz.is.super.vip", bean.isSuperVip);
            // Only isForceLogin 1 requires login for VIP payment; any other value, 0 included,
            // allows paying without login.
            if (bean.isForceLogin == 1) {
                userSettings.setVipPayNoLogin(false);
            } else {
                userSettings.setVipPayNoLogin(true);
            }
            // An empty or missing count is stored as "0".
            userSettings.putString("dz.sp.book.comment.sum", TextUtils.isEmpty(bean.commentSum) ? "0" : bean.commentSum);
            if (!TextUtils.isEmpty(bean.myVipUrl)) {
                userSettings.putString("dz.sp.my.vip.url", bean.myVipUrl);
            }

            if (!TextUtils.isEmpty(bean.vipExpiredTime)) {
                userSettings.putString("dz.sp.vip.expired.time", bean.vipExpiredTime);
            }
            if (!TextUtils.isEmpty(bean.superVipExpiredTime)) {
                userSettings.putString("dz.sp.super_vip.expired.time", bean.superVipExpiredTime);
            }

            if (!TextUtils.isEmpty(bean.readNum)) {
                userSettings.putString("dz.sp.book.read.sum", bean.readNum);
            }

            userSettings.setRecomNum(bean.readingRecomNum);
            userSettings.setSigninUrl(bean.signin_url);
            userSettings.setVipSignInUrl(bean.signin_vipurl);

            // An empty value clears any earlier exchange URL instead of keeping it.
            if (!TextUtils.isEmpty(bean.scoreExchangeUrl)) {
                userSettings.setScoreExchangeUrl(bean.scoreExchangeUrl);
            } else {
                userSettings.setScoreExchangeUrl("");
            }
            if (bean.isNewUser()) {
                //设置新用户标识为true
                FreeAdManager.getInstance().setNewUser();
            }

            if (bean.rule != null) {
                FreeAdManager.getInstance().setRules(bean.rule);
            }

            if (!TextUtils.isEmpty(bean.exitAppUrl)) {
                ExitAppManager.getInstance().setRecommendId(bean.exitAppUrl);
            }
            userSettings.setAppExitTimeMax(bean.exitAppNumb);

            if (!TextUtils.isEmpty(bean.isLoadUseProtocol)) {
                userSettings.putString("dz.app.show.useprotocol", bean.isLoadUseProtocol);
            }

            // Any value other than 1 clears the returning-user state and also resets its
            // dialog-shown flag.
            if (bean.is_return_flag == 1) {
                userSettings.setLosingUser(true);
            } else {
                userSettings.setLosingUser(false);
                userSettings.setLosingDialogShown(false);
            }

            userSettings.putInt("dz_vip_version", bean.vip_version);
        }
    }

    /**
     * Applies the campaign-match reply: channel, book and chapter ids, and a possible user switch.
     * The bookId set here is the one reportClipBoard sends from initAppConfig.
     */
    public final void applyOcpcBook(OCPCBookBean bean) {
        if (null != bean) {
            UserSettings userSettings = UserSettings.init(AppContext2.getAppContext());
            if (!TextUtils.isEmpty(bean.channel_id)) {
                // The channel goes through setChannelIfAbsent, while the variable channel code is
                // always overwritten.
                DeviceHelper.setChannelIfAbsent(AppContext2.getAppContext(), bean.channel_id);
                userSettings.setVariableChannelCode(bean.channel_id);
            }
            if (!TextUtils.isEmpty(bean.bookId)) {
                AppContext2.ocpcBookId = bean.bookId;
                userSettings.setTfBid(AppContext2.ocpcBookId);
            }

            if (!TextUtils.isEmpty(bean.chapterId)) {
                AppContext2.ocpcChapterId = bean.chapterId;
            }

            // When the server matches a different user id, it posts event 410013 carrying that id
            // as clipUid, only on a new version.
            if (userSettings.isVersionNew() && (!TextUtils.isEmpty(bean.user_id)) && (!TextUtils.equals(bean.user_id, userSettings.getUserId()))) {
                ALog.d("剪切板匹配UID：：" + bean.user_id + "原始ID：：" + userSettings.getUserId());
                Analytics.onSessionStart(AppContext2.getAppContext());
                Bundle bundle = new Bundle();
                bundle.putString("clipUid", bean.user_id);
                EventBusUtils.sendMessage(410013, "", bundle);
            }

            // Runs after the channel_id call above, so when both are present the channel_id call
            // comes first.
            if (userSettings.isVersionNew() && (!TextUtils.isEmpty(bean.channel_code_ocpc))) {
                DeviceHelper.setChannelIfAbsent(AppContext2.getAppContext(), bean.channel_code_ocpc);
                ALog.d("剪切板匹配渠道号：：" + bean.channel_code_ocpc);
            }
        }

    }


    /**
     * 注册接口保存bean
     */
    public final void saveRegisterInfo(Context context, RegisterBean registerBean, boolean isReadTime) {
        // The isReadTime flag gates reading time and the new-install service; the other fields are
        // applied either way.
        if (null != registerBean) {

            if (isReadTime) {
                AppContext2.readTime = registerBean.readTime;
                if (registerBean.isNewUser == 1) {
                    NewInstallIntentService.start(context, 1);
                }
            }
            // Fills the bean itself with the configured basic URL, so callers holding this bean
            // see the change.
            if (TextUtils.isEmpty(registerBean.basicUrl)) {
                registerBean.basicUrl = UrlConfig.getBasicUrl();
            }

            UserSettings.init(context);
            if (!TextUtils.isEmpty(registerBean.userId)) {
                UserSettings.init(context).saveUserId(registerBean.userId);
                Analytics.onSessionStart(context);

            }
            if (!TextUtils.isEmpty(registerBean.user_avater)) {
                UserSettings.init(context).setLoginUserPictureForUser(registerBean.user_avater);
            }
            if (!TextUtils.isEmpty(registerBean.channelFee)) {
                UserSettings.init(context).setChannelFee(registerBean.channelFee);
            }
            if (!TextUtils.isEmpty(registerBean.first_channel_code)) {
                UserSettings.getInstance().setLogFirstChannelId(registerBean.first_channel_code);
            }
            if (!TextUtils.isEmpty(registerBean.phoneNum)) {
                UserSettings.init(context).putString("user.bind.phone.num", registerBean.phoneNum);
            }

            // Only "1" and "2" are accepted as read preferences; other values leave the preference
            // unchanged.
            if ("1".equals(registerBean.user_sex) || "2".equals(registerBean.user_sex)) {
                try {
                    UserSettings.init(context).setKeyPersonReadPref(Integer.parseInt(registerBean.user_sex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(registerBean.inviteResult)) {
                AppContext2.inviteResult = registerBean.inviteResult;
            }
            // These two statics are always replaced, even with null.
            AppContext2.sexPageConfig = registerBean.sexPageConfig;
            AppContext2.oldUserSex = registerBean.oldUserSex;
        }
    }
    /**
     * Sends at most one token per call: with both present only the hms.push.token value goes out,
     * as type "2"; otherwise gexin.client.id goes as type "1".
     */
    public final void reportPushToken(Context context) {
        String huaweiPushToken = UserSettings.getInstance().getStringValue("hms.push.token");
        String gexinClientId = UserSettings.getInstance().getStringValue("gexin.client.id");
        // 优先上报华为推送token，没有时再上报个推clientId
        if (!TextUtils.isEmpty(huaweiPushToken)) {
            sendGexinClientId(context, huaweiPushToken, "2");
        }else if(!TextUtils.isEmpty(gexinClientId)){
            sendGexinClientId(context, gexinClientId, "1");
        }
    }

    public final void sendGexinClientId(Context context, String clientId, String pushType) {
        // Once one report succeeds, every later call returns here for the rest of the process.
        if (AppContext2.gexinReported) {
            return;
        }
        if (!TextUtils.isEmpty(clientId)) {
            try {
                // Blocking network call, made on the thread that called it.
                PublicBean bean = BookApi.getInstanceFor(context).getGeXinResult(clientId, pushType);
                boolean isSuccess = false;
                if (bean != null) {
                    isSuccess = bean.isSuccess();
                }
                // Only a non-null successful reply sets the flag; failures or exceptions leave it
                // false, so the next call retries.
                if (isSuccess) {
                    AppContext2.gexinReported = true;
                }
                ALog.print("GexinSdkDemo: Got ClientID::" + clientId + " isSuccess=" + isSuccess);
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        }
    }


}
