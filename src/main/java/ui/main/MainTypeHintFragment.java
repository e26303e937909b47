/*
 * Shows categories as a row of tabs over a ViewPager, with one MainTypeStyle4Fragment page per
 * category. initData passes this fragment to a MainTypeLoader as its MainTypeView and calls
 * loadCategories, which fetches from the network or, when offline, feeds the cached response to
 * the loader. The MainTypeView callbacks implemented here swap among the loading, content and
 * default views. bindMainType pads the tab strip so the tabs sit centered, installs a custom tab
 * view, builds the pages and only then attaches the ViewPager. Two static helpers log an
 * operation-cell exposure and toast a hint.
 */
package ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.view.DianzhongDefaultView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bratelin.MainTypeStyle4Fragment;
import app.helper.AdSwitchUtils;
import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.TextLayoutUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import app.presenter.MainTypeLoader;
import app.startup.AppContext2;
import app.view.MainTypeView;

import java.util.ArrayList;
import java.util.List;
import com.tormedex.bean.CellRechargeBean;
import app.helper.ToastUtils;
import analytics.StatisticsManager;

@SensorsDataFragmentTitle(title = "MainTypeFragmentHintStyle4")
public class MainTypeHintFragment extends BaseFragment implements MainTypeView {


    public Context appContext;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Starts at -10; after buildTabItems it holds the raw list index of the last category that got
     * a tab, so for [A, null, B] it ends at 2.
     */
    public int selectPosition = -10;
    public MainTypeLoader categoryPresenter;
    public LinearLayout contentView;
    public LinearLayout loadingView;
    public DianzhongDefaultView defaultView;


    /**
     * 获取分类的列表
     *
     * @param list 类别列表
     */
    public final List<String> getCategoryNames(List<MainTypeBean.CategoryIndexBean> list) {
        // Null entries and entries with a null or empty name are skipped. A null list throws.
        List<String> categoryNameList = new ArrayList<>();
        for (MainTypeBean.CategoryIndexBean indexBean : list) {
            if (indexBean != null && !TextUtils.isEmpty(indexBean.categoryName)) {
                categoryNameList.add(indexBean.categoryName);
            }
        }
        return categoryNameList;
    }


    @Override
    public String getTagName() {
        return "MainTypeFragmentHintStyle4";
    }

