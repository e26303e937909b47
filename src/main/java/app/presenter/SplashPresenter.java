/*
 * Runs the splash screen: it works out where a launch came from and where it should go, records
 * install and launch statistics, shows a cached logo or an ad with a countdown, and then starts
 * the guide, main, teenager or book screen. doInitData and initApp run the startup sequence, which
 * records install info and then sends the launch intent through the handler chain in
 * dispatchIntent to fill the go* fields. loadAdData shows the logo and starts the countdown. The
 * countdown's end, a logo click, a skip or the first-run timeout in scheduleDelayed leads to
 * toMainActivity, toGuideActivity or toTeenagerActivity2, and the first two consult
 * launchBookIfNeeded, which reads those same go* fields. The jumped flag, jumpReason, splashId and
 * the countdown subscription are shared between these paths, and reportSplashDuration reports the
 * outcome and clears the registered subscriptions.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.dianzhong.bmsy01.R;
import com.dz.lib.bridge.service.ApiFactory;
import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.activity.GuideActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.guide.GuideMarketingBooksHelper;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.bean.CloudyNotication;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.router.SchemeRouter;
import com.iss.app.IssActivity;

import analytics.AdErrorReporter;
import analytics.CommonParams;
import analytics.EventTracker;
import analytics.StatisticsManager;
import app.router.AppActions;
import app.common.DeepLinkState;
import app.helper.ToastUtils;
import app.helper.AdSwitchUtils;
import app.helper.Analytics;
import app.helper.BookDao;
import app.helper.CacheDirHelper;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.HwTrackIdHelper;
import app.helper.LoginManager;
import app.helper.MainTabManager2;
import app.helper.RootChecker;
import app.helper.UserSettings;
import app.helper.ShortcutHelper;
import app.helper.StorageUtil;
import app.helper.SystemUtils;
import app.helper.TrackData;
import app.helper.WebViewCacheCleaner;
import app.init.AppInitManager;
import app.init.InitDataManager;
import app.helper.BookLoader;
import app.helper.LogParamBuilder;
import app.marker.InternalActivityMarker;
import app.helper.NotificationHelper;
import app.recharge.RechargeManager;
import app.router.ActionRouter;
import app.helper.RequestManager2;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import app.tt.TtHumeHelper;
import app.view.SplashAdView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter {
    /**
     * Supplies the Activity, context and all UI calls; every navigation and preference lookup here
     * goes through it.
     */
    public SplashAdView view;
    /**
     * Set on the first pass through loadAdData past the teenager-mode check, so later calls do
     * nothing; it is never reset.
     */
    public boolean adLoaded = false;
    /**
     * Read from the "callFrom" query of openbook-style deep links; "lstore" turns on fromLstore.
     */
    public String callFrom = null;
    public String goBookId = null;
    public String goChapterId = null;
    public String openFrom = "";
    /**
     * Character offset within goChapterId; -1 means no position, and it is also used when the
     * "pos" query is missing or not a number.
     */
    public long goChapterPos = -1L;
    /**
     * Target code set by the intent handlers: 1 for reader hosts and local files, 2 for plain book
     * links, 3 for the book-detail host, 4 together with goUrl, and 11 for "dz" links. -1 means no
     * target.
     */
    public int goWhere = -1;
    public String goUrl = null;
    /**
     * When true, launchBookIfNeeded opens the book directly through AppActions instead of handing
     * it to Main2Activity.
     */
    public boolean fromLstore = false;
    /**
     * Assigned only in startCountdown's onSubscribe; handleLogoClick and skipLogo dispose it so a
     * running countdown cannot navigate a second time.
     */
    public Disposable countdownDisposable;
    /**
     * Set by scheduleJump; the delayed first-run runnable checks it so the jump happens only once.
     */
    public boolean jumped;
    /**
     * Keyed holder for subscriptions; the countdown registers under "countdownToMain", and
     * reportSplashDuration clears it.
     */
    public RequestManager2 disposables;
    /**
     * Why the splash ended (skip, natural wait or entering the ad); the last writer wins, and
     * reportSplashDuration sends it.
     */
    public String jumpReason;
    /**
     * Id of the shown or clicked logo item, sent with the splash duration.
     */
    public String splashId;
    /**
     * Filled from the saved "actionString" JSON by loadSavedAction and used for the qdy and
     * start_screen tracking.
     */
    public String setId;
    public String groupId;
    public String actId;
    /**
     * Taken in the constructor, so the reported splash duration counts from the presenter's
     * creation.
     */
    public long startTime;
    /**
     * 1 is a normal launch, 2 a deep link, 3 the first launch after an update and 4 the first
     * launch after install; set by recordInstallInfo and handleDeepLink.
     */
    public int launchType;
    /**
     * Created by scheduleDelayed so that scheduleJump can cancel the pending timeout.
     */
    public Handler timeoutHandler;

    public SplashPresenter(SplashAdView view) {
        this.disposables = new RequestManager2();
        this.view = view;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * True only when the "openFrom" extra is exactly "SignAppWidget"; a null intent gives false.
     */
    public static boolean isSignWidgetIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        return "SignAppWidget".equals(intent.getStringExtra("openFrom"));
    }

    /**
     * Delegates the "openFrom" check to ShortcutHelper; a null intent gives false.
     */
    public static boolean isShortcutIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        return ShortcutHelper.isShortcutAction(intent.getStringExtra("openFrom"));
    }

    /**
     * Sends an app_launch event with the numeric source code, adding the scheme only when a URI
     * string was found.
     */
    public static void reportAppLaunch(String from, String schemeUri) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("source", from);
        if (!TextUtils.isEmpty(schemeUri)) {
            extra.put("scheme", schemeUri);
        }
        StatisticsManager.getInstance().trackEvent("app_launch", extra, null);
    }

    /**
     * Launch-source codes: 0 unknown or a plain launcher tap, 1 a dz link from one of the two push
     * sources checked, 2 any other link, 3 no data and no launcher bounds, 4 the sign widget, 5 a
     * shortcut. A null intent reports 0.
     */
    public static void reportLaunchFrom(Intent intent) {
        int from = 0;
        String schemeUri = null;
        if (intent != null) {
            // Source bounds are only set when the launcher starts the app from one of its own views.
            if (intent.getSourceBounds() != null) {
                if (isSignWidgetIntent(intent)) {
                    from = 4;
                }
                // Checked after the widget test, so an intent that matches both ends up as 5.
                if (isShortcutIntent(intent)) {
                    from = 5;
                }
            } else {
                Uri data = intent.getData();
                if (data != null) {
                    schemeUri = data.toString();
                    if (TextUtils.equals("dz", data.getScheme())) {
                        // The push source comes from the "from" extra first and from the URI's
                        // "from" query only when the extra is empty.
                        String pushFrom = intent.getStringExtra("from");
                        if (TextUtils.isEmpty(pushFrom)) {
                            pushFrom = data.getQueryParameter("from");
                        }
                        from = TextUtils.equals("hms", pushFrom) || TextUtils.equals("oppo", pushFrom) ? 1 : 2;
                    } else {
                        from = 2;
                    }
                } else {
                    from = 3;
                }
            }
        }
        // Stored globally as a string so other screens can read the same code that is reported.
        AppContext2.launchFrom = "" + from;
        reportAppLaunch("" + from, schemeUri);
    }

    /**
     * Drops the text from the last dot onward: "novel.txt" becomes "novel" and "a.b.txt" becomes
     * "a.b". A name without a dot, an empty name or null comes back unchanged.
     */
    public static String stripExtension(String name) {
        if (name != null && name.length() > 0) {
            int dot = name.lastIndexOf('.');
            if (dot > -1 && dot < name.length()) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    public final String resolveSchemeUri() {
        try {
            Intent intent = this.view.getActivityContext().getIntent();
            Uri uri = intent.getData();
            String from = intent.getStringExtra("from");
            if (TextUtils.isEmpty(from) && uri != null) {
                from = uri.getQueryParameter("from");
            }
            String schemeUri;
            if (TextUtils.equals(from, "hms") || TextUtils.equals(from, "vivo")) {
                // For this push group the payload JSON is in the "param" extra; the next group
                // reads it from the URI's "param" query.
                String param = intent.getStringExtra("param");
                CloudyNotication cloudyNotication = new CloudyNotication();
                cloudyNotication.parse(new JSONObject(param), true);
                schemeUri = "dz://android?action=" + cloudyNotication.getType() + "&param=" + cloudyNotication.getActionParam();
                NotificationHelper.handleNotification(this.view.getActivityContext(), cloudyNotication, true, from, uri);
            } else if ((TextUtils.equals(from, "oppo") || TextUtils.equals(from, "xiaomi")) && uri != null) {
                String param2 = uri.getQueryParameter("param");
                CloudyNotication cloudyNotication2 = new CloudyNotication();
                cloudyNotication2.parse(new JSONObject(param2), true);
                schemeUri = "dz://android?action=" + cloudyNotication2.getType() + "&param=" + cloudyNotication2.getActionParam();
                NotificationHelper.handleNotification(this.view.getActivityContext(), cloudyNotication2, true, from, uri);
            } else {
                schemeUri = "";
            }
            ALog.logTag("onToken", "schemeUri:" + (schemeUri != null ? schemeUri : ""));
            // An empty rebuilt URI falls back to the raw intent URI, so a plain deep link is
            // passed through as is.
            return TextUtils.isEmpty(schemeUri) && uri != null ? uri.toString() : schemeUri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSetId() {
        return setId;
    }

    /**
     * Throwable is caught so that a failing SDK is only reported and the rest of initApp still
     * runs.
     */
    public void initThirdPartySdk() {
        try {
            RechargeManager.getInstance().init((Activity) view.getContext());
            if (ApiFactory.getXmlyApi().isSupport()) {
                ApiFactory.getXmlyApi().initSdk();
            }
        } catch (Throwable th) {
            Analytics.reportException(th);
        }
    }

    public boolean isSignOpenFrom(String openFrom) {
        return ShortcutHelper.isShortcutAction(openFrom);
    }

    public boolean isJumped() {
        return jumped;
    }

    /**
     * Runs once per presenter. Teenager mode goes straight to that screen. switchAd 3 loads the
     * saved action ids and asks the view for an ad. Otherwise, on an initialized app, a cached
     * logo is shown when now falls strictly inside the saved start/end window and the cover file
     * exists. Its duration is count_down_time with a minimum of 1; for example 5 gives a 5 s
     * countdown with a visible skip, and 3 gives one without.
     */
    public final void loadAdData(int switchAd, String from) {
        ALog.logTag("loadAdData3333 isSetAd:" + this.adLoaded, from + switchAd);
        if (AppContext2.teenagerModeOpen) {
            ALog.logFlow("loadAdData teenagerModeOpen:true");
            toTeenagerActivity2();
            return;
        }
        // A finishing Activity gets no logo or ad, and adLoaded stays false in that case.
        if (!this.adLoaded && !((Activity) this.view.getContext()).isFinishing()) {
            this.adLoaded = true;
            if (switchAd == 3) {
                loadSavedAction();
                this.view.loadAD();
                return;
            }
            UserSettings prefs = UserSettings.getInstance(AppContext2.getAppContext());
            // Before first initialization the method stops here but leaves adLoaded true, so the
            // first-run jump logic decides where to go.
            if (!prefs.getBoolValue("isAppInitialized")) {
                ALog.logSplash("setLogo to guide");
                return;
            }
            // Clears the last ad id first; loadLastAction writes it again only for a type 10 /
            // p_type 11 action.
            UtilDzpay.getDefault().setPrefString(AppContext2.getAppContext(), "last_id", "");
            long logoStartTime = prefs.getLongValue("sp.logo.time.start", -1L);
            long logoEndTime = prefs.getLongValue("sp.logo.time.end", -1L);
            // Default countdown when no logo is shown; loadLastAction is still called below with
            // an empty action so the logoaction statistics are sent.
            int logoDuration = 1;
            boolean result = false;
            if (switchAd != 0) {
                long currentTime = System.currentTimeMillis();
                if (currentTime > logoStartTime && currentTime < logoEndTime && StorageUtil.isExternalStorageMounted()) {
                    String cacheFileName = getCoverDir() + getCoverFileName();
                    File cacheFile = new File(cacheFileName);
                    if (cacheFile.exists()) {
                        String imageUri = "file:///" + cacheFile.getAbsolutePath();
                        ALog.logVerbose("LogoActivity imageUri:" + imageUri);
                        this.view.setLogoFromUrl(imageUri);
                        int loadLogoDuration = loadLastAction(switchAd, from, prefs.getStringValue("actionString"));
                        ALog.logDebug("turnTime:" + loadLogoDuration);
                        if (loadLogoDuration <= 0) {
                            loadLogoDuration = 1;
                        }
                        logoDuration = loadLogoDuration;
                        result = true;
                    }
                }
            }
            noop();
            ALog.logSplash("imgView_imgLogo setFile=" + result);
            if (!result) {
                loadLastAction(switchAd, from, "");
            }
            long duration = logoDuration;
            if (duration <= 0L) {
                toMainActivity();
            } else {
                // The skip label is shown only for countdowns of 4 seconds or more.
                startCountdown(duration, duration >= 4L);
            }
        }
    }

    // Returns the countdown seconds configured in the saved logo action, 0 if none.
    public final int loadLastAction(int switchAd, String from, String action) {
        ALog.logSplash("loadLastAction from=" + switchAd + " desc=" + from + " action=" + action);
        int interval = 0;
        String type = "";
        String pType = "";
        String adId = "";
        String title = "";
        String setId = "";
        String groupId = "";
        String webId = "";
        String positionCode = "";
        // An empty action skips parsing, and the events below then go out with empty fields; a
        // parse error leaves the fields read so far.
        if (!TextUtils.isEmpty(action)) {
            try {
                JSONObject jsonObject = new JSONObject(action);
                type = jsonObject.optString("type");
                pType = jsonObject.optString("p_type");
                interval = jsonObject.optInt("count_down_time", 0);
                adId = jsonObject.optString("id");
                this.splashId = adId;
                title = jsonObject.optString("title");
                setId = jsonObject.optString("set_id");
                groupId = jsonObject.optString("group_id");
                String actId = jsonObject.optString("act_id");
                // The web id is taken from the url's "webid", then "actid", then "actId" query
                // parameter, with "" when none is present.
                Uri uri = Uri.parse(jsonObject.optString("url"));
                webId = uri.getQueryParameter("webid");
                if (TextUtils.isEmpty(webId)) {
                    webId = uri.getQueryParameter("actid");
                }
                if (TextUtils.isEmpty(webId)) {
                    webId = uri.getQueryParameter("actId");
                }
                if (TextUtils.isEmpty(webId)) {
                    webId = "";
                }
                ALog.logDebug("count_down_time:" + interval);
                if (!TextUtils.isEmpty(type)) {
                    // Position code: "3" for type 1, "34" for type 2, "1" kept for types 3 and 10,
                    // "" for any other type; handleLogoClick uses the same mapping.
                    positionCode = "1";
                    // Type "10" with p_type "11" is treated as an ad: its id is saved as last_id,
                    // an adinfo event is sent and the view shows its ad mark.
                    if ("10".equals(type) && "11".equals(pType)) {
                        if (!TextUtils.isEmpty(adId)) {
                            UtilDzpay.getDefault().setPrefString(AppContext2.getAppContext(), "last_id", adId);
                        }
                        reportNoop(jsonObject);
                        HashMap<String, String> adInfo = new HashMap<>();
                        adInfo.put("adid", adId);
                        adInfo.put("mode", "1");
                        adInfo.put("action", "1");
                        StatisticsManager.getInstance().trackEvent("adinfo", adInfo, null);
                        this.view.setAdInfo();
                    }
                    switch (type) {
                        case "1":
                            positionCode = "3";
                            break;
                        case "2":
                            positionCode = "34";
                            break;
                        case "3":
                        case "10":
                            break;
                        default:
                            positionCode = "";
                            break;
                    }
                    // The view is given both the raw JSON and the parsed object; handleLogoClick
                    // receives them back as kv and tj.
                    this.view.setLogoOnClickListener(action, jsonObject, type);
                    AdErrorReporter.reportLogoExposure(webId, groupId, setId, actId, "logo_expo", "logo_expo", "欢迎页", "0", "lgkp", "欢迎页运营位", "0", adId, title, "0", positionCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The logoaction event and the exposure with second argument "1" are sent whether or not
        // an action was parsed.
        HashMap<String, String> param = new HashMap<>();
        param.put("adid", adId);
        param.put("type", type);
        param.put("p_type", pType);
        param.put("from", String.valueOf(switchAd));
        param.put("desc", from);
        if (!TextUtils.isEmpty(webId)) {
            param.put("webId", webId);
        }
        StatisticsManager.getInstance().trackEvent("logoaction", param, null);
        StatisticsManager.getInstance().trackLogoExpo("logo_expo", "1", "logo_expo", "欢迎页", "0", "lgkp", "欢迎页运营位", "0", adId, title, "0", positionCode, DateUtils.nowCompact(), setId, groupId, webId);
        // 0 when there was no action or count_down_time was absent; loadAdData raises anything at
        // or below 0 to 1.
        return interval;
    }

    /**
     * Called from the first-run timeout in scheduleDelayed after it has forced the jump.
     */
    public final void reportGroupInfoTimeout() {
        StatisticsManager.getInstance().trackEvent("newuser_groupinformation_timeout", null, null);
        AdErrorReporter.reportNewUserTimeout();
    }

    /**
     * Relies on setId and groupId, which loadSavedAction fills from the saved action.
     */
    public void reportQdy(String slot, int orientation, String tag) {
        LogParamBuilder logParamBuilder = new LogParamBuilder(getSetId(), getGroupId(), "start_screen");
        StatisticsManager.getInstance().trackQdy("qdy", tag, slot, "" + orientation, "4", "", logParamBuilder);
    }

    /**
     * Ignores clicks with no JSON, no type, no Activity or type "11". Otherwise it stops the
     * countdown so it cannot also navigate. Type "1" opens book detail for the item id, "10"
     * routes the action through ActionRouter and finishes the splash, and "99" opens its url
     * through SchemeRouter. It then reports the click with second argument "2".
     */
    public void handleLogoClick(String kv, JSONObject tj, String type) {
        Activity activityContext = this.view.getActivityContext();
        if (tj == null || TextUtils.isEmpty(type) || activityContext == null || "11".equals(type)) {
            return;
        }
        Analytics.onEvent(activityContext, "a002");
        // countdownDisposable is dereferenced here directly, so this method relies on
        // startCountdown having subscribed first.
        if (!this.countdownDisposable.isDisposed()) {
            this.countdownDisposable.dispose();
        }
        String positionCode = "1";
        String webId = "";
        String adId = "";
        if ("1".equals(type)) {
            TrackData.trackPageWithExtras("splash_key", null, null);
            adId = tj.optString("id");
            // The splash is not finished here, unlike the type "10" branch, so the countdown no
            // longer runs but the splash stays under the detail screen.
            Intent intent = new Intent(activityContext, BookDetailActivity.class);
            intent.putExtra("bookId", adId);
            activityContext.startActivity(intent);
        }
        if ("10".equals(type)) {
            try {
                if (!TextUtils.isEmpty(kv)) {
                    JSONObject jSONObject = new JSONObject(kv);
                    String pType = jSONObject.optString("p_type");
                    adId = jSONObject.optString("id");
                    if ("11".equals(pType) && !TextUtils.isEmpty(adId)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("adid", adId);
                        Analytics.onEventWithCount(activityContext, "guang_gao", map, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent actionIntent = ActionRouter.getInstance().buildIntent(activityContext, 2, kv, tj.optString("title"), "51");
            // When no intent can be built, the method returns before the click exposure is
            // reported.
            if (actionIntent == null) {
                return;
            }
            AdErrorReporter.reportOpenScreen("开屏页运营图");
            TrackData.trackPageWithExtras("splash_key", CommonParams.buildParams(null, actionIntent.getStringExtra("url")), null);
            activityContext.startActivity(actionIntent);
            activityContext.finish();
        } else if ("99".equals(type)) {
            try {
                if (!TextUtils.isEmpty(kv)) {
                    String urlStr = new JSONObject(kv).optString("url");
                    if (!TextUtils.isEmpty(urlStr)) {
                        // skipLogo starts the main screen first; the scheme target is then opened
                        // on top of it. jumpReason set by skipLogo is later overwritten below.
                        skipLogo();
                        SchemeRouter.open(activityContext, urlStr);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        switch (type) {
            case "1":
                positionCode = "3";
                break;
            case "2":
                positionCode = "34";
                break;
            case "3":
            case "10":
                break;
            default:
                positionCode = "";
                break;
        }
        this.splashId = adId;
        String setId = "";
        String groupId = "";
        String actId = "";
        // set, group and act ids come from the parsed object tj, while the id and web id come from
        // the raw kv string; without kv the ids stay empty.
        if (!TextUtils.isEmpty(kv)) {
            try {
                JSONObject json = new JSONObject(kv);
                setId = tj.optString("set_id");
                groupId = tj.optString("group_id");
                actId = tj.optString("act_id");
                adId = json.optString("id");
                Uri parse = Uri.parse(json.optString("url"));
                String queryParameter = parse.getQueryParameter("webid");
                if (TextUtils.isEmpty(queryParameter)) {
                    queryParameter = parse.getQueryParameter("actid");
                }
                if (TextUtils.isEmpty(queryParameter)) {
                    queryParameter = parse.getQueryParameter("actId");
                }
                if (!TextUtils.isEmpty(queryParameter)) {
                    webId = queryParameter;
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        this.jumpReason = "进入广告";
        StatisticsManager.getInstance().trackLogoExpo("logo_expo", "2", "logo_expo", "欢迎页", "0", "lgkp", "欢迎页运营位", "0", adId, tj.optString("title"), "0", positionCode, DateUtils.nowCompact(), setId, groupId, webId);
        AdErrorReporter.reportAdEnter(groupId, setId, actId);
    }

    /**
     * Stops the countdown before navigating so that its next tick cannot call toMainActivity
     * again; it also needs the countdown to have been started.
     */
    public void skipLogo() {
        if (!this.countdownDisposable.isDisposed()) {
            this.countdownDisposable.dispose();
        }
        this.jumpReason = "跳过";
        toMainActivity();
    }

    /**
     * Returns true when it has started the target screen and the caller should finish the splash.
     * Book targets with goWhere 1–3 go to Main2Activity with the go* extras; goFrom is 5 for
     * deep-link launches and 7 otherwise. With fromLstore the book is opened directly, and a
     * failed open falls through to the checks below.
     */
    public final boolean launchBookIfNeeded(Activity activity) {
        if (!TextUtils.isEmpty(this.goBookId)) {
            int where = this.goWhere;
            boolean mayGoBook = 1 == where || 2 == where || 3 == where;
            if (this.fromLstore) {
                if (AppActions.openBook(activity, where, 1011, this.goBookId, this.goChapterId, this.goChapterPos, true)) {
                    return true;
                }
            } else if (mayGoBook) {
                Intent intent = new Intent(activity, Main2Activity.class);
                intent.putExtra("goBookId", this.goBookId);
                intent.putExtra("goWhere", this.goWhere);
                intent.putExtra("goChapterId", this.goChapterId);
                intent.putExtra("goChapterPos", this.goChapterPos);
                intent.putExtra("openFrom", this.openFrom);
                intent.putExtra("goFrom", this.launchType == 2 ? 5 : 7);
                activity.startActivity(intent);
                return true;
            }
        }
        // For dz links, main is started with the resolved scheme, but the return value is the
        // stored "isAppInitialized" flag, so an uninitialized app keeps the splash open.
        if (11 == this.goWhere) {
            Intent intent2 = new Intent(activity, Main2Activity.class);
            if (activity.getIntent() != null) {
                String schemeUri = resolveSchemeUri();
                if (!TextUtils.isEmpty(schemeUri)) {
                    intent2.putExtra("schemeUri", schemeUri);
                    intent2.putExtra("goWhere", this.goWhere);
                    activity.startActivity(intent2);
                    return UserSettings.getInstance(activity).getBoolValue("isAppInitialized");
                }
            }
        }
        return false;
    }

    /**
     * The sign widget opens the most recent shelf book; goWhere defaults to 1, and goBookId is
     * left unset when the shelf is empty.
     */
    public final boolean handleWidgetIntent(Intent intent, String openFrom) {
        if ("SignAppWidget".equals(openFrom)) {
            this.goWhere = intent.getIntExtra("goWhere", 1);
            BookInfo bookInfo = BookDao.getLatestBook(this.view.getContext());
            if (bookInfo != null) {
                this.goBookId = bookInfo.bookid;
            }
            this.openFrom = "launcherAppWidget";
            AppContext2.entryTag = DeviceHelper.getPackageName(this.view.getContext()) + ".appwidget";
            return true;
        }
        return false;
    }

    /**
     * Any non-empty "customAppUri" extra ends the dispatch chain, even when it does not match.
     * Only the app's own scheme with host "calander_web" and a non-empty "u" query sets goWhere 4
     * and goUrl.
     */
    public final boolean handleCustomAppUri(Intent intent, Activity activity) {
        String customAppUri = intent.getStringExtra("customAppUri");
        ALog.logDebug("customAppUri:" + customAppUri);
        if (!TextUtils.isEmpty(customAppUri)) {
            Uri customUri = Uri.parse(customAppUri);
            if (customUri != null && activity.getResources().getString(R.string.single_scheme).equals(customUri.getScheme()) && "calander_web".equals(customUri.getHost())) {
                String url = customUri.getQueryParameter("u");
                if (!TextUtils.isEmpty(url)) {
                    this.goWhere = 4;
                    this.goUrl = url;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Marks the launch as a deep link and stores the raw URI, an acCode and a reset channel first.
     * It then fills goBookId, goChapterId and goWhere by scheme: "books" uses the host as the book
     * id, the app's own scheme reads the query ids, openbook-style schemes map hosts to reader or
     * detail, "dz" maps to 11, and anything else is tried as a local file.
     */
    public final void handleDeepLink(Uri uri, Activity activity) {
        ALog.logTag("launch deepLink uri:", uri.toString());
        DeepLinkState.lastUri = uri.toString();
        this.launchType = 2;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String url = uri.toString();
        String path = uri.getPath();
        String encodePath = uri.getEncodedPath();
        this.fromLstore = false;
        String acCode = uri.getQueryParameter("acCode");
        if (!TextUtils.isEmpty(acCode)) {
            AppContext2.acCode = acCode;
        }
        String resetChannelId = uri.getQueryParameter("resetChannelId");
        if (!TextUtils.isEmpty(resetChannelId)) {
            DeviceHelper.setChannel(this.view.getActivityContext(), resetChannelId);
        }
        if ("books".equals(scheme) && !TextUtils.isEmpty(host)) {
            this.goBookId = host;
            this.goWhere = 2;
        } else if (activity.getResources().getString(R.string.single_scheme).equals(scheme) && !TextUtils.isEmpty(host) && DeviceHelper.getPackageName(activity).contains(activity.getResources().getString(R.string.single_scheme))) {
            ALog.logInfo("cmt---ishugui");
            final String bookId = uri.getQueryParameter("bookId");
            if (!TextUtils.isEmpty(bookId)) {
                // Flags the book as about to open from a web link, keyed by its id, before the
                // background lookup sends the sb_01 event with id plus name.
                UserSettings.getInstance(AppContext2.getAppContext()).putBoolean("from.h5uri.book.will.open" + bookId, true);
                ThreadHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        BookInfo bookInfo = BookDao.findBook(AppContext2.getAppContext(), bookId);
                        String keyValue = bookId;
                        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.bookname)) {
                            keyValue = keyValue + bookInfo.bookname;
                        }
                        Analytics.onEventWithValue(AppContext2.getAppContext(), "sb_01", keyValue, 1);
                    }
                });
            }
            this.goBookId = uri.getQueryParameter("bookId");
            this.goChapterId = uri.getQueryParameter("chapterId");
            // Only "goto.reader" sets goWhere here; other hosts keep the current value, usually
            // -1.
            if ("goto.reader".equalsIgnoreCase(host)) {
                this.goWhere = 1;
            }
        } else if ("qnj147i59681ip".equals(scheme) || ("openbook".equals(scheme) && !TextUtils.isEmpty(host))) {
            if (TextUtils.equals("qnj147i59681ip", scheme)) {
                AppContext2.qnjFlag = true;
            }
            EventBusUtils.sendMessage(400003, "type_add_book_from_h5", null);
            AppContext2.deepLinkUrl = uri.toString();
            this.callFrom = uri.getQueryParameter("callFrom");
            this.goBookId = uri.getQueryParameter("bookId");
            this.goChapterId = uri.getQueryParameter("chapterId");
            // The position is parsed only when a chapter id is present; for example pos "abc" or
            // no pos both give -1.
            if (!TextUtils.isEmpty(this.goChapterId)) {
                String pos = uri.getQueryParameter("pos");
                try {
                    this.goChapterPos = Long.parseLong(pos);
                } catch (Exception e) {
                    this.goChapterPos = -1L;
                }
            } else {
                this.goChapterPos = -1L;
            }
            if ("lstore".equalsIgnoreCase(this.callFrom)) {
                this.fromLstore = true;
            }
            // Host to target: action.reader and action.goto.reader give 1, action.bookdetail gives
            // 3, any other host gives 2.
            if ("action.reader".equalsIgnoreCase(host)) {
                this.goWhere = 1;
            } else if ("action.bookdetail".equalsIgnoreCase(host)) {
                this.goWhere = 3;
            } else if ("action.goto.reader".equalsIgnoreCase(host)) {
                this.goWhere = 1;
            } else {
                this.goWhere = 2;
            }
        } else if (TextUtils.equals("dz", scheme)) {
            if (TextUtils.equals(DeviceHelper.getPackageName(AppContext2.getAppContext()), host) || TextUtils.equals("android", host) || TextUtils.equals("android.family", host)) {
                this.goWhere = 11;
            }
        } else {
            // Tries the whole URI string as a path, then the decoded path, then the encoded path,
            // and keeps the first that exists.
            File file = new File(url);
            File rootFile = new File(path);
            if (!file.exists()) {
                if (rootFile.exists()) {
                    file = rootFile;
                } else {
                    file = new File(encodePath);
                }
            }
            if (file.exists()) {
                String bookid = file.getPath();
                // A file not yet known is added as a shelf book whose id, current catalog id and
                // single catalog entry path are all the file path; for example "/sdcard/a.txt"
                // gets the name "a".
                if (BookDao.findBook(AppContext2.getAppContext(), bookid) == null) {
                    BookInfo bookInfo2 = new BookInfo();
                    bookInfo2.bookid = bookid;
                    bookInfo2.time = "" + System.currentTimeMillis();
                    bookInfo2.bookfrom = 2;
                    bookInfo2.bookname = stripExtension(file.getName());
                    bookInfo2.coverurl = "drawable://2131230731";
                    bookInfo2.format = 2;
                    bookInfo2.isdefautbook = 1;
                    bookInfo2.addBookToShelf();
                    bookInfo2.currentCatelogId = bookid;
                    BookDao.updateBook(AppContext2.getAppContext(), bookInfo2);
                    CatelogInfo catelogInfo = new CatelogInfo(bookid, bookid);
                    catelogInfo.path = bookid;
                    catelogInfo.catelogname = "";
                    catelogInfo.isdownload = "0";
                    BookDao.insertCatalog(AppContext2.getAppContext(), catelogInfo);
                }
                // Set for both new and already known files, so the file opens in the reader.
                this.goBookId = bookid;
                this.goWhere = 1;
            }
        }
    }

    /**
     * Matches when "openFrom" equals the app's scheme string, and then always targets the reader.
     */
    public final boolean handleSchemeGoBook(Intent intent, Activity activity, String openFrom) {
        if (activity.getResources().getString(R.string.single_scheme).equals(openFrom)) {
            this.goWhere = 1;
            this.goBookId = intent.getStringExtra("goBookId");
            this.goChapterId = intent.getStringExtra("goChapterId");
            return true;
        }
        return false;
    }

    /**
     * Matches intents whose "openFrom" is the marker class name; goWhere defaults to 1 when the
     * extra is missing.
     */
    public final boolean handleInternalIntent(Intent intent, String openFrom) {
        if (InternalActivityMarker.class.getName().equals(openFrom)) {
            this.goWhere = intent.getIntExtra("goWhere", 1);
            this.goBookId = intent.getStringExtra("goBookId");
            this.goChapterId = intent.getStringExtra("goChapterId");
            return true;
        }
        return false;
    }

    /**
     * Matches "shortcut" and tags the launch as from the launcher shortcut; goWhere defaults to 1.
     */
    public final boolean handleShortcutIntent(Intent intent, String openFrom) {
        if (TextUtils.equals("shortcut", openFrom)) {
            this.goWhere = intent.getIntExtra("goWhere", 1);
            this.goBookId = intent.getStringExtra("goBookId");
            this.openFrom = "launcherShortcut";
            return true;
        }
        return false;
    }

    /**
     * Tries the handlers in a fixed order and stops at the first match: custom app URI, scheme
     * book, internal marker, shortcut, widget, then the data URI. Exceptions from the later steps
     * are logged so that startup continues.
     */
    public void dispatchIntent(Intent intent) {
        Activity activityContext = this.view.getActivityContext();
        if (intent == null || activityContext == null) {
            return;
        }
        if (handleCustomAppUri(intent, activityContext)) {
            return;
        }
        Uri data = intent.getData();
        String openFrom = intent.getStringExtra("openFrom");
        try {
            if (handleSchemeGoBook(intent, activityContext, openFrom)) {
                return;
            }
            if (handleInternalIntent(intent, openFrom)) {
                return;
            }
            if (handleShortcutIntent(intent, openFrom)) {
                return;
            }
            if (handleWidgetIntent(intent, openFrom)) {
                return;
            }
            if (data == null) {
                return;
            }
            handleDeepLink(data, activityContext);
        } catch (Exception e) {
            ALog.printException(e);
        }
    }

    /**
     * Compares the stored last update time with the package's. A stored 0 means first install:
     * launchType 4, count 1, mode "c". A different value means an overwrite install: launchType 3,
     * the count goes up by one and "c" is appended, e.g. "c" becomes "cc". Equal values mean a
     * normal launch, 1.
     */
    public void recordInstallInfo() {
        UserSettings instance = UserSettings.getInstance(this.view.getContext());
        PackageManager packageManager = this.view.getContext().getPackageManager();
        this.launchType = 1;
        try {
            long currValue = instance.getLongValue("dz.lastUpdateTime", 0L);
            String packageName = DeviceHelper.getPackageName(this.view.getContext());
            boolean isFirstInstall = false;
            long lastUpdateTime = packageManager.getPackageInfo(packageName, 0).lastUpdateTime;
            if (currValue != lastUpdateTime) {
                int newInstallTimes;
                String newInstallMode = "c";
                if (0L == currValue) {
                    ALog.logInfo("cmt---首次打开app");
                    instance.putInt("dz.install.times", 1);
                    instance.putString("dz.install.mode", "c");
                    this.launchType = 4;
                    newInstallTimes = 1;
                    isFirstInstall = true;
                } else {
                    ALog.logInfo("cmt---覆盖安装后首次打开app");
                    newInstallTimes = instance.getIntValue("dz.install.times") + 1;
                    newInstallMode = instance.getStringOr("dz.install.mode", "") + "c";
                    instance.putInt("dz.install.times", newInstallTimes);
                    instance.putString("dz.install.mode", newInstallMode);
                    this.launchType = 3;
                }
                // Saving the new time makes the next launch with the same package compare equal
                // and count as normal.
                instance.putLong("dz.lastUpdateTime", lastUpdateTime);
                ALog.logInfo("cmt---lastUpdateTime:" + lastUpdateTime);
                HashMap<String, String> param = new HashMap<>();
                param.put("installtimes", "" + newInstallTimes);
                param.put("install_mode", newInstallMode);
                Analytics.onEventWithCount(this.view.getContext(), "app_install", param, 1);
                DeviceHelper.uploadInstallInfo(this.view.getContext(), isFirstInstall);
            } else {
                this.launchType = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Published globally even when the package lookup failed, in which case launchType stays
        // 1.
        AppContext2.launchState = this.launchType;
    }

    /**
     * Reads only the ids from the saved action; parse failures leave the previous values.
     */
    public void loadSavedAction() {
        String strAction = UserSettings.getInstance().getStringValue("actionString");
        if (!TextUtils.isEmpty(strAction)) {
            try {
                JSONObject jsonObject = new JSONObject(strAction);
                this.setId = jsonObject.optString("set_id");
                this.groupId = jsonObject.optString("group_id");
                this.actId = jsonObject.optString("act_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets callers on any thread run loadAdData on the main thread, where the view calls are made.
     */
    public void postLoadAdData(int switchAd, String from) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                loadAdData(switchAd, from);
            }
        });
    }

    /**
     * On first run it marks the app initialized and starts the marketing and initial book loads. A
     * pending push notification may replace the main intent, and the launch extras are then copied
     * onto whichever intent was chosen. Without external storage it shows a toast, finishes the
     * Activity and returns null.
     */
    public final Intent buildGuideIntent() {
        AdErrorReporter.reportGuideFinish();
        Intent intent = this.view.getActivityContext().getIntent();
        boolean mounted = StorageUtil.isExternalStorageMounted();
        Intent mainIntent = null;
        if (mounted) {
            mainIntent = new Intent(this.view.getContext(), Main2Activity.class);
            if (!UserSettings.getInstance(this.view.getContext()).getBoolOr("isAppInitialized", false)) {
                GuideMarketingBooksHelper.getInstance().getMarketingBooks();
                InitDataManager.getInstance().loadInitBooks(null);
                UserSettings.getInstance(this.view.getContext()).putBoolean("isAppInitialized", true);
                mainIntent.putExtra("from", GuideActivity.class.getName());
            }
            if (intent != null) {
                CloudyNotication cloudyNotication = (CloudyNotication) intent.getSerializableExtra("notifyData");
                if (cloudyNotication != null) {
                    NotificationHelper.NotificationResult paramsResult = NotificationHelper.parseNotification(this.view.getContext(), cloudyNotication, true);
                    if (paramsResult != null) {
                        Intent tempIntent = paramsResult.intent;
                        if (tempIntent != null) {
                            ALog.d("GuideActivity::: finishGuideByType-->  it != null:: " + tempIntent.getStringExtra("from_msg") + "    " + tempIntent.getAction());
                            mainIntent = tempIntent;
                        }
                    }
                }
                ALog.d("GuideActivity::: finishGuideByType-->  it == null");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    mainIntent.putExtras(bundle);
                }
            }
            // Only a saved tab of 0 is passed on; the saved tab is then reset to -1 in every case,
            // so it applies to one launch.
            int mainTabPos = UserSettings.getInstance().getMainTab();
            if (mainTabPos == 0) {
                mainIntent.putExtra("selectTab", mainTabPos);
            }
            UserSettings.getInstance().setMainTab(-1);
        } else {
            ToastUtils.showToast("存储卡不存在,请检查存储卡!");
            ((Activity) this.view.getContext()).finish();
        }
        return mainIntent;
    }

    /**
     * Splits the key on "_": for example "123_456" sets the channel to "123" when none is set and
     * saves "456" as the channel book id. A key without "_" sets only the channel.
     */
    public void parseTtChannelKey() {
        try {
            String ttKey = TtHumeHelper.getTtKey(this.view.getContext());
            ALog.logTag("ttHumeSdk", "tt key:" + ttKey);
            if (!TextUtils.isEmpty(ttKey)) {
                String[] splits = ttKey.split("_");
                if (splits == null) {
                    return;
                }
                ALog.logTag("ttHumeSdk", "tt key length:" + splits.length);
                if (splits.length >= 1) {
                    String channelId = splits[0];
                    ALog.logTag("ttHumeSdk", "channelId:" + channelId);
                    DeviceHelper.setChannelIfAbsent(this.view.getContext(), channelId);
                }
                if (splits.length >= 2) {
                    String bookId = splits[1];
                    ALog.logTag("ttHumeSdk", "bookId:" + bookId);
                    UserSettings.getInstance().putString("dz.sp.tt.channel.bookId", bookId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the guide unless the app is initialized and a reading preference other than -1 is
     * saved; in that case it only logs and does not navigate.
     */
    public void skipToGuide(Intent intent) {
        ALog.logFlow("skipToGuideActivity");
        Activity activity1 = this.view.getActivityContext();
        if (activity1 == null) {
            return;
        }
        this.jumpReason = "自然等待";
        boolean isAppInitialized = UserSettings.getInstance(activity1).getBoolValue("isAppInitialized");
        int readPref = UserSettings.getInstance(activity1).getKeyPersonReadPref();
        if (isAppInitialized && readPref != -1) {
            ALog.logFlow("isAppInitialized = " + isAppInitialized + "  readPref = " + readPref);
        } else {
            toGuideActivity(intent);
        }
    }

    /**
     * Used when the splash simply runs out; the reason is recorded before navigating.
     */
    public void waitNaturally() {
        this.jumpReason = "自然等待";
        toMainActivity();
    }

    /**
     * Opens the most recent shelf book in reader mode for sign-widget launches; nothing happens
     * when the shelf is empty.
     */
    public void handleSignWidget(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("SignAppWidget".equals(intent.getStringExtra("openFrom"))) {
            BookInfo bookInfo = BookDao.getLatestBook(this.view.getContext());
            if (bookInfo != null) {
                String bookId = bookInfo.bookid;
                AppActions.openBook(this.view.getActivityContext(), 1, -1, bookId, "", 0L, false);
            }
        }
    }

    /**
     * Startup order matters. recordInstallInfo runs before dispatchIntent, so a deep link can
     * override launchType with 2. reportAppOpen runs after dispatchIntent, so it sees the final
     * launchType and goWhere. The first-run timeout is armed only before initialization.
     */
    public final void initApp(Intent intent) {
        ALog.logTag("splashInit", "init");
        HwTrackIdHelper.syncHwTrackId();
        AppInitManager.getInstance().startInit();
        if (LoginManager.getInstance().isOppoChannel(this.view.getContext())) {
            EventBusUtils.sendMessage(7000001);
        }
        UserSettings instance = UserSettings.getInstance(this.view.getContext());
        // This block runs once: the status flag is saved right after the session call and the a001
        // event.
        if (!instance.isUmengIntStatus()) {
            Analytics.onSessionEnd(AppContext2.getAppContext());
            instance.setUmengIntStatus();
            ALog.d("友盟初始化：：首次执行，延迟处理");
            Analytics.onEvent(this.view.getContext(), "a001");
        }
        recordInstallInfo();
        // Only the first launch after an overwrite install clears the WebView GPU cache, on a
        // background thread.
        if (this.launchType == 3) {
            ThreadHelper.runInBackground(new Runnable() {
                @Override
                public void run() {
                    WebViewCacheCleaner.clearWebViewGpuCache(AppContext2.getAppContext());
                }
            });
        }
        initThirdPartySdk();
        fetchInitBook();
        initCacheFolder();
        dispatchIntent(intent);
        reportAppOpen(intent);
        if (!UserSettings.getInstance(AppContext2.getAppContext()).getBoolValue("isAppInitialized")) {
            scheduleDelayed(intent);
        }
        new NotificationHelper().initChannels(this.view.getActivityContext());
        RootChecker.checkRoot(this.view.getActivityContext());
        createStorageDir();
        if (InitDataManager.getInstance().isInitNeeded()) {
            InitDataManager.getInstance().syncBuildAndInvite();
        }
        ShortcutHelper.addShortcut(this.view.getContext());
    }

    /**
     * Empty; loadAdData calls it between showing the logo and the countdown.
     */
    public final void noop() {
    }

    /**
     * Marks the app initialized after syncing build info; without external storage it shows a
     * toast and finishes the Activity, and initialization is left pending.
     */
    public final void initAppWithStorageCheck() {
        AdErrorReporter.reportGuideFinish();
        if (StorageUtil.isExternalStorageMounted()) {
            if (!UserSettings.getInstance(this.view.getContext()).getBoolOr("isAppInitialized", false)) {
                InitDataManager.getInstance().syncBuildInfo();
                UserSettings.getInstance(this.view.getContext()).putBoolean("isAppInitialized", true);
            }
        } else {
            ToastUtils.showToast("存储卡不存在,请检查存储卡!");
            ((Activity) this.view.getContext()).finish();
        }
    }

    /**
     * Without external storage it finishes with a toast. A push payload goes to the guide together
     * with the payload. Next a pending book target is opened through launchBookIfNeeded. Otherwise
     * the guide is started with the resolved scheme and goWhere when a scheme was found.
     */
    public final void toGuideActivity(Intent intent) {
        ALog.logFlow("toGuideActivity");
        Activity activity1 = this.view.getActivityContext();
        if (activity1 == null) {
            return;
        }
        if (!StorageUtil.isExternalStorageMounted()) {
            ToastUtils.showToast("存储卡不存在,请检查存储卡!");
            StatisticsManager.getInstance().trackEvent("sdkbky", null, "");
            activity1.finish();
            return;
        }
        CloudyNotication cloudyNotication = (CloudyNotication) intent.getSerializableExtra("notifyData");
        if (cloudyNotication != null) {
            Intent mainIntent = new Intent(activity1, GuideActivity.class);
            mainIntent.putExtra("notifyData", cloudyNotication);
            activity1.startActivity(mainIntent);
            ((IssActivity) activity1).finshNoSystemAnim();
            ALog.d("LogoActivity:: Push:: it != null" + cloudyNotication.toString());
            return;
        }
        ALog.d("LogoActivity:: Push:: it == null");
        // A book or scheme target skips the guide entirely.
        if (launchBookIfNeeded(activity1)) {
            ((IssActivity) activity1).finshNoSystemAnim();
            return;
        }
        Intent mainIntent2 = new Intent(activity1, GuideActivity.class);
        String schemeUri = resolveSchemeUri();
        if (!TextUtils.isEmpty(schemeUri)) {
            mainIntent2.putExtra("schemeUri", schemeUri);
            mainIntent2.putExtra("goWhere", this.goWhere);
        }
        activity1.startActivity(mainIntent2);
        ((IssActivity) activity1).finshNoSystemAnim();
    }

    /**
     * Uses a fresh Main2Activity intent built in toMainActivityWith.
     */
    public final void toMainActivity() {
        ALog.logFlow("toMainActivity intent null");
        toMainActivityWith(null);
    }

    public void reportStartScreen() {
        EventTracker.trackPage(this.setId, this.groupId, "start_screen");
    }

    /**
     * Checks run in order: teenager mode, external storage, a pending book target, and only then
     * the main screen. The caller's intent, or a new Main2Activity intent, gets tab or URL extras
     * for logout, sign shortcut and goWhere 4 launches.
     */
    public final void toMainActivityWith(Intent intent) {
        ALog.logFlow("toMainActivity");
        Activity activity1 = this.view.getActivityContext();
        if (activity1 == null) {
            return;
        }
        if (AppContext2.teenagerModeOpen) {
            ALog.logFlow("toMainActivity teenagerModeOpen:true");
            toTeenagerActivity2();
            return;
        }
        if (!StorageUtil.isExternalStorageMounted()) {
            ToastUtils.showToast("存储卡不存在,请检查存储卡!");
            StatisticsManager.getInstance().trackEvent("sdkbky", null, "");
            activity1.finish();
            return;
        }
        if (launchBookIfNeeded(activity1)) {
            ((IssActivity) activity1).finshNoSystemAnim();
            return;
        }
        String openFrom = activity1.getIntent().getStringExtra("openFrom");
        if (intent == null) {
            intent = new Intent(activity1, Main2Activity.class);
        }
        if ("logout".equals(openFrom)) {
            intent.putExtra("selectTab", 0);
        }
        if (isSignOpenFrom(openFrom)) {
            intent.putExtra("selectTabName", "sign");
            // The tab index is looked up by name so the sign tab is selected wherever it sits.
            intent.putExtra("selectTab", MainTabManager2.getInstance().indexOfTab("sign"));
            AppContext2.entryTag = DeviceHelper.getPackageName(this.view.getContext()) + ".shortcut";
        }
        if (4 == this.goWhere && !TextUtils.isEmpty(this.goUrl)) {
            intent.putExtra("goWhere", this.goWhere);
            intent.putExtra("goUrl", this.goUrl);
        }
        activity1.startActivity(intent);
        ((IssActivity) activity1).finshNoSystemAnim();
    }

    /**
     * Starts the teenager screen without checks; the Activity must be an IssActivity for the
     * finish call.
     */
    public final void toTeenagerActivity2() {
        ALog.logFlow("toTeenagerActivity()");
        Activity activity1 = this.view.getActivityContext();
        activity1.startActivity(new Intent(activity1, TeenagerActivity.class));
        ((IssActivity) activity1).finshNoSystemAnim();
    }

    /**
     * Ticks once per second on the main thread from value 0. For seconds 3 the label starts at
     * "3s" and the ticks show 2, 1 and 0; at value 2 the subscription is disposed and the main
     * screen is started.
     */
    public final void startCountdown(final long seconds, final boolean showSkip) {
        this.view.setCountTime(seconds + "s | 跳过", showSkip);
        Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                SplashPresenter.this.countdownDisposable = d;
                // Registering under a key lets reportSplashDuration stop the countdown through
                // disposables.clear().
                SplashPresenter.this.disposables.add("countdownToMain", SplashPresenter.this.countdownDisposable);
            }

            @Override
            public void onNext(Long value) {
                ALog.logTimer("onNext:value:" + value);
                SplashPresenter.this.view.setCountTime((seconds - (value + 1L)) + "s | 跳过", showSkip);
                // Disposing before navigating keeps further ticks from calling toMainActivity
                // again.
                if (value + 1L >= seconds) {
                    if (!SplashPresenter.this.countdownDisposable.isDisposed()) {
                        SplashPresenter.this.countdownDisposable.dispose();
                    }
                    ALog.logTimer("countdownToMain:value:" + value);
                    SplashPresenter.this.toMainActivity();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!SplashPresenter.this.countdownDisposable.isDisposed()) {
                    SplashPresenter.this.countdownDisposable.dispose();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Runs only when the channel result is set and the channel book is not yet marked done. In the
     * background it returns early if the book is already stored. Otherwise it loads the book, and
     * on success saves it as read, stores its id and sends qdnzs. Event 450001 follows both
     * success and failure.
     */
    public void fetchInitBook() {
        final UserSettings instance = UserSettings.getInstance(this.view.getContext());
        if (!instance.isChannelRetSet()) {
            return;
        }
        final String ghPi = AdSwitchUtils.getInitBookChannel();
        if (instance.isQdnzStatus(ghPi)) {
            return;
        }
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                BookInfo bookInfo = BookDao.findBook(SplashPresenter.this.view.getContext(), ghPi);
                if (bookInfo != null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("gh_pi", ghPi);
                TrackData.trackPageWithExtras("init_book_channale_des", map, null);
                if (BookLoader.getInstance().loadBook(SplashPresenter.this.view.getContext(), ghPi, "", true).isSuccess()) {
                    BookInfo bookInfo2 = new BookInfo();
                    bookInfo2.bookid = ghPi;
                    bookInfo2.hasRead = 1;
                    // The current tracking JSON, when present, is kept with the book as its reader
                    // source.
                    JSONObject jSONObject = TrackData.currentTrackData;
                    if (jSONObject != null) {
                        bookInfo2.readerFrom = jSONObject.toString();
                    }
                    BookDao.saveBookWithRead(SplashPresenter.this.view.getContext(), bookInfo2);
                    ALog.logResult("loadResult isSuccess");
                    UserSettings.getInstance(SplashPresenter.this.view.getContext()).putString("dz.sp.sb.open.bid", bookInfo2.bookid);
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("bookid", bookInfo2.bookid);
                    map2.put("directopen", AdSwitchUtils.isDirectOpen() ? "1" : "0");
                    StatisticsManager.getInstance().trackEvent("qdnzs", map2, "");
                } else {
                    ALog.logResult("loadResult fail");
                }
                EventBusUtils.sendMessage(450001, "", null);
            }
        });
    }

    /**
     * Passes the relative ".ishugui/" name to CacheDirHelper; createStorageDir builds the same
     * folder under the external storage root.
     */
    public void initCacheFolder() {
        CacheDirHelper.createCacheDir(".ishugui/");
    }

    public final void reportNoop(JSONObject jSONObject) {
    }

    public final void createStorageDir() {
        CacheDirHelper.createCacheDir(Environment.getExternalStorageDirectory() + File.separator + ".ishugui/");
    }

    /**
     * Elapsed time runs from construction to this call. Clearing disposables also stops any
     * countdown still running, so this is meant for the end of the splash.
     */
    public void reportSplashDuration() {
        long splashDuration = System.currentTimeMillis() - this.startTime;
        AdErrorReporter.reportSplashDuration(this.jumpReason, this.splashId, splashDuration);
        this.disposables.clear();
    }

    /**
     * On Oreo or above, when not logged in and not yet waiting for the oaid, the flag is saved and
     * init is delayed 600 ms. An initialized app or a known oaid starts at once, and any other
     * case also waits 600 ms.
     */
    public void doInitData(Intent intent) {
        ALog.logTag("splashInit", "doInitData");
        AdErrorReporter.reportChannel(DeviceHelper.getChannelOrDefault(AppContext2.getAppContext()));
        if (SystemUtils.isOreoOrAbove() && !SystemUtils.isLoggedIn() && !UserSettings.getInstance().isWaitFetchOaid()) {
            UserSettings.getInstance().setWaitFetchOaid(true);
            doInitDelay(600L, intent);
            ALog.logTag("splashInit  doSplashInitDelay", "600");
        } else if (UserSettings.getInstance().getBoolOr("isAppInitialized", false)) {
            initApp(intent);
            ALog.logTag("splashInit  ", "normal init");
        } else if (!TextUtils.isEmpty(UserSettings.getInstance().getOaid())) {
            initApp(intent);
            ALog.logTag("splashInit  ", "first start 获取到了oaid normal init");
        } else {
            doInitDelay(600L, intent);
            ALog.logTag("splashInit  doSplashInitDelay", "first start 没有获取到oaid 延迟 500毫秒 初始化");
        }
    }

    /**
     * initApp runs after the delay with the same launch intent.
     */
    public final void doInitDelay(long delay, final Intent intent) {
        ALog.logTag("splashInit", "doSplashInitDelay wait oaid");
        ThreadHelper.runDelayed(new Runnable() {
            @Override
            public void run() {
                initApp(intent);
            }
        }, delay);
    }

    /**
     * Sends the launch type, open info with goWhere, the time since the app's start time in ms,
     * and whether notifications are enabled together with the OS version and phone brand and
     * model.
     */
    public void reportAppOpen(Intent intent) {
        StatisticsManager.getInstance().sendLaunchType(this.launchType);
        AdErrorReporter.reportOpenInfo(intent, this.launchType, this.goWhere);
        StatisticsManager.getInstance().trackAppStart((IssActivity) this.view.getActivityContext(), null, null);
        AppContext2.launchState = this.launchType;
        long time = System.currentTimeMillis() - AppContext.appStartTime;
        HashMap<String, String> map = new HashMap<>();
        map.put("time", "" + time);
        StatisticsManager.getInstance().trackEvent("astti", map, "");
        HashMap<String, String> map2 = new HashMap<>();
        if (NotificationManagerCompat.from(this.view.getContext()).areNotificationsEnabled()) {
            map2.put("open", "1");
        } else {
            map2.put("open", "0");
        }
        map2.put("osversion", DeviceHelper.getAndroidVersionName());
        map2.put("phone", DeviceHelper.getBrand() + DeviceHelper.getModel());
        StatisticsManager.getInstance().trackEvent("opentz", map2, "");
    }

    /**
     * Cancels the pending first-run timeout first. An old user preference of 1 or 2 is saved, and
     * a page config of 1 or 2 also counts as known. With neither known (e.g. 0 and 0) it goes to
     * skipToGuide; otherwise teenager mode initializes and opens that screen, else the guide
     * intent is built and main is started.
     */
    public void scheduleJump(Intent a) {
        if (this.timeoutHandler != null) {
            ALog.logFlow("firstInitPageJump timeOutToGuideHandler cancel");
            this.timeoutHandler.removeCallbacksAndMessages(null);
        }
        final boolean teenagerModeOpen = AppContext2.teenagerModeOpen;
        ALog.logFlow("firstInitPageJump()  AppConst.oldUserSex=" + AppContext2.oldUserSex + "  AppConst.genderConfig=" + AppContext2.sexPageConfig + "  teenagerModeOpen:" + teenagerModeOpen);
        int pref = AppContext2.oldUserSex;
        boolean defaultPref = true;
        if (pref == 1 || pref == 2) {
            UserSettings.getInstance().setKeyPersonReadPref(pref);
            defaultPref = false;
        }
        int config = AppContext2.sexPageConfig;
        if (config == 1 || config == 2) {
            defaultPref = false;
        }
        if (defaultPref) {
            skipToGuide(a);
        } else if (teenagerModeOpen) {
            initAppWithStorageCheck();
            toTeenagerActivity2();
        } else {
            Intent intent = buildGuideIntent();
            toMainActivityWith(intent);
        }
        // Set after navigation so that the delayed runnable in scheduleDelayed does nothing once a
        // jump has happened.
        this.jumped = true;
    }

    /**
     * Arms a 1500 ms fallback on the main looper: if nothing has jumped by then, it forces
     * scheduleJump and reports the group-info timeout. The handler is kept so scheduleJump can
     * cancel it.
     */
    public final void scheduleDelayed(final Intent a) {
        ALog.logFlow("firstInitPageJump wait 1 s");
        this.timeoutHandler = new Handler(Looper.getMainLooper());
        final Handler timeOutToGuideHandler = this.timeoutHandler;
        timeOutToGuideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SplashPresenter.this.jumped) {
                    return;
                }
                ALog.logFlow("firstInitPageJump wait 1 s jump");
                SplashPresenter.this.scheduleJump(a);
                SplashPresenter.this.reportGroupInfoTimeout();
            }
        }, 1500L);
    }

    public String getActId() {
        return actId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Channel-specific cover name; together with getCoverDir, channel "abc" gives "<cache
     * root>cover/abc.cover".
     */
    public final String getCoverFileName() {
        return DeviceHelper.getChannelOrDefault(AppContext2.getAppContext()) + ".cover";
    }

    /**
     * Returns the cover folder under the cache root; loadAdData checks this folder for the cached
     * logo.
     */
    public final String getCoverDir() {
        return CacheDirHelper.getCacheRoot() + "cover/";
    }
}
