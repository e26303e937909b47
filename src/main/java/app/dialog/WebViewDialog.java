/*
 * Hosts a web page in a WebView dialog, decides when the dialog may appear, and reports exposures
 * and clicks to analytics. showWithUrl stores the url and its ad fields, then loads the page from
 * buildUrl on the main thread unless a load is already running or canShow refuses. show applies
 * the same canShow gate, registers for bus events, reports exposure and can start a looping
 * hand-and-circle animation. The WebManager created in initData bridges the page; its ready,
 * refresh, page-info and click callbacks update the ad fields and log events. dismiss undoes the
 * registration from show, records the url as shown and clears the load guard.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.Main2Activity;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.net.WebManager;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.api.BookApi;
import app.api.UrlConfig;
import app.helper.AnimationUtils;
import app.helper.DateUtils;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.helper.ViewUtils;
import app.helper.WebLogHelper;
import app.startup.AppContext2;
import app.helper.AccountChecker;
import app.helper.ChapterCache;
import app.helper.ThreadHelper;
import app.helper.UrlUtils;
import app.helper.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WebViewDialog extends AbsDialog {
    /**
     * Set to true only by the WebManager ready callback when hasReadyCallback is on, and cleared
     * at the start of every show call.
     */
    public boolean ready = false;

    /**
     * Guards against overlapping loads in showWithUrl. It is cleared by reset, onPageFinished and
     * onReceivedError, and is treated as stale 30 seconds after lastLoadTime.
     */
    public boolean loading;
    public long lastLoadTime;
    /**
     * Starts as the task name from showWithUrl and may then be replaced by the page title (cut to
     * 20 characters) or by page info; it is the title in every analytics call.
     */
    public String title = "";
    public String adId = "";
    public String adType = "";
    public String channelId = "";
    public String moduleId = "";
    public String moduleName = "";
    public ReadyListener readyListener;
    public boolean autoPlayAnimation;
    /**
     * Merged into the private parameter map in buildUrl after the built-in keys, so an entry here
     * replaces any built-in value with the same key.
     */
    public HashMap<String, String>  extraParams;
    public boolean closeOnBack = true;
    /**
     * Lets canShow skip the per-url settings check, which leaves only the not-already-showing
     * test.
     */
    public boolean alwaysShow;
    public String pageTag;
    public int displayType;//1，作为退出APP弹窗；其他，默认
    public WebView webView;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Activity activity;
    public WebManager webManager;
    public String url;
    public AnimatorSet handAnimator;
    public AnimatorSet handRepeatAnimator;
    public View handView;
    public View circleView;
    public AnimatorSet circleAnimator;
    public AnimatorListenerAdapter handListener;
    public AnimatorListenerAdapter circleListener;
    /**
     * Read only in initData: when false, no ready listener is registered, so ready stays false and
     * readyListener is never called.
     */
    public boolean hasReadyCallback;

    public String source;

    public static boolean sShownOnce;

    public WebViewDialog(Activity activity) {
        this(activity, false);
    }

    public WebViewDialog(Activity activity, boolean alwaysShow) {
        this(activity, alwaysShow, false);
    }

    public WebViewDialog(Activity activity, boolean alwaysShow, boolean hasReadyCallback) {
        super(activity, R.style.dialog_webview);
        this.alwaysShow = alwaysShow;
        this.hasReadyCallback = hasReadyCallback;
        this.activity = activity;
        setContentView(R.layout.dialog_web_view);
        setProperty(1, 1);
    }

    /**
     * Clears the load guard so the next showWithUrl can load at once, and clears the WebManager
     * state; it is called from dismiss and on page load errors.
     */
    public final void reset() {
        loading = false;
        if (webManager != null) {
            webManager.clear();
        }
    }

    /**
     * getSimpleName never returns null, so the fallback name applies only when there is no
     * context; an anonymous context class yields an empty name.
     */
    public final String resolveContextName() {
        Context context = getContext();
        String contextName = null;
        if(context != null){
            contextName = context.getClass().getSimpleName();
        }
        if(contextName == null){
            contextName = "sj";
        }
        return contextName;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void hideSystemUi(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode, with layout flags that lay content out as if the navigation
            // bar were hidden; the version check limits this to API 19 and up, where the immersive
            // flag exists.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Builds each animator once and wires a loop. When the hand animation ends, it starts the
     * circle and the hand scale-up together. The circle shows its view while it runs; when it
     * ends, it hides the view and restarts the hand. The listeners are only stored here and are
     * attached by attachAnimatorListeners. The scale-up animator has no listener, so it never
     * drives the loop.
     */
    public final void initAnimators() {
        if (circleAnimator == null) {
            circleAnimator = AnimationUtils.createCircleAnimator(circleView);
            circleListener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    circleView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    handAnimator.start();
                    circleView.setVisibility(View.GONE);
                }
            };
        }
        if (handAnimator == null) {
            handAnimator = AnimationUtils.createHandAnimator(handView);
            handListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    circleAnimator.start();
                    handRepeatAnimator.start();
                }
            };
        }
        if (handRepeatAnimator == null) {
            handRepeatAnimator = AnimationUtils.createScaleUpAnimator(handView);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public final boolean isUrlEmpty() {
        return TextUtils.isEmpty(url);
    }

    /**
     * Only stores the ad fields and loads the page; it does not show the dialog, which takes a
     * separate show call. An empty url returns before any field changes.
     */
    public void showWithUrl(String url, String id, String task, String adType, String source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.source = source;
        // Example: a rechargetwo url with an empty id is logged with id -1 and ad type 32 in place
        // of the values passed in.
        if (url.contains("rechargetwo") && TextUtils.isEmpty(id)) {
            //二充活动未传id时使用默认值
            id = "-1";
            task = "二充活动";
            adType = "32";
        }
        ALog.mark("DialogWebView");
        this.adId = id;
        this.title = task;
        this.adType = adType;
        setPageTag(url);
        this.url = url;
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A load that has not finished within 30 seconds no longer blocks a new one.
                // Example: lastLoadTime starts at 0, so the first call always clears the flag. A
                // call 10 seconds after a load that is still running is skipped, while one at 31
                // seconds reloads.
                if (System.currentTimeMillis() > lastLoadTime + 30 * 1000) {
                    loading = false;
                }
                // canShow is checked here as well as in show, so a dialog that is already showing,
                // or a url the settings refuse, is not reloaded.
                if (!loading && WebViewDialog.this.canShow()) {
                    loading = true;
                    WebView webView2 = webView;
                    String wurl = buildUrl(WebViewDialog.this.url);
                    webView2.loadUrl(wurl);
                    SensorsDataAutoTrackHelper.loadUrl2(webView2,wurl);
                    lastLoadTime = System.currentTimeMillis();
                }
            }
        });
    }

    public void callJs(String name, String... args) {
        webManager.loadJS(name, args);
    }

    /**
     * Runs from show. The page tag is sent in the background first; for displayType 1 the exposure
     * is logged later, from the page-info callback in setListener.
     */
    public final void reportExposure() {
        clearStoredTag();
        if (displayType != 1) {
            StatisticsManager.getInstance().logEvent(resolveContextName(), "1", "dialog_expo", "H5弹窗", "0", "h5_dialog", "H5弹窗", "0", adId, title, "0", adType, DateUtils.nowCompact(),moduleId,moduleName);
            reportExpose();
        }
    }

    public void release() {
        dismiss();
        if (webManager != null) {
            webManager.destory();
        }
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
    }

    /**
     * The reload path used by the WebManager refresh callback. Unlike showWithUrl, it ignores the
     * loading guard and canShow and leaves loading and lastLoadTime unchanged.
     */
    public final void reloadWebPage() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebView webView2 = webView;
                String wurl = buildUrl(WebViewDialog.this.url);
                webView2.loadUrl(wurl);
                SensorsDataAutoTrackHelper.loadUrl2(webView2,wurl);
            }
        });
    }

    /**
     * Builds a JSON object with the public request parameters under pub and a flat map of user
     * state under pri. It URL-encodes this as UTF-8 and appends it as the json query parameter.
     * Flags use 1 and 2 rather than booleans: isLogin is 1 when the user is logged in, and
     * shareSupport is 2 when sharing is supported.
     */
    public final String buildUrl(String clickUrlTemp) {
        HashMap<String, Object> signMap = new HashMap<>();
        HashMap<String, String> mMap = new HashMap<>();
        signMap.put("pub", IshuguiRequest.getPublicParams(AppContext2.getContext(), false));
        mMap.put("shareSupport", AccountChecker.isShareSupported(AppContext2.getContext()) ? "2" : "1");
        boolean isLogin = UserSettings.init(AppContext2.getContext()).isLoggedIn();
        mMap.put("isLogin", isLogin ? "1" : "2");
        mMap.put("sex", UserSettings.init(AppContext2.getContext()).getSex() + "");
        mMap.put("maxAward", LoginManager.getInstance().getMaxAward() + "");
        // uId is added only for a logged-in user whose bound account id is not empty.
        if (isLogin) {
            String accountId = LoginManager.getBoundAccountId(AppContext2.getContext(), isLogin);
            if (!TextUtils.isEmpty(accountId)) {
                mMap.put("uId", accountId);
            }
        }
        //额外参数
        if (extraParams != null) {
            mMap.putAll(extraParams);
        }
        signMap.put("pri", mMap);
        String jsonStr = ChapterCache.toJson(signMap);
        try {
            ALog.debug("活动中心公共参数：jsonStr:" + jsonStr);
            jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ALog.printStackTrace(e);
        }
        //相对地址时补全域名
        if (!TextUtils.isEmpty(clickUrlTemp)) {
            Uri url = Uri.parse(clickUrlTemp);
            if (url != null) {
                // A url with no host is treated as relative. Example: /act/a becomes the base url
                // followed by /act/a, while a full https url is kept as it is.
                if (TextUtils.isEmpty(url.getHost())) {
                    clickUrlTemp = UrlConfig.getBaseUrl() + clickUrlTemp;
                }
            }
        }

        return UrlUtils.appendParam(clickUrlTemp, "json", jsonStr);
    }

    /**
     * With no expose config, or with visible exposure neither enabled nor forced, the exposure is
     * reported at once. Otherwise it waits until the WebView is seen on screen, then another 600
     * ms.
     */
    public final void reportExpose() {
        if (TextUtils.isEmpty(UserSettings.getInstance().getExposeConfig()) || !(UserSettings.getInstance().isVisibleExposeEnabled() || UserSettings.getInstance().isVisibleExposeForced())) {
            AdErrorReporter.report("曝光", "H5弹窗", channelId, title, title, adId, "", source,moduleId,moduleName);
            return;
        }

        //等webView可见后再延迟上报曝光
        ViewUtils.observeVisibility(webView, new ViewUtils.VisibilityListener() {
            @Override
            public void onShow() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdErrorReporter.report("曝光", "H5弹窗", channelId, title, title, adId, "", source,moduleId,moduleName);
                    }
                }, 600);
            }

            @Override
            public void onHide() {
            }
        });
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Animator.getListeners returns null until a listener is added, and removeAllListeners in
     * onDetachedFromWindow sets it back to null. Each play therefore adds each loop listener once
     * instead of stacking duplicates. initAnimators must run first.
     */
    public final void attachAnimatorListeners() {
        //确保有且仅有一次监听回调
        if (circleAnimator.getListeners() == null) {
            circleAnimator.addListener(circleListener);
        }
        if (handAnimator.getListeners() == null) {
            handAnimator.addListener(handListener);
        }
    }

    public void setModuleInfo(String channelId, String moduleId, String moduleName) {
        this.channelId = channelId;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setAutoPlayAnimation(boolean autoPlayAnimation) {
        this.autoPlayAnimation = autoPlayAnimation;
    }

    /**
     * Entry to the animation loop: makes the hand visible, builds and wires the animators, then
     * starts the hand, whose end starts the circle.
     */
    public final void playHandAnimation() {
        handView.setVisibility(View.VISIBLE);
        initAnimators();
        attachAnimatorListeners();
        handAnimator.start();
    }

    /**
     * Sends the page tag (normally the url set by showWithUrl) to appuse on a background thread.
     * Failures are only logged, and an empty tag sends nothing.
     */
    public final void clearStoredTag() {
        final String tag = getPageTag();
        if (!TextUtils.isEmpty(tag)) {
            ThreadHelper.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        BookApi.getInstanceFor(AppContext2.getContext()).appuse(tag);
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                    }
                }
            });
        }
    }

    /**
     * A dialog marked alwaysShow, or owned by Main2Activity, only needs to be hidden right now.
     * Any other dialog also needs the settings to accept this url, which dismiss passes to
     * markUrlShown.
     */
    public boolean canShow() {
        if (alwaysShow) {
            return !isShowing();
        }
        if (activity instanceof Main2Activity) {
            return !isShowing();
        }
        if (!isShowing() && UserSettings.init(getContext()).canShowUrl(this.url)) {
            return true;
        }
        return false;
    }

    /**
     * Reverses show: leaves the event bus so onEventMainThread stops receiving, marks the url as
     * shown, clears the load guard, then posts a bus message.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBusUtils.unregister(this);
        UserSettings.init(AppContext2.getContext()).markUrlShown(url);
        reset();
        EventBusUtils.sendMessage(10018, null, null);
    }

    /**
     * Uses the webView found by initView, so initView must run first. The WebManager built here is
     * the one that setListener, callJs and onEventMainThread use later.
     */
    @Override
    public void initData() {
        webManager = new WebManager(activity, webView, this, activity.getClass().getSimpleName());
        webManager.init();
        if (hasReadyCallback) {
            webManager.setOnReadyListener(new WebManager.OnReadyListener() {
                @Override
                public void onReady() {
                    setReady(true);
                    if (readyListener != null) {
                        readyListener.onReady();
                    }
                }
            });
        }
        webManager.setOnRefreshListener(new WebManager.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadWebPage();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Example: a 25-character title is stored as its first 20 characters, while
                // WebManager still gets the full title; a null title is stored as null.
                if (!TextUtils.isEmpty(title) && title.length() > 20) {
                    WebViewDialog.this.title = title.substring(0, 20);
                } else {
                    WebViewDialog.this.title = title;
                }
                webManager.setUrlTitle(title);
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ALog.info("onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                ALog.info("onPageFinished ");
                // Cleared before the about:blank check so that a blank page also releases the load
                // guard; only real pages get the onPageFinished JavaScript call.
                loading = false;
                if (!TextUtils.isEmpty(url) && url.contains("about:blank")) {
                    return;
                }
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String callJs = WebLogHelper.buildJsCall("onPageFinished", "");
                        view.loadUrl(callJs);
                        SensorsDataAutoTrackHelper.loadUrl2(view,callJs);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                super.shouldOverrideUrlLoading(view, url);
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view,url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ALog.info("onReceivedSslError  error = " + error);
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ALog.info("--onReceivedError description:" + description + " failingUrl:" + failingUrl);
                // Clearing the guard lets the next showWithUrl retry at once instead of waiting
                // out the 30-second window.
                reset();
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void initView() {
        this.webView = (WebView) findViewById(R.id.webview);
        handView = findViewById(R.id.iv_anim_hand);
        circleView = findViewById(R.id.iv_anim_circle);
    }

    @Override
    public void onBackPressed() {
        if (closeOnBack) {
            super.onBackPressed();
        }
    }

    /**
     * Listeners are removed before cancel because cancel also fires onAnimationEnd, which would
     * start the other animator and keep the loop running. Removing them also lets
     * attachAnimatorListeners add them again the next time.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handAnimator != null) {
            handAnimator.removeAllListeners();
            handAnimator.cancel();
        }
        if (handRepeatAnimator != null) {
            handRepeatAnimator.cancel();
        }
        if (circleAnimator != null) {
            circleAnimator.removeAllListeners();
            circleAnimator.cancel();
        }
        handView.setVisibility(View.GONE);
        circleView.setVisibility(View.GONE);
    }

    /**
     * Receives bus events only between show and dismiss. For request code 410018 with status 1, it
     * shows the message if there is one and calls contractSuccessCallback in the page; other codes
     * and statuses are ignored.
     */
    public void onEventMainThread(EventMessage mEvent) {
        mEvent.getType();
        int requestCode = mEvent.getRequestCode();
        Bundle bundle = mEvent.getBundle();
        switch (requestCode) {
            case 410018:
                if (bundle != null) {
                    ALog.verbose("VIP_AUTO_KF");
                    String statusCode = bundle.getString("status");
                    String msg = bundle.getString("msg");
                    if ("1".equals(statusCode)) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg);
                        }
                        webManager.loadJS("contractSuccessCallback");
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Relies on the webManager from initData. Page info replaces adId, title and adType only while
     * the dialog is showing, and for displayType 1 it is where the exit-app exposure is logged.
     * Page clicks log a click for either display type.
     */
    @Override
    public void setListener() {
        webManager.setOnPageInfoListener(new WebManager.OnPageInfoListener() {
            @Override
            public void onPageInfo(String activityId, String task, String url, String adType) {
                if (isShowing()) {
                    adId = activityId;
                    title = task;
                    WebViewDialog.this.adType = adType;
                    if (displayType == 1) {
                        StatisticsManager.getInstance().logEvent(resolveContextName(), "1", "dialog_expo", "H5弹窗", "0", "exit_app", "退出APP", "0", adId, title, "0", adType, DateUtils.nowCompact(),moduleId,moduleName);
                        AdErrorReporter.reportBasic("曝光", "H5弹窗 退出APP", channelId, title, title, adId, "", source);
                    }
                }
            }
        });
        webManager.setOnViewClickListener(new WebManager.OnViewClickListener() {
            @Override
            public void onClick() {
                String t = "H5弹窗", c = "h5_dialog";
                if (displayType == 1) {
                    t = "退出APP";
                    c = "exit_app";
                }
                StatisticsManager.getInstance().logEvent(resolveContextName(), "2", "dialog_expo", "H5弹窗", "0", c, t, "0", adId, title, "0", adType, DateUtils.nowCompact(),moduleId,moduleName);
                AdErrorReporter.report("点击", t, channelId, title, title, adId, "", source,moduleId,moduleName);
            }
        });
    }

    /**
     * Clears ready, then does nothing if canShow refuses or no url is set. Otherwise it shows the
     * dialog, registers for bus events (undone in dismiss), reports exposure, applies the
     * immersive flags to the window and starts the animation when autoPlayAnimation is set.
     */
    @Override
    public void show() {
        setReady(false);
        if (!canShow() || isUrlEmpty()) {
            return;
        }
        super.show();
        EventBusUtils.register(WebViewDialog.this);
        reportExposure();
        handler.removeCallbacks(null);
        hideSystemUi(this.getWindow().getDecorView());
        if (autoPlayAnimation) {
            playHandAnimation();
        }
    }

    public void onShelfNotification(ShelfNotificationBean.ShelfNotification shelfNotification) {
    }

    public interface ReadyListener {
        void onReady();
    }
}
