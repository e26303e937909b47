/*
 * Runs the store tab: it inflates one of many layouts chosen by the style string from
 * AdSwitchUtils, looks up whichever of its optional views that layout contains, and passes itself
 * to a ChannelTempletsPresenter as the view whose callbacks (setChannelDatas, showEmptyView,
 * showNoNetView, showNotifications) receive loaded data. Views missing from the chosen layout stay
 * null, so nearly every view access is null-checked. Event-bus messages, received between initView
 * and onDestroy, trigger reloads, search-bar recolouring from a palette cache, app-bar expansion
 * and hiding of the bottom cell. The bottom cell's automatic hide is a single RxJava timer held in
 * disposable, and all click handlers debounce against one shared timestamp.
 */
package ui.main;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dianzhong.bmsy01.R;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.model.UserGrow;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.SelectableRoundedImageView;
import com.tormedex.view.store.Pd0View;
import com.tormedex.view.store.StoreBottomCellView;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.channel.ChannelPageFragment;
import app.channel.ScrollListener;
import app.dialog.ShelfNoticeDialog;
import app.dialog.WebViewDialog;
import app.helper.AdSwitchUtils;
import app.helper.Analytics;
import app.helper.ImageLoader2;
import app.helper.ListenerHub;
import app.helper.MainTabManager2;
import app.helper.PaletteCache;
import app.helper.UserSettings;
import app.helper.VersionChecker;
import app.presenter.ChannelTempletsPresenter;
import app.startup.AppContext2;
import app.view.ShelfNotifyView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

/**
 * Implements ShelfNotifyView so the presenter can call back, OnClickListener for its own clickable
 * views, and ComponentCallbacks2 for memory trimming; the annotation gives the analytics SDK a
 * page title.
 */
@SensorsDataFragmentTitle(title = "MainStoreFragment")
public class MainStoreFragment extends BaseFragment implements ShelfNotifyView, View.OnClickListener, ComponentCallbacks2 {


    public LinearLayout searchLayout;//搜索
    public LinearLayout loadingLayout;//加载中
    public DianzhongDefaultView noNetView;//无网络
    /**
     * Time of the last accepted click, shared by onClick (500 ms window) and the title-bar and
     * search-text listeners (1000 ms window), so a tap on one control briefly blocks the others
     * too.
     */
    public long lastClickTime = 0L;
    public TextView classifyText;//分类
    public Pd0View storeView;
    public ChannelTempletsPresenter presenter;
    public AppBarLayout appBarLayout;
    public RelativeLayout editSearchLayout;
    public ImageView typeStyle8Image;
    public DianZhongCommonTitleStyle2 titleStyle2View;//标题样式2
    public DianZhongCommonTitleStyle3 titleStyle3View;//标题样式3
    public View titleStyle4View;
    public View titleStyle9View;
    public View rootTitleView;
    public TextView searchTextView;
    public SelectableRoundedImageView mineImage;
    public RelativeLayout searchBarLayout;
    public TextView searchText;
    public ImageView searchImage;
    public StoreBottomCellView bottomCellView;
    /**
     * Latest template data from setChannelDatas; the 410020 event reads its cellRechargeBean to
     * decide whether to hide the bottom cell.
     */
    public TempletsInfo channelInfo;
    /**
     * Created on the first H5 notification and then reused, so a notification that arrives while
     * it is showing is dropped rather than stacked.
     */
    public WebViewDialog notificationDialog;

    /**
     * Sample count last applied by the 460001 handler; -10 matches none of 1, 2 or 3, so the first
     * such event always applies a style.
     */
    public int lastStyle = -10;
    public View searchTopLayout;
    /**
     * Subscription of the pending bottom-cell hide timer; at most one is kept, because
     * hideBottomCellDelayed releases the old one first.
     */
    public Disposable disposable;

