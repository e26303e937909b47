package com.tormedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.tormedex.AbsLoadActivity;
import com.tormedex.bean.MainTabBean;
import com.tormedex.bean.MainTipsBean;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.activity.shelf.ShelfStyleMenuAdapter;
import com.tormedex.utils.H5ActivityManager;
import com.tormedex.view.shelf.ShelfManagerBottomView;
import com.tormedex.view.shelf.ShelfMenuRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.helper.DateUtils;
import app.helper.ExitAppManager;
import app.helper.MainTabManager2;
import app.helper.UserSettings;
import app.presenter.MainMenuPresenter;
import app.view.SignMenuView;
import ui.main.BaseFragment;

/**
 * The main screen: the tabs MainTabManager2 builds from the server's tab data, each showing its
 * fragment, and the side menu. MainMenuPresenter checks the app's signature, opens the book or
 * page the launch intent names and shows the main-screen prompts.
 */
public class Main2Activity extends AbsLoadActivity implements SignMenuView {
    public static final String MAIN_RECOMMEND_DOT = "sp.main.recommend.dot.boolean";

    private LinearLayout tabBar;
    private FrameLayout manageBar;
    /**
     * The shelf's manage-mode bar, shown in manageBar.
     */
    public ShelfManagerBottomView mShelfManagerBottomView;
    private FrameLayout menuLayout;
    private TextView tipsView;
    private MainMenuPresenter presenter;
    private List<MainTabBean> tabs;
    private Fragment[] fragments;
    private int currentTab = -1;

    /**
     * Opens the main screen on the tab at the given position.
     */
    public static void launch(Context context, int index) {
        Intent intent = new Intent(context, Main2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("selectTab", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }

    @Override
    public void initView() {
        tabBar = findViewById(R.id.main_tab_bar);
        manageBar = findViewById(R.id.main_manage_bar);
        mShelfManagerBottomView = new ShelfManagerBottomView(this);
        manageBar.addView(mShelfManagerBottomView);
        menuLayout = findViewById(R.id.main_menu);
        tipsView = findViewById(R.id.main_tips);
    }

    @Override
    public void initData() {
        presenter = new MainMenuPresenter(this);
        MainTabManager2.getInstance().initTabs();
        tabs = MainTabManager2.getInstance().getTabs();
        fragments = new Fragment[tabs.size()];
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final MainTabBean tab : tabs) {
            View item = inflater.inflate(R.layout.item_main_tab, tabBar, false);
            TextView title = item.findViewById(R.id.tv_main_tab);
            title.setText(tab.title);
            title.setCompoundDrawablesWithIntrinsicBounds(0, tab.iconRes, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(tab.index);
                }
            });
            tabBar.addView(item);
        }
        showTabOf(getIntent());
        addMainTabBubble();
        EventBusUtils.register(this);
        openImportedBook();
        // the exit offer page the start-up answer named loads now, so back can show it
        ExitAppManager.getInstance().showExitDialog(this);

