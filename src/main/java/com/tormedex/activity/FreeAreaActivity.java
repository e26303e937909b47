/*
 * Shows one channel's templets in a ChannelPageFragment, loaded page by page through
 * StorePresenter. initData attaches the fragment, reads the extras and asks for page 1. The
 * presenter answers through the FreeAreaView callbacks: setFreeAreaData passes templets to the
 * fragment, and the no-net and empty callbacks swap the loading layer for the shared default view.
 * The getChannel getters supply the report fields and fall back to the page's own id and title
 * when the report extras are missing. The presenter is disposed when the activity is destroyed.
 */
package com.tormedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.tormedex.AbsSkinActivity;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianzhongDefaultView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.channel.ChannelPageFragment;
import app.presenter.StorePresenter;
import app.view.FreeAreaView;

import java.util.List;

/**
 * Free-area store page: the templets of one channel, page by page (StorePresenter), shown in a
 * ChannelPageFragment. Extras: "id" the channel id, "title"; the two-level and common store pages
 * add "channel_id", "channel_name", "channel_position" and "template_id" for the reports.
 */
public class FreeAreaActivity extends AbsSkinActivity implements FreeAreaView {

    private static final String TAG = "FreeAreaActivity";

    public DianZhongCommonTitle mTitle;
    public DianzhongDefaultView mViewNoNet;
    public LinearLayout mLinearLayoutLoading;
    public ChannelPageFragment mFragment;
    public StorePresenter mPresenter;

    public String id;
    public String title;
    public String channelId;
    public String channelName;
    public String channelPosition;
    public String templateId;
    /**
     * pageNum is public; loadFirstPage sets it back to 1 for the first request and for each retry.
     */
    public int pageNum = 1;

    /**
     * Retry clicks on the no-net view closer than 1000 ms are dropped.
     */
    private long clickDelayTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_area);
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public void initView() {
        super.initView();
        mTitle = findViewById(R.id.commontitle);
        mLinearLayoutLoading = findViewById(R.id.linearlayout_loading);
        mViewNoNet = findViewById(R.id.defaultview_nonet);
    }

    @Override
    public void initData() {
        super.initData();
        setSwipeBackEnable(true);
        mPresenter = new StorePresenter(this);
        FragmentManager fm = getSupportFragmentManager();
        mFragment = new ChannelPageFragment();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, mFragment, "channel");
        // commitNow adds the fragment synchronously, so mFragment is attached before loadFirstPage
        // asks for data that setFreeAreaData will hand to it.
        fragmentTransaction.commitNow();

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        channelId = intent.getStringExtra("channel_id");
        channelName = intent.getStringExtra("channel_name");
        channelPosition = intent.getStringExtra("channel_position");
        templateId = intent.getStringExtra("template_id");
        // Without a title extra, the layout's own title stays.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setTitle(title);
        }
        loadFirstPage();
    }

    private void loadFirstPage() {
        // The loading layer stays up until dismissLoading runs, which happens on data, on no-net
        // and on empty alike.
        mLinearLayoutLoading.setVisibility(View.VISIBLE);
        pageNum = 1;
        mPresenter.loadFreeArea(id, pageNum, true);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTitle.setLeftClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mViewNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                // Example: an accepted click at 5000 ms followed by one at 5600 ms is dropped (600
                // < 1000); a click at 6000 ms is accepted and reloads page 1.
                if (clickTime - clickDelayTime >= 1000) {
                    mViewNoNet.setVisibility(View.GONE);
                    loadFirstPage();
                    // The time is stored only for accepted clicks, so dropped clicks do not push
                    // the window further out.
                    clickDelayTime = clickTime;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.dispose();
        }
        super.onDestroy();
    }

    @Override
    public String getChannelID() {
        // Example: opened from a plain link with id "12" and no channel_id, the channel id
        // reported is "12".
        return TextUtils.isEmpty(channelId) ? id : channelId;
    }

    @Override
    public String getChannelName() {
        return TextUtils.isEmpty(channelName) ? title : channelName;
    }

    @Override
    public String getChannelTemID() {
        // The template id falls back to the same page id as the channel id.
        return TextUtils.isEmpty(templateId) ? id : templateId;
    }

    @Override
    public String getChannelPosition() {
        // Without a channel_position extra, the position reported is "0".
        return TextUtils.isEmpty(channelPosition) ? "0" : channelPosition;
    }

    @Override
    public String getLogModule() {
        return "nsczym";
    }

    /**
     * The templets go to the fragment, which shows them and pages on by their load-more templet.
     */
    @Override
    public void setFreeAreaData(List<TempletInfo> list, boolean isClear) {
        // The template id, channel id and log module go with the data, so the fragment's reports
        // use the values from the getters above.
        mFragment.setTempletData(list, isClear, getChannelTemID(), getChannelID(), getLogModule());
        dismissLoading();
        // A successful load hides a no-net or empty view left from an earlier answer.
        if (mViewNoNet.getVisibility() == View.VISIBLE) {
            mViewNoNet.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopLoadMore() {
        mFragment.hideLoadding();
    }

    @Override
    public void showNoNetView() {
        dismissLoading();
        // No-net and empty share one view and differ only in image and texts, so tapping it in
        // either state runs the throttled page-1 retry.
        mViewNoNet.setImageviewMark(R.drawable.ic_default_nonet);
        mViewNoNet.settextViewTitle(getString(R.string.string_nonetconnect));
        mViewNoNet.setTextviewOper(getString(R.string.string_reference));
        mViewNoNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        dismissLoading();
        mViewNoNet.setImageviewMark(R.drawable.ic_default_empty);
        mViewNoNet.settextViewTitle(getString(R.string.string_store_empty));
        mViewNoNet.setTextviewOper(getString(R.string.string_store_oper));
        mViewNoNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishThisActivity() {
        finish();
    }

    @Override
    public void showReturnTop() {
        // backImage is checked first because the fragment may not have built it yet.
        if (mFragment.backImage != null) {
            mFragment.backImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoading() {
        if (mLinearLayoutLoading.getVisibility() == View.VISIBLE) {
            mLinearLayoutLoading.setVisibility(View.GONE);
        }
    }
}
