/*
 * Shows a tabbed ranking screen whose tabs come from a RankTopResBeanInfo delivered by
 * RankPresenter. initData creates the presenter with this fragment as its RankStoreView and asks
 * it to load, or goes straight to the no-network state when offline. The presenter then drives the
 * screen through setFirstLoadRankTopInfo, setLoadFail and the progress methods. Each tab becomes a
 * RankTopDetailStyle6Fragment inside a ViewPager linked to a SmartTabLayout. The view fields set
 * in initView must be in place before setListener, initData or any presenter callback touches
 * them.
 */
package ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.SelectableRoundedImageView;
import com.iss.app.IssActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.VersionChecker;

import java.util.List;

import app.bratelin.RankTopDetailStyle6Fragment;
import app.helper.ResourceColors;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import app.view.RankStoreView;

import app.startup.AppContext2;
import app.presenter.RankPresenter;
import app.presenter.ResultCallback2;

@SensorsDataFragmentTitle(title = "MainCommonRankFragment")
public class CommonRankFragment extends BaseFragment implements RankStoreView {

    public RelativeLayout editLayout;
    public DianzhongDefaultView defaultView;
    public RelativeLayout progressBar;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * The value -10 means no tab has been picked; showRankTabs only jumps to a page when this
     * holds some other value.
     */
    public int selectPosition = -10;
    public RelativeLayout titleLayout;
    /**
     * Assigned in initData and also used by the retry click in setListener, so it must exist
     * before that click can happen.
     */
    public ResultCallback2 presenter;
    /**
     * Time of the last accepted login tap, used to drop repeat taps within one second; starting at
     * 0 lets the first tap through.
     */
    public long lastClickTime = 0;
    public SelectableRoundedImageView iconImage;
    /**
     * Set once the user icon has been loaded, so showIconGuide loads it at most once per fragment
     * instance.
     */
    public boolean iconGuideShown;

    /**
     * Installs a fresh FragmentPagerItemAdapter on the child fragment manager and re-links the tab
     * strip so it shows the new pages; when buildTabItems returns null the pager keeps whatever it
     * had.
     */
    public void showRankTabs(RankTopResBeanInfo rankTopResBeanInfo) {
        final FragmentPagerItems pagerItems = buildTabItems(rankTopResBeanInfo);
        if (pagerItems != null) {
            FragmentPagerItemAdapter mAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems);
            viewPager.setAdapter(mAdapter);
            tabLayout.setViewPager(viewPager);
            // Posting defers the jump until the pager has taken the new adapter; false selects the
            // page without a scroll animation.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (selectPosition != -10) {
                        viewPager.setCurrentItem(selectPosition, false);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the info reports no tops. Otherwise each entry with a non-empty name
     * becomes one tab titled by that name, carrying the entry under "top" and the shared utime
     * under "utime". For example, three entries where the second is null give two tabs; if every
     * name is empty the result is an empty list, not null.
     */
    public final FragmentPagerItems buildTabItems(RankTopResBeanInfo rankTopResBeanInfo) {
        if (rankTopResBeanInfo.isContainsTops()) {
            final List<RankTopResBeanInfo.RandTopBean> rankTopResBean = rankTopResBeanInfo.rankTopResBean;
            String utime = rankTopResBeanInfo.utime;
            FragmentPagerItems pagerItems = FragmentPagerItems.with(getContext()).create();
            for (int i = 0; i < rankTopResBean.size(); i++) {
                RankTopResBeanInfo.RandTopBean rankTopResBeanItem = rankTopResBean.get(i);
                if (rankTopResBeanItem != null && !TextUtils.isEmpty(rankTopResBeanItem.name)) {
                    Bundle itemBundle = new Bundle();
                    itemBundle.putSerializable("top", rankTopResBeanItem);
                    itemBundle.putSerializable("utime", utime);
                    pagerItems.add(FragmentPagerItem.of(rankTopResBeanItem.name, RankTopDetailStyle6Fragment.class, itemBundle));
                }
            }
            return pagerItems;
        }
        return null;
    }

    /**
     * Called from onResume, so it is retried on each resume until the icon view exists and the
     * bound account is logged in, then loads the user icon once. The context is cast straight to
     * Activity, so the host must be one.
     */
    public void showIconGuide() {
        if (iconImage != null && !iconGuideShown && UserSettings.getInstance (getContext()).isBindAccountLoggedIn()) {
            ImageLoader2.loadUserIcon((Activity) getContext(), iconImage);
            iconGuideShown = true;
        }
    }

    @Override
    public void dismissProgress() {
        // Changes visibility only while shown, so repeated calls do nothing extra.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTagName() {
        return "MainCommonRankFragment";
    }

    @Override
    public View getTitleView() {
        return titleLayout;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_rank_top_style6, container, false);
    }

