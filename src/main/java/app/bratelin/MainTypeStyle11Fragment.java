/*
 * Builds a horizontally tabbed category page: a SmartTabLayout over a ViewPager whose pages are
 * MainTypeStyle4Fragment instances, one per named category. initView finds the views and applies
 * the style 19 changes, and initData creates the MainTypeLoader and calls loadData. loadData
 * fetches online, replays the cached "264" response offline, or shows the no-network screen. When
 * the loader calls bindMainType, the tab provider is installed, pages are built from the category
 * list, the adapter is attached, and a tab may be preselected from the stored reading preference.
 * The retry and search buttons share lastClickTime as a single 500 ms debounce.
 */
package app.bratelin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.view.DianzhongDefaultView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.VersionChecker;
import app.presenter.MainTypeLoader;
import app.startup.AppContext2;
import app.view.MainTypeView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import ui.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页分类频道展示页面 横向tab分类
 */
@SensorsDataFragmentTitle(title = "MainTypeStyle11Fragment")
public class MainTypeStyle11Fragment extends BaseFragment implements MainTypeView {

    public ImageView searchButton;
    public LinearLayout contentLayout;
    public LinearLayout loadingLayout;
    public DianzhongDefaultView defaultView;
    public MainTypeLoader presenter;
    /**
     * Time of the last accepted tap on either the retry button or the search button; both
     * listeners compare against and update this one value.
     */
    public long lastClickTime = 0L;
    /**
     * Fragment context captured in initView and returned by the static getAppContext; it is null
     * until initView runs.
     */
    public Context context;
    public ViewPager viewPager;
    /**
     * Overwritten by buildTabItems with the list index of the last category that produced a tab.
     */
    public int selectPosition = -10;
    public SmartTabLayout tabLayout;


    /**
     * These static accessors and the reload hook let the anonymous listeners and the tab provider
     * reach fragment state. getAppContext returns the fragment context, not the application one.
     */
    public static long getLastClickTime(MainTypeStyle11Fragment fragment) {
        return fragment.lastClickTime;
    }

    public static long setLastClickTime(MainTypeStyle11Fragment fragment, long time) {
        fragment.lastClickTime = time;
        return time;
    }

    public static DianzhongDefaultView getDefaultView(MainTypeStyle11Fragment fragment) {
        return fragment.defaultView;
    }

    public static void reloadData(MainTypeStyle11Fragment fragment) {
        fragment.loadData();
    }

    public static Context getAppContext(MainTypeStyle11Fragment fragment) {
        return fragment.context;
    }

    public static ViewPager getViewPager(MainTypeStyle11Fragment fragment) {
        return fragment.viewPager;
    }


