/*
 * Hosts one channel tab whose arguments carry a MainTabBean under "tab". For channel type "2",
 * initData embeds a web page fragment; for any other type it embeds a ChannelPageFragment and asks
 * TempletsPresenter for its templates. The presenter answers through the StoreTempletView methods,
 * and setTempletDatas forwards the templates into the channel page and replaces the loading and
 * no-network views with the content frame. The class also registers on the event bus in initView,
 * and under style 1 it recolors the title bar and search box from the palette cache's sample count
 * on event 460001. Lifecycle callbacks pass visibility to the channel page: resume marks it
 * visible, pause hides its views, and unhiding reapplies its theme.
 */
package ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.MainTabBean;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.view.DianzhongDefaultView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.channel.ChannelPageFragment;
import app.channel.WebCommonFragment;
import app.presenter.TempletsPresenter;
import app.view.StoreTempletView;

import app.helper.PaletteCache;
import app.helper.UserSettings;
import app.helper.VersionChecker;

import java.util.List;

@SensorsDataFragmentTitle(title = "MainVipFragment")
public class MainVipFragment extends BaseFragment implements StoreTempletView, View.OnClickListener {


    /**
     * These views are all looked up in initView.
     */
    public RelativeLayout titleView;
    public FrameLayout contentFrame;
    public DianzhongDefaultView noNetView;
    /**
     * Both this field and searchBox are looked up from the same id, so the search click listener
     * and the recoloring act on one view.
     */
    public LinearLayout searchLayout;
    public TextView categoryType;
    public LinearLayout loadingView;
    public TextView searchText;
    public ImageView searchIcon;
    public LinearLayout searchBox;
    public RelativeLayout titleBar;