    /**
     * 构建类别Fragment
     *
     * @param categoryNameList 类别列表
     * @param indexBeans       分类数据
     */
    public final FragmentPagerItems buildTabItems(List<MainTypeBean.CategoryIndexBean> categoryNameList, MainTypeBean indexBeans) {
        FragmentPagerItems tabs = null;
        // Returns null for a null or empty list, in which case bindMainType leaves the ViewPager
        // without an adapter.
        if (categoryNameList != null && categoryNameList.size() > 0) {
            tabs = FragmentPagerItems
                    .with(getContext())
                    .create();
            for (int i = 0; i < categoryNameList.size(); i++) {
                // Null or unnamed entries get no tab, but the indices are not renumbered: for [A,
                // null, B], B's page receives categoryPos 2 even though it is the second tab.
                MainTypeBean.CategoryIndexBean indexBean = categoryNameList.get(i);
                if (indexBean != null && !TextUtils.isEmpty(indexBean.categoryName)) {
                    Bundle data = new Bundle();

                    if (!TextUtils.isEmpty(indexBean.categoryName)) {
                        selectPosition = i;
                        // The page receives the detail looked up for this entry under the key
                        // categoryName, plus the id, the display name and the position as a
                        // string.
                        data.putSerializable("categoryName", indexBeans.getCategoryDetailByCategoryName(indexBean));
                        data.putString("categoryId", indexBean.categoryId);
                        data.putString("categoryTitle", indexBean.categoryName);
                        data.putString("categoryPos", String.valueOf(i));
                    }
                    // The tab title is the category name, which createTabView later reads back
                    // through adapter.getPageTitle.
                    tabs.add(FragmentPagerItem.of(indexBean.categoryName, MainTypeStyle4Fragment.class, data));
                }
            }
        }
        return tabs;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_type_hint, container, false);
    }

    @Override
    public void initData(View view) {
        appContext = getContext();
        categoryPresenter = new MainTypeLoader(this);
        loadCategories();
    }

    /**
     * 加載Tab數據
     */
    public final void loadCategories() {
        // When offline, the response cached under key 264 is parsed instead; with no cache, or an
        // empty one, the no-network view appears instead.
        if (NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
            categoryPresenter.fetchMainType(null);
        } else {
            HttpCacheInfo cacheInfo = BookDao.findHttpCache(
                    AppContext2.getAppContext(), "264");
            if (cacheInfo == null || TextUtils.isEmpty(cacheInfo.response)) {
                onError();
            } else {
                categoryPresenter.loadData(cacheInfo.response);
            }
        }
    }

    @Override
    public void initView(View view) {
        contentView = view.findViewById(R.id.relative_content);
        defaultView = view.findViewById(R.id.defaultview_nonet);
        loadingView = view.findViewById(R.id.linearlayout_loading);
        tabLayout = view.findViewById(R.id.viewpagertab);
        // style3 gets its own indicator color. The style string must be non-null, since equals is
        // called on it.
        if (AdSwitchUtils.getUiStyle().equals("style3")) {
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_mjpstyle3));
        } else {
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_44bbff));
        }

        viewPager = view.findViewById(R.id.viewpager);
    }

    @Override
    public void setListener(View view) {
        // onError sets this button's text to the retry string. Tapping it hides the default view
        // and reruns loadCategories, which reads the cache again if the device is still offline.
        defaultView.setOperClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                defaultView.setVisibility(View.GONE);
                loadCategories();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * After each of these four state methods, exactly one of the loading, content and default
     * panels is visible.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        contentView.setVisibility(View.GONE);
        // The empty state reuses the default view with the empty icon and title, and sets its
        // operation state differently from onError, which adds the retry text.
        defaultView.setImageviewMark(R.drawable.ic_default_empty);
        defaultView.settextViewTitle(getString(R.string.str_no_consumption_record));
        defaultView.setOprateTypeState(8);
        defaultView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
        defaultView.setTextviewOper(getString(R.string.string_reference));
        defaultView.setOprateTypeState(0);
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindMainType(MainTypeBean indexBean) {
        // The same list feeds both the centering calculation and the page builder, and both skip
        // null or unnamed entries, so the measured names are exactly the tabs that are created.
        ArrayList<MainTypeBean.CategoryIndexBean> categoryNameList = indexBean.getCategoryNameList();

        //为了布局居中，需要通过设置左右padding实现
        int textSize = DensityUtils.dip2px(appContext, 24);
        // centerOffset receives the 24dp text size, 16dp side padding, the full screen width in
        // pixels and a 48dp minimum tab width. Its result is applied as equal left and right
        // padding on the tab strip.
        int leftPadding = DensityUtils.dip2px(appContext, 16);
        int recyclerViewWidth = getResources().getDisplayMetrics().widthPixels;
        int itemMinWidth = DensityUtils.dip2px(appContext, 48);

        // A standalone label inflated from the style4 text layout is passed to centerOffset, even
        // in style3, where the tabs themselves use a different layout.
        View view = LayoutInflater.from(appContext).inflate(R.layout.view_style4_text, null);
        TextView textView = (TextView) view;


        List<String> categoryNames = getCategoryNames(categoryNameList);
        int offset = TextLayoutUtils.centerOffset(categoryNames, textView, textSize, leftPadding, recyclerViewWidth, itemMinWidth);
        tabLayout.setPadding(offset, 0, offset, 0);

        //创建自定义标签，并自定义样式
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView itemLabel = null;
                if (AdSwitchUtils.getUiStyle().equals("style3")) {
                    itemLabel = (TextView) LayoutInflater.from(appContext).inflate(R.layout.view_type_style3_text, null);
                } else {
                    itemLabel = (TextView) LayoutInflater.from(appContext).inflate(R.layout.view_style4_text, null);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(appContext, 24));

                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                // The first tab has no left margin and later ones have 24dp, so gaps fall only
                // between tabs and the strip's padding alone sets the outer edges.
                if (position == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = DensityUtils.dip2px(appContext, 24);
                }
                itemLabel.setGravity(Gravity.CENTER);
                itemLabel.setLayoutParams(layoutParams);
                itemLabel.setText(adapter.getPageTitle(position));
                return itemLabel;
            }
        });
        // The adapter is attached after setCustomTabView because SmartTabLayout creates the tab
        // views when setViewPager runs, using whichever provider is set at that moment.
        FragmentPagerItems tabItems = buildTabItems(categoryNameList, indexBean);
        if (tabItems != null) {
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), tabItems);
            viewPager.setAdapter(adapter);
            //为了显示出标签,必须将ViewPager传给SmartTabLayout
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Logs that an operation slot (a recharge or activity cell) was shown on the given page.
     */
    public static void logOperationShow(Activity activity, String module, String moduleName, String zone,
                                        String zoneName, CellRechargeBean bean) {
        // A null bean logs nothing; otherwise the bean's title, url and numeric type, as a string,
        // are sent along with the fixed value 1.
        if (bean == null) {
            return;
        }
        StatisticsManager.getInstance().logExposure(module, "1", moduleName, zone, zoneName,
                bean.title, bean.url, String.valueOf(bean.type), activity);
    }

    /**
     * Shows the hint, if there is one.
     */
    public static void show(Context context, String hint) {
        // A null or empty hint shows no toast.
        if (!TextUtils.isEmpty(hint)) {
            ToastUtils.show(hint);
        }
    }
}