    /**
     * Returns null for a null or empty list so that bindMainType can stop. Entries that are null
     * or have an empty name get no page, so page indices can fall behind list indices: for [A,
     * null, B], B is page 1 while its categoryPos argument is "2".
     */
    public final FragmentPagerItems buildTabItems(List<MainTypeBean.CategoryIndexBean> categoryIndexBeans, MainTypeBean result) {
        if (categoryIndexBeans == null || categoryIndexBeans.size() <= 0) {
            return null;
        }
        // FragmentPagerItem creates each MainTypeStyle4Fragment with its bundle as the arguments,
        // and the category name becomes the page title that the custom tab view displays.
        FragmentPagerItems pages = FragmentPagerItems.with(getContext()).create();
        for (int i = 0; i < categoryIndexBeans.size(); i++) {
            MainTypeBean.CategoryIndexBean bean = categoryIndexBeans.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.categoryName)) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(bean.categoryName)) {
                    selectPosition = i;
                    // Each tab receives its category's detail list under "categoryName";
                    // MainTypeStyle4Fragment reads it back under the same key.
                    bundle.putSerializable("categoryName", result.getCategoryDetailByCategoryName(bean));
                    bundle.putString("categoryId", bean.categoryId);
                    bundle.putString("categoryTitle", bean.categoryName);
                    bundle.putString("categoryPos", String.valueOf(i));
                }
                pages.add(FragmentPagerItem.of(bean.categoryName, MainTypeStyle4Fragment.class, bundle));
            }
        }
        return pages;
    }

    /**
     * Search shows unless style 19 is active, or a special style is active and the stored
     * preference hides it. Called on every resume so a changed preference takes effect.
     */
    public final void updateSearchVisibility() {
        //判断是否要隐藏找书功能，true：隐藏，false：展示
        boolean isShowSearch = !VersionChecker.isStyle19();
        // Special styles consult the stored preference. It can only hide search; it never shows
        // search once style 19 has hidden it.
        if (VersionChecker.isSpecialStyle()) {
            boolean hideSearch = UserSettings.init(getContext()).isSearchHiddenKind();
            if (hideSearch) {
                isShowSearch = false;
            }
        }
        // Skips the update while searchButton has not been found yet.
        if (searchButton != null) {
            searchButton.setVisibility(isShowSearch ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Live fetch through fetchMainType(null) when connected; offline, the cached response under
     * "264" if it is non-empty, otherwise the no-network screen. presenter must already exist,
     * which initData ensures.
     */
    public final void loadData() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(AppContext2.getAppContext());
        if (isNetworkConnected) {
            presenter.fetchMainType(null);
        } else {
            HttpCacheInfo httpCacheInfo = BookDao.findHttpCache(AppContext2.getAppContext(), "264");
            if (httpCacheInfo != null && !TextUtils.isEmpty(httpCacheInfo.response)) {
                //本地数据
                presenter.loadData(httpCacheInfo.response);
            } else {
                onError();
            }
        }
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void bindMainType(final MainTypeBean result) {
        // The list is read once and used both for building pages and for choosing the initial tab,
        // so both see the same order.
        final ArrayList<MainTypeBean.CategoryIndexBean> categoryIndexBeans = result.getCategoryNameList();
        // Installed before setViewPager, because SmartTabLayout builds the tab views from this
        // provider when the pager is attached.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // Each tab is as wide as its text and fills the strip's height, with 15dp of
                // margin on the left and 10dp on the right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
                layoutParams.leftMargin = DensityUtils.dip2px(getAppContext(MainTypeStyle11Fragment.this), 15);
                layoutParams.rightMargin = DensityUtils.dip2px(getAppContext(MainTypeStyle11Fragment.this), 10);
                TextView title = (TextView) LayoutInflater.from(getAppContext(MainTypeStyle11Fragment.this)).inflate(R.layout.view_type_text, null);
                title.setText(adapter.getPageTitle(position));
                title.setLayoutParams(layoutParams);
                // Style 19 gives the tab text a fixed color; other styles keep the color from the
                // layout.
                if (VersionChecker.isStyle19()) {
                    title.setTextColor(getResources().getColor(R.color.color_100_222222));
                }
                return title;
            }
        });
        final FragmentPagerItems pages = buildTabItems(categoryIndexBeans, result);
        // With no named categories, no adapter is attached and whatever the pager showed before
        // stays.
        if (pages == null) {
            return;
        }
        // The child fragment manager keeps the page fragments nested inside this fragment.
        final FragmentPagerItemAdapter tabPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Called after setViewPager so the pager already has pages to select.
        selectInitialTab(categoryIndexBeans);

        // Except in style 18, the tab strip is stretched to full width; the cast requires its
        // parent to be a RelativeLayout.
        if (!VersionChecker.isStyle18()) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabLayout.setLayoutParams(param);
        }
    }

    /**
     * 根据用户性别自动定位到某个Tab
     *
     * @param categoryIndexBeanList
     */
    public final void selectInitialTab(List<MainTypeBean.CategoryIndexBean> categoryIndexBeanList) {
        // Key 1 looks for a name containing "男" and key 2 for "女". Any other key, or no match,
        // leaves the pager on its first page.
        if (categoryIndexBeanList == null || categoryIndexBeanList.size() <= 0) {
            return;
        }
        int position = -1;
        int key = UserSettings.init(getContext()).getKeyPersonReadPref();
        if (key == 1 || key == 2) {
            String target = (key == 1) ? "男" : "女";
            // tab counts only the entries that buildTabItems turned into pages, so position is a
            // page index. For ["", "女频"] with key 2, the match is at list index 1 but page 0.
            int tab = 0;
            for (int i = 0; i < categoryIndexBeanList.size(); i++) {
                MainTypeBean.CategoryIndexBean bean = categoryIndexBeanList.get(i);
                if (bean == null || TextUtils.isEmpty(bean.categoryName)) {
                    continue;
                }
                if (bean.categoryName.contains(target)) {
                    position = tab;
                    break;
                }
                tab++;
            }
        }
        if (position == -1) {
            return;
        }
        final int finalPosition = position;
        // Posting delays the jump until the tab strip has handled the new adapter; false switches
        // pages without a scroll animation.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(finalPosition, false);
            }
        });
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_type_style11, container, false);
    }

    @Override
    public void initData(View viewRoot) {
        // The loader is built with this view, so it must exist before loadData and is created only
        // after initView has found the views.
        presenter = new MainTypeLoader(this);
        loadData();
    }

    @Override
    public void initView(View viewRoot) {
        context = getContext();
        searchButton = viewRoot.findViewById(R.id.img_type);
        tabLayout = viewRoot.findViewById(R.id.viewpagertab);
        viewPager = viewRoot.findViewById(R.id.viewpager);
        contentLayout = viewRoot.findViewById(R.id.relative_content);
        loadingLayout = viewRoot.findViewById(R.id.linearlayout_loading);
        defaultView = viewRoot.findViewById(R.id.defaultview_nonet);
        // Style 19 hides search during setup, sets the indicator color and makes img_line 3dp
        // tall.
        if (VersionChecker.isStyle19()) {
            searchButton.setVisibility(View.GONE);
            // Gravity 0 (bottom) is SmartTabLayout's default stl_indicatorGravity; the library has no setter.
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_100_FF8512));
            ImageView img_line = viewRoot.findViewById(R.id.img_line);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) img_line.getLayoutParams();
            param.height = DensityUtils.dip2px(AppContext2.getAppContext(), 3);
            img_line.setLayoutParams(param);
        }
    }

    @Override
    public void onError() {
        // Replaces loading and content with the no-network image, title and retry label, using
        // operation state 0 as the other category screens do.
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
        defaultView.setTextviewOper(getString(R.string.string_reference));
        defaultView.setOprateTypeState(0);
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSearchVisibility();
    }

    @Override
    public void setListener(View viewRoot) {
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Debounce example: with lastClickTime at 1000, a tap at 1400 is ignored because
                // 400 is not over 500, and a tap at 1501 reloads. Only accepted taps move
                // lastClickTime, and a search tap within 500 ms also blocks a retry.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 500) {
                    defaultView.setVisibility(View.GONE);
                    reloadData(MainTypeStyle11Fragment.this);
                    lastClickTime = currentTime;
                }
                // Analytics tracking runs for every tap, including ignored ones.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Uses the same window as the retry button, so a recent retry also suppresses
                // opening search.
                if (currentTime - lastClickTime > 500) {
                    //启动搜索页面
                    SearchActivity.launch(getActivity());
                    lastClickTime = currentTime;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showEmpty() {
        // The empty state shows the empty image and title with operation state 8 and no retry
        // label, and loading is hidden last.
        contentLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_empty);
        defaultView.settextViewTitle(getString(R.string.str_no_consumption_record));
        defaultView.setOprateTypeState(8);
        defaultView.setVisibility(View.VISIBLE);

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        // Content becomes the only visible state.
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public String getTagName() {
        return "MainTypeStyle11Fragment";
    }
}
