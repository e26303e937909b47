/*
 * Shows a category screen. On setup it asks MainTypeLoader for category data, or when offline it
 * replays a cached response, and the loader reports back through the MainTypeView methods to show
 * loading, content, empty or error. bindMainType builds one tab per named category; each tab is a
 * MainTypeContentFragment2 whose arguments carry that category's topic, detail and rank lists. It
 * then attaches the pager to the tab strip and picks a starting tab from the reader's preference.
 * initData and setListener use the views that initView looks up, so initView must run first.
 */
package ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.TypeSignAndCellView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bratelin.MainTypeContentFragment2;
import app.presenter.MainTypeLoader;
import app.startup.AppContext2;
import app.view.MainTypeView;

import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.VersionChecker;

import java.util.ArrayList;
import java.util.List;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

/**
 * 新分类Fragment
 */
@SensorsDataFragmentTitle(title = "MainTypeNewFragment")
public class MainTypeFragment2 extends BaseFragment implements MainTypeView {

    /**
     * Three sibling panes; each state callback below makes exactly one of them visible and hides
     * the other two.
     */
    public LinearLayout contentView, loadingView;
    public DianzhongDefaultView noNetView;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Starts at -10 and is overwritten by buildTabItems with the source-list index of the last
     * named category it processes.
     */
    public int selectPosition = -10;

    public ImageView backButton, searchButton;

    /**
     * Created in initData before the first loadData call, which needs it.
     */
    public MainTypeLoader presenter;

    public TypeSignAndCellView signCellView;

    /**
     * Captured in initData and used by the tab factory in bindMainType to inflate each tab view.
     */
    public Context appContext;

    /**
     * Shared by the back and search buttons, so an accepted press on either one blocks both for
     * the next second.
     */
    public long lastClickTime = 0;


    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        contentView.setVisibility(View.GONE);
        // Reuses the no-network view as the empty state by swapping its icon and title; it passes
        // operation state 8, where onError passes 0.
        noNetView.setImageviewMark(R.drawable.ic_default_empty);
        noNetView.settextViewTitle(getString(R.string.str_no_consumption_record));
        noNetView.setOprateTypeState(8);
        noNetView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        noNetView.setImageviewMark(R.drawable.ic_default_nonet);
        noNetView.settextViewTitle(getString(R.string.string_nonetconnect));
        // The operation text labels the retry action; the click listener set in setListener hides
        // this view and calls loadData again.
        noNetView.setTextviewOper(getString(R.string.string_reference));
        noNetView.setOprateTypeState(0);
        noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * 筛选展示标签（只展示有分类名称的标签）
     *
     * @return 列表数据
     */
    public final FragmentPagerItems buildTabItems(List<MainTypeBean.CategoryIndexBean> categoryIndexBeanList,
                                                  MainTypeBean mainTypeBean) {
        // A null or empty list returns null, and bindMainType then returns before any adapter is
        // set.
        if (categoryIndexBeanList == null || categoryIndexBeanList.size() <= 0) {
            return null;
        }

        FragmentPagerItems fragmentPagerItems = FragmentPagerItems.with(getContext()).create();

        for (int i = 0; i < categoryIndexBeanList.size(); i++) {
            MainTypeBean.CategoryIndexBean indexBean = categoryIndexBeanList.get(i);
            // Entries that are null or have no name are skipped, so there can be fewer tabs than
            // entries; names ["A", "", "B"] give two tabs.
            if (indexBean == null || TextUtils.isEmpty(indexBean.categoryName)) {
                continue;
            }

            Bundle topicBundle = new Bundle();
            if (!TextUtils.isEmpty(indexBean.categoryName)) {
                selectPosition = i;
                // The three lists are looked up in mainTypeBean for this index bean and stored as
                // Serializable, so the child fragment can read them back from its arguments.
                topicBundle.putSerializable("topicList", mainTypeBean.getCategoryTopicList(indexBean));
                topicBundle.putSerializable("categoryList", mainTypeBean.getCategoryDetailByCategoryName(indexBean));
                topicBundle.putSerializable("rankList", mainTypeBean.getRankListByCategoryName(indexBean));
                topicBundle.putString("categoryId", indexBean.categoryId);
                topicBundle.putString("categoryName", indexBean.categoryName);
                // categoryPos is the index in the source list, not the tab index; in the ["A", "",
                // "B"] example the second tab gets "2".
                topicBundle.putString("categoryPos", String.valueOf(i));
            }

            // Each pager item carries a title, a fragment class and an argument bundle rather than
            // a fragment instance.
            fragmentPagerItems.add(FragmentPagerItem.of(indexBean.categoryName, MainTypeContentFragment2.class, topicBundle));
        }

        return fragmentPagerItems;
    }

