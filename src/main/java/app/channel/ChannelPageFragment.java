/*
 * Shows one store channel as a paged list of template sections, built on a RecyclerView driven by
 * a VirtualLayoutManager. Requests go out through ChannelPresenter2, and results come back through
 * the ChannelStoreView and FreeAreaView callbacks, mostly into setTempletList, which either
 * replaces or appends adapter items and records the URL of the next page. The channel's identity
 * comes from fragment arguments in initData or from callers of initChannelData, setTempletData or
 * loadChannel, and the getters chain fallbacks over those fields for analytics. initView must run
 * before initData, setListener and the data setters, because they use the views, presenter and
 * adapter it creates. Several methods walk the laid-out item views by position to pause, resume or
 * recolor banners and covers.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.activity.Main2Activity;
import com.tormedex.view.CommenSingleBookView;
import com.tormedex.view.CustomSwipeRefreshLayout;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.PageView.PageRecyclerView;
import com.tormedex.view.PageView.PageState;
import com.tormedex.view.store.Bn0View;
import com.tormedex.view.store.Bn3View;
import com.tormedex.view.store.Db1View;
import com.tormedex.view.store.Db2View;
import com.tormedex.view.store.SigleBooKViewV;
import com.tormedex.view.store.SigleBooKViewVSj9;
import com.tormedex.view.store.Sj3View;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.NetworkUtils;
import app.helper.PaletteCache;
import app.helper.UserSettings;
import app.api.UrlConfig;
import app.presenter.ChannelPresenter2;
import app.view.ChannelStoreView;
import app.view.FreeAreaView;
import analytics.StatisticsManager;
import mode.ModeManager;
import com.alibaba.android.vlayout.LayoutViewFactory;
import adapters.ChannelAdapter;
import listener.LoadMoreListener;
import listener.ScrollListener;
import ui.main.BaseFragment;
import app.helper.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 书城子频道单独页面
 */
@SensorsDataFragmentTitle(title = "ChannelPageFragment")
public class ChannelPageFragment extends BaseFragment implements ChannelStoreView, FreeAreaView {
    public PageRecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public LinearLayout markLayout;
    public DianzhongDefaultView defaultView;
    public ImageView vipStoreImage;
    public ImageView backImage;
    public ChannelPresenter2 presenter;
    public ChannelAdapter adapter;
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab index set by setSelectedTab. loadChannel only sends a request while it is 0.
     */
    public int pageType = 0;
    /**
     * Module name passed to the presenter and used for logging. Callers and the
     * "key_channel_pagetype" argument overwrite this default.
     */
    public String logModule = "nsc";
    /**
     * Set by pauseItems and cleared by resumeItems. Nothing in this class reads it.
     */
    public boolean paused = false;
    public String selectedId;
    public String channelType = "";
    public String channelId;
    public String templetId;
    public String channelTitle;
    public String channelPositionOverride;
    public String channelIdOverride;
    public String channelName;
    /**
     * String form of the int position given to loadChannel. getChannelTag returns it, and
     * getChannelPosition falls back to it.
     */
    public String position = "0";
    /**
     * Returned by isLoading. loadChannel and setUserVisibleHint set it, and hideVisibleViews
     * clears it.
     */
    public boolean visibleToUser = false;
    /**
     * True while the last visible row is at or past the adapter's fast-scroll position, as
     * computed in onScrolled.
     */
    public boolean nearEnd = false;
    /**
     * Marks that a drag or fling hid the back-to-top button while near the end, so the next idle
     * state can show it again.
     */
    public boolean fastScrollHidden = false;
    /**
     * Makes sure scrollController gets exactly one startScroll per scroll run and exactly one
     * stopScroll when it settles.
     */
    public boolean scrolling = false;
    /**
     * The VIP image and the retry view share this timestamp. A click on one within 500 ms of an
     * accepted click on the other is also dropped.
     */
    public long lastClickTime = 0L;
    public app.channel.ScrollListener scrollController;
    /**
     * An empty value means there is no further page, and the load-next listener then does nothing.
     */
    public String nextUrl = "";
    /**
     * Cached so that a repeat inflate returns the same view instead of building a new one.
     */
    public View rootView;

