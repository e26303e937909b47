/*
 * Shows a web page as a channel tab: the view is a DzCacheLayout, initData reads the url argument,
 * sets up WebManager on its web view and loads the page. Loading offline sets pendingReload, so
 * onResume loads the page again once the network is back. Link loads are handed to WebUrlHandler,
 * and the layout is destroyed with the view.
 */
package app.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormedex.net.WebManager;
import com.tormedex.sonic.DzCacheLayout;

import analytics.AppConfig;
import app.helper.NetworkUtils;
import ui.main.BaseFragment;
import web.WebUrlHandler;

/**
 * A channel tab that is a web page: the url in the "web_commen_url" argument, with the app's
 * JS bridge. Links go through WebUrlHandler; a page asked for offline loads again on resume.
 */
public class WebCommonFragment extends BaseFragment {

    public DzCacheLayout cacheLayout;
    public String url;
    /**
     * Set only when initData finds no network, and cleared by the first resume that has one.
     */
    public boolean pendingReload;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new DzCacheLayout(inflater.getContext());
    }

    @Override
    public void initView(View view) {
        cacheLayout = (DzCacheLayout) view;
    }

    @Override
    public void initData(View view) {
        Bundle arguments = getArguments();
        // A missing argument bundle leaves the url empty, and that empty url is still loaded.
        url = arguments == null ? "" : arguments.getString("web_commen_url", "");
        // Runs before the first loadUrl, so the first page already loads in the set-up web view.
        new WebManager(getActivity(), cacheLayout.getWebView(), "from_channel_web").init();
        cacheLayout.loadUrl(url);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            pendingReload = true;
        }
    }

    @Override
    public void setListener(View view) {
        cacheLayout.setOnWebLoadListener(new DzCacheLayout.OnWebLoadListener() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String link) {
                // The handler's result is passed back as the decision on whether this link load is
                // overridden.
                return WebUrlHandler.handleUrl(getActivity(), true, webView, link, AppConfig.webSource);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingReload && NetworkUtils.isNetworkAvailable(getActivity())) {
            // Cleared before loading, so later resumes do not load the page again.
            pendingReload = false;
            cacheLayout.loadUrl(url);
        }
    }

    @Override
    public void onRefreshFragment() {
        super.onRefreshFragment();
        cacheLayout.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cacheLayout is only set in initView, so it may be null if the view was never set up.
        if (cacheLayout != null) {
            cacheLayout.destroy();
        }
    }

    @Override
    public String getTagName() {
        return "WebCommonFragment";
    }
}