    public final void updateSearchVisibility() {
        // Search is hidden only when the special style is active and the user setting also asks to
        // hide it; in every other case it is shown.
        boolean show = !(VersionChecker.isSpecialStyle() && UserSettings.init(getContext()).isSearchHiddenKind());
        if (searchButton != null) {
            searchButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public final void loadData() {
        // When online, it fetches fresh data by passing null to the loader.
        if (NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
            presenter.fetchMainType(null);
        } else {
            // 无网络时使用缓存数据
            HttpCacheInfo dataInfo = BookDao.findHttpCache(AppContext2.getAppContext(), "264");
            if (dataInfo != null && !TextUtils.isEmpty(dataInfo.response)) {
                presenter.loadData(dataInfo.response);
            } else {
                // A missing cache entry or an empty response shows the error state, whose retry
                // button leads back into this method.
                onError();
            }
        }
    }

    // 根据阅读偏好选中男频或女频标签
    public final void selectInitialTab(List<MainTypeBean.CategoryIndexBean> categoryIndexBeanList) {
        if (categoryIndexBeanList == null || categoryIndexBeanList.size() <= 0) {
            return;
        }
        int targetPosition = 0;
        // Preference 1 looks for a category name containing "男" and preference 2 for one
        // containing "女". Any other value keeps tab 0.
        int personRefPref = UserSettings.init(getContext()).getKeyPersonReadPref();

        if (personRefPref == 1 || personRefPref == 2) {
            String searchName = personRefPref == 1 ? "男" : "女";
            for (int i = 0; i < categoryIndexBeanList.size(); i++) {
                MainTypeBean.CategoryIndexBean indexBean = categoryIndexBeanList.get(i);
                // Takes the first match. With preference 2 and names ["X", "男生", "女生"], the target
                // is index 2.
                if (indexBean != null && !TextUtils.isEmpty(indexBean.categoryName) && indexBean.categoryName.contains(searchName)) {
                    targetPosition = i;
                    break;
                }
            }
        }

        // The false argument jumps straight to the target tab without the scroll animation.
        viewPager.setCurrentItem(targetPosition, false);
    }


    @Override
    public void bindMainType(MainTypeBean data) {
        // Filtering runs before the name list is read, so tabs are built only from the filtered
        // data.
        data.filterData();
        ArrayList<MainTypeBean.CategoryIndexBean> categoryIndexBeanList = data.getCategoryNameList();

        // The tab provider has to be set before setViewPager, because SmartTabLayout creates its
        // tab views when the pager is attached.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView tab = (TextView) LayoutInflater.from(appContext).inflate(R.layout.view_new_text, null);
                // Each tab is as wide as its text and 24dp high.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(appContext, 24));
                linearParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                // Only the first tab has no left margin; every later tab gets 30dp, so the spacing
                // falls between tabs.
                if (position == 0) {
                    linearParams.leftMargin = 0;
                } else {
                    linearParams.leftMargin = DensityUtils.dip2px(appContext, 30);
                }
                tab.setGravity(Gravity.CENTER);
                tab.setLayoutParams(linearParams);
                tab.setText(adapter.getPageTitle(position));
                return tab;
            }
        });

        FragmentPagerItems pagerItems = buildTabItems(categoryIndexBeanList, data);
        // With no tabs, the pager keeps no adapter and the state views stay as they were.
        if (pagerItems == null) return;
        // Uses the child fragment manager, so the page fragments belong to this fragment.
        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

        // This runs after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        selectInitialTab(categoryIndexBeanList);
    }

    @Override
    public String getTagName() {
        return "MainTypeNewFragment";
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_type_new, container, false);
    }

    @Override
    public void initData(View view) {
        appContext = getContext();
        presenter = new MainTypeLoader(this);
        loadData();
        // Inside MainTypeActivity, the back button is shown and the sign/cell view is hidden. In
        // other hosts, the layout defaults stay.
        if (getActivity() != null && getActivity() instanceof MainTypeActivity) {
            backButton.setVisibility(View.VISIBLE);
            signCellView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        contentView = view.findViewById(R.id.relative_content);
        noNetView = view.findViewById(R.id.defaultview_nonet);
        loadingView = view.findViewById(R.id.linearlayout_loading);
        tabLayout = view.findViewById(R.id.viewpagertab);
        viewPager = view.findViewById(R.id.viewpager);
        backButton = view.findViewById(R.id.img_back);
        searchButton = view.findViewById(R.id.img_type_search);
        signCellView = view.findViewById(R.id.sign_cell);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These two calls run only while the sign/cell view is visible, which initData turns off
        // inside MainTypeActivity.
        if (signCellView.getVisibility() == View.VISIBLE) {
            signCellView.e();
            signCellView.g();
        }
        // Search visibility is recomputed on every resume, so a settings change made elsewhere
        // takes effect on return.
        updateSearchVisibility();
    }

    @Override
    public void setListener(View view) {
        noNetView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The error view is hidden before retrying. loadData shows it again if there is
                // still no network and no cache.
                noNetView.setVisibility(View.GONE);

                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // The timestamp updates only on an accepted press. With presses at 5000, 5600 and
                // 6100 ms, the press at 5600 is ignored and the one at 6100 is accepted (6100 −
                // 5000 = 1100 > 1000).
                if (time - lastClickTime > 1000) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    lastClickTime = time;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                if (time - lastClickTime > 1000) {
                    lastClickTime = time;
                    // This shares the one-second window with the back button through
                    // lastClickTime.
                    SearchActivity.launch(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