    @Override
    public String getChannelSource() {
        return channelType;
    }

    @Override
    public void showSubTemplet(SubTempletInfo subTempletInfo) {
        if (adapter != null) {
            adapter.setSubTemplet(subTempletInfo);
        }
    }

    @Override
    public void showLoadMoreEnd() {
    }

    /**
     * Stores the ids and then shows the list. subTempletId goes into channelId, which getLogPage
     * and the reload calls use.
     */
    public void setTempletData(List<TempletInfo> templetInfos, boolean refresh, String templetId, String subTempletId, String logmodule) {
        this.logModule = logmodule;
        this.templetId = templetId;
        this.channelId = subTempletId;
        setTempletList(templetInfos, refresh);
    }

    /**
     * 设置频道数据，并带上统计用的频道信息
     */
    public void setTempletDataWithExtra(List<TempletInfo> templetInfos, boolean refresh, String templetId, String subTempletId, String logmodule, String subTTempletId, String sbuTempletB, String pageType, String position) {
        // Parameters map to fields by position, not by name: subTTempletId becomes channelTitle,
        // sbuTempletB becomes channelIdOverride, pageType becomes channelName and position becomes
        // channelPositionOverride. These are the values getChannelStyle, getChannelID,
        // getChannelName and getChannelPosition report.
        channelTitle = subTTempletId;
        this.logModule = logmodule;
        this.templetId = templetId;
        this.channelId = subTempletId;
        this.channelIdOverride = sbuTempletB;
        this.channelName = pageType;
        this.channelPositionOverride = position;
        setTempletList(templetInfos, refresh);
    }

    @Override
    public String getChannelTag() {
        return position;
    }

    public void setScrollController(app.channel.ScrollListener controller) {
        this.scrollController = controller;
    }

    @Override
    public void setSelectedTab(int pageType) {
        this.pageType = pageType;
    }


