/*
 * Hosts the ranking page, in which each top-level ranking channel becomes a tab of a ViewPager
 * backed by BrateLinChildFragment. initData hands the presenter a flag and two empty ids when the
 * network is up, and otherwise shows the no-network view. Results come back through
 * setFirstLoadRankTopInfo, which builds the tabs in bindRankInfo, or through setLoadFail, which
 * shows the error view. channelId and secondId choose the tab to open and the second-level entry
 * passed to it, and selectPosition carries that choice from buildTabItems to the pager. The search
 * and category buttons open their own screens, and the retry button repeats the presenter call
 * with the flag set.
 */
package app.bratelin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.DianzhongDefaultView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import app.helper.AdSwitchUtils;
import app.helper.Analytics;
import app.helper.NetworkUtils;
import app.helper.VersionChecker;
import app.presenter.RankPresenter;
import app.presenter.ResultCallback2;
import app.view.RankStoreView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import ui.main.BaseFragment;

import java.util.List;

@SensorsDataFragmentTitle(title = "BrateLinFragment")
public class BrateLinFragment extends BaseFragment implements RankStoreView {
    private ViewPager viewPager;
    /**
     * The value -10 means that no tab matched channelId; real tab indexes start at 0, so they can
     * never clash with it.
     */
    private int selectPosition = -10;
    private SmartTabLayout tabLayout;
    /**
     * Declared as the callback interface but created as a RankPresenter in initData, and destroyed
     * in onDestroy.
     */
    private ResultCallback2 presenter;
    private RelativeLayout progressLayout;
    private TextView searchView;
    private TextView categoryView;
    private DianzhongDefaultView defaultView;
    /**
     * The channel and second-level ids to preselect; initData resets both to empty before the
     * first request.
     */
    private String channelId = "";
    private String secondId = "";

    @Override
    public String getTagName() {
        return "BrateLinFragment";
    }

    @Override
    public View inflate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks up the same view ids whichever layout is inflated, so both layouts need
        // them.
        if (VersionChecker.isStyle15()) {
            return inflater.inflate(R.layout.fragment_channelrankpage_style15, container, false);
        }
        return inflater.inflate(R.layout.fragment_channelrankpage, container, false);
    }

    @Override
    public void initData(View view) {
        presenter = new RankPresenter(this);
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            channelId = "";
            secondId = "";
            presenter.onLoadFailed(false, "", "");
        } else {
            setLoadFail(true);
        }
    }

    @Override
    public String getStoreRankMark() {
        return "0";
    }

    @Override
    public void initView(View view) {
        searchView = view.findViewById(R.id.tv_search);
        categoryView = view.findViewById(R.id.textview_fl);
        defaultView = view.findViewById(R.id.defaultview_nonet);
        progressLayout = view.findViewById(R.id.relative_progressBar);
        tabLayout = view.findViewById(R.id.viewpagertab);
        // Tab text and indicator colours are overridden only when the style is neither "style7"
        // nor style 15.
        if (!"style7".equals(AdSwitchUtils.getStyle()) && !VersionChecker.isStyle15()) {
            tabLayout.setDefaultTabTextColor(getResources().getColor(R.color.color_3a4a5a));
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_3a4a5a));
        }
        viewPager = view.findViewById(R.id.viewpager);
        // Binds the tab strip to the still-empty pager; bindRankInfo binds it again after setting
        // the adapter so the tabs pick up the new pages.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void showLoadProgresss() {
        // Only switches between GONE and VISIBLE, so an INVISIBLE progress layout is left
        // unchanged.
        if (progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgress() {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setFirstLoadRankTopInfo(RankTopResBeanInfo rankTopResBeanInfo) {
        // Hides any earlier error view first, so a successful retry replaces it with the tabs.
        defaultView.setVisibility(View.GONE);
        bindRankInfo(rankTopResBeanInfo);
    }

    @Override
    public void setListener(View view) {
        if (categoryView != null) {
            categoryView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTypeActivity.launch(getContext());
                }
            });
        }
        if (searchView != null) {
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search tap is logged as a duration event with value 1 before the search
                    // screen opens.
                    Analytics.onEventDuration(getActivity(), "b_store_seach", null, 1L);
                    SearchActivity.launch(getActivity());
                }
            });
        }
        // Unlike the two buttons above, defaultView is not null-checked, so the layout must
        // contain it. Retry hides the view and calls the presenter again with the flag true.
        defaultView.setOperClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultView.setVisibility(View.GONE);
                presenter.onLoadFailed(true, "", "");
            }
        });

    }

    @Override
    public void setLoadFail(Boolean requestOriginData) {
        dismissProgress();
        // The flag passed in is kept as the view's tag, and the view is reset to its no-network
        // image and text.
        defaultView.setTag(requestOriginData);
        defaultView.setVisibility(View.VISIBLE);
        defaultView.setOprateTypeState(0);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
    }

    /**
     * 绑定排行信息到页面
     */
    public void bindRankInfo(RankTopResBeanInfo rankTopInfo) {
        FragmentPagerItemAdapter adapter;
        final FragmentPagerItems pages = buildTabItems(rankTopInfo);
        // A response without tops yields null, and the pager keeps its previous adapter.
        if (pages == null) {
            return;
        }
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // Posting runs the tab switch on a later main-thread turn, after the new adapter and tab
        // strip are set. A value of -10 leaves the pager where setAdapter put it, and false jumps
        // there without a smooth scroll.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != -10) {
                    viewPager.setCurrentItem(selectPosition, false);
                }
            }
        });
    }

    private FragmentPagerItems buildTabItems(RankTopResBeanInfo rankTopInfo) {
        FragmentPagerItems pages = null;
        if (rankTopInfo.isContainsTops()) {
            final List<RankTopResBeanInfo.RandTopBean> rankTopResBeans = rankTopInfo.rankTopResBean;
            String utime = rankTopInfo.utime;
            pages = FragmentPagerItems.with(getContext()).create();
            // Reset for each response, so a match from an earlier response cannot carry over.
            selectPosition = -10;
            for (int i = 0; i < rankTopResBeans.size(); i++) {
                RankTopResBeanInfo.RandTopBean randTopBean = rankTopResBeans.get(i);
                // Entries that are null or have no name get no tab at all.
                if (randTopBean == null || TextUtils.isEmpty(randTopBean.name)) {
                    continue;
                }
                Bundle args = new Bundle();
                args.putSerializable("top", randTopBean);
                args.putSerializable("utime", utime);
                if (TextUtils.equals(channelId, randTopBean.id)) {
                    // Uses pages.size() rather than i, so the index still points at the right tab
                    // after skips. For example, with entries [unnamed, B, C] and channelId equal
                    // to C's id, i is 2 but the tab index is 1.
                    selectPosition = pages.size();
                    // Only the matching tab gets "second"; other tabs fall back to their first
                    // second-level entry, while every tab gets "utime".
                    args.putSerializable("second", secondId);
                }
                pages.add(FragmentPagerItem.of(randTopBean.name, BrateLinChildFragment.class, args));

            }
        }
        return pages;
    }
}