    /**
     * Cancels the pending timer, if any; called before scheduling a new one and from onDestroy, so
     * a disposed timer can no longer hide the cell.
     */
    public void releaseDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void showNotifications(List<ShelfNotificationBean.ShelfNotification> shelfNotifications) {
        ShelfNotificationBean.ShelfNotification mActivityNotification = null;
        if (shelfNotifications != null && shelfNotifications.size() > 0) {
            // Scans every entry and keeps the last one of type "2", so when there are several,
            // only the final one is shown; null entries are skipped.
            for (int i = 0; i < shelfNotifications.size(); i++) {
                ShelfNotificationBean.ShelfNotification notification = shelfNotifications.get(i);
                if (notification != null && "2".equals(notification.type)) {
                    mActivityNotification = notification;
                }
            }
        }
        if (mActivityNotification != null) {
            // Shows only while the host is Main2Activity, the store tab is selected and no
            // version-upgrade flag is set; otherwise the notification is ignored and not retried.
            if (mActivity instanceof Main2Activity && ((Main2Activity) mActivity)
                    .getCurrentTab() == MainTabManager2.getInstance().getStoreIndex()
                    && !UserSettings.init(getActivity()).isVersionUpgradeFlag()) {
                // H5 notifications with a URL go to the reused WebViewDialog, an H5 notification
                // with an empty URL is dropped, and every other kind builds a new
                // ShelfNoticeDialog.
                if (mActivityNotification.isH5NewActivity() || mActivityNotification.isH5Activity()) {
                    if (!TextUtils.isEmpty(mActivityNotification.url)) {
                        // The dialog is created only while the activity is alive; if it can't be
                        // created, the null check below skips showing.
                        if (this.notificationDialog == null && getActivity() != null && !getActivity().isFinishing()) {
                            this.notificationDialog = new WebViewDialog(this.getActivity());
                        }
                        if (this.notificationDialog != null && !this.notificationDialog.isShowing()) {
                            this.notificationDialog.onShelfNotification(mActivityNotification);
                            String channelId = mActivityNotification.id;
                            // Falls back to strId when id is empty.
                            if (TextUtils.isEmpty(channelId)) {
                                channelId = mActivityNotification.strId;
                            }
                            this.notificationDialog.setChannelId(channelId);
                            this.notificationDialog.showWithUrl(mActivityNotification.url, channelId,
                                    mActivityNotification.title, mActivityNotification.getCommenActionType(), "\u4e66\u57ce");
                        }
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ShelfNoticeDialog shelfNoticeDialog = new ShelfNoticeDialog(getActivity());
                        if (!shelfNoticeDialog.isShowing()) {
                            shelfNoticeDialog.showNotification(mActivityNotification, "\u4e66\u57ce");

                        }
                    }
                }
            }
        }
    }

    /**
     * The top search controls are hidden only when the special style is active and the user
     * setting also hides store search; either condition alone keeps them visible. onResume calls
     * this each time, so a changed setting takes effect when the user returns.
     */
    public final void refreshTopViewsVisibility() {
        boolean visible = true;
        if (VersionChecker.isSpecialStyle() && UserSettings.init(getContext()).isStoreSearchHidden()) {
            visible = false;
        }
        int visibleInt = visible ? View.VISIBLE : View.GONE;
        if (searchLayout != null) {
            searchLayout.setVisibility(visibleInt);
        }
        if (titleStyle3View != null) {
            titleStyle3View.setOper2Visibility(visibleInt);
        }
        if (searchTopLayout != null) {
            searchTopLayout.setVisibility(visibleInt);
        }
    }

    /**
     * Loads the bound account's avatar into mineImage only when logged in; the context is cast to
     * Activity, so the fragment must be attached to one.
     */
    public void applyImmersiveStatusBar() {
        if (mineImage != null && UserSettings.init(getContext()).isBindAccountLoggedIn()) {
            ImageLoader2.loadAvatar((Activity) getContext(), mineImage);
        }
    }

    /**
     * Restores the light search bar (white bar, default pill and icon, dark text colours) and the
     * store view's common style; the 460001 handler uses it for sample count 3.
     */
    public final void applyNormalSearchStyle() {
        if (searchBarLayout != null) {
            searchBarLayout.setBackgroundColor(Color.WHITE);
        }
        if (searchLayout != null) {
            searchLayout.setBackgroundResource(R.drawable.shape_newstyle_search_bk);
        }
        if (searchImage != null) {
            searchImage.setImageResource(R.drawable.ic_storesearch_unvip);
        }
        if (searchText != null) {
            searchText.setHintTextColor(getResources().getColor(R.color.color_50_3a4a5a));
            searchText.setTextColor(getResources().getColor(R.color.color_100_3a4a5a));
        }
        if (classifyText != null) {
            classifyText.setTextColor(getResources().getColor(R.color.color_newstyle_text_storefl));
        }
        if (storeView != null) {
            storeView.setCommonStyle();
        }
    }