    /**
     * 初始化频道数据
     */
    public void initChannelData(String subtempletId, String subTempletTitile, String channelType, List<TempletInfo> templetInfos, boolean refresh, String logmodule) {
        // The same id goes into both channelId and channelIdOverride, so getChannelID reports it
        // directly. vipStoreImage is dereferenced here, so initView must already have run.
        this.logModule = logmodule;
        this.channelId = subtempletId;
        this.channelIdOverride = subtempletId;
        this.channelName = subTempletTitile;
        this.channelType = channelType;
        if ("6".equals(channelType) || "10".equals(channelType)) {
            EventBusUtils.register(this);
        }
        // Type "10" is marked visible and themed right away, and it shows the VIP store entry.
        // Every other type hides that entry.
        if ("10".equals(channelType)) {
            visibleToUser = true;
            applyChannelTheme();
            vipStoreImage.setVisibility(View.VISIBLE);
        } else {
            vipStoreImage.setVisibility(View.GONE);
        }
        setTempletList(templetInfos, refresh);
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getChannelID() {
        // The fallback chains through getLogPage. For example, an empty override with channelId ""
        // returns templetId.
        return TextUtils.isEmpty(channelIdOverride) ? getLogPage() : channelIdOverride;
    }

    @Override
    public String getChannelName() {
        // An empty channelName falls back to channelTitle, through getChannelStyle.
        return TextUtils.isEmpty(channelName) ? getChannelStyle() : channelName;
    }

    @Override
    public String getChannelPosition() {
        // An empty override falls back to the tab position string that loadChannel stored.
        return TextUtils.isEmpty(channelPositionOverride) ? getChannelTag() : channelPositionOverride;
    }

    @Override
    public String getChannelTemID() {
        return templetId;
    }

    @Override
    public String getLogModule() {
        return logModule;
    }

    @Override
    public String getChannelStyle() {
        return channelTitle;
    }

    /**
     * findViewByPosition returns null for positions that are not laid out, so only attached items
     * are touched. Banners get resumeAutoScroll, the same call setUserVisibleHint makes when the
     * page turns hidden.
     */
    public void hideVisibleViews() {
        if (recyclerView == null) {
            return;
        }
        visibleToUser = false;
        // The cast relies on initView replacing the LinearLayoutManager with the
        // VirtualLayoutManager.
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                View child = layoutManager.findViewByPosition(i);
                if (child != null) {
                    if (child instanceof Bn0View) {
                        ((Bn0View) child).resumeAutoScroll();
                    } else if (child instanceof Bn3View) {
                        ((Bn3View) child).resumeAutoScroll();
                    }
                }
            }
        }
    }

    public void pauseItems() {
        paused = true;
        if (recyclerView == null) {
            return;
        }
        // Walks every adapter position and frees cover images on the book views currently
        // attached. resumeItems reloads them.
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                View child = layoutManager.findViewByPosition(i);
                if (child != null) {
                    if (child instanceof Sj3View) {
                        ((Sj3View) child).releaseCover();
                    } else if (child instanceof SigleBooKViewV) {
                        ((SigleBooKViewV) child).releaseCover();
                    } else if (child instanceof CommenSingleBookView) {
                        ((CommenSingleBookView) child).releaseCover();
                    } else if (child instanceof Db1View) {
                        ((Db1View) child).releaseCover();
                    }
                }
            }
        }
    }

    public void resumeItems() {
        paused = false;
        if (recyclerView == null) {
            return;
        }
        // Counterpart of pauseItems: reloads covers on the attached book views and clears the
        // paused flag.
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                View child = layoutManager.findViewByPosition(i);
                if (child != null) {
                    if (child instanceof Sj3View) {
                        ((Sj3View) child).reloadCover();
                    } else if (child instanceof SigleBooKViewV) {
                        ((SigleBooKViewV) child).reloadCover();
                    } else if (child instanceof SigleBooKViewVSj9) {
                        ((SigleBooKViewVSj9) child).reloadCover();
                    } else if (child instanceof CommenSingleBookView) {
                        ((CommenSingleBookView) child).reloadCover();
                    } else if (child instanceof Db1View) {
                        ((Db1View) child).reloadCover();
                    }
                }
            }
        }
    }

    /**
     * Tells the tab holding this channel its bar colour (460001). Type "10" uses one color sample and
     * a fixed primary color. Every other type uses three samples and leaves the color to the palette.
     * The tab calls it again whenever it is shown.
     */
    public void applyChannelTheme() {
        // The primary color is put into the palette cache before message 460001 is sent, and then
        // the attached Bn3View banners are recolored directly.
        if ("10".equals(channelType)) {
            PaletteCache.getInstance(getContext()).setSampleCount(1);
            EventMessage eventMessage = new EventMessage(460001);
            int color = getResources().getColor(R.color.color_100_475793);
            PaletteCache.getInstance(getContext()).setPrimaryColor(color);
            EventBusUtils.sendMessage(eventMessage);
            applyThemeColor(color);
        } else {
            // Other types set no primary color here. They only change the sample count and
            // announce the change.
            PaletteCache.getInstance(getContext()).setSampleCount(3);
            EventMessage eventMessage = new EventMessage(460001);
            EventBusUtils.sendMessage(eventMessage);
        }
    }

    /**
     * Only Bn3View items attached at call time get the color. Banners laid out later are not
     * reached by this method.
     */
    public final void applyThemeColor(int color) {
        if (recyclerView == null) {
            return;
        }
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                View child = layoutManager.findViewByPosition(i);
                if (child != null) {
                    if (child instanceof Bn3View) {
                        ((Bn3View) child).setBackgroundColorValue(color);
                    }
                }
            }
        }
    }

    @Override
    public void setChannelTitle(String channelTitle) {
        if (adapter != null) {
            adapter.setChannelTitle(channelTitle);
        }
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView means the view hierarchy, and the fields initView fills from it,
        // survive a repeated inflate call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_channelpage, container, false);
        }
        return rootView;
    }

    @Override
    public void initData(View view) {
        // ICE_CREAM_SANDWICH is API 14, and the holo color resources used here exist from that
        // level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
        Bundle bunld = getArguments();
        if (bunld != null) {
            templetId = bunld.getString("key_channel_templetid");
            channelId = bunld.getString("key_channel_id");
            channelTitle = bunld.getString("key_channel_title");
            selectedId = bunld.getString("key_channel_selected_id");
            // The instanceof test fails for null as well, so a missing or wrongly typed object
            // leads to the empty-view branch.
            Parcelable parcelable = bunld.getParcelable("key_channel_object");
            if (parcelable != null && parcelable instanceof TempletsInfo) {
                final TempletsInfo mTempletsInfo = (TempletsInfo) parcelable;
                if (mTempletsInfo.isContainTemplet()) {
                    if (recyclerView != null) {
                        // The section list is applied 50 ms later on the RecyclerView's thread,
                        // rather than inside initData itself.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setTempletList(mTempletsInfo.getSection(), true);
                            }
                        }, 50);
                    }
                } else {
                    // The empty view is shown only for the page whose id matches the selected id.
                    // An empty selectedId never shows it.
                    if (!TextUtils.isEmpty(selectedId) && selectedId.equals(channelId)) {
                        showEmptyView();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(selectedId) && selectedId.equals(channelId)) {
                    showEmptyView();
                }
            }

            // Read after the list handling and defaulting to "". Types "6" and "10" also subscribe
            // to events here, in addition to the registration in initView.
            channelType = bunld.getString("key_channel_type", "");
            if ("6".equals(channelType) || "10".equals(channelType)) {
                EventBusUtils.register(this);
            }
            if ("10".equals(channelType)) {
                // Type "10" marks the palette cache as generated, and every other type clears that
                // flag. loadChannel sets it the same way.
                PaletteCache.getInstance(getContext()).setGenerated(true);
                vipStoreImage.setVisibility(View.VISIBLE);
            } else {
                PaletteCache.getInstance(getContext()).setGenerated(false);
                vipStoreImage.setVisibility(View.GONE);
            }
            // Bundle.getString returns null when the key is absent, so logModule can become null
            // here.
            logModule = bunld.getString("key_channel_pagetype");
            ALog.p("当前页面的数据展示：templetID：" + templetId + " subTempletID:" + channelId + " subTempletTitle:" + channelTitle + " pageType:" + logModule);
        }

    }

    @Override
    public void initView(View view) {
        // Registers for every channel type. onDestroy makes the single unregister call.
        EventBusUtils.register(this);
        markLayout = (LinearLayout) view.findViewById(R.id.linearlayout_mark);
        presenter = new ChannelPresenter2(this);
        loadingLayout = (LinearLayout) view.findViewById(R.id.linearlayout_loading);
        recyclerView = (PageRecyclerView) view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        backImage = (ImageView) view.findViewById(R.id.imageview_back);
        vipStoreImage = (ImageView) view.findViewById(R.id.imageview_vipstore);
        // This layout manager is replaced a few lines below by the VirtualLayoutManager, which is
        // the one every cast in this class expects.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        defaultView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_nonet);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        layoutManager.setEnableMarginOverlapping(true);
        // Background layout views that vlayout requests are created as plain ImageViews.
        layoutManager.setLayoutViewFactory(new LayoutViewFactory() {
            @Override
            public View generateLayoutView(@NonNull Context context) {
                return new ImageView(context);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setStore(true);
        // 按条目类型限制各自的复用缓存数量
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(17, 10);
        pool.setMaxRecycledViews(3, 2);
        pool.setMaxRecycledViews(4, 2);
        pool.setMaxRecycledViews(7, 2);
        pool.setMaxRecycledViews(8, 2);
        pool.setMaxRecycledViews(9, 2);
        pool.setMaxRecycledViews(18, 8);
        // This second limit for type 8 replaces the earlier one, so type 8 ends with a limit of 1.
        pool.setMaxRecycledViews(8, 1);
        pool.setMaxRecycledViews(5, 8);
        pool.setMaxRecycledViews(6, 8);
        pool.setMaxRecycledViews(24, 8);
        pool.setMaxRecycledViews(25, 2);
        pool.setMaxRecycledViews(63, 1);
        recyclerView.setRecycledViewPool(pool);
        // The adapter receives the same layout manager and presenter, so item clicks inside the
        // adapter can call the presenter.
        adapter = new ChannelAdapter(layoutManager, true, getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isLoading() {
        // Returns the visibility flag, not a request state.
        return visibleToUser;
    }

    /**
     * 更新频道信息并请求数据
     */
    public void loadChannel(String templetId, SubTempletInfo subTempletInfo, String pageType, int position) {
        this.visibleToUser = true;
        this.templetId = templetId;
        this.position = String.valueOf(position);
        // A null subTempletInfo keeps the previous id, title and type, so the palette flag and
        // request below use the old channel.
        if (subTempletInfo != null) {
            this.channelId = subTempletInfo.id;
            this.channelTitle = subTempletInfo.title;
            this.channelType = subTempletInfo.type;
        }
        if ("10".equals(channelType)) {
            PaletteCache.getInstance(getContext()).setGenerated(true);
        } else {
            PaletteCache.getInstance(getContext()).setGenerated(false);
        }
        // The String pageType parameter goes into logModule. The int field pageType is separate
        // and is tested below.
        this.logModule = pageType;
        applyChannelTheme();

        if (presenter != null && this.pageType == 0) {
            // Only the selected channel, compared case-insensitively, is skipped when offline. Any
            // other channel sends its request even without a network.
            if (!TextUtils.isEmpty(selectedId) && selectedId.equalsIgnoreCase(channelId)) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
            }
            // Passes the stored reading preference and channelType. The same call is repeated by
            // the refresh, retry and event handlers.
            presenter.loadChannelData(templetId, channelId, UserSettings.init(getContext()).getKeyPersonReadPref(), true, pageType, channelType);
        }

    }

    @Override
    public String getLogPage() {
        // An empty channelId falls back to templetId.
        return TextUtils.isEmpty(channelId) ? templetId : channelId;
    }

    @Override
    public String getLogSource() {
        return channelTitle;
    }

    @Override
    public String getTagName() {
        return "ChannelPageFragment";
    }

    @Override
    public boolean isCustomPv() {
        return true;
    }

    @Override
    public boolean needUmengPv() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        // Codes 500001, 500002 and 30038 only redraw items on types "6" and "10". Codes 81111126
        // and 81111134 reload the channel for any type. Other codes are ignored.
        switch (eventMessage.getRequestCode()) {
            case 500001:
            case 500002:
            case 30038: // a login (AccountLoginHelper): the VIP card follows it
                if ("6".equals(channelType) || "10".equals(channelType)) {
                    // adapter is created in initView, which comes before registration can deliver
                    // events.
                    adapter.refreshItems();
                }
                break;
            case 81111126:
            case 81111134:
                if (presenter != null) {
                    presenter.loadChannelData(templetId, channelId, UserSettings.init(getContext()).getKeyPersonReadPref(), true, logModule, channelType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ModeManager decides on each resume whether the mark layout is shown.
        if (ModeManager.getInstance().isMarkHidden()) {
            markLayout.setVisibility(View.GONE);
        } else {
            markLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRefreshing2(boolean b) {
        // The argument is not read. Each call marks the list Failed and redraws every item.
        recyclerView.setState(PageState.Failed);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener(View view) {
        vipStoreImage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Debounce example: an accepted click at 1000 ms makes a click at 1400 ms a no-op
                // (400 is not over 500), while a click at 1501 ms opens the store. Tracking runs
                // either way.
                long millis = System.currentTimeMillis();
                if (millis - lastClickTime > 500) {
                    presenter.openVipStore("");
                    lastClickTime = millis;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped here, because no response will arrive to
                // stop it through setTempletList.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showShort(getContext().getString(R.string.net_work_notuse));
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Logs a pull-to-refresh event keyed by the fallback channel id and the channel
                // title before reloading.
                HashMap<String, String> map = new HashMap<>();
                map.put("channelid", getChannelID());
                map.put("channelname", getLogSource());
                StatisticsManager.getInstance().logEvent("scxlsx", map, "");
                presenter.loadChannelData(templetId, channelId, UserSettings.init(getContext()).getKeyPersonReadPref(), true, logModule, channelType);
            }
        });
        recyclerView.setLoadNextListener(new LoadMoreListener() {
            @Override
            public void onLoadNext() {
                // setTempletList keeps nextUrl up to date. When it is empty, reaching the end
                // sends no request.
                if (!TextUtils.isEmpty(nextUrl)) {
                    presenter.loadNextPage(nextUrl);
                }
            }
        });
        defaultView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                long millis = System.currentTimeMillis();
                if (millis - lastClickTime > 500) {
                    // Shows the loading layout before retrying. setTempletList or hideLoadding
                    // hides it again.
                    showLoading();
                    presenter.loadChannelData(templetId, channelId, UserSettings.init(getContext()).getKeyPersonReadPref(), true, logModule, channelType);
                    lastClickTime = millis;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The adapter sees every scroll state first, before this fragment updates its own
                // flags.
                if (adapter != null) {
                    adapter.onScrollStateChanged(recyclerView, newState);
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops, the controller is told once. If the button was
                        // hidden only by this scroll and the list is still near the end, it
                        // reappears.
                        if (scrollController != null && scrolling) {
                            scrollController.stopScroll();
                            scrolling = false;
                        }
                        if (nearEnd && fastScrollHidden) {
                            backImage.setVisibility(View.VISIBLE);
                            fastScrollHidden = false;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Both drag and settle start one scroll run. The case then falls into
                        // default, which does nothing.
                        if (scrollController != null && !scrolling) {
                            scrollController.startScroll();
                            scrolling = true;
                        }
                        if (nearEnd && !fastScrollHidden) {
                            backImage.setVisibility(View.GONE);
                            fastScrollHidden = true;
                        }

                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                if (adapter != null) {
                    adapter.onScrolled(v, dx, dy);
                }
                // The adapter's fast-scroll position is the threshold. For example, with a
                // threshold of 8 and a last visible row of 9, nearEnd turns true and the button
                // shows, provided it is gone, not hidden by a scroll, and 8 is greater than 5.
                int itemCount = adapter.getFastScrollPosition();
                RecyclerView.LayoutManager layoutManager = v.getLayoutManager();
                int lasVisiblePosition = 0;
                // Any other layout manager leaves the position at 0, which counts as near the end
                // only when the threshold is 0 or less.
                if (layoutManager instanceof LinearLayoutManager) {
                    lasVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                if (lasVisiblePosition >= itemCount) {
                    nearEnd = true;
                    if (backImage.getVisibility() == View.GONE && !fastScrollHidden && itemCount > 5) {
                        backImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    nearEnd = false;
                    if (backImage.getVisibility() == View.VISIBLE) {
                        backImage.setVisibility(View.GONE);
                    }
                }

                // A threshold of 5 or less always hides the button and resets the scroll-hidden
                // flag, overriding the branch above.
                if (itemCount <= 5) {
                    backImage.setVisibility(View.GONE);
                    fastScrollHidden = false;
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // getChildCount counts attached views, not items. When more than six are attached,
                // the list first jumps to position 6 and then smooth-scrolls from there to the
                // top.
                EventBusUtils.sendMessage(0, "type_fastscroll_top", null);
                backImage.setVisibility(View.GONE);
                int childCount = recyclerView.getChildCount();
                if (childCount > 6) {
                    recyclerView.scrollToPosition(6);
                }
                recyclerView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // visibleToUser changes only once the list exists. Calls made before initView leave it
        // unchanged.
        super.setUserVisibleHint(isVisibleToUser);
        ALog.p("**********************isVisibleToUser:" + isVisibleToUser);
        if (recyclerView == null) {
            return;
        }
        this.visibleToUser = isVisibleToUser;

        VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                View child = layoutManager.findViewByPosition(i);
                if (child != null) {
                    // Banners pause their auto scroll when the page becomes visible and resume it
                    // when hidden. Db2View gets onVisible and onInvisible to match.
                    if (child instanceof Bn0View) {
                        if (isVisibleToUser) {
                            ((Bn0View) child).pauseAutoScroll();
                        } else {
                            ((Bn0View) child).resumeAutoScroll();
                        }
                    } else if (child instanceof Bn3View) {
                        if (isVisibleToUser) {
                            ((Bn3View) child).pauseAutoScroll();
                        } else {
                            ((Bn3View) child).resumeAutoScroll();
                        }
                    }
                    if (child instanceof Db2View) {
                        if (isVisibleToUser) {
                            ((Db2View) child).onVisible();
                        } else {
                            ((Db2View) child).onInvisible();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showEmptyView() {
        // Hides the list and shows the empty icon. The texts are set only while attached to an
        // activity, and the default view becomes visible only in that case too.
        if (swipeRefreshLayout != null && swipeRefreshLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }

        defaultView.setImageviewMark(R.drawable.ic_default_empty);
        Activity activity = getActivity();
        if (activity != null) {
            defaultView.settextViewTitle(activity.getString(R.string.string_store_empty));
            defaultView.setTextviewOper(activity.getString(R.string.string_store_oper));
            if (defaultView != null) {
                if (defaultView.getVisibility() != View.VISIBLE) {
                    defaultView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void showNoNetView() {
        // Unlike showEmptyView, the default view is made visible even when no activity is
        // attached. Its texts then keep their previous values.
        if (swipeRefreshLayout != null && swipeRefreshLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        Activity activity = getActivity();
        if (activity != null) {
            defaultView.settextViewTitle(activity.getString(R.string.string_nonetconnect));
            defaultView.setTextviewOper(activity.getString(R.string.string_reference));
        }
        if (defaultView != null) {
            if (defaultView.getVisibility() != View.VISIBLE) {
                defaultView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showToastMsg(final String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            // Posting to the UI thread lets the presenter report a message from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(msg);
                }
            });

        }
    }

    @Override
    public void hideLoadding() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    // As a FreeAreaView the page serves the store's item dispatch (StorePresenter.jumpByType).
    @Override
    public void setFreeAreaData(List<TempletInfo> list, boolean isClear) {
        // Free-area results go through the same list path, with isClear choosing between replacing
        // and appending.
        setTempletList(list, isClear);
    }

    @Override
    public void stopLoadMore() {
        hideLoadding();
    }

    @Override
    public void dismissLoading() {
        hideLoadding();
    }

    @Override
    public void showReturnTop() {
        backImage.setVisibility(View.VISIBLE);
    }

    /**
     * Type "9" (to the store) closes a store page of its own; the main screen stays.
     */
    @Override
    public void finishThisActivity() {
        // Finishes the hosting activity only when it is not Main2Activity.
        if (getActivity() != null && !(getActivity() instanceof Main2Activity)) {
            getActivity().finish();
        }
    }

    @Override
    public void setTempletList(List<TempletInfo> templetInfoList, boolean isRefresh) {
        // Stops any pull-to-refresh spinner, because every successful load of either kind ends
        // here.
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        // The presenter picks the load-more templet from the new list. Its action URL, made
        // absolute by UrlConfig, becomes the next page and is handed to prepareNextPage. Without
        // one, the list is marked End.
        TempletInfo templetInfo = presenter.findLoadMoreTemplet(templetInfoList);
        if (templetInfo != null && templetInfo.action != null && !TextUtils.isEmpty(templetInfo.action.url)) {
            nextUrl = UrlConfig.buildUrl(templetInfo.action.url);
            presenter.prepareNextPage(nextUrl, true);
        } else {
            nextUrl = "";
            recyclerView.setState(PageState.End);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        // A refresh replaces all items, and anything else is appended after the current ones.
        if (isRefresh) {
            adapter.setItems(templetInfoList);
        } else {
            adapter.addItems(templetInfoList);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Successful data always swaps the default view back out for the list, undoing
        // showEmptyView or showNoNetView.
        if (defaultView != null) {
            if (defaultView.getVisibility() == View.VISIBLE) {
                defaultView.setVisibility(View.GONE);
            }
        }
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