    //防止快速点击事件，记录上次点击时间
    public long lastClickTime = 0;
    /**
     * Copied from the tab bean in initData; it stays null when the arguments have no tab.
     */
    public String channelId;
    public TempletsPresenter presenter;
    /**
     * Set only for non-web channels. Every method here that uses it checks for null first, which
     * covers channel type "2" and a missing tab.
     */
    public ChannelPageFragment channelFragment;
    public MainTabBean tabBean = null;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_vip, container, false);
    }

    @Override
    public void initData(View view) {
        // The presenter is created before the tab check, so it exists even when the arguments have
        // no tab. In that case the container stays empty and nothing is loaded.
        presenter = new TempletsPresenter(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabBean = (MainTabBean) arguments.getSerializable("tab");
        }
        if (tabBean == null) {
            return;
        }
        channelId = tabBean.channel_id;
        FragmentManager fragmentManager = getChildFragmentManager();
        //开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Channel type "2" shows a web page built from action_url under the key "web_commen_url",
        // and no templates are requested.
        if (TextUtils.equals(tabBean.channel_type, "2")) {
            Fragment webFragment = new WebCommonFragment();
            Bundle bundle = new Bundle();
            bundle.putString("web_commen_url", tabBean.action_url);
            webFragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, webFragment).commit();
        } else {
            channelFragment = new ChannelPageFragment();
            transaction.add(R.id.fragment_container, channelFragment).commit();
            // The request carries the channel id, the reader preference and the channel type.
            presenter.loadTemplets(channelId, UserSettings.init(getContext()).getKeyPersonReadPref(), tabBean.channel_type);
        }
    }

    @Override
    public void initView(View view) {
        // Registration happens before the views are looked up; the theme methods that events
        // trigger null-check each view they touch.
        EventBusUtils.register(this);
        titleView = view.findViewById(R.id.root_title_view);
        searchLayout = view.findViewById(R.id.linearlayout_search);
        categoryType = view.findViewById(R.id.textview_fl);
        loadingView = view.findViewById(R.id.linearlayout_loading);
        noNetView = view.findViewById(R.id.defaultview_nonet);
        contentFrame = view.findViewById(R.id.fragment_content);
        titleBar = view.findViewById(R.id.relatelayoutbar);
        searchText = view.findViewById(R.id.textview_search);
        searchIcon = view.findViewById(R.id.imageview_search);
        searchBox = view.findViewById(R.id.linearlayout_search);
        VersionChecker.applyStyleBackground(getContext(), titleBar);
        // Styles 2 and 3 get one category text color, and every other style gets the standard
        // store color.
        if (VersionChecker.isStyle2() || VersionChecker.isStyle3()) {
            categoryType.setTextColor(getResources().getColor(R.color.color_70_ffffff));
        } else {
            categoryType.setTextColor(getResources().getColor(R.color.color_newstyle_text_storefl));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != channelFragment) {
            // Marks the channel page as visible on every resume.
            channelFragment.visibleToUser = true;
        }
    }

    /**
     * Shown again, the tab takes its channel's colour (hidden, it let 460001 pass).
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // It also requires the channel page to be attached to this fragment before reapplying its
        // theme.
        if (!hidden && channelFragment != null && channelFragment.isAdded()) {
            channelFragment.applyChannelTheme();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != channelFragment) {
            channelFragment.hideVisibleViews();
        }
    }

    /**
     * The class-level click handler only reports the click to analytics and does no navigation.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener(View view) {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long time = System.currentTimeMillis();

                // This shares lastClickTime with the category listener. A search tap at 1000 ms
                // blocks a category tap until after 2000 ms.
                if ((time - lastClickTime) > 1000) {
                    lastClickTime = time;
                    SearchActivity.launch(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        categoryType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long time = System.currentTimeMillis();

                if ((time - lastClickTime) > 1000) {
                    lastClickTime = time;
                    // Opens the category screen under the same one-second window as search.
                    MainTypeActivity.launch(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void hideLoadding() {
        // Hides the loading view only if it is visible, so repeated calls change nothing.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // The empty state appears only while the content frame is not visible, so once templates
        // have been shown, later empty results keep the old content.
        if (contentFrame != null && contentFrame.getVisibility() != View.VISIBLE) {
            noNetView.setImageviewMark(R.drawable.ic_default_empty);
            // The fragment must be attached here, because getActivity() is dereferenced without a
            // check.
            noNetView.settextViewTitle(getActivity().getString(R.string.string_store_empty));
            noNetView.setTextviewOper(getActivity().getString(R.string.string_store_oper));
            if (noNetView != null && noNetView.getVisibility() != View.VISIBLE) {
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNoNetView() {
        // Follows the same rule as showEmptyView: a failure after content is shown leaves the
        // content in place.
        if (contentFrame != null && contentFrame.getVisibility() != View.VISIBLE) {
            noNetView.setImageviewMark(R.drawable.ic_default_nonet);
            noNetView.settextViewTitle(getActivity().getString(R.string.string_nonetconnect));
            noNetView.setTextviewOper(getActivity().getString(R.string.string_reference));
            if (noNetView != null && noNetView.getVisibility() != View.VISIBLE) {
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void setTempletDatas(List<TempletInfo> data) {
        if (channelFragment == null) {
            return;
        }
        // A VIP tab goes through initChannelData with its title and the "nscvip" tag; other tabs
        // go through setTempletData with the "nsc" tag.
        if (null != tabBean && tabBean.isVip()) {
            channelFragment.initChannelData(channelId, tabBean.title, "10", data, true, "nscvip");
        } else {
            channelFragment.setTempletData(data, true, "", channelId, "nsc");
        }
        // After the data is handed over, loading and the error view are hidden and the content
        // frame is shown. This makes later showEmptyView and showNoNetView calls do nothing.
        hideLoadding();
        if (null != noNetView && noNetView.getVisibility() == View.VISIBLE) {
            noNetView.setVisibility(View.GONE);
        }
        if (null != contentFrame && contentFrame.getVisibility() != View.VISIBLE) {
            contentFrame.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public String getTagName() {
        return "MainCommenFragment";
    }

    /**
     * Holds the last sample count that was applied; it is -10 before any event arrives.
     */
    public int lastState = -10;

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        // Only event 460001 under style 1 recolors the title bar, and only while the tab is shown.
        if (460001 == eventMessage.getRequestCode() && !isHidden()) {
            if (VersionChecker.isStyle1()) {
                int primaryColor = PaletteCache.getInstance(getContext()).getPrimaryColor();
                int sampleCount = PaletteCache.getInstance(getContext()).getSampleCount();
                // This skips only when both the last count and the current count are 3. A repeated
                // 3 is ignored, but repeated 1s or 2s are applied again.
                if (!(lastState == 3 && lastState == sampleCount)) {
                    if (sampleCount == 3) {
                        //使用白色
                        applyLightTheme();
                    } else if (sampleCount == 1) {
                        //直接使用图片颜色，白色字体
                        applyThemeColor(primaryColor, true);
                    } else if (sampleCount == 2) {
                        //直接使用图片颜色，字体颜色不变
                        applyThemeColor(primaryColor, false);
                    }
                    // Any other count changes no colors but is still recorded as the last state.
                    lastState = sampleCount;
                }
            }
        }
    }

    /**
     * Resets the bar to white and puts the search box, icon, text and category label back to their
     * dark-on-light resources; each view is null-checked.
     */
    public final void applyLightTheme() {
        if (titleBar != null) {
            titleBar.setBackgroundColor(0xFFFFFFFF);
        }

        if (searchBox != null) {
            searchBox.setBackgroundResource(R.drawable.shape_newstyle_search_bk);
        }
        if (searchIcon != null) {
            searchIcon.setImageResource(R.drawable.ic_storesearch_unvip);
        }
        if (searchText != null) {
            searchText.setHintTextColor(getResources().getColor(R.color.color_50_3a4a5a));
            searchText.setTextColor(getResources().getColor(R.color.color_100_3a4a5a));
        }
        if (categoryType != null) {
            categoryType.setTextColor(getResources().getColor(R.color.color_newstyle_text_storefl));
        }
    }

    /**
     * The bar always takes the given color. Only when lightText is true do the search box, icon,
     * text and category label switch to light variants.
     */
    public final void applyThemeColor(int color, boolean lightText) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }

        // When lightText is false, these views keep whatever styling they last had, for example
        // the dark set applied by applyLightTheme.
        if (lightText) {
            if (searchBox != null) {
                searchBox.setBackgroundResource(R.drawable.shape_newstyle_search_bk_change);
            }
            if (searchIcon != null) {
                searchIcon.setImageResource(R.drawable.ic_storesearch_vip);
            }
            if (searchText != null) {
                searchText.setHintTextColor(getResources().getColor(R.color.color_50_ffffff));
                searchText.setTextColor(getResources().getColor(R.color.color_50_ffffff));
            }
            if (categoryType != null) {
                categoryType.setTextColor(getResources().getColor(R.color.color_70_ffffff));
            }
        }
    }
}
