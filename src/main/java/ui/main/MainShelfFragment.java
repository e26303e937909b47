/*
 * Runs the bookshelf screen: a RecyclerView grid of the user's books whose layout, header views,
 * title bar and floating badges change with the shelf style string from
 * AdSwitchUtils.getShelfStyle() and the VersionChecker style checks. As a BookShelfView it is
 * driven by the ShelfPresenter built in initData, which loads data and calls back methods such as
 * showBooks, showOperation, showNotifications and showRecBooks; these hand the data to
 * ShelfAdapter and the header views. initView finds the views and builds the grid layout manager,
 * so it must run before initData, which sets the adapter, adds headers and fires the first
 * requests; setListener wires clicks and scroll listeners onto those views. Event bus messages
 * arriving in onEventMainThread trigger reloads, book opening and closing, and popups. Management
 * mode (adapter manager mode 1002, entered by enterManageMode) removes headers and floating views,
 * and refreshShelfLayout puts them back under mode 1001.
 */
package ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.AppContext;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.bean.ResetChannelBean;
import app.init.ResetChannelManager;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.activity.shelf.DialogShelfMenuManage;
import com.tormedex.activity.shelf.ShelfAdapter;
import com.tormedex.activity.shelf.ShelfSelectTabView;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookShelfActivityBean;
import com.tormedex.bean.BookShelfOperation;
import com.tormedex.bean.BookShelfTopOperation;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.LoginStatuCloudSysnBookBeanInfo;
import com.tormedex.bean.MainTipsBean;
import com.tormedex.bean.ShelfBookUpdateBean;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.bean.ShelfRecBookBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.dialog.CustomDialogNew;
import com.tormedex.dialog.DialogFreeUserGuide;
import com.tormedex.dialog.SexGuideDialog;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.router.SchemeRouter;
import com.tormedex.utils.H5ActivityManager;
import com.tormedex.view.ActionImageCellView;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.GiftCellView;
import com.tormedex.view.HeaderAndFooterRecyclerView;
import com.tormedex.view.SelectableRoundedImageView;
import com.tormedex.view.SignStyle10View;
import com.tormedex.view.shelf.ShelfActivityView;
import com.tormedex.view.shelf.ShelfBottomCellView;
import com.tormedex.view.shelf.ShelfManagerTitleView;
import com.tormedex.view.shelf.ShelfMarqueeView;
import com.tormedex.view.shelf.ShelfMarqueeViewStyle2;
import com.tormedex.view.shelf.ShelfRechargeCellView;
import com.tormedex.view.shelf.ShelfSignViewStyle14;
import com.tormedex.view.shelf.ShelfStyle7TittleBottomView;
import com.tormedex.view.shelf.ShelfTitleView;
import com.tormedex.view.shelf.ShelfTitleViewStyle3V2;
import com.tormedex.view.shelf.ShelfTopViewLayout;
import com.tormedex.view.shelf.ShelfTopViewLayout2;
import com.tormedex.view.shelf.ShelfTopViewPagerLayout;
import com.tormedex.view.shelf.pull.BookShelfOperationView;
import com.tormedex.view.shelf.pull.PullView;
import com.tormedex.view.shelf.pull.ScrollGridLayoutManager;
import com.google.gson.Gson;
import com.iss.app.AbsDialog;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.router.ActionRouter;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;

import app.dialog.AdFreeTipDialog;
import app.dialog.AppraisalDialog;
import app.dialog.LoginPromptDialog;
import app.dialog.LosingUserDialog;
import app.dialog.ShelfNoticeDialog;
import app.dialog.WebViewDialog;
import app.helper.AdSwitchUtils;
import app.helper.Analytics;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.DialogManager;
import app.helper.DialogQueueManager;
import app.helper.ImageLoader;
import app.helper.ImageLoader2;
import app.helper.ListUtils;
import app.helper.LoginManager;
import app.helper.MainTabManager2;
import app.helper.UserSettings;
import app.helper.VersionChecker;
import app.presenter.MainShelfPresenter;
import app.presenter.QuitRecommendPresenter;
import app.presenter.ShelfPresenter;
import app.startup.AppContext2;
import app.view.BookShelfView;

import com.dz.lib.utils.debug.DebugLogger;

import mode.ModeManager;

import app.helper.ThreadHelper;

import app.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书架
 */
