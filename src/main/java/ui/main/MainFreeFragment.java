/*
 * A tab fragment that shows a web page in a DzCacheLayout under one of three title bars, picked by
 * the style code from AdSwitchUtils. The style code chooses the layout in inflate and the matching
 * title in getTitleView. initView finds the views, setListener wires the search taps and the URL
 * routing, and initData loads the page from FreeUrlPresenter. If the device was offline at load
 * time, the next onResume with a network loads the page again. An event-bus message of one type
 * and request code refreshes the page.
 */
package ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.net.WebManager;
import com.tormedex.sonic.DzCacheLayout;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import web.WebUrlHandler;

import app.helper.AdSwitchUtils;
import app.helper.NetworkUtils;
import app.helper.VersionChecker;

import app.presenter.FreeUrlPresenter;

import analytics.AppConfig;

@SensorsDataFragmentTitle(title = "MainFreeFragment")
public class MainFreeFragment extends BaseFragment {

    /**
     * Holds the WebView; it is set in initView and used by initData, onResume, onRefreshFragment
     * and onDestroyView.
     */
    public DzCacheLayout cacheLayout;
    /**
     * Only the title that exists in the inflated layout is non-null, so the listeners check each
     * one for null before use.
     */
    public DianZhongCommonTitle defaultTitle;
    public DianZhongCommonTitleStyle2 titleStyle2;
    public DianZhongCommonTitleStyle3 titleStyle3;
    /**
     * Set by initData when no network was available, and cleared by onResume once the page is
     * loaded again.
     */
    public boolean pendingReload;

    public FreeUrlPresenter configStore;

    /**
     * The URL most recently passed to loadUrl, stored on both the first load and the retry.
     */
    public String cachedContent;


    @Override
    public String getTagName() {
        return "MainFreeFragment";
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Any code other than style2 or style3, including style1, falls through to the default
        // layout.
        String styleCode = AdSwitchUtils.getStyleCode();
        switch (styleCode) {
            case "style2":
                rootView = inflater.inflate(R.layout.fragment_main_free_style2, container, false);
                break;
            case "style3":
                rootView = inflater.inflate(R.layout.fragment_main_free_style3, container, false);
                break;
            case "style1":
    			default:
                rootView = inflater.inflate(R.layout.fragment_main_free, container, false);
            break;
        }
        return rootView;
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister call in onDestroy, so events can reach onEventMainThread for
        // as long as the fragment exists.
        EventBusUtils.register(this);
        cacheLayout = (DzCacheLayout) view.findViewById(R.id.dzCacheLayout);
        defaultTitle = (DianZhongCommonTitle) view.findViewById(R.id.commontitle);
        // Style12 recolours the default title to white text on its own background and icon, and
        // does not change the other two titles.
        if (VersionChecker.isStyle12()) {
            defaultTitle.setTitleTextColor(Color.WHITE);
            defaultTitle.setBackgroundResource(R.drawable.shape_person_top_bg_style12);
            defaultTitle.setRightOperDrawable(R.drawable.ic_free_search_style12);
        }
        titleStyle2 = (DianZhongCommonTitleStyle2) view.findViewById(R.id.commontitlestyle2);
        titleStyle3 = (DianZhongCommonTitleStyle3) view.findViewById(R.id.commontitlestyle3);
    }

    @Override
    public void setListener(View view) {
        if (defaultTitle != null) {
            defaultTitle.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // All three search buttons share lastClickTime, so a tap on any title counts.
                    // For example, taps at 5000 ms and 5800 ms open search once, and a tap at 6001
                    // ms opens it again.
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        SearchActivity.launch(getActivity());

                    }
                    // The click is tracked even when the tap was ignored by the one-second check.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (titleStyle2 != null) {
            titleStyle2.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        SearchActivity.launch(getActivity());

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (titleStyle3 != null) {
            titleStyle3.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        SearchActivity.launch(getActivity());

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        cacheLayout.setOnWebLoadListener(new DzCacheLayout.OnWebLoadListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WebUrlHandler decides how each URL is handled, and its boolean is returned to
                // the WebView as the override decision.
                return WebUrlHandler.handleUrl(getActivity(), true, view, url, AppConfig.webSource);
            }
        });
    }

    // Time of the last search tap, used to ignore repeated taps within one second
    public long lastClickTime = 0;

    @Override
    public View getTitleView() {
        View view;
        String styleCode = AdSwitchUtils.getStyleCode();
        // Uses the same style-code mapping as inflate, so the returned view is the title that was
        // actually inflated.
        switch (styleCode) {
            case "style2":
                view = titleStyle2;
                break;
            case "style3":
                view = titleStyle3;
                break;
            case "style1":
            default:
                view = defaultTitle;
                break;
        }
        return view;
    }

    @Override
    public void initData(View view) {
        // The WebView is set up under the source name before the first load is issued.
        new WebManager(mActivity, cacheLayout.getWebView(), "from_main_store").init();
        configStore = new FreeUrlPresenter(getActivity());
        // The URL is looked up by a fixed tag rather than by getTagName, although both give the
        // same string here.
        String url = configStore.getFreeUrlForTag("MainFreeFragment");
        cachedContent = url;
    	cacheLayout.loadUrl(url);

        // The load was already started, and the flag only marks it for a retry in onResume once a
        // network is available.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            pendingReload = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }


    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        String tag = eventMessage.getType();
        int code = eventMessage.getRequestCode();
        // The page refreshes only when both the type string and the request code match, and all
        // other events are ignored.
        if ("type_turndzrecharge".equals(tag) && code == 30125) {
            onRefreshFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is torn down with the view, while the event-bus registration lasts until
        // onDestroy.
        if (cacheLayout != null) {
            cacheLayout.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefreshFragment() {
        super.onRefreshFragment();
        cacheLayout.refresh();
    }

    @Override
    public void onResume() {
        ALog.log("MainFreeFragment onResume");
        // The retry runs only once, on the first resume where the flag is set and a network is
        // available, and it reads the URL again from configStore.
        if (pendingReload && NetworkUtils.isNetworkAvailable(getActivity())) {
            String url = configStore.getFreeUrlForTag("MainFreeFragment");
            cachedContent = url;
            cacheLayout.loadUrl(url);
            pendingReload = false;
        }
        super.onResume();
        setStatusBarColor();
    }

}
