/*
 * Shows rank tops as pager tabs, one RankTopDetailStyle6Fragment each. initData reads the topId
 * and secondId extras and asks RankPresenter for the list; the presenter answers through
 * setFirstLoadRankTopInfo, which builds the tabs, or setLoadFail, which shows the no-network view
 * whose button asks again. tipsShown is shared by the rank pages through getTipsStatus and
 * setTipsStatus and lives only as long as this activity.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianzhongDefaultView;

import java.util.List;

import app.bratelin.RankTopDetailStyle6Fragment;
import app.presenter.RankPresenter;
import app.view.RankStoreView;

/**
 * The rank screen opened from the store and links: one tab a rank top (RankPresenter), each a
 * RankTopDetailStyle6Fragment; opened for a top and second-level rank, it starts on them. The
 * rank pages show their "update time" tip once per screen.
 */
public class RankTopActivity extends IssActivity implements RankStoreView {

    public DianZhongCommonTitle titleView;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    public DianzhongDefaultView defaultView;
    public RelativeLayout progressLayout;
    public RankPresenter presenter;
    public String topId;
    public String secondId;
    /**
     * False until a page calls setTipsStatus; it is not saved, so each new instance of the screen
     * starts at false.
     */
    public boolean tipsShown;

    /**
     * Opens on the first tab: the empty ids match no top unless a top's id is itself empty.
     */
    public static void lauch(Activity activity) {
        lauch(activity, "", "");
    }

    public static void lauch(Activity activity, String topId, String secondId) {
        Intent intent = new Intent(activity, RankTopActivity.class);
        intent.putExtra("topId", topId);
        intent.putExtra("secondId", secondId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    public boolean getTipsStatus() {
        return tipsShown;
    }

    public void setTipsStatus() {
        tipsShown = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_top);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.commontitle);
        tabLayout = findViewById(R.id.viewpagertab);
        viewPager = findViewById(R.id.viewpager);
        defaultView = findViewById(R.id.defaultview_nonet);
        progressLayout = findViewById(R.id.relative_progressBar);
        titleView.setTitle(getString(R.string.str_rank_top_title));
        titleView.setRightIconVisibility(View.GONE);
    }

    @Override
    public void initData() {
        topId = getIntent().getStringExtra("topId");
        secondId = getIntent().getStringExtra("secondId");
        presenter = new RankPresenter(this);
        // The first load passes false; the retry button passes true.
        presenter.onLoadResult(false, "", "");
    }

    @Override
    public void setListener() {
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the no-network view before asking again; a new failure shows it once more
                // through setLoadFail.
                defaultView.setVisibility(View.GONE);
                presenter.onLoadResult(true, "", "");
            }
        });
    }

    @Override
    public void setFirstLoadRankTopInfo(RankTopResBeanInfo rankTopResBeanInfo) {
        defaultView.setVisibility(View.GONE);
        List<RankTopResBeanInfo.RandTopBean> tops = rankTopResBeanInfo.rankTopResBean;
        FragmentPagerItems pagerItems = FragmentPagerItems.with(this).create();
        // select counts only added pages, since null or unnamed tops are skipped: with tops [A,
        // null, B] and topId equal to B's id, B becomes page 1, not 2. With no match it stays 0,
        // the first page.
        int select = 0;
        for (RankTopResBeanInfo.RandTopBean top : tops) {
            if (top == null || TextUtils.isEmpty(top.name)) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("top", top);
            // Every page gets its top and the shared update time; only the matching top's page
            // also gets secondId under "second".
            bundle.putSerializable("utime", rankTopResBeanInfo.utime);
            if (TextUtils.equals(top.id, topId)) {
                select = pagerItems.size();
                bundle.putString("second", secondId);
            }
            pagerItems.add(FragmentPagerItem.of(top.name, RankTopDetailStyle6Fragment.class, bundle));
        }
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems));
        tabLayout.setViewPager(viewPager);
        // false moves straight to the chosen page without the swipe animation.
        viewPager.setCurrentItem(select, false);
    }

    @Override
    public void showLoadProgresss() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void setLoadFail(Boolean loadSuccess) {
        // loadSuccess is not read: any call shows the no-network view with its retry button.
        dismissProgress();
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
        defaultView.setTextviewOper(getString(R.string.string_reference));
        defaultView.setOprateTypeState(View.VISIBLE);
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getStoreRankMark() {
        return "0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter exists only once initData has run.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public String getTagName() {
        return "RankTopActivity";
    }
}