    /**
     * Paints the bar with the palette colour and passes that colour to the store view; the
     * light-on-colour search assets are applied only when isVip is true, so with false (sample
     * count 2) the pill, icon and text keep whatever style they had.
     */
    public final void applyVipSearchStyle(int color, boolean isVip) {

        if (searchBarLayout != null) {
            searchBarLayout.setBackgroundColor(color);
        }
        if (isVip) {
            if (searchLayout != null) {
                searchLayout.setBackgroundResource(R.drawable.shape_newstyle_search_bk_change);
            }
            if (searchImage != null) {
                searchImage.setImageResource(R.drawable.ic_storesearch_vip);
            }
            if (searchText != null) {
                searchText.setHintTextColor(getResources().getColor(R.color.color_40_ffffff));
                searchText.setTextColor(getResources().getColor(R.color.color_40_ffffff));
            }
            if (classifyText != null) {
                classifyText.setTextColor(getResources().getColor(R.color.color_70_ffffff));
            }
        }
        if (storeView != null) {
            storeView.setVipStyle(color, isVip);
        }
    }

    /**
     * The visibility test makes repeated calls do nothing; hideLoadding mirrors it.
     */
    public void showLoading() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the bottom cell after delay seconds. Any earlier timer is cancelled first, and a delay
     * of 0 schedules nothing, which leaves the cell visible. Example: showTime 5 starts a timer
     * that emits once after 5 s, then onComplete runs on the main thread and sets the cell GONE.
     */
    public final void hideBottomCellDelayed(int delay) {
        releaseDisposable();
        if (delay == 0) {
            return;
        }
        Observable.timer(delay, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that releaseDisposable can cancel this timer when a new one is scheduled
                // or the fragment is destroyed.
                disposable = d;
            }

            @Override
            public void onNext(Long value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            // The timer emits a single value and then completes, so the hide happens once per
            // schedule.
            @Override
            public void onComplete() {
                if (bottomCellView != null) {
                    bottomCellView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean getSupportImmerse() {
        // Only style20 and style12 report immersive support; every other style, including unknown
        // ones, returns false.
        String style = AdSwitchUtils.getStoreStyle();
        switch (style) {
            case "style20":
            case "style12":
                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public View getTitleView() {
        View result = null;
        // Maps the style to the view used as the title bar; style12, styles without a case and
        // unknown values give null, while style6 and style11 use the store view itself.
        String style = AdSwitchUtils.getStoreStyle();
        switch (style) {
            case "style1":
                result = rootTitleView;
                break;
            case "style2":
                result = titleStyle2View;
                break;
            case "style3":
                result = titleStyle3View;
                break;
            case "style20":
            case "style19":
            case "style13":
                result = rootTitleView;
                break;
            case "style4":
                result = titleStyle4View;
                break;
            case "style9":
                result = titleStyle9View;
                break;
            case "style6":
            case "style11":
                result = storeView;
                break;
            case "style12":
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void hideLoadding() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The forced flag overrides the style string and always uses the style6 layout.
        if (AppContext2.forceStoreStyle6) {
            view = inflater.inflate(R.layout.fragment_main_store_style6, container, false);
        } else {
            // Each style inflates its own layout, style6 and style11 share one, and any unlisted
            // value falls back to the default layout; initView then finds views by id, so views
            // missing from the chosen layout stay null.
            String style = AdSwitchUtils.getStoreStyle();
            switch (style) {
                case "style1":
                    view = inflater.inflate(R.layout.fragment_main_store, container, false);
                    break;
                case "style2":
                    view = inflater.inflate(R.layout.fragment_main_store_style2, container, false);
                    break;
                case "style3":
                    view = inflater.inflate(R.layout.fragment_main_store_style3, container, false);
                    break;
                case "style4":
                    view = inflater.inflate(R.layout.fragment_main_store_style4, container, false);
                    break;
                case "style5":
                    view = inflater.inflate(R.layout.fragment_main_store_style5, container, false);
                    break;
                case "style12":
                    view = inflater.inflate(R.layout.fragment_main_store_style12, container, false);
                    break;
                case "style6":
                case "style11":
                    view = inflater.inflate(R.layout.fragment_main_store_style6, container, false);
                    break;
                case "style7":
                    view = inflater.inflate(R.layout.fragment_main_store_style7, container, false);
                    break;
                case "style8":
                    view = inflater.inflate(R.layout.fragment_main_store_style8, container, false);
                    break;
                case "style9":
                    view = inflater.inflate(R.layout.fragment_main_store_style9, container, false);
                    break;
                case "style18":
                    view = inflater.inflate(R.layout.fragment_main_store_style18, container, false);
                    break;
                case "style10":
                    view = inflater.inflate(R.layout.fragment_main_store_style10, container, false);
                    break;
                case "style14":
                    view = inflater.inflate(R.layout.fragment_main_store_style14, container, false);
                    break;
                case "style15":
                    view = inflater.inflate(R.layout.fragment_main_store_style15, container, false);
                    break;
                case "style19":
                    view = inflater.inflate(R.layout.fragment_main_store_style19, container, false);
                    break;
                case "style20":
                    view = inflater.inflate(R.layout.fragment_main_store_style20, container, false);
                    break;
                default:
                    view = inflater.inflate(R.layout.fragment_main_store, container, false);
                    break;
            }
        }
        return view;
    }

    @Override
    public void initData(View view) {
        // Uses the presenter built in initView, so initView must run first; the last argument is
        // true here and in the no-network retry, while the event-driven reloads pass false.
        presenter.loadTempletsData("", UserSettings.init(getContext()).getKeyPersonReadPref(), true);
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy; onEventMainThread receives messages
        // between the two.
        EventBusUtils.register(this);
        searchLayout = view.findViewById(R.id.linearlayout_search);
        loadingLayout = view.findViewById(R.id.linearlayout_loading);
        noNetView = view.findViewById(R.id.defaultview_nonet);
        classifyText = view.findViewById(R.id.textview_fl);
        // The presenter is built before storeView receives it; setPresenter is called without a
        // null check, so every layout must contain pd0view.
        presenter = new ChannelTempletsPresenter(this);
        storeView = view.findViewById(R.id.pd0view);
        storeView.setPresenter(presenter);
        editSearchLayout = view.findViewById(R.id.relative_edit_search);
        typeStyle8Image = view.findViewById(R.id.img_type_style8);
        rootTitleView = view.findViewById(R.id.root_title_view);
        titleStyle2View = view.findViewById(R.id.commontitlestyle2);
        titleStyle3View = view.findViewById(R.id.commontitlestyle3);
        titleStyle4View = view.findViewById(R.id.commontitlestyle4);
        titleStyle9View = view.findViewById(R.id.commontitlestyle9);
        appBarLayout = view.findViewById(R.id.appbarlayout);
        searchTextView = view.findViewById(R.id.tv_search);
        mineImage = view.findViewById(R.id.img_mine);

        searchBarLayout = view.findViewById(R.id.relatelayoutbar);
        searchText = view.findViewById(R.id.textview_search);
        searchImage = view.findViewById(R.id.imageview_search);
        bottomCellView = view.findViewById(R.id.store_bottom_cell);
        searchTopLayout = view.findViewById(R.id.rl_search_top);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        long time = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted one are ignored, and lastClickTime moves only
        // when a click is accepted; the analytics tracking call below runs even for ignored
        // clicks.
        if (time - lastClickTime > 500) {
            switch (view.getId()) {
                case R.id.relative_edit_search:
                case R.id.linearlayout_search:
                    presenter.reportSuccessClick();
                    Analytics.onEventDuration(getActivity(), "b_store_seach", null, 1L);
                    SearchActivity.launch(getActivity());
                    break;
                case R.id.textview_fl:
                    presenter.reportFallbackClick();
                    MainTypeActivity.launch(getContext());
                    break;
                // Retry from the empty or no-network view: it shows the spinner and reloads the
                // same way initData does.
                case R.id.defaultview_nonet:
                    showLoading();
                    presenter.loadTempletsData("", UserSettings.init(getContext()).getKeyPersonReadPref(), true);
                    break;
                case R.id.img_type_style8:
                    MainTypeActivity.launch(mActivity);
                    break;
                default:
                    break;
            }
            lastClickTime = time;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the hide timer and undoes the EventBus registration made in initView.
        releaseDisposable();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        String messageType = eventMessage.getType();
        int requestCode = eventMessage.getRequestCode();
        // The first three checks exclude each other: a recharge message with request code 30125,
        // or request code 410009, reloads the templates, and the 460001 recolour is considered
        // only when neither matches.
        if ("type_turndzrecharge".equals(messageType) && requestCode == 30125) {
            presenter.loadTempletsData("", UserSettings.init(getContext()).getKeyPersonReadPref(), false);
        } else if (410009 == eventMessage.getRequestCode()) {
            presenter.loadTempletsData("", UserSettings.init(getContext()).getKeyPersonReadPref(), false);
        } else if (460001 == eventMessage.getRequestCode() && VersionChecker.isStyle1() && !isHidden()) {
            int currentColor = PaletteCache.getInstance(getContext()).getPrimaryColor();
            int currentStyle = PaletteCache.getInstance(getContext()).getSampleCount();
            // Skips only a repeat of sample count 3, since the normal style has no colour to
            // change; counts 1 and 2 are re-applied every time because the colour may differ. The
            // return also ends handling of this message.
            if (lastStyle == 3 && lastStyle == currentStyle) {
                return;
            }
            if (currentStyle == 3) {// 普通
                applyNormalSearchStyle();
            } else if (currentStyle == 1) {
                applyVipSearchStyle(currentColor, true);
            } else if (currentStyle == 2) {
                applyVipSearchStyle(currentColor, false);
            }
            // Recorded even when the count matched no branch, so a later 3 that follows an
            // unmatched count is still applied.
            lastStyle = currentStyle;
        }
        // Independent of the checks above: a fast-scroll-to-top message expands the app bar
        // without animation.
        if ("type_fastscroll_top".equals(messageType)) {
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, false);
            }
        }
        // Either of these request codes reloads the templates with the last argument false.
        if (eventMessage.getRequestCode() == 81111126 || eventMessage
                .getRequestCode() == 81111134) {
            presenter.loadTempletsData("", UserSettings.init(getContext()).getKeyPersonReadPref(), false);
        }

        // Request code 410020 hides the bottom cell only when the current channel data's cell is
        // type 35, the same type that setChannelDatas skips once today is signed.
        if (eventMessage.getRequestCode() == 410020) {
            if (bottomCellView != null && channelInfo != null) {
                CellRechargeBean cellRechargeBean = channelInfo.cellRechargeBean;
                if (cellRechargeBean != null && cellRechargeBean.getType() == 35) {
                    bottomCellView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes system memory pressure on to Glide's caches.
        Glide.get(getContext()).onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counterpart of onResume, which dispatches 1 and sends 410024; on pause, 2 and 410023 are
        // sent.
        ListenerHub.getInstance().dispatch(2);
        EventBusUtils.sendMessage(410023);
    }

    @Override
    public void onRefreshFragment() {
        super.onRefreshFragment();
    }

    @Override
    public void onResume() {
        // Recorded before super.onResume; then on every return to the tab, the store view and
        // listeners are resumed, the avatar is refreshed and search visibility is checked again.
        UserGrow.recordGrow(getActivity(), "5");
        super.onResume();
        storeView.onStoreResume();
        ListenerHub.getInstance().dispatch(1);

        applyImmersiveStatusBar();
        EventBusUtils.sendMessage(410024);
        refreshTopViewsVisibility();

    }

    @Override
    public void onTrimMemory(int level) {
        // When the UI is hidden, Glide first gets a full low-memory clear; the level-specific trim
        // then runs for every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(getContext()).onLowMemory();
        }
        Glide.get(getContext()).onTrimMemory(level);
    }

    @Override
    public void setChannelDatas(final TempletsInfo templetsInfo) {
        // Saved at once, so event handlers see the newest data even before the delayed bind runs.
        this.channelInfo = templetsInfo;
        if (storeView != null) {
            // Binding is deferred 50 ms on the store view's message queue; the loading and
            // no-network views are hidden, and the store view is shown, only after the bind.
            storeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    storeView.bindTemplets(templetsInfo);
                    hideLoadding();
                    if (noNetView != null && noNetView.getVisibility() == View.VISIBLE) {
                        noNetView.setVisibility(View.GONE);
                    }
                    if (storeView != null && storeView.getVisibility() != View.VISIBLE) {
                        storeView.setVisibility(View.VISIBLE);
                    }
                }
            }, 50L);

        }
        // bottomCellView 数据
        if (bottomCellView != null) {
            // templetsInfo is dereferenced here, so it has to be non-null whenever the layout has
            // a bottom cell.
            CellRechargeBean cellRechargeBean = templetsInfo.cellRechargeBean;
            if (cellRechargeBean != null) {
                // A type-35 cell is skipped once today is signed, and the cell's visibility stays
                // as it was; otherwise the cell is shown, filled and set to hide after showTime
                // seconds (0 keeps it visible).
                if (cellRechargeBean.getType() == 35 && UserSettings.getInstance().isTodaySigned()) {
                    return;
                }
                bottomCellView.setVisibility(View.VISIBLE);
                bottomCellView.setData(cellRechargeBean, "sc", "sc", "书城", "cell_store_bottom", "gif_cell_bottom");
                hideBottomCellDelayed(cellRechargeBean.showTime);
            }
        }

    }

    @Override
    public void setListener(View view) {
        if (searchLayout != null) {
            searchLayout.setOnClickListener(this);
        }
        if (classifyText != null) {
            classifyText.setOnClickListener(this);
        }
        if (editSearchLayout != null) {
            editSearchLayout.setOnClickListener(this);
        }
        if (typeStyle8Image != null) {
            typeStyle8Image.setOnClickListener(this);
        }
        // Unlike the other views, noNetView is assumed to exist in every layout.
        noNetView.setOnClickListener(this);

        if (titleStyle2View != null) {
            titleStyle2View.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    // Title-bar buttons use a 1000 ms window on the shared timestamp and record it
                    // before launching.
                    if (time - lastClickTime > 1000) {
                        lastClickTime = time;
                        MainTypeActivity.launch(getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Same search path as onClick: it reports the click to the presenter, logs the search
            // event, then opens search.
            titleStyle2View.setOper2Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 1000) {
                        lastClickTime = time;
                        presenter.reportSuccessClick();
                        Analytics.onEventDuration(getActivity(), "b_store_seach", null, 1L);
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (titleStyle3View != null) {
            titleStyle3View.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 1000) {
                        lastClickTime = time;
                        MainTypeActivity.launch(getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            titleStyle3View.setOper2Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 1000) {
                        lastClickTime = time;
                        presenter.reportSuccessClick();
                        Analytics.onEventDuration(getActivity(), "b_store_seach", null, 1L);
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (searchTextView != null) {
            searchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 1000) {
                        lastClickTime = time;
                        presenter.reportSuccessClick();
                        Analytics.onEventDuration(getActivity(), "b_store_seach", null, 1L);
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (storeView != null) {
            // Ties the bottom cell's animations to the scroll state of the store list; nothing
            // happens if the layout has no bottom cell.
            storeView.setRecyclerViewScrollListener(new ScrollListener() {
                @Override
                public void startScroll() {
                    if (bottomCellView != null) {
                        bottomCellView.startStopAnim();
                    }
                }

                @Override
                public void stopScroll() {
                    if (bottomCellView != null) {
                        bottomCellView.startScrollAnim();
                    }
                }
            });
        }
    }

    /**
     * Only the shown tab paints the bar (hidden tabs let 460001 pass): shown again, the store takes
     * its current channel's colour.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the upper bound of currentIndex is checked before pages is read; an empty page list
        // skips the re-theme.
        if (!hidden && storeView != null && storeView.currentIndex < storeView.pages.size()) {
            ChannelPageFragment page = storeView.pages.get(storeView.currentIndex);
            // A page that isn't attached yet is skipped, so applyChannelTheme runs only on added
            // pages.
            if (page.isAdded()) {
                page.applyChannelTheme();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showEmptyView() {
        // The empty state appears only while the store view isn't visible yet, so a failed reload
        // after content has shown keeps that content on screen; tapping the view retries through
        // onClick.
        if (storeView != null && storeView.getVisibility() != View.VISIBLE) {
            noNetView.setImageviewMark(R.drawable.ic_default_empty);
            noNetView.settextViewTitle(getActivity().getString(R.string.string_store_empty));
            noNetView.setTextviewOper(getActivity().getString(R.string.string_store_oper));
            if (noNetView != null && noNetView.getVisibility() != View.VISIBLE) {
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNoNetView() {
        // Same rule as showEmptyView, with the no-network image and texts; both share one view, so
        // the last call decides what it shows.
        if (storeView != null && storeView.getVisibility() != View.VISIBLE) {
            noNetView.setImageviewMark(R.drawable.ic_default_nonet);
            noNetView.settextViewTitle(getActivity().getString(R.string.string_nonetconnect));
            noNetView.setTextviewOper(getActivity().getString(R.string.string_reference));
            if (noNetView != null && noNetView.getVisibility() != View.VISIBLE) {
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getTagName() {
        // Fixed tag, matching the analytics title on the class.
        return "MainStoreFragment";
    }
}