        presenter.handleLaunch(getIntent());
        presenter.handleIntentDelayed(getIntent());
        presenter.addVideoLaunchView();
        presenter.scheduleNewInstallService();
        // the H5 activities of the start (act 3: the shelf's popup and recharge cell)
        H5ActivityManager.getInstance().loadAct1();
        H5ActivityManager.getInstance().loadAct3();
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()
                && UserSettings.getInstance().getNumWeek() != DateUtils.currentWeekOfYear()) {
            presenter.showNotifyPermissionDialog();
        }
    }

    @Override
    public void setListener() {
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedMenu();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTabOf(intent);
        presenter.handleIntentDelayed(intent);
    }

    /**
     * Shows the tab the intent names. The 签到 shortcut names "sign", which is no tab: it opens the
     * sign-in page over the first tab.
     */
    private void showTabOf(Intent intent) {
        setCurrentTab(getTabFromIntent(intent));
        if ("sign".equals(intent.getStringExtra("selectTabName"))) {
            presenter.openBookshelfCenter();
        }
    }

    /**
     * 500004: the start's built-in book loader is done. A clipboard or channel book it brought in
     * ("dz.sp.sb.open.bid") opens once in the reader.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getRequestCode() == 500004) {
            openImportedBook();
        }
    }

    private void openImportedBook() {
        String bookId = UserSettings.getInstance().getString("dz.sp.sb.open.bid");
        if (!TextUtils.isEmpty(bookId) && !UserSettings.getInstance().getBoolean("dz.sp.sb.open.bid" + bookId, false)) {
            presenter.openBook(bookId);
        }
    }

    /**
     * "selectTabName" names the tab by key, "selectTab" gives its position; otherwise the first.
     */
    public final int getTabFromIntent(Intent intent) {
        int index = MainTabManager2.getInstance().indexOfTab(intent.getStringExtra("selectTabName"));
        if (index < 0) {
            index = intent.getIntExtra("selectTab", 0);
        }
        return index >= 0 && index < tabs.size() ? index : 0;
    }

    /**
     * Shows the fragment of the tab at index, creating it the first time; choosing the current tab
     * again refreshes its fragment.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == currentTab) {
            if (fragments[index] instanceof BaseFragment) {
                ((BaseFragment) fragments[index]).onRefreshFragment();
            }
            return;
        }
        showTab(getSupportFragmentManager(), R.id.main_content, tabBar, tabs, fragments, currentTab, index);
        if (index == MainTabManager2.getInstance().getStoreIndex()) {
            UserSettings.getInstance().putBoolean(MAIN_RECOMMEND_DOT, false);
            setTabBubble(index, false);
        }
        currentTab = index;
        presenter.setTabIndex(index);
    }

    /**
     * Hides the current tab's fragment and shows the one at index in the container, creating it the first
     * time (its tab in the "tab" argument); the tab bar marks the chosen title.
     */
    public static void showTab(FragmentManager manager, int containerId, LinearLayout tabBar, List<MainTabBean> tabs,
            Fragment[] fragments, int currentTab, int index) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            MainTabBean tab = tabs.get(index);
            try {
                fragments[index] = (Fragment) tab.glass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("tab fragment " + tab.glass, e);
            }
            Bundle args = new Bundle();
            args.putSerializable("tab", tab);
            fragments[index].setArguments(args);
            transaction.add(containerId, fragments[index], tab.tab);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView title = tabBar.getChildAt(i).findViewById(R.id.tv_main_tab);
            title.setSelected(i == index);
            title.setTextColor(i == index ? 0xFFFF5213 : 0xFF999999);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public boolean isCurrentShelf() {
        return currentTab >= 0 && currentTab == MainTabManager2.getInstance().getShelfIndex();
    }

    /**
     * The store tab shows its red dot while the recommendation mark is set (or due again).
     */
    public void addMainTabBubble() {
        int store = MainTabManager2.getInstance().getStoreIndex();
        if (store >= 0 && store != currentTab && UserSettings.getInstance().checkMainRecommendDot(MAIN_RECOMMEND_DOT)) {
            setTabBubble(store, true);
        }
    }

    public void removeAllTabBubble() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            setTabBubble(i, false);
        }
    }

    public final void setTabBubble(int index, boolean show) {
        if (index >= 0 && index < tabBar.getChildCount()) {
            tabBar.getChildAt(index).findViewById(R.id.iv_main_tab_dot).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The shelf's manage mode: the manage bar takes the tab bar's place while visible.
     */
    public void setBottomViewStatus(int visibility) {
        manageBar.setVisibility(visibility);
        tabBar.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the shelf's tip above the tab bar for five seconds.
     */
    public void startMainBottomCellTimer(MainTipsBean tipsBean) {
        if (tipsBean == null || TextUtils.isEmpty(tipsBean.title)) {
            return;
        }
        tipsView.setText(tipsBean.title);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.removeCallbacks(hideTips);
        tipsView.postDelayed(hideTips, 5000L);
    }

    private final Runnable hideTips = new Runnable() {
        @Override
        public void run() {
            tipsView.setVisibility(View.GONE);
        }
    };

    /**
     * Type 1: white status bar with dark icons; 2: transparent over the page's header, dark icons;
     * 3: transparent over a VIP header, light icons.
     */
    public void setStatusBarColorByType(int type) {
        if (type == 1) {
            getImmersionBar().statusBarColor(android.R.color.white).statusBarDarkFont(true).init();
        } else {
            getImmersionBar().statusBarColor(android.R.color.transparent).statusBarDarkFont(type != 3).init();
        }
    }

    /**
     * The shelf hands over its recommendation header; the main screen keeps no background of its
     * own behind it.
     */
    public void setShelfRcbViewBk(View view) {
    }

    /**
     * The main screen shows no update or teen-mode dialog of its own.
     */
    public boolean isShowingUpdateDialog() {
        return false;
    }

    public boolean isTeenagerDialogShowing() {
        return false;
    }

    public void showMineMenu() {
        if (menuLayout.getChildCount() == 0) {
            ShelfMenuRecyclerView menuList = new ShelfMenuRecyclerView(this);
            menuList.setBackgroundColor(0xFFFFFFFF);
            menuList.setLayoutManager(new LinearLayoutManager(this));
            menuList.setAdapter(new ShelfStyleMenuAdapter(this, presenter));
            menuLayout.addView(menuList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void closedMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * Called after the notification settings were opened; the state is read again when shown.
     */
    @Override
    public void changeNotifyStatus() {
    }

    @Override
    public void showSignLegalDialog() {
        presenter.showSignErrorDialog();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getTagName() {
        return "Main2Activity";
    }

    @Override
    public void onBackPressed() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            closedMenu();
            return;
        }
        ExitAppManager.getInstance().onExitRequested(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        presenter.removeVideoLaunchView();
        presenter.destroy();
        super.onDestroy();
    }
}
