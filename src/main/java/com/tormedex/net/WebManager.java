package com.tormedex.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The JS bridge of the app's web pages. A page reaches it as window.AppBridge: ready() when it can
 * be shown (the dialog it is in shows, unless its owner listens for ready and shows it itself), refresh() to be loaded again, pageInfo(activityId, task, url, adType) to describe
 * itself, click() when its main button is pressed and close() to close the dialog it is in (pages
 * outside a dialog are not closed). The app calls into the page with loadJS(name, args).
 */
public class WebManager {

    private static final String TAG = "WebManager";

    /**
     * The name pages use for the bridge.
     */
    public static final String BRIDGE_NAME = "AppBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebView webView;
    private Dialog dialog;
    private final String from;
    private String urlTitle;

    private OnReadyListener onReadyListener;
    private OnRefreshListener onRefreshListener;
    private OnPageInfoListener onPageInfoListener;
    private OnViewClickListener onViewClickListener;

    public WebManager(Activity activity, WebView webView, String from) {
        this(activity, webView, null, from);
    }

    public WebManager(Activity activity, WebView webView, Dialog dialog, String from) {
        this.webView = webView;
        this.dialog = dialog;
        this.from = from;
    }

    /**
     * Turns on JavaScript and DOM storage and adds the bridge; call before the first load.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    /**
     * Calls the page's function name with the args as string arguments, e.g. loadJS("f", "a")
     * runs f('a').
     *
     * @param name function name
     * @param args string arguments
     */
    public void loadJS(String name, String... args) {
        if (webView == null || TextUtils.isEmpty(name)) {
            return;
        }
        StringBuilder script = new StringBuilder(name).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append('\'').append(escape(args[i])).append('\'');
            }
        }
        script.append(')');
        final String js = script.toString();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(js, null);
                }
            }
        });
    }

    /**
     * Forgets the page state (its title); the listeners stay.
     */
    public void clear() {
        urlTitle = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes the bridge and lets go of the page; the manager is not used afterwards.
     */
    public void destory() {
        clear();
        if (webView != null) {
            webView.removeJavascriptInterface(BRIDGE_NAME);
        }
        webView = null;
        dialog = null;
        onReadyListener = null;
        onRefreshListener = null;
        onPageInfoListener = null;
        onViewClickListener = null;
    }

    public void setOnReadyListener(OnReadyListener onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnPageInfoListener(OnPageInfoListener onPageInfoListener) {
        this.onPageInfoListener = onPageInfoListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * What the page calls; JS calls arrive off the main thread, so each one is posted to it.
     */
    private class Bridge {

        @JavascriptInterface
        public void ready() {
            Log.d(TAG, "ready: " + from + " " + urlTitle);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (onReadyListener != null) {
                        onReadyListener.onReady();
                    } else if (dialog != null && !dialog.isShowing()) {
                        // a dialog whose owner waits for no ready signal comes up once its page is ready
                        dialog.show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void refresh() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
        }

        @JavascriptInterface
        public void pageInfo(final String activityId, final String task, final String url, final String adType) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (onPageInfoListener != null) {
                        onPageInfoListener.onPageInfo(activityId, task, url, adType);
                    }
                }
            });
        }

        @JavascriptInterface
        public void click() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (onViewClickListener != null) {
                        onViewClickListener.onClick();
                    }
                }
            });
        }

        @JavascriptInterface
        public void close() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnPageInfoListener {
        void onPageInfo(String activityId, String task, String url, String adType);
    }

    public interface OnViewClickListener {
        void onClick();
    }
}
