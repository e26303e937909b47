package com.tormedex.sonic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.helper.NetworkUtils;

/**
 * A web page with a loading bar. Pages are kept in the WebView's cache, and read from it first
 * while there is no network. The listener is asked about each link the page opens.
 */
public class DzCacheLayout extends FrameLayout {

    /**
     * Told the page's title and asked whether the app handles a link itself (true) or the page
     * loads it (false).
     */
    public interface OnWebLoadListener {
        void onReceivedTitle(WebView view, String title);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public WebView webView;
    public ProgressBar progressBar;
    public OnWebLoadListener onWebLoadListener;
    public String currentUrl;

    public DzCacheLayout(Context context) {
        this(context, null);
    }

    public DzCacheLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), Gravity.TOP));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onWebLoadListener != null && onWebLoadListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onWebLoadListener != null) {
                    onWebLoadListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnWebLoadListener(OnWebLoadListener listener) {
        this.onWebLoadListener = listener;
    }

    /**
     * Loads url; without network the cached copy is shown when there is one.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || webView == null) {
            return;
        }
        currentUrl = url;
        webView.getSettings().setCacheMode(NetworkUtils.isNetworkAvailable(getContext())
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(url);
    }

    /**
     * Loads the current page again, or the last asked url when none has loaded.
     */
    public void refresh() {
        if (webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
        } else {
            loadUrl(currentUrl);
        }
    }

    public void destroy() {
        if (webView != null) {
            removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