@SensorsDataFragmentTitle(title = "MainShelfFragment")
public class MainShelfFragment extends BaseFragment implements BookShelfView {
    public RelativeLayout readTimeLayout;
    public GiftCellView giftCellView;
    public SelectableRoundedImageView mineAvatar;
    public TextView loginTipsView;
    public TextView signInView;
    /**
     * Wall-clock time in ms of the last showPopupIfNeeded call that got past its 500 ms re-entry
     * check; a second call inside that window returns at once.
     */
    public long lastPopupTime;
    //长按删除对话框
    public CustomDialogNew deleteDialog;
    /**
     * Optional pull-down container. When it is present, setListener installs PullScrollListener
     * and lets it gate the swipe refresh; otherwise BottomCellScrollListener is used.
     */
    public PullView pullView;
    public DialogFreeUserGuide freeUserGuideDialog;
    public LinearLayout signLayout;
    public RelativeLayout loginLayout;
    public RelativeLayout editLayout;
    public ImageView opr1View;
    public ImageView opr2View;
    public SignStyle10View signStyle10View;
    /**
     * Set by showNotifications to the last notification whose type is "2", after first being reset
     * to null. showPopupIfNeeded reads it and clears it after a show attempt, so a delivered popup
     * is attempted once.
     */
    public ShelfNotificationBean.ShelfNotification popupNotification;
    /**
     * Typed as MainShelfPresenter but filled with a ShelfPresenter in initData. The book-open
     * event casts it back to ShelfPresenter, so any other implementation would throw
     * ClassCastException there.
     */
    public MainShelfPresenter presenter;
    /**
     * Created in initView with 3 columns, or 4 for wide layouts and compact styles. The item
     * decorations, span lookups and tab listeners all read it, so none of them may run before
     * initView.
     */
    public ScrollGridLayoutManager gridLayoutManager;
    public BookShelfOperationView shelfOperationView;
    public WebViewDialog h5Dialog;
    public View listMaskView;
    public DianzhongDefaultView emptyView;
    public RelativeLayout signRelativeLayout;
    public ShelfTitleView titleView;
    public TextView signDayView;
    public ShelfTitleViewStyle3V2 titleViewStyle3;
    public ShelfTopViewLayout2 topViewLayout2;
    public View rootTitleView;
    public ShelfTopViewPagerLayout topPagerLayout;
    public DianZhongCommonTitleStyle2 commonTitleStyle2;
    /**
     * Raised by the event with request code 410025. The next onResume reloads the shelf after 300
     * ms and then lowers it again.
     */
    public boolean needShowPopup;
    public DianZhongCommonTitleStyle3 commonTitleStyle3;
    /**
     * Time of the last popup attempt in showPopupIfNeeded. A new attempt within 30 000 ms of it is
     * skipped and reported.
     */
    public long lastPopupShowTime;
    public DianZhongCommonTitle commonTitle;
    public View titleStyle11View;
    public ShelfSelectTabView tabView;
    public ShelfMarqueeView marqueeView;
    /**
     * Height of the pinned tab view, measured once on its first global layout in initData. Until
     * then it is 0, so updateTabVisibility compares against the title bar bottom alone.
     */
    public int tabViewHeight;
    public ShelfMarqueeViewStyle2 marqueeViewStyle2;
    /**
     * Set to true only when setupRecommendTabs received a bean with recommendStyleType 2 and a
     * non-empty book list, on a style that has a tab view. isSelectModeActive and
     * refreshShelfLayout read it.
     */
    public boolean hasTabs;
    public SwipeRefreshLayout refreshLayout;
    public ShelfManagerTitleView managerTitleView;
    //记录推荐tab
    public int recommendTabPosition;
    public HeaderAndFooterRecyclerView recyclerView;
    /**
     * Top pixel offset of the first child for the recommend tab (mode 1), saved together with
     * recommendTabPosition when scrolling stops. When both are zero nothing has been saved, and
     * tab switches fall back to savedFirstVisiblePosition.
     */
    public int recommendTabOffset;
    public ShelfSignViewStyle14 signViewStyle14;
    //记录我的书架
    public int myShelfPosition;
    //活动view
    public ShelfActivityView activityView1;
    /**
     * Offset twin of myShelfPosition for the my-shelf tab (mode 2). It is captured on scroll idle
     * and used by the tab change listener with scrollToPositionWithOffset.
     */
    public int myShelfOffset;
    public ShelfActivityView activityView2;
    public ShelfStyle7TittleBottomView titleBottomView;
    /**
     * Top offset of the first child, captured once together with savedFirstVisiblePosition on the
     * first scroll while the tab view is visible. Style11 stores 0 for both.
     */
    public int savedFirstOffset;
    public ShelfBottomCellView bottomCellView;
    public CellRechargeBean rechargeBean;
    /**
     * Created once in initData and shared by every callback. Several view methods use it without a
     * null check, so they assume initData has already run.
     */
    public ShelfAdapter shelfAdapter;
    public SexGuideDialog sexGuideDialog;
    public ShelfRechargeCellView rechargeCellView;
    public AdFreeTipDialog adFreeDialog;
    public LoginPromptDialog loginDialog;
    public ShelfNoticeDialog imageDialog;
    public ShelfTopViewLayout topViewLayout;
    public TextView minusTextView;
    public AppraisalDialog appRatingDialog = null;
    /**
     * Makes showBooks report shelf book ids to statistics only for the first non-empty list this
     * fragment receives.
     */
    public boolean bookIdsReported = false;
    /**
     * True while management mode has removed the top header views. isEditMode returns it, the
     * header-aware span lookup gives every item span 1, hasTopHeader treats headers as absent, and
     * the title, tab and operation callbacks return early while it is set.
     */
    public boolean shelfHidden = false;
    //书架运营位置的index
    public int operationIndex = -1;
    public long lastClickTime = 0L;
    /**
     * Set when the 10013 event finds pending cloud-sync data, and cleared in onResume when none
     * remains. While it is false, showBooks also checks the cloud-sync and login dialogs.
     */
    public boolean dataSynced = false;
    /**
     * True between the book-open event (110015) and the book-close event (110016). onResume skips
     * the sex and free-user guides while it is set.
     */
    public boolean isOpenBook = false;
    /**
     * The tab mode the user is on. It is -1 before any tab setup, then 1 for the recommend tab or
     * 2 for the my-shelf tab, matching the modes given to the tab beans in setupRecommendTabs.
     */
    public int currentTabMode = -1;
    // 记住最开始位置
    public int savedFirstVisiblePosition = -1;
    // 记录是否注册过
    public boolean isScrollListenerAdded = false;
    /**
     * The tab shown first, fixed by the first setupRecommendTabs call that has tabs.
     * defaultSelectedType 0 gives 2 (my shelf) and any other value gives 1 (recommend); it also
     * decides the order of the two tabs.
     */
    public int defaultTabIndex = -1;
    /**
     * These four flags mark floating views that were hidden only because ModeManager was active,
     * or, for the bottom cell, because the recharge cell was showing. updateFloatingViews uses
     * them to restore just those views.
     */
    public boolean activityViewHidden1 = false;
    public boolean activityViewHidden2 = false;
    public boolean bottomCellHidden = false;
    public boolean rechargeCellHidden = false;
    /**
     * Column spacing used for style3. Full-width items (span 3) get no side inset. Span-1 items
     * get equal left and right insets of half the gap left over by three items each 8/25 of the
     * screen wide. Example: a 1080 px screen gives itemWidth 345 and perWidth 360 - 345 = 15, so
     * each side gets 7 px.
     */
    public RecyclerView.ItemDecoration gridSpacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Asks the same span lookup the layout manager uses, so header rows and book cells are
            // told apart by their span.
            int itemSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
            if (itemSpanSize == 3) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (itemSpanSize == 1) {
                int screenWidth = DeviceHelper.getScreenWidth(getContext());
                int itemWidth = screenWidth * 8 / 25;
                int perWidth = screenWidth / 3 - itemWidth;
                // A visible top header occupies adapter position 0, so it is subtracted before the
                // column index is taken modulo 3.
                int index = (position - (hasTopHeader() ? 1 : 0)) % 3;
                if (index == 0) {
                    outRect.right = outRect.left = perWidth / 2;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else if (index == 1) {
                    outRect.right = outRect.left = perWidth / 2;
                } else if (index == 2) {
                    outRect.right = outRect.left = perWidth / 2;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        }
    };
    /**
     * Column spacing used for style1. The outer columns get 3/4 of the gap on their outer side and
     * 1/4 on the inner side, and the middle column gets half on each side. Example: a 1080 px
     * screen in the non-immersive style gives itemWidth 1080*6/25 = 259 and perWidth 360 - 259 =
     * 101. Column 0 then gets left 75 and right 25, column 1 gets 50 and 50, and column 2 gets 25
     * and 75.
     */
    public RecyclerView.ItemDecoration gridOffsetDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int itemSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
            if (itemSpanSize == 3) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (itemSpanSize == 1) {
                int screenWidth = DeviceHelper.getScreenWidth(getContext());
                // The immersive style's list is 32 dp narrower, so that width is taken off before
                // the item width is derived.
                if (isImmersiveStyle()) {
                    screenWidth -= DensityUtils.dip2px(getContext(), 32);
                }
                int itemWidth = screenWidth * 6 / 25;
                int perWidth = screenWidth / 3 - itemWidth;
                // 头部和占位的tab各占一个位置
                int index = (position - (hasTopHeader() ? 1 : 0) - (isSelectModeActive() ? 1 : 0)) % 3;
                if (index == 0) {
                    outRect.left = perWidth * 3 / 4;
                    outRect.right = perWidth * 1 / 4;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else if (index == 1) {
                    outRect.right = outRect.left = perWidth / 2;
                } else if (index == 2) {
                    outRect.left = perWidth * 1 / 4;
                    outRect.right = perWidth * 3 / 4;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        }
    };
    public int scrollDistance = 0;
    /**
     * 监听滑动，控制titleview显隐
     */
    public RecyclerView.OnScrollListener titleScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Attached in initData only for style1 or the immersive style. Each scroll step
            // re-evaluates the title bar colours from the first visible item.
            scrollDistance += dy;
            updateTitleBarStatus();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        }
    };
    /**
     * 记录两个tab各自的滚动位置
     */
    public RecyclerView.OnScrollListener tabScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Positions are saved only once scrolling stops and while the tab view is shown, so
            // the stored pair is where the user came to rest on the current tab.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && gridLayoutManager != null && tabView != null
                    && tabView.getVisibility() == View.VISIBLE) {
                View viewChild = gridLayoutManager.getChildAt(0);
                if (viewChild == null) {
                    return;
                }
                // The adapter's tab mode picks which pair to write: mode 1 writes the recommend
                // pair, and any other mode writes the my-shelf pair.
                if (shelfAdapter.getCurrentTabMode() == 1) {
                    recommendTabOffset = viewChild.getTop();
                    recommendTabPosition = gridLayoutManager.getPosition(viewChild);
                } else {
                    myShelfOffset = viewChild.getTop();
                    myShelfPosition = gridLayoutManager.getPosition(viewChild);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (tabView != null && tabView.getVisibility() == View.VISIBLE) {
                // Captured only while the -1 sentinel is still in place, so later scrolling does
                // not overwrite the starting position used as a fallback on tab switches.
                if (savedFirstVisiblePosition == -1) {
                    if (VersionChecker.isStyle11()) {
                        savedFirstOffset = 0;
                        savedFirstVisiblePosition = 0;
                    } else {
                        View firstVisibleChild = gridLayoutManager.getChildAt(0);
                        if (firstVisibleChild == null) {
                            return;
                        }
                        savedFirstOffset = firstVisibleChild.getTop();
                        savedFirstVisiblePosition = gridLayoutManager.getPosition(firstVisibleChild);
                    }
                }
            } else {
                // While the tab view is hidden the per-tab positions are cleared, so a later tab
                // switch falls back to the first captured position rather than a stale one.
                recommendTabPosition = 0;
                recommendTabOffset = 0;
                myShelfPosition = 0;
                myShelfOffset = 0;
            }
        }
    };
    /**
     * 控制ShelfSelectTabView的显隐（tabview显示时位置固定）
     */
    public final RecyclerView.OnScrollListener tabVisibilityListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // While the headers are removed for management mode, the pinned tab is not recomputed.
            if (shelfHidden) {
                return;
            }
            updateTabVisibility();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        }
    };
    /**
     * Last status bar type sent to Main2Activity: 1 or 2, or 0 before any. updateTitleBarStatus
     * compares against it so the activity is only called when the type changes, not on every
     * scroll step.
     */
    public int statusBarColorType = 0;
    /**
     * Sliding window of the two most recent onRefreshFragment times from SystemClock.uptimeMillis;
     * index 1 holds the newest.
     */
    public long[] refreshTimestamps = new long[2];
    /**
     * Whether the style3 top banner pager has data to show. showOperation sets it, and
     * refreshShelfLayout re-shows the pager only when it is true.
     */
    public boolean bannerVisible = true;

    /**
     * Installed as the style11 pull-down listener in setupRecommendTabs, so pulling the shelf down
     * shows or hides the pinned tab.
     */
    private void setTabViewVisible(boolean visible) {
        if (visible) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the adapter for null because update statuses can arrive before initData has created
     * it; with no adapter, the list is dropped.
     */
    @Override
    public void showUpdateBooks(List<ShelfBookUpdateBean.ShelfBookStatus> list) {
        ShelfAdapter adapter = shelfAdapter;
        if (adapter != null) {
            adapter.setShelfBookStatus(list);
        }
    }

    /**
     * Tips are forwarded only when the host is Main2Activity, which runs the bottom-cell timer;
     * under any other host they are dropped.
     */
    @Override
    public void showMainTips(MainTipsBean beanInfo) {
        if (mActivity instanceof Main2Activity) {
            ((Main2Activity) mActivity).startMainBottomCellTimer(beanInfo);
        }
    }

    /**
     * The bean goes to the adapter first, then setupRecommendTabs decides from the same bean
     * whether the two-tab header appears.
     */
    @Override
    public void showRecBooks(ShelfRecBookBean bean) {
        shelfAdapter.setRecBookBean(bean);
        setupRecommendTabs(bean);
    }

    /**
     * 取消书籍管理模式
     */
    public void cancelShelfManage() {
        // Cancel leaves management mode without keeping a new sort. If the bottom bar holds a sort
        // type different from the saved one, the adapter is re-sorted by the saved type, which
        // must be an integer string for parseInt. The OK listener in setListener saves the new
        // type instead.
        String bookManageSelectTypes = ((Main2Activity) getActivity()).mShelfManagerBottomView.getShelfSortType();
        String oldSortType = UserSettings.init(getContext()).getBooksSort();
        if (!TextUtils.isEmpty(bookManageSelectTypes) && !oldSortType.equals(bookManageSelectTypes)) {
            shelfAdapter.sortShelfData(Integer.parseInt(oldSortType));
        }
        refreshShelfLayout(false);
    }

    /**
     * 根据列表滚动位置刷新标题栏背景和状态栏颜色
     */
    public final void updateTitleBarStatus() {
        // In management mode the title is hidden and the scroll position is ignored.
        if (shelfHidden) {
            titleView.setVisibility(View.GONE);
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so the first test catches the shelf grid.
        // Any other manager leaves the position at -1, findViewByPosition then returns null, and
        // nothing changes.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int firstVisibleItemPos = -1;
        if (lm instanceof GridLayoutManager) {
            firstVisibleItemPos = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (lm instanceof LinearLayoutManager) {
            firstVisibleItemPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        View itemView = lm.findViewByPosition(firstVisibleItemPos);
        if (itemView != null) {
            int top = itemView.getTop();
            // At the very top (item 0 with top 0), the title uses status type 2 with a gradient
            // when topViewLayout2 exists; otherwise it uses type 1 with grey (immersive) or a
            // gradient. With item 0 partly scrolled it uses type 1 with grey or white. Later items
            // only set grey or white, without changing the status bar type.
            if (firstVisibleItemPos == 0) {
                titleView.setVisibility(View.VISIBLE);
                if (top == 0) {
                    if (topViewLayout2 != null) {
                        Activity activity = mActivity;
                        // The finishing check and the cached type stop the activity call from
                        // running on a closing activity or repeating on every scroll step.
                        if (activity != null && !activity.isFinishing() && statusBarColorType != 2) {
                            statusBarColorType = 2;
                            ((Main2Activity) mActivity).setStatusBarColorByType(2);
                        }
                        titleView.setBackgroundResource(R.drawable.shape_no_corner_gradient_white);
                    } else {
                        Activity activity = mActivity;
                        if (activity != null && !activity.isFinishing() && statusBarColorType != 1) {
                            statusBarColorType = 1;
                            ((Main2Activity) mActivity).setStatusBarColorByType(1);
                        }
                        if (isImmersiveStyle()) {
                            titleView.setBackgroundResource(R.color.color_fff5f5f5);
                        } else {
                            titleView.setBackgroundResource(R.drawable.shape_no_corner_gradient_white);
                        }
                    }
                } else {
                    Activity activity = mActivity;
                    if (activity != null && !activity.isFinishing() && statusBarColorType != 1) {
                        statusBarColorType = 1;
                        ((Main2Activity) mActivity).setStatusBarColorByType(1);
                    }
                    titleView.setVisibility(View.VISIBLE);
                    if (isImmersiveStyle()) {
                        titleView.setBackgroundResource(R.color.color_fff5f5f5);
                    } else {
                        titleView.setBackgroundResource(R.color.white);
                    }
                }
            } else {
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                    if (isImmersiveStyle()) {
                        titleView.setBackgroundResource(R.color.color_fff5f5f5);
                    } else {
                        titleView.setBackgroundResource(R.color.white);
                    }
                }
            }
        }
    }

    /**
     * 刷新书架首页
     */
    public final void refreshShelfHome() {
        // Reached through the 410009 event. Activity views come back, the gift cell is hidden, the
        // ad-free tip is marked as seen, the style1 header views are removed, and the presenter
        // reloads with its first argument true.
        setActivityViewsVisibility(View.VISIBLE);
        if (giftCellView != null && giftCellView.getVisibility() != View.GONE) {
            giftCellView.setVisibility(View.GONE);
        }
        UserSettings.init(getActivity()).setAdFreeUserTip();
        if (TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style1")) {
            if (topViewLayout != null) {
                recyclerView.removeHeaderView(topViewLayout);
            }
        }
        if (TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style1")) {
            if (topViewLayout2 != null) {
                recyclerView.removeHeaderView(topViewLayout2);
            }
        }
        presenter.refreshShelfData(true, operationIndex);
    }

    public final void updateFloatingViews() {
        // While ModeManager is active, each visible floating view is hidden and flagged; once it
        // is inactive, only the flagged views are shown again. The recharge cell is restored
        // first. If it is then visible the method returns, leaving the other flags set, so those
        // views come back on a later call after the recharge cell is gone.
        if (ModeManager.getInstance().isActive()) {
            if (activityView1 != null && activityView1.getVisibility() == View.VISIBLE) {
                activityViewHidden1 = true;
                activityView1.setVisibility(View.GONE);
            }
            if (activityView2 != null && activityView2.getVisibility() == View.VISIBLE) {
                activityViewHidden2 = true;
                activityView2.setVisibility(View.GONE);
            }
            if (bottomCellView != null && bottomCellView.getVisibility() == View.VISIBLE) {
                bottomCellHidden = true;
                bottomCellView.setVisibility(View.GONE);
            }
            if (rechargeCellView != null && rechargeCellView.getVisibility() == View.VISIBLE) {
                rechargeCellHidden = true;
                rechargeCellView.setVisibility(View.GONE);
            }
        } else {
            if (rechargeCellHidden) {
                if (rechargeCellView != null) {
                    rechargeCellHidden = false;
                    rechargeCellView.setVisibility(View.VISIBLE);
                }
            }
            // 充值浮层显示时不恢复其余浮标
            if (signLayoutShowing()) {
                return;
            }
            if (activityViewHidden1) {
                activityViewHidden1 = false;
                if (activityView1 != null) {
                    activityView1.setVisibility(View.VISIBLE);
                }
            }
            if (activityViewHidden2) {
                activityViewHidden2 = false;
                if (activityView2 != null) {
                    activityView2.setVisibility(View.VISIBLE);
                }
            }
            if (bottomCellHidden) {
                if (bottomCellView != null) {
                    bottomCellHidden = false;
                    bottomCellView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showCellRecharge(CellRechargeBean bean) {
        if (VersionChecker.isStyle3()) {
            shelfAdapter.setTopCellRechargeBean(bean);
        }
    }

    /**
     * 显示免广/免权益用户引导
     */
    public final void showFreeUserGuide() {
        // The guide is queued only when the host is Main2Activity, the shelf tab is current, the
        // user is a free user who has not seen it, and the sex guide is not showing. A set
        // no-free-book mark skips it entirely. The shown flag is written when the guide is
        // enqueued, so it is not queued again even if the queue never displays it.
        if (mActivity instanceof Main2Activity) {
            if (UserSettings.init(getContext()).isNoFreeBookMark()) {
                return;
            }
            boolean isFreeUser = UserSettings.init(getContext()).isFreeUserMark();
            boolean alreadyShown = UserSettings.init(getContext()).isShowFreeUserGuide();
            if (((Main2Activity) mActivity).getCurrentTab() == MainTabManager2.getInstance().getShelfIndex()
                    && isFreeUser && !alreadyShown && !isStartupDialogShowing()) {
                if (freeUserGuideDialog == null) {
                    freeUserGuideDialog = new DialogFreeUserGuide(getActivity());
                }
                if (!freeUserGuideDialog.isShowing()) {
                    DialogQueueManager.getInstance().enqueue(freeUserGuideDialog, 4, null);
                    UserSettings.init(getContext()).setFreeUserGuideShown(true);
                }
            }
        }
    }

    /**
     * 展示ocpc弹窗
     */
    public final void showOcpcDialog() {
        // Shows a book dialog from a stored VIP order JSON string, parsed with Gson into
        // ResetChannelBean.Book. Nothing happens when the string is empty or DialogManager reports
        // a dialog already showing. Malformed JSON makes Gson throw JsonSyntaxException here.
        String orderInfo = UserSettings.getInstance().getVipOrderInfo();
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }
        if (DialogManager.getInstance().hasShowingDialog()) {
            return;
        }
        ResetChannelManager.getInstance().showBookDialog(getActivity(), new Gson().fromJson(orderInfo, ResetChannelBean.Book.class));
    }

    /**
     * 使用队列管理器展示性别引导弹窗
     */
    public final void showSexGuideDialog() {
        // Queued only when the sex page config is 1, the user has gender shelf books, the guide
        // was never marked shown, and no reading preference is stored (-1). Unlike the free-user
        // guide, the shown flag is written from the dismiss listener, so a guide that never
        // displays passes these checks again next time.
        if (AppContext2.sexPageConfig == 1 && UserSettings.getInstance().hasGenderShelfBooks()) {
            if (UserSettings.getInstance().isSexGuideShown()) {
                return;
            }
            if (UserSettings.getInstance().getKeyPersonReadPref() != -1) {
                return;
            }
            if (sexGuideDialog == null) {
                sexGuideDialog = new SexGuideDialog(getContext());
            }
            DialogQueueManager.getInstance().enqueue(sexGuideDialog, 6, new DialogQueueManager.DismissListener() {
                @Override
                public void onDismiss() {
                    UserSettings.getInstance().setSexGuideShown(true);
                }
            });
        }
    }

    @Override
    public void showNotifications(final List<ShelfNotificationBean.ShelfNotification> shelfNotificationList,
            final boolean showPopup) {
        AdErrorReporter.reportInfo("获得弹窗和跑马灯数据", new Gson().toJson(shelfNotificationList));
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ShelfNotificationBean.ShelfNotification> scrollList = null;
                popupNotification = null;
                // Entries of type "1" feed the scrolling marquee and entries of type "2" become
                // the popup. With several type "2" entries the last one wins, and other types and
                // null entries are skipped. Example: types 1, 2, 1, 2 give a marquee of two items,
                // with the second type "2" entry as the popup.
                if (shelfNotificationList != null && shelfNotificationList.size() > 0) {
                    scrollList = new ArrayList<>();
                    for (int i = 0; i < shelfNotificationList.size(); i++) {
                        ShelfNotificationBean.ShelfNotification sn = shelfNotificationList.get(i);
                        if (sn != null) {
                            // 把弹出消息和滚动消息区别开
                            if ("1".equals(sn.type)) {
                                scrollList.add(sn);
                            } else if ("2".equals(sn.type)) {
                                popupNotification = sn;
                            }
                        }
                    }
                }
                // Marquees show only outside management mode. The style2 marquee is also hidden
                // for ad-free users or when there is nothing to scroll. Style3 hands the list,
                // which may be null, to the adapter instead.
                if (marqueeView != null && scrollList != null && scrollList.size() > 0) {
                    marqueeView.setNotifications(scrollList);
                    if (!isInManagerMode()) {
                        marqueeView.setVisibility(View.VISIBLE);
                    } else {
                        marqueeView.setVisibility(View.GONE);
                    }
                }
                if (marqueeViewStyle2 != null) {
                    if (scrollList != null && scrollList.size() > 0
                            && !UserSettings.init(getActivity()).isAdFreeUser()) {
                        marqueeViewStyle2.setNotifications(scrollList);
                        if (!isInManagerMode()) {
                            marqueeViewStyle2.setVisibility(View.VISIBLE);
                        } else {
                            marqueeViewStyle2.setVisibility(View.GONE);
                        }
                    } else {
                        marqueeViewStyle2.setVisibility(View.GONE);
                    }
                }
                if ("style3".equals(AdSwitchUtils.getShelfStyle())) {
                    shelfAdapter.setShelfNotificationes(scrollList);
                }
                // The popup runs only for callers that ask for it, and after popupNotification has
                // been refreshed above.
                if (showPopup) {
                    showPopupIfNeeded();
                }
            }
        });
    }

    /**
     * Applies a requested visibility to one activity view under the style rules. For ad-free
     * users: style10 shows both views through showActivityViews when shelfRcbBean exists and
     * VISIBLE is asked, and otherwise hides this one. Other styles apply GONE directly and apply
     * VISIBLE unless ModeManager is active, in which case the view is flagged hidden. For other
     * users: styles 2, 6 and 18 show both views when sign-in is open and VISIBLE is asked, and
     * otherwise hide this one. Styles 1 and 3 always hide, style10 follows the rule above, and any
     * remaining style leaves the view untouched.
     */
    public final void setViewVisibilityByMode(int visibility, View view) {
        if (view != null) {
            UserSettings sp = UserSettings.init(AppContext2.getAppContext());
            boolean signOpen = sp.isSignOpen();
            if (sp.isAdFreeUser()) {
                if (VersionChecker.isStyle10()) {
                    if (AppContext2.shelfRcbBean != null && visibility == View.VISIBLE) {
                        showActivityViews();
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else if (visibility == View.VISIBLE) {
                    if (!ModeManager.getInstance().isActive()) {
                        view.setVisibility(visibility);
                    } else if (view == activityView1) {
                        activityViewHidden1 = true;
                    } else if (view == activityView2) {
                        activityViewHidden2 = true;
                    }
                } else {
                    view.setVisibility(visibility);
                }
            } else if (!VersionChecker.isStyle2() && !VersionChecker.isStyle6() && !VersionChecker.isStyle18()) {
                if (!VersionChecker.isStyle1() && !VersionChecker.isStyle3()) {
                    if (VersionChecker.isStyle10()) {
                        if (AppContext2.shelfRcbBean != null && visibility == View.VISIBLE) {
                            showActivityViews();
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            } else if (signOpen && visibility == View.VISIBLE) {
                showActivityViews();
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compact styles get a 4-column grid in initView, the same as wide layouts.
     */
    public final boolean isCompactGridStyle() {
        switch (AdSwitchUtils.getShelfStyle()) {
            case "style13":
            case "style6":
            case "style7":
            case "style9":
                return true;
            default:
                return false;
        }
    }

    @Override
    public void showEmptyShelf() {
        if (!TextUtils.equals(UserSettings.init(getContext()).getStringOr("books_sort", "0"), "1")) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Styles whose list starts with a header at adapter position 0. initView gives them the
     * header-aware span lookup and a top view, and initData adds topViewLayout as a header for
     * users who are not ad-free.
     */
    public final boolean isSpecialGridStyle() {
        switch (AdSwitchUtils.getShelfStyle()) {
            case "style12":
            case "style13":
            case "style15":
            case "style19":
            case "style6":
            case "style7":
            case "style9":
                return true;
            default:
                return false;
        }
    }

    /**
     * 显示云端同步
     */
    public void showCloudSyncDialog() {
        // Cloud sync is requested only when the free-user guide is not showing, a sync JSON string
        // is stored, the user is logged in with a bound account, and the per-user shown flag
        // (whose key ends with the user id) is unset. showCloudSyncResult sets that flag, so each
        // user gets the sync once.
        Dialog dialog = freeUserGuideDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        UserSettings sp = UserSettings.init(getActivity());
        String json = sp.getStringValue("sp.synch.cloud.books.json");
        if (!TextUtils.isEmpty(json) && sp.isBindAccountLoggedIn()
                && !sp.getBoolValue("sp.is.already.show.cloud.dialog" + sp.getUserId())) {
            Analytics.onEvent(getActivity(), "f037");
            presenter.syncCloudBooks(json);
        }
    }

    /**
     * Null-safe dismiss, used by onDestroyView for dialogs tied to the current view.
     */
    public final void dismissDialogIfShowing(AbsDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialogs() {
        // Dismisses the H5 and image popups if they are showing, for the 410032 event. The
        // references are kept, so showPopupIfNeeded reuses the same dialog objects.
        Dialog dialog = h5Dialog;
        if (dialog != null && dialog.isShowing()) {
            h5Dialog.dismiss();
        }
        Dialog noticeDialog = imageDialog;
        if (noticeDialog != null && noticeDialog.isShowing()) {
            imageDialog.dismiss();
        }
    }

    /**
     * 隐藏充值浮层
     */
    public final void hideSignLayout() {
        // Hides only the recharge cell. The views that showRechargeActivityCell hid are not
        // restored here.
        if (rechargeCellView != null) {
            rechargeCellView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves management mode by undoing enterManageMode. It re-adds the style's header views
     * (skipped for ad-free users), clears shelfHidden, re-enables swipe refresh, hides the manager
     * title and bottom bar, and restores the marquees, sign layout and tabs. The refresh flag is
     * passed to the adapter with mode 1001: stopRefresh passes true, and the cancel and OK buttons
     * pass false.
     */
    public void refreshShelfLayout(boolean refresh) {
        // 恢复活动View显示
        setActivityViewsVisibility(View.VISIBLE);
        if (mActivity instanceof Main2Activity) {
            ((Main2Activity) mActivity).addMainTabBubble();
        }
        // Each header block here mirrors a block in enterManageMode. If they drift apart, the
        // header set after a manage cycle differs from the one before it.
        if (titleView != null && topViewLayout != null
                && (TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style1") || VersionChecker.isStyle13())) {
            shelfHidden = false;
            titleView.setVisibility(View.VISIBLE);
            if (!UserSettings.init(getActivity()).isAdFreeUser()) {
                recyclerView.addHeaderView(topViewLayout);
            }
        }
        if (topViewLayout != null && (VersionChecker.isStyle6() || VersionChecker.isStyle7()
                || VersionChecker.isStyle12() || VersionChecker.isStyle18() || VersionChecker.isStyle19())) {
            shelfHidden = false;
            if (!UserSettings.init(getActivity()).isAdFreeUser()) {
                recyclerView.addHeaderView(topViewLayout);
            }
            if (titleBottomView != null) {
                titleBottomView.setVisibility(View.VISIBLE);
            }
        }
        if (titleView != null && topViewLayout2 != null && VersionChecker.isStyle1()) {
            shelfHidden = false;
            titleView.setVisibility(View.VISIBLE);
            if (!UserSettings.init(getActivity()).isAdFreeUser()) {
                recyclerView.addHeaderView(topViewLayout2);
            }
        }
        if (topViewLayout2 != null && VersionChecker.isStyle18()) {
            shelfHidden = false;
            if (!UserSettings.init(getActivity()).isAdFreeUser()) {
                recyclerView.addHeaderView(topViewLayout2);
            }
            if (titleBottomView != null) {
                titleBottomView.setVisibility(View.VISIBLE);
            }
        }
        if (topPagerLayout != null && VersionChecker.isStyle3()) {
            shelfHidden = false;
            if (titleViewStyle3 != null) {
                titleViewStyle3.setVisibility(View.VISIBLE);
            }
            if (bannerVisible) {
                topPagerLayout.setVisibility(View.VISIBLE);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
        managerTitleView.setVisibility(View.GONE);
        if (pullView != null) {
            pullView.setManagerStatus(false);
        }
        if (getActivity() != null) {
            ((Main2Activity) getActivity()).setBottomViewStatus(View.GONE);
        }
        // 恢复滚动广播
        if (marqueeView != null && marqueeView.hasNotifications()) {
            marqueeView.setVisibility(View.VISIBLE);
        }
        if (signLayout != null && !UserSettings.init(getActivity()).isAdFreeUser()) {
            signLayout.setVisibility(View.VISIBLE);
        }
        if (marqueeViewStyle2 != null && marqueeViewStyle2.hasNotifications()) {
            marqueeViewStyle2.setVisibility(View.VISIBLE);
        }
        // Mode 1001 is set only after the views are restored. isSelectModeActive reads this mode
        // to count the placeholder tab in gridOffsetDecoration.
        shelfAdapter.setCurrentManagerMode(1001, "", refresh);
        if (hasTabs && tabView != null) {
            if (VersionChecker.isStyle5() || VersionChecker.isStyle10()) {
                tabView.setVisibility(View.VISIBLE);
            }
            if (VersionChecker.isStyle11() && !pullView.getShowStatus()) {
                tabView.setVisibility(View.VISIBLE);
            }
            if (VersionChecker.isStyle18() && !isImmersiveStyle()) {
                tabView.setVisibility(View.VISIBLE);
            }
            // && binds tighter than ||, so the last term means style18 only in its immersive form.
            if (VersionChecker.isStyle1() || VersionChecker.isStyle3() || VersionChecker.isStyle6()
                    || VersionChecker.isStyle18() && isImmersiveStyle()) {
                updateTabVisibility();
            }
            // The tab highlight is refreshed only when the adapter's tab mode has drifted from the
            // one cached here.
            if (currentTabMode != shelfAdapter.getCurrentTabMode()) {
                currentTabMode = shelfAdapter.getCurrentTabMode();
                tabView.refreshTabStatus(currentTabMode);
            }
        }
    }

    @Override
    public void stopRefresh() {
        refreshShelfLayout(true);
    }

    public final void refreshTitleIcons() {
        // The search icon is hidden only on search-hide styles whose user setting hides shelf
        // search; both title variants then redraw.
        int visibility = View.VISIBLE;
        if (VersionChecker.isSearchHideStyle() && UserSettings.init(getContext()).isShelfSearchHidden()) {
            visibility = View.GONE;
        }
        if (commonTitle != null) {
            commonTitle.setRightIconVisibility(visibility);
        }
        if (titleView != null) {
            titleView.refreshTitle();
        }
        if (titleViewStyle3 != null) {
            titleViewStyle3.refreshTitle();
        }
    }

    @Override
    public void setShelfMode(int shelfModel) {
        if (!TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style8") && !VersionChecker.isStyle19()) {
            shelfAdapter.setCurrentShelfMode(shelfModel);
        } else {
            shelfAdapter.setCurrentShelfMode(2);
        }
        UserSettings.init(getContext()).setShelfShowMode(shelfModel);
    }

    /**
     * 设置列表Loading的颜色
     */
    public final void setRefreshColors() {
        // Any exception from setting the colours is reported through Analytics and swallowed, so
        // the shelf still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (refreshLayout != null) {
                    refreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                            android.R.color.holo_green_light,
                            android.R.color.holo_orange_light,
                            android.R.color.holo_red_light);
                }
            }
        } catch (Exception e) {
            Analytics.reportException(new Exception("dz:HomeShelfFragment->setColorSchemeResources", e));
        }
    }

    /**
     * 是否书籍选择的管理模式
     */
    public boolean isInManagerMode() {
        // Manager mode 1002 is the book-selection state entered by enterManageMode. A null adapter
        // counts as not managing.
        return shelfAdapter != null && shelfAdapter.getCurrentManagerMode() == 1002;
    }

    public final boolean isSelectModeActive() {
        // True when tabs exist and the adapter is in mode 1001, the normal mode set by
        // refreshShelfLayout. gridOffsetDecoration then counts one extra leading item for the tab.
        return hasTabs && shelfAdapter.getCurrentManagerMode() == 1001;
    }

    /**
     * 充值浮层是否显示中
     */
    public final boolean signLayoutShowing() {
        // Tested before showing the bottom cell or restoring activity views, which stay hidden
        // while the recharge cell is visible.
        return rechargeCellView != null && rechargeCellView.getVisibility() == View.VISIBLE;
    }

    /**
     * Without a bottom cell view nothing happens. A bean binds the cell, logging "show" when its
     * image loads and "click" on tap. The cell is shown unless ModeManager is active or the
     * recharge cell is up; in that case it is flagged for updateFloatingViews. A null bean hides
     * it.
     */
    @Override
    public void showCellRechargeTip(final CellRechargeBean bean) {
        if (bottomCellView == null) {
            return;
        }
        if (bean != null) {
            bottomCellView.setImageLoadListener(new ActionImageCellView.ImageLoadListener() {
                @Override
                public void onLoadSuccess() {
                    logCoinAction(bean.getUrl(), "show");
                }

                @Override
                public void onLoadFailed() {
                }
            });
            bottomCellView.setImageClickListener(new ActionImageCellView.ImageClickListener() {
                @Override
                public void onImageClick() {
                    logCoinAction(bean.getUrl(), "click");
                }
            });
            bottomCellView.setData(bean, "sj", "sj", "cell_shelf_top", "书架", "gif_cell_bottom");
            if (!ModeManager.getInstance().isActive() && !signLayoutShowing()) {
                bottomCellView.setVisibility(View.VISIBLE);
            } else {
                bottomCellView.setVisibility(View.GONE);
                bottomCellHidden = true;
            }
        } else {
            bottomCellView.setVisibility(View.GONE);
        }
    }

    /**
     * Every immersive-style branch in this class goes through this single VersionChecker call.
     */
    public final boolean isImmersiveStyle() {
        return VersionChecker.isNewShelfStyle();
    }

    @Override
    public boolean isEditMode() {
        return shelfHidden;
    }

    /**
     * 是否在青少年弹窗显示中
     */
    public final boolean isTeenagerDialogShowing2() {
        // Only Main2Activity can report a teenager dialog; under other hosts, none counts as
        // showing.
        if (mActivity instanceof Main2Activity) {
            return ((Main2Activity) mActivity).isTeenagerDialogShowing();
        }
        return false;
    }

    /**
     * Nothing is added to the list: the view is handed to Main2Activity.setShelfRcbViewBk, and
     * other hosts ignore it.
     */
    @Override
    public void addHeaderView(RelativeLayout view) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof Main2Activity) {
            ((Main2Activity) activity).setShelfRcbViewBk(view);
        }
    }

    /**
     * Only the losing-user dialog comes from this banner data. It is shown when no update dialog
     * is showing, the user is marked as losing, the dialog has never been shown, and the first
     * activity item's book is flagged losing. The dialog is then shown once and the shown flag is
     * saved.
     */
    @Override
    public void showActivityBanner(BookShelfActivityBean activityInfo) {
        if (mActivity instanceof Main2Activity && ((Main2Activity) mActivity).isShowingUpdateDialog()) {
            return;
        }
        if (UserSettings.getInstance().isLosingUser() && !UserSettings.getInstance().isShowedLosingDialog()
                && activityInfo != null) {
            ArrayList<BookShelfActivityBean.ActivityItemBean> activityItemBeans = activityInfo.bookActivities;
            if (activityItemBeans != null && activityItemBeans.size() > 0) {
                BookDetailInfoResBean bookInfo = activityInfo.bookActivities.get(0).bookDetailInfoResBean;
                if (bookInfo != null && bookInfo.isLosingUser()) {
                    LosingUserDialog losingUserDialog = new LosingUserDialog(getActivity());
                    losingUserDialog.setBookInfo(bookInfo);
                    losingUserDialog.show();
                    UserSettings.getInstance().setLosingDialogShown(true);
                }
            }
        }
    }

    /**
     * 列表头部是否有显示中的顶部运营view
     */
    public final boolean hasTopHeader() {
        // A header counts only while it is visible and not removed for management. The decorations
        // subtract it from the adapter position before computing the column.
        if (topViewLayout != null && topViewLayout.getVisibility() == View.VISIBLE && !shelfHidden) {
            return true;
        }
        if (topViewLayout2 != null && topViewLayout2.getVisibility() == View.VISIBLE && !shelfHidden) {
            return true;
        }
        return topPagerLayout != null && topPagerLayout.getVisibility() == View.VISIBLE && !shelfHidden;
    }

    /**
     * Selects or clears every book, then shows the resulting selected count in the manager title.
     */
    @Override
    public void setAllSelected(boolean selected) {
        shelfAdapter.setAllItemSelectStatus(selected);
        List<BookInfo> allSelectedBooks = shelfAdapter.getAllSelectedBooks();
        if (allSelectedBooks != null && allSelectedBooks.size() >= 0) {
            managerTitleView.setTitleText(allSelectedBooks.size());
        }
    }

    @Override
    public void sortShelf(int sortType) {
        shelfAdapter.sortShelfData(sortType);
    }

    /**
     * The empty state is shown here: the list is hidden and the empty view shown; refreshShelf
     * does the reverse.
     */
    @Override
    public void dismissLoading() {
        if (recyclerView != null && recyclerView.getVisibility() != View.GONE) {
            recyclerView.setVisibility(View.GONE);
        }
        if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Statistics page_action event for the coin activity, keyed by the cell URL and the action
     * "show" or "click".
     */
    public void logCoinAction(String url, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ptype", "activity_coin");
        map.put("ptype_category", url);
        map.put("action", action);
        StatisticsManager.getInstance().onEvent("page_action", map, null);
    }

    @Override
    public void showActivityDialog(BookShelfActivityBean bookShelfActivityInfo) {
        presenter.handleShelfActivity(bookShelfActivityInfo);
    }

    /**
     * Logs the recharge buoy with action "1" when it is shown (from showCellRechargeBanner) or "2"
     * when it is clicked. Nothing is sent before a bean is set.
     */
    public final void logActivityBuoyAction(String action) {
        if (rechargeBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("webid", rechargeBean.getTopicId());
        map.put("webtype", "" + rechargeBean.getType());
        map.put("url", "" + rechargeBean.getUrlAppendDomain());
        map.put("action", action);
        StatisticsManager.getInstance().onEvent("activity_buoy", map, "");
    }

    /**
     * Logs which shelf tab was shown: callers pass "mine_bookshelf" for mode 2 and
     * "newbook_bookshelf" for mode 1.
     */
    public void logTabShow(String ptype) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ptype", ptype);
        map.put("action", "show");
        StatisticsManager.getInstance().onEvent("page_action", map, null);
    }

    /**
     * Falls back to the application context when the fragment is detached, so delayed callbacks
     * get a non-null context. Code that casts the result to Activity needs the fragment attached.
     */
    @Override
    public Context getContext() {
        Context context = getActivity();
        return context == null ? AppContext2.getAppContext() : context;
    }

    /**
     * Immersive status bar support is limited to style13, style1 and style4, the same styles for
     * which getTitleView returns null.
     */
    @Override
    public boolean getSupportImmerse() {
        switch (AdSwitchUtils.getShelfStyle()) {
            case "style13":
            case "style1":
            case "style4":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the title view of the active style; styles 13, 1 and 4 return null.
     */
    @Override
    public View getTitleView() {
        switch (AdSwitchUtils.getShelfStyle()) {
            case "style11":
            case "style19":
                return titleStyle11View;
            case "style13":
            case "style1":
            case "style4":
                return null;
            case "style18":
                return commonTitle;
            case "style20":
                return rootTitleView;
            case "style2":
                return commonTitleStyle2;
            case "style3":
                return commonTitleStyle3;
            default:
                return titleView;
        }
    }

    /**
     * 检查云端同步数据状态
     */
    public final boolean hasCloudSyncData() {
        // Pending cloud-sync data lives in the presenter; an empty or null string means there is
        // none.
        return !TextUtils.isEmpty(presenter.getCloudSyncData());
    }

    /**
     * The selection is captured when the dialog opens, so confirm deletes exactly those books. The
     * dialog is reused and its listener replaced on each call. With nothing selected, only a toast
     * appears.
     */
    @Override
    public void deleteSelectedBooks() {
        final List<BookInfo> selectBooks = shelfAdapter.getAllSelectedBooks();
        if (selectBooks != null && selectBooks.size() > 0) {
            if (deleteDialog == null) {
                deleteDialog = new CustomDialogNew(getActivity());
            }
            deleteDialog.setTitle(getResources().getString(R.string.delete_books));
            deleteDialog.setContent("您确定要删除这" + selectBooks.size() + "本书籍吗？");
            deleteDialog.setCheckListener(new CustomDialogNew.CheckListener() {
                @Override
                public void clickCancel() {
                    deleteDialog.dismiss();
                }

                @Override
                public void clickConfirm() {
                    presenter.deleteBooks(selectBooks);
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();
        } else {
            ToastUtils.showText("没有选择要删除的书。");
        }
    }

    /**
     * 书籍管理界面
     */
    public void enterManageMode(String diaTitle) {
        //隐藏活动
        setActivityViewsVisibility(View.GONE);
        // Entering management mode removes activity views, tab bubbles, swipe refresh, per-style
        // headers, the sign layout and the marquee, then shows the manager title and bottom bar;
        // the adapter switches to mode 1002 last. An empty diaTitle starts the counter at 0 with
        // menu and delete disabled. A non-empty diaTitle starts it at 1 with both enabled, and is
        // passed to the adapter.
        if (mActivity instanceof Main2Activity) {
            ((Main2Activity) mActivity).removeAllTabBubble();
        }
        if (refreshLayout != null) {
            // Refreshing is stopped before it is disabled, so no spinner is left running during
            // management.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }
        if (titleView != null && topViewLayout != null && (TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style1")
                || VersionChecker.isStyle13() || VersionChecker.isStyle14())) {
            shelfHidden = true;
            titleView.setVisibility(View.GONE);
            recyclerView.removeHeaderView(topViewLayout);
        }
        if (topViewLayout != null && (VersionChecker.isStyle6() || VersionChecker.isStyle7()
                || VersionChecker.isStyle12() || VersionChecker.isStyle18() || VersionChecker.isStyle19())) {
            shelfHidden = true;
            recyclerView.removeHeaderView(topViewLayout);
            if (titleBottomView != null) {
                titleBottomView.setVisibility(View.GONE);
            }
        }
        if (titleView != null && topViewLayout2 != null && VersionChecker.isStyle1()) {
            shelfHidden = true;
            titleView.setVisibility(View.GONE);
            recyclerView.removeHeaderView(topViewLayout2);
        }
        if (topViewLayout2 != null && VersionChecker.isStyle18()) {
            shelfHidden = true;
            recyclerView.removeHeaderView(topViewLayout2);
            if (titleBottomView != null) {
                titleBottomView.setVisibility(View.GONE);
            }
        }
        if (topPagerLayout != null && VersionChecker.isStyle3()) {
            shelfHidden = true;
            if (titleViewStyle3 != null) {
                titleViewStyle3.setVisibility(View.GONE);
            }
            topPagerLayout.setVisibility(View.GONE);
        }
        if (signLayout != null) {
            signLayout.setVisibility(View.GONE);
        }
        if (!VersionChecker.isStyle11()) {
            if (marqueeViewStyle2 != null) {
                marqueeViewStyle2.setVisibility(View.GONE);
            }
        }
        managerTitleView.setVisibility(View.VISIBLE);
        if (pullView != null) {
            pullView.setManagerStatus(true);
        }
        boolean isEmpty = TextUtils.isEmpty(diaTitle);
        if (isEmpty) {
            managerTitleView.setTitleText(0);
        } else {
            managerTitleView.setTitleText(1);
        }
        if ((VersionChecker.isStyle1() || VersionChecker.isStyle3() || VersionChecker.isStyle5()
                || VersionChecker.isStyle6() || VersionChecker.isStyle10() || VersionChecker.isStyle11()
                || VersionChecker.isStyle18()) && tabView.getVisibility() == View.VISIBLE) {
            tabView.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            ((Main2Activity) getActivity()).setBottomViewStatus(View.VISIBLE);
            ((Main2Activity) getActivity()).mShelfManagerBottomView.resetView();
            ((Main2Activity) getActivity()).mShelfManagerBottomView.setAllSelectViewStatus(true);
            ((Main2Activity) getActivity()).mShelfManagerBottomView.setManageMenuSelectState(!isEmpty);
            ((Main2Activity) getActivity()).mShelfManagerBottomView.setDeleteManageEnable(!isEmpty);
        }
        shelfAdapter.setCurrentManagerMode(1002, diaTitle, false);
    }

    /**
     * Sets the shelfInflated flag, then picks the layout by style. Style13 and unknown styles
     * share the default layout, and style1 and style18 share the new layout in the immersive
     * style.
     */
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppContext2.shelfInflated = true;
        switch (AdSwitchUtils.getShelfStyle()) {
            case "style10":
                return inflater.inflate(R.layout.fragment_main_shelf2_style10, container, false);
            case "style11":
                return inflater.inflate(R.layout.fragment_main_shelf2_style11, container, false);
            case "style12":
                return inflater.inflate(R.layout.fragment_main_shelf2_style12, container, false);
            case "style13":
                return inflater.inflate(R.layout.fragment_main_shelf2, container, false);
            case "style14":
                return inflater.inflate(R.layout.fragment_main_shelf2_style14, container, false);
            case "style15":
                return inflater.inflate(R.layout.fragment_main_shelf2_style15, container, false);
            case "style18":
                if (isImmersiveStyle()) {
                    return inflater.inflate(R.layout.fragment_main_shelf2_style1_new, container, false);
                }
                return inflater.inflate(R.layout.fragment_main_shelf2_style18, container, false);
            case "style19":
                return inflater.inflate(R.layout.fragment_main_shelf2_style19, container, false);
            case "style1":
                if (isImmersiveStyle()) {
                    return inflater.inflate(R.layout.fragment_main_shelf2_style1_new, container, false);
                }
                return inflater.inflate(R.layout.fragment_main_shelf2_style1, container, false);
            case "style2":
                return inflater.inflate(R.layout.fragment_main_shelf2_style2, container, false);
            case "style3":
                return inflater.inflate(R.layout.fragment_main_shelf2_style3_v2, container, false);
            case "style4":
                return inflater.inflate(R.layout.fragment_main_shelf2_style4, container, false);
            case "style5":
                return inflater.inflate(R.layout.fragment_main_shelf2_style5, container, false);
            case "style6":
                return inflater.inflate(R.layout.fragment_main_shelf2_style6, container, false);
            case "style7":
                return inflater.inflate(R.layout.fragment_main_shelf2_style7, container, false);
            case "style8":
                return inflater.inflate(R.layout.fragment_main_shelf2_style8, container, false);
            case "style9":
                return inflater.inflate(R.layout.fragment_main_shelf2_style9, container, false);
            default:
                return inflater.inflate(R.layout.fragment_main_shelf2, container, false);
        }
    }

    @Override
    public void initData(View v) {
        // Uses the views found by initView: sets the adapter, fixes the show mode, adds header
        // views in the order they will appear, and only then starts the presenter requests.
        presenter = new ShelfPresenter(getActivity(), this);
        if (shelfAdapter == null) {
            shelfAdapter = new ShelfAdapter(getActivity());
        }
        // On special-style devices with sign-in open, and when the operation view exists, the
        // status bar height is added to the list's bottom padding.
        if (shelfOperationView != null && DeviceHelper.isSpecialStyle() && UserSettings.init(getContext()).isSignOpen()
                && getActivity() != null) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom() + DeviceHelper.getStatusBarHeight(getActivity()));
        }
        shelfAdapter.setMainShelfPresenter(presenter);
        if (getActivity() != null) {
            ((Main2Activity) getActivity()).mShelfManagerBottomView.setMainShelfUI(this);
        }
        //需要设置列表显示方式
        UserSettings sp = UserSettings.init(getActivity());
        int shelfShowMode = sp.getShelfShowMode();
        // Show mode: style19 and style15 force 2, style12 and style14 force 1 and save it, and
        // other styles use the saved mode.
        if (!VersionChecker.isStyle19() && !VersionChecker.isStyle15()) {
            if (VersionChecker.isStyle12()) {
                shelfAdapter.setCurrentShelfMode(1);
                UserSettings.init(getContext()).setShelfShowMode(1);
            } else if (VersionChecker.isStyle14()) {
                shelfAdapter.setCurrentShelfMode(1);
                UserSettings.init(getContext()).setShelfShowMode(1);
            } else {
                shelfAdapter.setCurrentShelfMode(shelfShowMode);
            }
        } else {
            shelfAdapter.setCurrentShelfMode(2);
            UserSettings.init(getContext()).setShelfShowMode(2);
        }
        recyclerView.setAdapter(shelfAdapter);
        // For special styles, the header is added exactly when the user is not ad-free, which is
        // the same test the header-aware span lookup uses to decide whether position 0 is a
        // header.
        if (isSpecialGridStyle() && !sp.isAdFreeUser()) {
            recyclerView.addHeaderView(topViewLayout);
        }
        if (VersionChecker.isStyle1()) {
            recyclerView.setPadding(0, 0, 0,
                    recyclerView.getPaddingBottom() + DeviceHelper.getStatusBarHeight(getActivity()));
        }
        if (VersionChecker.isStyle14()) {
            recyclerView.addHeaderView(signViewStyle14);
        }
        if ((VersionChecker.isStyle1() || VersionChecker.isStyle18()) && !UserSettings.init(getActivity()).isAdFreeUser()) {
            recyclerView.addHeaderView(topViewLayout2);
        }
        if (titleView != null) {
            titleView.setMainShelfUI(this);
        }
        if (titleViewStyle3 != null) {
            titleViewStyle3.setMainShelfUI(this);
        }
        presenter.initShelf();
        EventBusUtils.registerSticky(this);
        presenter.requestOperation();
        presenter.requestCellRecharge();
        presenter.requestShelfActivity();
        // The rating dialog check also ends in showLoginDialogIfNeeded, so the login prompt can
        // appear from here too.
        showAppRatingDialog();
        if (VersionChecker.isStyle1() || isImmersiveStyle()) {
            recyclerView.addOnScrollListener(titleScrollListener);
        }
        if (tabView != null) {
            // Runs once: it records the tab height from the first layout, removes itself, then
            // hides the tab. The tab therefore starts hidden, yet updateTabVisibility has a real
            // height.
            tabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 首次布局完成，记录高度
                    tabViewHeight = tabView.getHeight();
                    tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    tabView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void initView(View view) {
        final UserSettings prefs = UserSettings.init(getActivity());
        boolean isAdFreeUser = prefs.isAdFreeUser();
        // An ad-free user who has not seen the tip gets it now. The text falls back to the string
        // resource when AppContext2.adFreeTip is empty, and the seen flag is written on dismiss.
        if (isAdFreeUser && !prefs.isAdFreeUserTip()) {
            adFreeDialog = new AdFreeTipDialog(getActivity());
            if (TextUtils.isEmpty(AppContext2.adFreeTip)) {
                AppContext2.adFreeTip = getString(R.string.str_adfreetip);
            }
            adFreeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    prefs.setAdFreeUserTip();
                }
            });
            adFreeDialog.showTip(AppContext2.adFreeTip);
        }
        if (VersionChecker.isStyle1() || VersionChecker.isStyle3() || VersionChecker.isStyle5()
                || VersionChecker.isStyle6() || VersionChecker.isStyle10() || VersionChecker.isStyle11()
                || VersionChecker.isStyle18()) {
            // Only these styles have the pinned tab. Elsewhere tabView stays null and
            // setupRecommendTabs turns tabs off.
            tabView = view.findViewById(R.id.shelfSelectTabStyle1View);
        }
        listMaskView = view.findViewById(R.id.list_mask);
        emptyView = view.findViewById(R.id.defaultview_empty);
        rootTitleView = view.findViewById(R.id.root_title_view);
        titleView = view.findViewById(R.id.shelftitleview);
        commonTitleStyle2 = view.findViewById(R.id.commontitlestyle2);
        commonTitleStyle3 = view.findViewById(R.id.commontitlestyle3);
        titleViewStyle3 = view.findViewById(R.id.title_style3_v2);
        titleStyle11View = view.findViewById(R.id.shelf_title_style11);
        marqueeViewStyle2 = view.findViewById(R.id.shelfmarqueeview2);
        if (marqueeViewStyle2 != null) {
            if (UserSettings.init(getActivity()).isAdFreeUser()) {
                marqueeViewStyle2.setVisibility(View.GONE);
            } else {
                marqueeViewStyle2.setVisibility(View.VISIBLE);
            }
        }
        refreshLayout = view.findViewById(R.id.srl_shelf_refresh);
        managerTitleView = view.findViewById(R.id.shelfmanagertitleview);
        commonTitle = view.findViewById(R.id.commontitle_style18);
        pullView = view.findViewById(R.id.pullView);
        shelfOperationView = view.findViewById(R.id.book_shelf_operation);
        signViewStyle14 = new ShelfSignViewStyle14(getContext());
        signInView = view.findViewById(R.id.tv_sign_in_style8);
        activityView1 = view.findViewById(R.id.shelfactivityview);
        activityView2 = view.findViewById(R.id.shelfActivityView2);
        recyclerView = view.findViewById(R.id.rv_bookshelf);
        minusTextView = view.findViewById(R.id.tv_minus);
        mineAvatar = view.findViewById(R.id.img_mine);
        loginTipsView = view.findViewById(R.id.tv_login_tips);
        readTimeLayout = view.findViewById(R.id.rl_reader_time);
        opr1View = view.findViewById(R.id.imageviewopr1_style10);
        opr2View = view.findViewById(R.id.imageviewopr2_style10);
        editLayout = view.findViewById(R.id.relative_edit);
        if (TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style5")) {
            signLayout = view.findViewById(R.id.ll_mainshelf_sign);
            if (UserSettings.init(getActivity()).isAdFreeUser()) {
                signLayout.setVisibility(View.GONE);
            } else {
                signLayout.setVisibility(View.VISIBLE);
            }
            marqueeView = view.findViewById(R.id.tv_mainshelf_recommend);
            marqueeView.setTextColr(Color.parseColor("#ff8811"));
            signRelativeLayout = view.findViewById(R.id.rl_mainshelf_sign);
            signDayView = view.findViewById(R.id.tv_sign_day);
        }
        if (TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style7")) {
            titleBottomView = view.findViewById(R.id.title_bottom);
            minusTextView = titleBottomView.findViewById(R.id.tv_minus);
            signDayView = titleBottomView.findViewById(R.id.tv_sign);
        }
        if (VersionChecker.isStyle10()) {
            if (isAdFreeUser) {
                view.findViewById(R.id.linearlayout_activity).setVisibility(View.GONE);
            } else {
                marqueeView = view.findViewById(R.id.shelfmarqueeview);
            }
            signStyle10View = view.findViewById(R.id.signInStyle10);
        }
        giftCellView = view.findViewById(R.id.iv_top_gift);
        loginLayout = view.findViewById(R.id.rl_shelf_login);
        topPagerLayout = view.findViewById(R.id.shelfTopPager);
        // Three columns normally; four for wide layouts or compact styles.
        if (!AdSwitchUtils.isWideLayout(getContext()) && !isCompactGridStyle()) {
            gridLayoutManager = new ScrollGridLayoutManager(getActivity(), 3);
        } else {
            gridLayoutManager = new ScrollGridLayoutManager(getActivity(), 4);
        }
        // Plain styles let the adapter decide every span. Header styles use the lookup below,
        // which must agree with the headers added in initData.
        if (!isSpecialGridStyle() && !VersionChecker.isStyle14() && !VersionChecker.isStyle18()
                && !VersionChecker.isStyle1()) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return shelfAdapter.getSpanSize(position);
                }
            });
        } else {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Show mode 2 gives every item the full row.
                    if (UserSettings.init(mActivity).getShelfShowMode() == 2) {
                        return gridLayoutManager.getSpanCount();
                    }
                    //编辑状态下
                    if (shelfHidden) {
                        return 1;
                    }
                    // Ad-free users get no header, so positions map straight to the adapter,
                    // except that style6 still makes position 0 full width. For other users,
                    // position 0 is the header spanning the whole row and position n asks the
                    // adapter about n - 1; for example, position 5 uses the adapter's span for 4.
                    if (UserSettings.init(getContext()).isAdFreeUser()) {
                        if (VersionChecker.isStyle6() && position == 0) {
                            return gridLayoutManager.getSpanCount();
                        }
                        return shelfAdapter.getSpanSize(position);
                    }
                    // 第一个位置是头部view
                    return position == 0 ? gridLayoutManager.getSpanCount() : shelfAdapter.getSpanSize(position - 1);
                }
            });
            // Style14 gets no top view. Style1 and style18 get topViewLayout2 and all others get
            // topViewLayout, whose marquee becomes the shelf marquee except on styles 9, 15 and
            // 19.
            if (!VersionChecker.isStyle14()) {
                if (!VersionChecker.isStyle1() && !VersionChecker.isStyle18()) {
                    topViewLayout = new ShelfTopViewLayout(getContext());
                } else {
                    topViewLayout2 = new ShelfTopViewLayout2(getContext());
                }
                if (!VersionChecker.isStyle9() && !VersionChecker.isStyle15() && !VersionChecker.isStyle19()) {
                    if (topViewLayout != null) {
                        marqueeView = topViewLayout.marqueeView;
                    }
                }
            }
        }
        // Styles outside these three lists never find a bottom cell, so showCellRechargeTip
        // returns early for them.
        if (VersionChecker.isStyle2() || VersionChecker.isStyle4() || VersionChecker.isStyle5()
                || VersionChecker.isStyle7() || VersionChecker.isStyle8() || VersionChecker.isStyle9()
                || VersionChecker.isStyle10() || VersionChecker.isStyle11() || VersionChecker.isStyle12()
                || VersionChecker.isStyle13() || VersionChecker.isStyle14() || VersionChecker.isStyle15()
                || VersionChecker.isStyle19()) {
            bottomCellView = view.findViewById(R.id.shelf_bottom_cell);
            bottomCellView.setLimitWlView(true);
        }
        if (VersionChecker.isStyle18() || VersionChecker.isStyle6()) {
            bottomCellView = view.findViewById(R.id.shelf_bottom_cell);
            bottomCellView.setLimitWlView(true);
        }
        if (VersionChecker.isStyle3() || VersionChecker.isStyle1()) {
            // Style3 uses the 8/25 spacing and style1 the 6/25 offsets; both compute the column as
            // the position modulo 3.
            recyclerView.addItemDecoration(VersionChecker.isStyle3() ? gridSpacingDecoration : gridOffsetDecoration);
            bottomCellView = view.findViewById(R.id.shelf_bottom_cell);
            bottomCellView.setLimitWlView(true);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        setRefreshColors();
        if (VersionChecker.isStyle13()) {
            int padding = DensityUtils.dip2px(AppContext2.getAppContext(), 60);
            recyclerView.setPadding(0, 0, 0, padding);
        }
        if (pullView != null && DeviceHelper.isSpecialStyle() && UserSettings.init(getContext()).isSignOpen()) {
            pullView.setTitleView(titleView);
        }
        // Title padding is applied after topViewLayout and topViewLayout2 exist, because it pads
        // them too.
        adjustTitlePadding(titleView);
        // 初始化活动View位置
        setActivityViewsVisibility(View.VISIBLE);
        rechargeCellView = view.findViewById(R.id.shelf_recharge_cell);
    }

    /**
     * Shows the list and hides the empty view, the reverse of dismissLoading.
     */
    @Override
    public void refreshShelf() {
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadShelfData(int index) {
        // Full reload with the given operation index. Event handlers pass -1 and pull-to-refresh
        // passes operationIndex.
        presenter.requestShelfData(null, true, true, false, index);
    }

    /**
     * On the first non-empty list, reports the ids of at most the first 20 books: 35 books report
     * the ids at indexes 0 to 19, and 7 books report all seven. The list then goes to the adapter.
     * Until cloud data has been synced, the cloud-sync and login dialogs are also checked.
     */
    @Override
    public void showBooks(final List<BookInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!bookIdsReported && !ListUtils.isEmpty(list)) {
                    bookIdsReported = true;
                    ArrayList<String> bookIds = new ArrayList<>();
                    int bookCount = list.size();
                    //最多只要20本
                    if (list.size() >= 20) {
                        bookCount = 20;
                    }
                    for (int i = 0; i < bookCount; i++) {
                        bookIds.add(list.get(i).bookid);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("bids", bookIds.toString());
                    StatisticsManager.getInstance().onEvent("sjsj", map, null);
                }
                ALog.A("refreshShelf", "setBookShlefData addItems");
                shelfAdapter.addItems(list);
                if (!dataSynced) {
                    showCloudSyncDialog();
                    showLoginDialogIfNeeded();
                }
            }
        });
    }

    public void loadShelfDataSilently() {
        // Silent refresh: a presenter refresh with first argument false, skipped when initData has
        // not yet created the presenter.
        if (presenter != null) {
            presenter.refreshShelfData(false, operationIndex);
        }
    }

    public void refreshMineAvatar() {
        // Runs only for bound-account logins: loads the avatar and replaces the login tip with the
        // login nickname.
        if (mineAvatar != null && UserSettings.init(getContext()).isBindAccountLoggedIn()) {
            ImageLoader2.loadAvatar((Activity) getContext(), mineAvatar);
            String nickName = UserSettings.init(getContext()).getLoginNicknameForUser();
            if (loginTipsView != null) {
                loginTipsView.setText(nickName);
            }
        }
    }

    public final void adjustTitlePadding(View v) {
        // For style1 and style13 on API 19 and above, the title and manager title are pushed below
        // the status bar by their top margin, and the top views are padded. topViewLayout2 gets
        // status bar height plus 12 dp on style18, no padding in the immersive style, and 65 dp
        // otherwise. The casts require titleView to sit in a RelativeLayout and managerTitleView
        // in a LinearLayout.
        if ((TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style1") || VersionChecker.isStyle13())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (titleView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.topMargin = DeviceHelper.getStatusBarHeight(getContext());
                titleView.setLayoutParams(layoutParams);
            }
            if (topViewLayout != null) {
                topViewLayout.setPadding(0, DeviceHelper.getStatusBarHeight(getContext()), 0, 0);
            }
            if (topViewLayout2 != null) {
                if (VersionChecker.isStyle18()) {
                    topViewLayout2.setPadding(0,
                            DeviceHelper.getStatusBarHeight(getContext()) + DensityUtils.dip2px(getContext(), 12), 0, 0);
                } else if (isImmersiveStyle()) {
                    topViewLayout2.setPadding(0, 0, 0, 0);
                } else {
                    topViewLayout2.setPadding(0, DensityUtils.dip2px(getContext(), 65), 0, 0);
                }
            }
            if (managerTitleView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) managerTitleView.getLayoutParams();
                layoutParams.topMargin = DeviceHelper.getStatusBarHeight(getContext());
                managerTitleView.setLayoutParams(layoutParams);
            }
        }
        if (v != null && TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style4")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Style4 pads the given title view by the status bar height instead.
            v.setPadding(0, DeviceHelper.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    /**
     * Enters management mode with msg as the preselected title. An empty shelf only shows a toast.
     * A pulled-down pull view is scrolled back first, and management starts in its end callback,
     * which then clears itself. If the is.book.init flag is false (a missing flag counts as true),
     * a wait toast shows instead.
     */
    @Override
    public void showMessage(final String msg) {
        if (!shelfAdapter.existBooks()) {
            ToastUtils.showResId(R.string.string_self_empty);
            return;
        }
        if (pullView != null && pullView.getShowStatus()) {
            pullView.scrollToTop(new PullView.ScrollEndListener() {
                @Override
                public void onScrollEnd() {
                    if (UserSettings.init(getContext()).getBoolOr("is.book.init", true)) {
                        enterManageMode(msg);
                    } else {
                        ToastUtils.showText("我们正在为你准备书架，请稍后重试");
                    }
                    pullView.setScrollEndListener(null);
                }
            });
            return;
        }
        if (UserSettings.init(getContext()).getBoolOr("is.book.init", true)) {
            enterManageMode(msg);
        } else {
            ToastUtils.showText("我们正在为你准备书架，请稍后重试");
        }
    }

    public final void setupRecommendTabs(final ShelfRecBookBean bean) {
        // Decides whether the two-tab header appears and wires it up. Tabs need a tab view,
        // recommendStyleType 2, a non-empty recommend list, and one of styles 1, 3, 5, 6, 10, 11
        // or 18. With tabs, it sets the default tab, builds or relabels the tab data, registers
        // the pinned tab with the adapter, adds visibility listeners, and installs a change
        // listener that restores scroll positions. Without tabs, it resets the modes and removes
        // the listeners.
        if (tabView == null) {
            hasTabs = false;
            return;
        }
        if (bean != null && bean.recommendStyleType == 2) {
            ArrayList<BookInfo> bookList = bean.bookList;
            if (bookList != null && bookList.size() > 0) {
                if (!VersionChecker.isStyle1() && !VersionChecker.isStyle3() && !VersionChecker.isStyle5()
                        && !VersionChecker.isStyle6() && !VersionChecker.isStyle10() && !VersionChecker.isStyle11()
                        && !VersionChecker.isStyle18()) {
                    hasTabs = false;
                } else {
                    hasTabs = true;
                }
            } else {
                hasTabs = false;
            }
        } else {
            hasTabs = false;
        }
        if (hasTabs) {
            if (defaultTabIndex == -1) {
                // defaultTabIndex and currentTabMode are set only while they are still -1, so
                // later bean updates keep the user's tab.
                defaultTabIndex = bean.defaultSelectedType == 0 ? 2 : 1;
            }
            if (currentTabMode == -1) {
                currentTabMode = defaultTabIndex;
                shelfAdapter.setCurrentTabMode(currentTabMode);
                logTabShow(currentTabMode == 2 ? "mine_bookshelf" : "newbook_bookshelf");
            }
            if (isImmersiveStyle() && (VersionChecker.isStyle1() || VersionChecker.isStyle18())) {
                tabView.setBackgroundResource(R.drawable.shape_white_8);
            }
            recyclerView.addOnScrollListener(tabScrollListener);
            // The first call builds two tab beans; later calls relabel the existing two in place,
            // so the tab data must still hold both entries. When defaultTabIndex is 1 the
            // recommend tab comes first; otherwise my shelf comes first.
            if (tabView.getTabData().isEmpty()) {
                List<ShelfSelectTabView.ShelfTabBean> list = new ArrayList<>();
                if (defaultTabIndex == 1) {
                    list.add(new ShelfSelectTabView.ShelfTabBean(bean.recommendTitle, R.drawable.tab_hot, 1));
                    list.add(new ShelfSelectTabView.ShelfTabBean("我的书架", -1, 2));
                } else {
                    list.add(new ShelfSelectTabView.ShelfTabBean("我的书架", -1, 2));
                    list.add(new ShelfSelectTabView.ShelfTabBean(bean.recommendTitle, R.drawable.tab_hot, 1));
                }
                tabView.bindData(list, 0);
            } else {
                if (defaultTabIndex == 1) {
                    tabView.getTabData().get(0).setTabName(bean.recommendTitle);
                    tabView.getTabData().get(0).setTabImage(R.drawable.tab_hot);
                    tabView.getTabData().get(0).setTabMode(1);
                    tabView.getTabData().get(1).setTabName("我的书架");
                    tabView.getTabData().get(1).setTabImage(-1);
                    tabView.getTabData().get(1).setTabMode(2);
                } else {
                    tabView.getTabData().get(0).setTabName("我的书架");
                    tabView.getTabData().get(0).setTabImage(-1);
                    tabView.getTabData().get(0).setTabMode(2);
                    tabView.getTabData().get(1).setTabName(bean.recommendTitle);
                    tabView.getTabData().get(1).setTabImage(R.drawable.tab_hot);
                    tabView.getTabData().get(1).setTabMode(1);
                }
                tabView.refreshTabStatus(currentTabMode);
            }
            // The adapter gets the pinned tab for styles 1, 3, 6 and 11, and for style18 only in
            // its immersive form.
            if (VersionChecker.isStyle1() || VersionChecker.isStyle3() || VersionChecker.isStyle6()
                    || VersionChecker.isStyle11() || VersionChecker.isStyle18()) {
                if (VersionChecker.isStyle18()) {
                    if (isImmersiveStyle()) {
                        shelfAdapter.setOutTabView(tabView);
                    }
                } else {
                    shelfAdapter.setOutTabView(tabView);
                }
            }
            if (VersionChecker.isStyle11()) {
                pullView.setOnPullDownChangeListener(visible -> setTabViewVisible(visible));
            }
            // The condition groups as (none of styles 5, 10, 11 or 18) or (immersive style18);
            // those styles pin the tab by scroll position. Styles 5, 10 and non-immersive 18
            // always show it, and style11 follows the pull-down.
            if (!VersionChecker.isStyle5() && !VersionChecker.isStyle10() && !VersionChecker.isStyle11()
                    && !VersionChecker.isStyle18() || isImmersiveStyle() && VersionChecker.isStyle18()) {
                if (!isScrollListenerAdded) {
                    recyclerView.addOnScrollListener(tabVisibilityListener);
                    isScrollListenerAdded = true;
                }
                updateTabVisibility();
            }
            if (VersionChecker.isStyle5() || VersionChecker.isStyle10()) {
                tabView.setVisibility(View.VISIBLE);
            }
            if (VersionChecker.isStyle18() && !isImmersiveStyle()) {
                tabView.setVisibility(View.VISIBLE);
            }
            tabView.setTabChangeClickListener(new ShelfSelectTabView.TabChangeClickListener() {
                @Override
                public void onTabChanged(int position, ShelfSelectTabView.ShelfTabBean tabBean) {
                    // currentTabMode follows the tapped tab even when the adapter already matches
                    // it; scroll restore and logging run only on a real change.
                    currentTabMode = tabBean.getTabMode();
                    if (tabBean.getTabMode() != shelfAdapter.getCurrentTabMode()) {
                        shelfAdapter.setCurrentTabMode(tabBean.getTabMode());
                        // 切换tab时恢复各自的滚动位置
                        if (tabView != null && tabView.getVisibility() == View.VISIBLE) {
                            if (shelfAdapter.getCurrentTabMode() == 1) {
                                // A tab with no saved position (0 and 0) restores the first
                                // captured position. For example, switching to recommend with
                                // nothing saved scrolls to savedFirstVisiblePosition at
                                // savedFirstOffset.
                                if (recommendTabOffset == 0 && recommendTabPosition == 0) {
                                    gridLayoutManager.scrollToPositionWithOffset(savedFirstVisiblePosition,
                                            savedFirstOffset);
                                } else {
                                    gridLayoutManager.scrollToPositionWithOffset(recommendTabPosition,
                                            recommendTabOffset);
                                }
                            } else if (myShelfOffset == 0 && myShelfPosition == 0) {
                                gridLayoutManager.scrollToPositionWithOffset(savedFirstVisiblePosition,
                                        savedFirstOffset);
                            } else {
                                gridLayoutManager.scrollToPositionWithOffset(myShelfPosition, myShelfOffset);
                            }
                        }
                        logTabShow(currentTabMode == 2 ? "mine_bookshelf" : "newbook_bookshelf");
                    }
                }
            });
        } else {
            // With no tabs, the adapter tab mode becomes 0, the tab is hidden, and the visibility
            // and pull-down listeners are detached so they stop touching the tab.
            currentTabMode = -1;
            shelfAdapter.setCurrentTabMode(0);
            tabView.setVisibility(View.GONE);
            if (isScrollListenerAdded) {
                recyclerView.removeOnScrollListener(tabVisibilityListener);
                isScrollListenerAdded = false;
            }
            if (VersionChecker.isStyle11()) {
                pullView.setOnPullDownChangeListener(null);
            }
        }
    }

    /**
     * Pins the tab by watching its in-list twin, tabView.bindOtherTabView, at adapter position
     * itemPosition. While that item can still be on screen, the pinned tab shows once the twin's
     * bottom has risen into the top area; past it, the pinned tab always shows. Styles 1 and 18
     * add the title bottom unless immersive: a tab height of 120 and a title bottom of 200 give
     * 320, so a twin bottom at 300 shows the pinned tab and one at 400 hides it. Styles 3 and 6
     * use the tab height alone.
     */
    public final void updateTabVisibility() {
        int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
        ShelfSelectTabView recBtn = tabView.bindOtherTabView;
        // With no in-list twin there is nothing to compare, so the visibility is left as it is.
        if (recBtn == null) {
            return;
        }
        switch (AdSwitchUtils.getShelfStyle()) {
            case "style18":
            case "style1":
                if (firstVisiblePosition <= recBtn.itemPosition) {
                    // 推荐按钮Item本身可见
                    int topArea = tabViewHeight + (isImmersiveStyle() ? 0 : titleView.getBottom());
                    if (recBtn.getBottom() <= topArea) {
                        tabView.setVisibility(View.VISIBLE);
                        break;
                    }
                    tabView.setVisibility(View.GONE);
                    break;
                }
                tabView.setVisibility(View.VISIBLE);
                break;
            case "style3":
            case "style6":
                if (firstVisiblePosition <= recBtn.itemPosition) {
                    if (recBtn.getBottom() <= tabViewHeight) {
                        tabView.setVisibility(View.VISIBLE);
                        break;
                    }
                    tabView.setVisibility(View.GONE);
                    break;
                }
                tabView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The marquees are released before the base teardown; then the sticky registration from
     * initData is undone and the presenter destroyed.
     */
    @Override
    public void onDestroy() {
        if (marqueeView != null) {
            marqueeView.release();
        }
        if (marqueeViewStyle2 != null) {
            marqueeViewStyle2.release();
        }
        super.onDestroy();
        EventBusUtils.unRegisterSticky(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Dialogs tied to the destroyed view are dismissed. loginDialog and imageDialog are set to
     * null so new ones are built for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialogIfShowing(appRatingDialog);
        dismissDialogIfShowing(loginDialog);
        dismissDialogIfShowing(imageDialog);
        loginDialog = null;
        imageDialog = null;
    }

    /**
     * Codes 400004 and 400005 refresh the timer and sign views whatever the event type. Events
     * typed "MainShelfFragment" go through the switch, where most cases return, while 410022 and
     * 410030 fall through to dismiss a showing sex guide. For other types, 410009 resets the home,
     * 81111126 and 81111134 reload, 81111128 takes an activity from H5ActivityManager.takeAct3,
     * and 410025 marks a popup for the next resume.
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        int requestCode = event.getRequestCode();
        if (requestCode == 400004) {
            refreshSignAndTimer();
        } else if (requestCode == 400005) {
            refreshSignViews();
        }
        String type = event.getType();
        ALog.p("MainShelfFragment:onEventMainThread:requestCode:" + requestCode + " type:" + type);
        if ("MainShelfFragment".equals(type)) {
            switch (requestCode) {
                case 10013:
                    // With pending cloud data the sync is marked done. It is shown at once if the
                    // fragment is visible, and cached for later otherwise.
                    if (hasCloudSyncData()) {
                        dataSynced = true;
                        if (isVisible()) {
                            presenter.showCloudSyncData(recyclerView);
                            return;
                        }
                        presenter.cacheCloudSyncData();
                    }
                    return;
                case 30023:
                    if (presenter != null) {
                        presenter.requestShelfData(null, false, false, true, operationIndex);
                    }
                    return;
                case 30024:
                    showCloudSyncDialog();
                    refreshMineAvatar();
                    return;
                case 110015:
                    // Book opening: sets the open state, dismisses the activity's dialog, and
                    // routes comic catalogues and text catalogues to different reader entries; a
                    // null text catalogue opens nothing. The shelf is then refreshed silently and
                    // the presenter is told a book was opened.
                    isOpenBook = true;
                    mActivity.dissMissDialog();
                    if (event.getBundle().getBoolean("is_comic_catelog")) {
                        ComicCatalogInfo catelogInfo = (ComicCatalogInfo) event.getBundle()
                                .getSerializable("catelog_info");
                        ReaderUtils.intoReader(getActivity(), catelogInfo, true);
                        // No reader opens for a comic, so the shelf takes a tap on a book again.
                        ((ShelfPresenter) presenter).shelfManager.getClickLock().set(false);
                    } else {
                        CatelogInfo catelogInfo = (CatelogInfo) event.getBundle().getSerializable("catelog_info");
                        if (catelogInfo != null) {
                            ReaderUtils.intoReaderForShelf(getActivity(), catelogInfo, catelogInfo.currentPos);
                        }
                    }
                    presenter.refreshShelfData(false, operationIndex);
                    presenter.onBookOpened();
                    return;
                case 110016:
                    // Book closing: a full refresh, then the free-user guide, cloud-sync, login
                    // and popup checks, in that order.
                    isOpenBook = false;
                    ALog.A("king_", "MainShelfFragment CLOSEDBOOK");
                    presenter.refreshShelfData(true, operationIndex);
                    showFreeUserGuide();
                    showCloudSyncDialog();
                    showLoginDialogIfNeeded();
                    AdErrorReporter.reportInfo("关闭书籍后展示弹窗", "");
                    showPopupIfNeeded();
                    return;
                case 110056: {
                    // Selection changed. size stays -1 for a null list, so the title is left
                    // alone; the buttons are enabled only when at least one book is selected.
                    List<BookInfo> selectBooks = shelfAdapter.getAllSelectedBooks();
                    int size = -1;
                    if (selectBooks != null) {
                        size = selectBooks.size();
                    }
                    if (size >= 0) {
                        managerTitleView.setTitleText(selectBooks.size());
                    }
                    if (getActivity() != null) {
                        ((Main2Activity) getActivity()).mShelfManagerBottomView
                                .setAllSelectViewStatus(shelfAdapter.isAllSelect());
                        ((Main2Activity) getActivity()).mShelfManagerBottomView.setManageMenuSelectState(size > 0);
                        ((Main2Activity) getActivity()).mShelfManagerBottomView.setDeleteManageEnable(size > 0);
                    }
                    return;
                }
                case 410011:
                    QuitRecommendPresenter.showQuitRecommend(getActivity(), event.getBundle());
                    return;
                case 410012:
                    presenter.refreshShelfData(false, operationIndex);
                    return;
                case 410022:
                    if (topViewLayout2 != null) {
                        topViewLayout2.refreshBanner();
                    }
                    break;
                case 410029:
                    AdErrorReporter.reportInfo("关闭 阅读器退出推荐弹窗", "");
                    showPopupIfNeeded();
                    return;
                case 410030:
                    break;
                case 410031:
                    loadShelfData(-1);
                    return;
                case 410032:
                    dismissDialogs();
                    return;
                case 500010:
                    if (presenter != null) {
                        presenter.requestShelfData(null, true, true, false, operationIndex);
                    }
                    return;
                default:
                    return;
            }
            // Reached only by the cases that break rather than return.
            if (isStartupDialogShowing()) {
                ALog.f("EventConstant.CODE_REQUEST_SEX_SUCCESS sexGuideDialog.dismiss()");
                sexGuideDialog.dismiss();
            }
        } else if (event.getRequestCode() == 410009) {
            refreshShelfHome();
        } else if (event.getRequestCode() != 81111126 && event.getRequestCode() != 81111134) {
            if (event.getRequestCode() == 81111128) {
                // The H5 popup is shown before the floating cell. If the activity carries an
                // action object the recharge cell is shown; otherwise it is hidden.
                H5ActivityManager.H5ActBean actBean = H5ActivityManager.getInstance().takeAct3();
                if (actBean != null) {
                    //先弹窗，才显示浮标
                    if (!TextUtils.isEmpty(actBean.pop_url) && getActivity() != null
                            && getActivity() instanceof IssActivity) {
                        H5ActivityManager.getInstance().showPopAct((IssActivity) getActivity(), actBean, "书架");
                    }
                    if (actBean.actObj != null) {
                        showRechargeActivityCell(actBean);
                    } else {
                        hideSignLayout();
                    }
                }
            } else if (event.getRequestCode() == 410025) {
                needShowPopup = true;
            }
        } else {
            loadShelfData(-1);
        }
    }

    @Override
    public void onRefreshFragment() {
        super.onRefreshFragment();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the last two call times; after the shift, index 0 holds the previous call.
                // A reload with a forced spinner runs unless the previous call was under 500 ms
                // ago: calls at 1 000 and 1 300 ms skip it, while calls at 1 000 and 2 000 ms
                // refresh.
                if (refreshTimestamps == null) {
                    refreshTimestamps = new long[2];
                }
                System.arraycopy(refreshTimestamps, 1, refreshTimestamps, 0, refreshTimestamps.length - 1);
                refreshTimestamps[refreshTimestamps.length - 1] = SystemClock.uptimeMillis();
                if (refreshTimestamps[1] >= refreshTimestamps[0] + 500L) {
                    //触发下拉刷新
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setRefreshing(true);
                    }
                    //滚动到顶部并刷新书架
                    recyclerView.smoothScrollToPosition(0);
                    loadShelfData(-1);
                }
            }
        });
    }

    /**
     * Resume order: the guides (skipped while a book is open), floating views, top views, sign and
     * timer, then the silent shelf refresh when no cloud data is pending and not managing. After
     * that come the status bar, statistics, presenter, avatar, the delayed banner refresh and
     * popup reload, title icons, the order dialog, and finally the dialog queue.
     */
    @Override
    public void onResume() {
        super.onResume();
        ALog.A("king_", "MainShelfFragment onResume() isOpenBook " + isOpenBook);
        if (!isOpenBook) {
            showSexGuideDialog();
            // The free-user guide waits while the sex guide is showing.
            if (!isStartupDialogShowing()) {
                showFreeUserGuide();
            }
        }
        updateFloatingViews();
        refreshTopViewVisibility();
        refreshSignAndTimer();
        refreshSignViews();
        // Pending cloud data holds back the refresh, so the list is reloaded here only when there
        // is none; dataSynced goes back to false for the next sync.
        if (!hasCloudSyncData()) {
            if (topViewLayout != null) {
                topViewLayout.startPulseAnimation();
            }
            dataSynced = false;
            if (!isInManagerMode()) {
                presenter.refreshShelfData(true, operationIndex);
            }
        }
        setStatusBarColor();
        // New shelf styles override the status bar after setStatusBarColor with light grey and
        // dark icons.
        if (VersionChecker.isNewShelfStyle()) {
            mActivity.getImmersionBar()
                    .statusBarColor(R.color.color_fff5f5f5)
                    .statusBarDarkFont(true)
                    .init();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sjms", "" + UserSettings.init(getActivity()).getShelfShowMode());
        if (AppContext2.shelfRcbBean != null) {
            map.put("sjtjid", "" + AppContext2.shelfRcbBean.rcbBookId);
        }
        StatisticsManager.getInstance().onPageResume(this, map, null);
        presenter.onResume();
        refreshMineAvatar();
        if (topViewLayout2 != null) {
            ThreadHelper.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the 300 ms delay, because showTopOperation may have set
                    // it to null in the meantime.
                    if (topViewLayout2 != null) {
                        topViewLayout2.refreshStatus();
                    }
                }
            }, 300L);
        }
        if (needShowPopup) {
            ThreadHelper.runDelayed(new Runnable() {
                @Override
                public void run() {
                    loadShelfData(-1);
                    needShowPopup = false;
                }
            }, 300L);
        }
        refreshTitleIcons();
        showOcpcDialog();
        ALog.e("dialogManager 开始显示");
        // Called last, so dialogs queued earlier in this method, such as the sex and free-user
        // guides, are included.
        DialogQueueManager.getInstance().showPending();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the fragment while still in management mode leaves that mode.
        if (isInManagerMode()) {
            refreshShelfLayout(false);
        }
    }

    /**
     * 检查并展示广告弹窗或H5弹窗
     */
    public void showPopupIfNeeded() {
        // Each gate is reported when it stops the popup: a call within 500 ms, an open
        // quit-recommend page, a host other than Main2Activity, another current tab, no popup
        // data, an ad-free user, a showing login or rating dialog, or a popup less than 30 s ago.
        // Past the gates, a deep link without an image opens directly, non-H5 data shows the image
        // dialog, H5 data with a URL shows the web dialog, and an empty URL is reported.
        long curTime = System.currentTimeMillis();
        // 处理方法多次调用的问题
        if (System.currentTimeMillis() - lastPopupTime < 500L) {
            AdErrorReporter.reportSkip("方法多次调用结束", "");
            return;
        }
        lastPopupTime = curTime;
        AdErrorReporter.reportStep("1", "设置书架弹窗数据", "");
        if (AppContext.isQuitRecommendShowing) {
            AdErrorReporter.reportSkip("正在展示退出阅读器推荐页", "");
            return;
        }
        if (mActivity instanceof Main2Activity) {
            if (((Main2Activity) mActivity).getCurrentTab() == MainTabManager2.getInstance().getShelfIndex()) {
                if (popupNotification != null) {
                    if (!UserSettings.init(getActivity()).isAdFreeUser()) {
                        if (loginDialog != null && loginDialog.isShowing()) {
                            AdErrorReporter.reportSkip("正在展示登录弹窗", "");
                            return;
                        }
                        if (appRatingDialog != null && appRatingDialog.isShowing()) {
                            AdErrorReporter.reportSkip("正在展示应用评价弹窗", "");
                            return;
                        }
                        // 避免过于频繁
                        if (System.currentTimeMillis() - lastPopupShowTime < 30000L) {
                            AdErrorReporter.reportSkip("距离上次展示时间过短",
                                    "间隔30s， 当前时间：" + DateUtils.nowWithMillis()
                                            + " ；上次展示时间："
                                            + DateUtils.formatTime(lastPopupShowTime, "yyyy-MM-dd HH:mm:ss.SSS"));
                            return;
                        }
                        // Whichever branch runs below, the notification is cleared and the time
                        // stamped afterwards, even when the dialog was already showing or could
                        // not be built.
                        if (TextUtils.isEmpty(popupNotification.imageUrl) && popupNotification.isDeepLinkUrl()) {
                            SchemeRouter.open(getActivity(), popupNotification.url);
                            AdErrorReporter.reportSkip("拉起DeepLink", "DeepLink url：" + popupNotification.url);
                        } else if (!popupNotification.isH5NewActivity() && !popupNotification.isH5Activity()) {
                            AdErrorReporter.reportStep("2", "拉起图片弹窗", "");
                            if (imageDialog == null && getActivity() != null && !getActivity().isFinishing()) {
                                imageDialog = new ShelfNoticeDialog(getActivity());
                            }
                            if (imageDialog != null && !imageDialog.isShowing()) {
                                // The image dialog yields to an H5 activity dialog already shown
                                // by H5ActivityManager.
                                if (!H5ActivityManager.getInstance().isDialogShown()) {
                                    imageDialog.setAnimated(popupNotification.isAnimation == 1);
                                    imageDialog.showNotification(popupNotification, "书架");
                                } else {
                                    AdErrorReporter.reportSkip("主页H5弹窗展示中", "");
                                }
                            } else {
                                if (imageDialog == null) {
                                    AdErrorReporter.reportSkip("初始化图片弹窗失败", "");
                                } else if (imageDialog.isShowing()) {
                                    AdErrorReporter.reportSkip("图片弹窗正在展示中", "");
                                }
                            }
                        } else if (!TextUtils.isEmpty(popupNotification.url)) {
                            AdErrorReporter.reportStep("2", "拉起H5弹窗", "H5 url：" + popupNotification.url);
                            if (h5Dialog == null && getActivity() != null && !getActivity().isFinishing()) {
                                h5Dialog = new WebViewDialog(getActivity());
                            }
                            if (h5Dialog != null && !h5Dialog.isShowing()) {
                                h5Dialog.onShelfNotification(popupNotification);
                                String id = popupNotification.id;
                                // The channel id prefers id and falls back to strId when id is
                                // empty.
                                String channelId = TextUtils.isEmpty(id) ? popupNotification.strId : id;
                                h5Dialog.setChannelId(channelId);
                                h5Dialog.setAutoPlayAnimation(popupNotification.isAnimation == 1);
                                h5Dialog.showWithUrl(popupNotification.url, channelId, popupNotification.title,
                                        popupNotification.getCommenActionType(), "书架");
                                AdErrorReporter.reportSkip("展示H5弹窗", "");
                                // Registering with DialogManager lets showOcpcDialog's
                                // hasShowingDialog check see this dialog.
                                DialogManager.getInstance().addDialog(h5Dialog);
                            } else {
                                if (h5Dialog == null) {
                                    AdErrorReporter.reportSkip("初始化H5弹窗失败", "");
                                } else if (h5Dialog.isShowing()) {
                                    AdErrorReporter.reportSkip("H5弹窗正在展示中", "");
                                }
                            }
                        } else {
                            AdErrorReporter.reportSkip("H5链接为空", "");
                        }
                        popupNotification = null;
                        lastPopupShowTime = System.currentTimeMillis();
                    } else if (UserSettings.init(getActivity()).isAdFreeUser()) {
                        AdErrorReporter.reportSkip("广告免费不展示书架弹窗", "");
                    }
                } else {
                    AdErrorReporter.reportSkip("书架弹窗数据为空", "");
                }
            } else {
                AdErrorReporter.reportSkip("当前页面非书架页", "");
            }
        } else {
            AdErrorReporter.reportSkip("当前页面非主页", "");
        }
    }

    @Override
    public boolean isBannerVisible() {
        return bannerVisible;
    }

    public final void refreshTopViewVisibility() {
        // The top view and operation view show only on special-style devices with sign-in open.
        // Each view present triggers its own sign status request, so the request can go out up to
        // three times.
        if (topViewLayout != null) {
            if (DeviceHelper.isSpecialStyle() && UserSettings.init(getContext()).isSignOpen()) {
                setVisibility(topViewLayout, View.VISIBLE);
                presenter.requestSignStatus();
            } else {
                setVisibility(topViewLayout, View.GONE);
            }
        }
        if (shelfOperationView != null) {
            if (DeviceHelper.isSpecialStyle() && UserSettings.init(getContext()).isSignOpen()) {
                setVisibility(shelfOperationView, View.VISIBLE);
                presenter.requestSignStatus();
            } else {
                setVisibility(shelfOperationView, View.GONE);
            }
        }
        if (signViewStyle14 != null && DeviceHelper.isSpecialStyle() && UserSettings.init(getContext()).isSignOpen()) {
            presenter.requestSignStatus();
        }
    }

    /**
     * During management, only the adapter's banner flag is set and the data is dropped. Otherwise
     * the pager shows when banner beans exist, bannerVisible records that for style3, each
     * operation view binds the data, and operationIndex is updated; style5 also saves the sign
     * flag and day count.
     */
    @Override
    public void showOperation(BookShelfOperation bsb, boolean finished) {
        if (shelfHidden) {
            shelfAdapter.setIsStyle3Banner(true);
            return;
        }
        if (topPagerLayout != null && bsb != null && !ListUtils.isEmpty(bsb.bookShelfBannerBeans)) {
            bannerVisible = true;
            topPagerLayout.bindOperation(bsb);
        } else {
            if (topPagerLayout != null) {
                topPagerLayout.setVisibility(View.GONE);
            }
            bannerVisible = false;
        }
        if (VersionChecker.isStyle3()) {
            shelfAdapter.setIsStyle3Banner(bannerVisible);
        }
        if (topViewLayout != null) {
            topViewLayout.bindOperation(bsb, finished);
        }
        if (shelfOperationView != null) {
            shelfOperationView.bindOperation(bsb, finished);
        }
        if (signViewStyle14 != null) {
            signViewStyle14.updateSignState(bsb, finished);
        }
        if (bsb != null) {
            operationIndex = bsb.index;
            if (TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style5")) {
                DeviceHelper.setUpdateFlagWithValue(bsb.isSign(), bsb.sign_days);
            }
        }
    }

    public final boolean isStartupDialogShowing() {
        // Only the sex guide counts as the startup dialog here.
        return sexGuideDialog != null && sexGuideDialog.isShowing();
    }

    @Override
    public void showEditTips() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    if (VersionChecker.isStyle1()) {
                        updateTitleBarStatus();
                    }
                }
            }, 1000L);
        }
    }

    public final void showActivityViews() {
        // Both activity views show together. While ModeManager is active they are flagged hidden
        // instead, so updateFloatingViews can show them later.
        if (!ModeManager.getInstance().isActive()) {
            if (activityView1 != null) {
                activityView1.setVisibility(View.VISIBLE);
            }
            if (activityView2 != null) {
                activityView2.setVisibility(View.VISIBLE);
            }
        } else {
            activityViewHidden1 = true;
            activityViewHidden2 = true;
        }
    }

    /**
     * Attaches the click, refresh and scroll handlers. Several buttons share lastClickTime with a
     * 1 000 ms window, so a tap on one blocks the others for a second. Each click handler ends by
     * passing the view to the click tracking helper.
     */
    @Override
    public void setListener(View view) {
        if (signRelativeLayout != null && TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style5")) {
            signRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // 广告免费的情况下只提示
                    if (UserSettings.init(mActivity).isAdFreeUser()) {
                        String alreadyAdFreeTips = AppContext2.adFreeUserTip;
                        ToastUtils.showText(TextUtils.isEmpty(alreadyAdFreeTips)
                                ? mActivity.getString(R.string.str_ad_free_user_tip) : alreadyAdFreeTips);
                    } else {
                        ActionRouter.getInstance().openSignIn("sj", "书架", mActivity);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads with the current operation index. Non-immersive
                    // style1 hides the title until showEditTips restores it.
                    loadShelfData(operationIndex);
                    if (VersionChecker.isStyle1() && !isImmersiveStyle() && titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (emptyView != null) {
            emptyView.setOperClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_bookstore_type", "store");
                    EventBusUtils.sendMessage(30025, "MainShelfPresenterImpl", bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (signInView != null) {
            signInView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (UserSettings.init(mActivity).isAdFreeUser()) {
                        String alreadyAdFreeTips = AppContext2.adFreeUserTip;
                        ToastUtils.showText(TextUtils.isEmpty(alreadyAdFreeTips)
                                ? mActivity.getString(R.string.str_ad_free_user_tip) : alreadyAdFreeTips);
                    } else {
                        ActionRouter.getInstance().openSignIn("sj", "书架", mActivity);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (editLayout != null) {
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastClickTime > 1000L) {
                        lastClickTime = currentClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        managerTitleView.setShelfManagerCacelListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                cancelShelfManage();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        managerTitleView.setShelfManagerOkListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // OK keeps the bottom bar's sort type by saving it to books_sort when it differs,
                // the opposite of cancelShelfManage.
                String bookManageSelectTypes = ((Main2Activity) getActivity()).mShelfManagerBottomView
                        .getShelfSortType();
                String oldSortType = UserSettings.init(getContext()).getBooksSort();
                if (!TextUtils.isEmpty(bookManageSelectTypes) && !oldSortType.equals(bookManageSelectTypes)) {
                    UserSettings.init(getContext()).putString("books_sort", bookManageSelectTypes);
                }
                refreshShelfLayout(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        if (pullView == null) {
            // setOnScrollListener holds a single listener kept apart from those added with
            // addOnScrollListener, so this one does not replace the title and tab listeners.
            recyclerView.setOnScrollListener(new BottomCellScrollListener());
        } else {
            recyclerView.setOnScrollListener(new PullScrollListener());
            // Blocks swipe refresh unless the pull view has been pulled out by at least its parent
            // size. Example: with a parent size of 600 and scrollY -200, 200 < 600, so the child
            // still counts as scrollable and refresh waits; at -600 refresh is allowed. Any
            // positive scrollY blocks it.
            refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                    int scrollY = pullView.getScrollY();
                    if (scrollY > 0) {
                        return true;
                    }
                    return -scrollY < pullView.getParentViewSize();
                }
            });
        }
        if (activityView1 != null) {
            activityView1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Style10 and style14 pass opr1View to Main2Activity, and style8 and style19
                    // let the presenter handle the tap. Other styles open sign-in, or show the
                    // ad-free tip to ad-free users.
                    if (!TextUtils.equals(AdSwitchUtils.getShelfStyle(), "style10") && !VersionChecker.isStyle14()) {
                        if (!VersionChecker.isStyle8() && !VersionChecker.isStyle19()) {
                            if (UserSettings.init(mActivity).isAdFreeUser()) {
                                String alreadyAdFreeTips = AppContext2.adFreeUserTip;
                                ToastUtils.showText(TextUtils.isEmpty(alreadyAdFreeTips)
                                        ? mActivity.getString(R.string.str_ad_free_user_tip) : alreadyAdFreeTips);
                            } else {
                                ActionRouter.getInstance().openSignIn("sj", "书架", mActivity);
                            }
                        } else {
                            presenter.onActivityViewClick();
                        }
                    } else {
                        ((Main2Activity) getActivity()).setShelfRcbViewBk(opr1View);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (activityView2 != null) {
            activityView2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Opens the recharge bean's URL and logs the click with action "2"; without a
                    // bean the tap does nothing.
                    if (rechargeBean != null) {
                        SchemeRouter.open(getActivity(), rechargeBean.getUrlAppendDomain());
                        logActivityBuoyAction("2");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (opr2View != null) {
            opr2View.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (UserSettings.init(getContext()).isAdFreeUser()) {
                        String alreadyAdFreeTips = AppContext2.adFreeUserTip;
                        ToastUtils.showText(TextUtils.isEmpty(alreadyAdFreeTips)
                                ? mActivity.getString(R.string.str_ad_free_user_tip) : alreadyAdFreeTips);
                    } else {
                        ActionRouter.getInstance().openSignIn("sj", "书架", getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (opr1View != null) {
            opr1View.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SearchActivity.launch(getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (commonTitleStyle2 != null) {
            commonTitleStyle2.setOper2Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastClickTime > 1000L) {
                        lastClickTime = currentClickTime;
                        Analytics.onEventDuration(getContext(), "b_shelf_seach", null, 1L);
                        SearchActivity.launch((Activity) getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            commonTitleStyle2.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastClickTime > 1000L) {
                        lastClickTime = currentClickTime;
                        Analytics.onEventDuration(getContext(), "b_shelf_top_menu", null, 1L);
                        DialogShelfMenuManage dialogEditShelf = new DialogShelfMenuManage((Activity) getContext(),
                                MainShelfFragment.this);
                        dialogEditShelf.setMainShelfUI(MainShelfFragment.this);
                        dialogEditShelf.showAsDropDown(commonTitleStyle2.getOper1View(), 0, 10);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (commonTitle != null) {
            commonTitle.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastClickTime > 1000L) {
                        lastClickTime = currentClickTime;
                        Analytics.onEventDuration(getContext(), "b_shelf_seach", null, 1L);
                        SearchActivity.launch((Activity) getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (commonTitleStyle3 != null && commonTitleStyle3.getVisibility() == View.VISIBLE) {
            commonTitleStyle3.setOper2Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastClickTime > 1000L) {
                        lastClickTime = currentClickTime;
                        Analytics.onEventDuration(getContext(), "b_shelf_seach", null, 1L);
                        SearchActivity.launch((Activity) getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            commonTitleStyle3.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastClickTime > 1000L) {
                        lastClickTime = currentClickTime;
                        Analytics.onEventDuration(getContext(), "b_shelf_top_menu", null, 1L);
                        DialogShelfMenuManage dialogEditShelf = new DialogShelfMenuManage((Activity) getContext(),
                                MainShelfFragment.this);
                        dialogEditShelf.setMainShelfUI(MainShelfFragment.this);
                        dialogEditShelf.showAsDropDown(commonTitleStyle3.getOper1View(), 0, 10);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (readTimeLayout != null) {
            readTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (!UserSettings.init(getContext()).isAdFreeUser()) {
                        ActionRouter.getInstance().openTimeRecord(getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (loginLayout != null) {
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Style6 opens login (debounced) for users without a bound account and sets
                    // pending action 4; style9 and style14 open the mine menu instead.
                    if (AdSwitchUtils.getShelfStyle().equals("style6")) {
                        if (!UserSettings.init(getContext()).isBindAccountLoggedIn()) {
                            long currentClickTime = System.currentTimeMillis();
                            if (currentClickTime - lastClickTime > 1000L) {
                                lastClickTime = currentClickTime;
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                getContext().startActivity(intent);
                                IssActivity.showActivity(getContext());
                                LoginManager.getInstance().setPendingAction(4);
                            }
                        }
                    } else if (AdSwitchUtils.getShelfStyle().equals("style9") || VersionChecker.isStyle14()) {
                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof Main2Activity) {
                            ((Main2Activity) activity).showMineMenu();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (topPagerLayout != null) {
            topPagerLayout.setPagerVisibilityListener(new ShelfTopViewPagerLayout.PagerVisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    // While the pager reports itself visible, refresh is disabled and the mask
                    // covers the list.
                    if (visible) {
                        refreshLayout.setEnabled(false);
                        listMaskView.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setEnabled(true);
                        listMaskView.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (listMaskView != null) {
            listMaskView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so the list under the mask cannot be
                    // touched.
                    return true;
                }
            });
        }
        if (mineAvatar != null) {
            mineAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Avatar taps open login only for users without a bound account, setting
                    // pending action 14.
                    if (!UserSettings.init(getContext()).isBindAccountLoggedIn()) {
                        long currentClickTime = System.currentTimeMillis();
                        if (currentClickTime - lastClickTime > 1000L) {
                            lastClickTime = currentClickTime;
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            getContext().startActivity(intent);
                            IssActivity.showActivity(getContext());
                            LoginManager.getInstance().setPendingAction(14);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Statuses are set before the items, so the added items see them; an empty or null list leaves
     * the adapter unchanged.
     */
    @Override
    public void showBooksWithUpdate(final List<BookInfo> list,
            final List<ShelfBookUpdateBean.ShelfBookStatus> shelfBookUpdateBeans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shelfAdapter != null) {
                    if (list != null && list.size() > 0) {
                        shelfAdapter.setShelfBookStatus(shelfBookUpdateBeans);
                        shelfAdapter.addItems(list);
                        ALog.A("refreshShelf", "updateShelfData addItems");
                    }
                }
            }
        });
    }

    public final void showAppRatingDialog() {
        // Skipped entirely while the teenager dialog shows. The rating dialog needs no
        // version-upgrade flag, a user who is not ad-free, a passing appraisal check and no update
        // dialog. The login check then runs whatever the rating outcome, unless the update-dialog
        // check returned early.
        if (isTeenagerDialogShowing2()) {
            return;
        }
        //已展示过版本更新弹窗,不再展示应用评价
        if (!UserSettings.init(getActivity()).isVersionUpgradeFlag() && !UserSettings.init(getActivity()).isAdFreeUser()
                && DeviceHelper.shouldShowAppraisalDialog(getActivity())) {
            if (mActivity instanceof Main2Activity && ((Main2Activity) mActivity).isShowingUpdateDialog()) {
                return;
            }
            appRatingDialog = new AppraisalDialog(getActivity());
            appRatingDialog.show();
        }
        showLoginDialogIfNeeded();
    }

    @Override
    public void showEditComplete() {
        if (giftCellView != null) {
            giftCellView.setVisibility(View.GONE);
        }
    }

    public final void showRechargeActivityCell(H5ActivityManager.H5ActBean actBean) {
        // Shows the recharge cell and hides the other floating views without setting their hidden
        // flags, so updateFloatingViews does not bring them back.
        if (rechargeCellView != null) {
            rechargeCellView.setVisibility(View.VISIBLE);
            rechargeCellView.bindData(actBean);
            if (activityView1 != null) {
                activityView1.setVisibility(View.GONE);
            }
            if (activityView2 != null) {
                activityView2.setVisibility(View.GONE);
            }
            if (bottomCellView != null) {
                bottomCellView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * New shelf styles swap any topViewLayout2 header for a single topViewLayout header and ignore
     * the data. Otherwise the data binds to topViewLayout2. With no data, a plain top view is
     * created once, and it replaces topViewLayout2 as the header only on style1 and style18.
     */
    @Override
    public void showTopOperation(BookShelfTopOperation operation) {
        if (VersionChecker.isNewShelfStyle()) {
            if (topViewLayout == null) {
                topViewLayout = new ShelfTopViewLayout(getContext());
                marqueeView = topViewLayout.marqueeView;
                if (topViewLayout2 != null) {
                    recyclerView.removeHeaderView(topViewLayout2);
                    topViewLayout2 = null;
                }
                recyclerView.addHeaderView(topViewLayout);
            }
            return;
        }
        if (operation != null && !operation.isEmptyLists()) {
            if (topViewLayout2 != null) {
                topViewLayout2.bindTopOperation(operation);
            }
            return;
        }
        // 没有顶部运营数据时换成普通的顶部view
        if (!VersionChecker.isStyle14() && topViewLayout == null) {
            topViewLayout = new ShelfTopViewLayout(getContext());
            if (!VersionChecker.isStyle9() && !VersionChecker.isStyle15() && !VersionChecker.isStyle19()) {
                if (topViewLayout != null) {
                    marqueeView = topViewLayout.marqueeView;
                }
            }
            if (VersionChecker.isStyle1() || VersionChecker.isStyle18()) {
                if (topViewLayout2 != null) {
                    recyclerView.removeHeaderView(topViewLayout2);
                    topViewLayout2 = null;
                }
                recyclerView.addHeaderView(topViewLayout);
            }
        }
    }

    /**
     * 未登录时展示登录弹窗
     */
    public final void showLoginDialogIfNeeded() {
        // The login prompt needs the free-user guide closed, a nonzero UtilDzpay setting, no bound
        // account, an available login way and the one-time flag unset. After that, none of the
        // image, H5, rating, update or ad-free dialogs may be showing, and the version-upgrade
        // flag must be unset.
        Dialog dialog = freeUserGuideDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        UserSettings sp = UserSettings.init(getActivity());
        if (UtilDzpay.getDefault().getSetting(getActivity(), 1048576) != 0 && !sp.isBindAccountLoggedIn()
                && LoginManager.hasLoginWays(getActivity()) && !sp.getBoolValue("book.shelf.show.account.login")) {
            if (imageDialog != null && imageDialog.isShowing()) {
                return;
            }
            if (h5Dialog != null && h5Dialog.isShowing()) {
                return;
            }
            if (appRatingDialog != null && appRatingDialog.isShowing()) {
                return;
            }
            if (mActivity instanceof Main2Activity && ((Main2Activity) mActivity).isShowingUpdateDialog()) {
                return;
            }
            if (adFreeDialog != null && adFreeDialog.isShowing()) {
                return;
            }
            if (!UserSettings.init(getActivity()).isVersionUpgradeFlag()) {
                showLoginPrompt(sp);
            }
        }
    }

    /**
     * Sets the per-user flag that stops showCloudSyncDialog, refreshes silently, and picks the
     * toast by whether isMore is 1.
     */
    @Override
    public void showCloudSyncResult(LoginStatuCloudSysnBookBeanInfo bookBeanInfo) {
        UserSettings sp = UserSettings.init(getActivity());
        sp.putBoolean("sp.is.already.show.cloud.dialog" + sp.getUserId(), true);
        presenter.refreshShelfData(false, operationIndex);
        if (bookBeanInfo.isMore == 1) {
            ToastUtils.showText(getString(R.string.str_synccloudshelf_more));
        } else {
            ToastUtils.showText(getString(R.string.str_synccloudshelf));
        }
    }

    public final void setActivityViewsVisibility(int visibility) {
        // Both activity views go through the same style rules in setViewVisibilityByMode.
        setViewVisibilityByMode(visibility, activityView1);
        setViewVisibilityByMode(visibility, activityView2);
    }

    public final void showLoginPrompt(UserSettings sp) {
        // Saves book.shelf.show.account.login so showLoginDialogIfNeeded never shows the prompt
        // again, and logs f001.
        if (isTeenagerDialogShowing2()) {
            return;
        }
        loginDialog = new LoginPromptDialog(getActivity());
        loginDialog.show();
        LoginManager.getInstance().setPendingAction(4);
        sp.putBoolean("book.shelf.show.account.login", true);
        Analytics.onEvent(getActivity(), "f001");
    }

    /**
     * Runs only for users who are not ad-free; style7 also stores the bean's JSON under GIFT_CELL.
     */
    @Override
    public void showCellRechargeDialog(CellRechargeBean bean) {
        if (giftCellView != null && getActivity() != null && !UserSettings.init(getActivity()).isAdFreeUser()) {
            if (AdSwitchUtils.getShelfStyle() != null && AdSwitchUtils.getShelfStyle().equals("style7")) {
                UserSettings.init(mActivity).putString("GIFT_CELL", bean.json);
            }
            giftCellView.setData(bean, "sj", "sj", "书架顶部");
        }
    }

    public final void refreshSignAndTimer() {
        //刷新阅读时长
        if (minusTextView != null && minusTextView.getVisibility() == View.VISIBLE) {
            // Reading time is stored in ms and shown as whole minutes: 185 000 ms gives 3.
            String timeText = "" + UserSettings.init(AppContext2.getAppContext()).getReadingTime() / 60000L;
            minusTextView.setText(timeText);
        }
        if (shelfOperationView != null && shelfOperationView.getVisibility() == View.VISIBLE) {
            shelfOperationView.refreshView();
        }
        if (signViewStyle14 != null) {
            signViewStyle14.refreshTime();
        }
    }

    /**
     * Stores the bean for later clicks. A bean with a URL shows the buoy: a received award with
     * isCountersign 2 gets the second animated image, other received awards get a static image,
     * and unreceived ones get the first animated image; then "1" is logged. Otherwise the buoy is
     * hidden.
     */
    @Override
    public void showCellRechargeBanner(CellRechargeBean bean) {
        if (activityView2 == null) {
            return;
        }
        rechargeBean = bean;
        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
            activityView2.setVisibility(View.VISIBLE);
            if (bean.isReceiveAward) {
                if (bean.isCountersign == 2) {
                    Glide.with(getContext()).asGif().load(Integer.valueOf(R.drawable.ic_shelf_lot_recharge2))
                            .into(activityView2);
                } else {
                    ImageLoader.getInstance().loadResImage(getContext(), activityView2,
                            R.drawable.ic_shelf_lot_recharge_ed);
                }
            } else {
                Glide.with(getContext()).asGif().load(Integer.valueOf(R.drawable.ic_shelf_lot_recharge))
                        .into(activityView2);
            }
            logActivityBuoyAction("1");
            return;
        }
        activityView2.setVisibility(View.GONE);
    }

    @Override
    public List<BookInfo> getShelfBooks() {
        return shelfAdapter.getShelfDatas();
    }

    public final void refreshSignViews() {
        // Refreshes every sign-related view that exists; the top views and operation view are
        // refreshed only while visible, and the day text comes from DeviceHelper.getPlatformTag.
        if (topViewLayout != null && topViewLayout.getVisibility() == View.VISIBLE) {
            topViewLayout.refreshSignStatus();
        }
        if (topViewLayout2 != null && topViewLayout2.getVisibility() == View.VISIBLE) {
            topViewLayout2.refreshSignStatus();
        }
        if (shelfOperationView != null && shelfOperationView.getVisibility() == View.VISIBLE) {
            shelfOperationView.startAnimation();
        }
        if (signViewStyle14 != null) {
            signViewStyle14.refreshStatus();
        }
        if (signDayView != null) {
            signDayView.setText(DeviceHelper.getPlatformTag(getContext()));
        }
        if (VersionChecker.isStyle19()) {
            if (signInView != null) {
                signInView.setText(DeviceHelper.getPlatformTag(getContext()));
            }
        }
        if (VersionChecker.isStyle10()) {
            if (signStyle10View != null) {
                signStyle10View.setData("sj", "书架");
            }
        }
        if (commonTitleStyle3 != null) {
            commonTitleStyle3.setSignCell("sj", "书架");
        }
        if (titleViewStyle3 != null) {
            titleViewStyle3.refreshSign();
        }
    }

    @Override
    public String getTagName() {
        return "MainShelfFragment";
    }

    /**
     * Page views are reported by this fragment itself, through StatisticsManager.onPageResume in
     * onResume.
     */
    @Override
    public boolean isCustomPv() {
        return true;
    }

    /**
     * 列表滚动到顶部时才允许下拉
     */
    public class PullScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Pulling is enabled only when position 0 is first and its top is exactly 0; after a 1 px
         * scroll down the top becomes -1 and pulling turns off.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof ScrollGridLayoutManager) {
                int firstVisibleItemPosition = ((ScrollGridLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (pullView != null && childCount > 0) {
                    pullView.setPullEnabled(
                            firstVisibleItemPosition == 0 && recyclerView.getChildAt(0).getTop() == 0);
                }
            }
        }
    }

    /**
     * 滚动时收起浮标，停止后展开
     */
    public class BottomCellScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Makes the floating views collapse once per scroll and expand once on idle; without it,
         * each change from dragging to settling would call collapse again.
         */
        public boolean isActivityViewClosed = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            ALog.p("搜索结果滑动状态：newState：" + newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    DebugLogger.log("ShelfBottomCellView", "SCROLL_STATE_SETTLING  isActivityViewClosed:" + isActivityViewClosed);
                    if (!isActivityViewClosed) {
                        if (activityView1 != null && activityView1.getVisibility() == View.VISIBLE) {
                            activityView1.collapse();
                        }
                        if (activityView2 != null && activityView2.getVisibility() == View.VISIBLE) {
                            activityView2.collapse();
                        }
                        if (bottomCellView != null && bottomCellView.getVisibility() == View.VISIBLE) {
                            bottomCellView.collapse();
                        }
                        isActivityViewClosed = true;
                    }
                }
            } else {
                DebugLogger.log("ShelfBottomCellView", "SCROLL_STATE_IDLE  isActivityViewClosed:" + isActivityViewClosed);
                if (isActivityViewClosed) {
                    if (activityView1 != null && activityView1.getVisibility() == View.VISIBLE) {
                        activityView1.expand();
                    }
                    if (activityView2 != null && activityView2.getVisibility() == View.VISIBLE) {
                        activityView2.expand();
                    }
                    if (bottomCellView != null && bottomCellView.getVisibility() == View.VISIBLE) {
                        bottomCellView.expand();
                    }
                    isActivityViewClosed = false;
                }
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