    @Override
    public void initData(View view) {
        presenter = new RankPresenter(this);
        if (NetworkUtils.isNetworkConnected(mActivity)) {
            // Passes false as the first argument, whereas the retry click in setListener passes
            // true.
            presenter.onLoadResult(false, "", "");
        } else {
            setLoadFail(true);
        }
    }

    @Override
    public void initView(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.relative_title);
        editLayout = (RelativeLayout) view.findViewById(R.id.relative_edit);
        defaultView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_nonet);
        progressBar = (RelativeLayout) view.findViewById(R.id.relative_progressBar);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Linked here with no adapter yet; showRankTabs links it again once pages exist.
        tabLayout.setViewPager(viewPager);
        iconImage = (SelectableRoundedImageView) view.findViewById(R.id.imageview_icon);
        // The style19 layout gets a white indicator, a 240 by 44 dp tab strip with no left or
        // bottom margin, a 32 dp square icon and a full-width 28 dp search bar at 60% opacity.
        // Each cast assumes the view's parent is a RelativeLayout.
        if (VersionChecker.isStyle19()) {
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
            tabLayout.setDefaultTabTextColor(ResourceColors.getColor(AppContext2.getAppContext(), R.color.color_rank_tab_text_style18));

            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            tabParams.leftMargin = 0;
            tabParams.bottomMargin = 0;
            tabParams.width = DensityUtils.dp2px(AppContext2.getAppContext(), 240);
            tabParams.height = DensityUtils.dp2px(AppContext2.getAppContext(), 44);
            tabLayout.setLayoutParams(tabParams);

            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
            iconParams.width = DensityUtils.dp2px(AppContext2.getAppContext(), 32);
            iconParams.height = DensityUtils.dp2px(AppContext2.getAppContext(), 32);
            iconImage.setLayoutParams(iconParams);

            RelativeLayout.LayoutParams parsm = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
            parsm.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            parsm.height = DensityUtils.dp2px(AppContext2.getAppContext(), 28);
            editLayout.setLayoutParams(parsm);
            editLayout.setAlpha(0.6f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showIconGuide();
    }

    @Override
    public void setFirstLoadRankTopInfo(RankTopResBeanInfo rankTopResBeanInfo) {
        // Hides any earlier failure view before the tabs are built.
        defaultView.setVisibility(View.GONE);
        showRankTabs(rankTopResBeanInfo);
    }

    @Override
    public String getStoreRankMark() {
        // Constant mark handed to the presenter through RankStoreView.
        return "0";
    }

    @Override
    public void setListener(View view) {
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SearchActivity.launch(mActivity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hidden first so the failure view does not stay on screen while the reload runs.
                defaultView.setVisibility(View.GONE);
                presenter.onLoadResult(true, "", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (iconImage != null) {
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Logged-in users get no action here; only the tracking call below runs.
                    if (!UserSettings.getInstance(getContext()).isBindAccountLoggedIn()) {
                        long currentClickTime = System.currentTimeMillis();
                        // Strictly more than one second: with lastClickTime at 5000, taps at 5800
                        // or 6000 are ignored, while one at 6001 opens login and becomes the new
                        // lastClickTime.
                        if (currentClickTime - lastClickTime > DateUtils.SECOND_IN_MILLIS) {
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


    @Override
    public void setLoadFail(Boolean type) {
        dismissProgress();
        // The Boolean passed in is kept as the view's tag so it can be read back from defaultView.
        defaultView.setTag(type);
        defaultView.setVisibility(View.VISIBLE);
        // Every failure shows the same no-network image and title, whatever type is passed.
        defaultView.setOprateTypeState(0);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
    }

    @Override
    public void showLoadProgresss() {
        // Acts only when GONE, so a progress view left INVISIBLE stays hidden.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
