package com.tormedex.activity.store;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.tormedex.AbsSkinActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianzhongDefaultView;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.channel.ChannelPageFragment;
import app.channel.ScrollListener;

import app.helper.LoginManager;
import app.helper.UserSettings;

import app.presenter.ExtraTempletLoader;

import app.view.TempletDataView;

import java.util.List;

import app.helper.ToastUtils;

/**
 * VipTwoLevelActivity 二级页
 *
 */
public class VipTwoLevelActivity extends AbsSkinActivity implements TempletDataView {

    private static final String TAG = "CommonTwoLevelActivity";

    private DianZhongCommonTitle mTitle;

    private String id;
    private String tabId;

    private DianzhongDefaultView mViewNoNet;
    private LinearLayout mLinearLayoutLoading;
    private RelativeLayout relativeLayoutContent;

    private ChannelPageFragment mFragment;

    private ExtraTempletLoader mPresenter;
    private FrameLayout mContent;

    /**
     * Time in ms of the last accepted retry click on the no-net view or VIP click. Starting at 0 lets the first
     * click pass, because the current time is far more than 1000 ms past 0.
     */
    private long clickDelayTime = 0;
    private ImageView imageViewKt;


    /**
     * launch
     *
     * @param activity     activity
     * @param title        title
     * @param templateCode templateCode
     */
    public static void launch(Activity activity, String title, String templateCode) {
        // Puts only "title" and "id" in the intent. "tab_id" is absent, so initData reads null for
        // tabId and passes that to loadTemplets.
        Intent intent = new Intent();
        intent.setClass(activity, VipTwoLevelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", templateCode);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    /**
     * Same as the overload above, but also puts "tab_id", which is passed with the template id on
     * every load and on every setTempletData call.
     */
    public static void launch(Activity activity, String title, String templateCode, String tabId) {
        Intent intent = new Intent();
        intent.setClass(activity, VipTwoLevelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", templateCode);
        intent.putExtra("tab_id", tabId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    /**
     * Sends the user to login first when VIP pay requires login and no bound account is logged in,
     * and records pending action 8 with LoginManager. Otherwise it opens the rights center
     * directly.
     */
    private void skipToVipOpen() {
        Activity activity = getActivity();
        UserSettings userSettings = UserSettings.getInstance();
        if (userSettings.isVipPayNoLogin() && !userSettings.isBindAccountLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            IssActivity.showActivity(activity);
            LoginManager.getInstance().setPendingAction(8);
        } else {
            RightsCenterActivity.launch(activity);
        }
    }

    /**
     * Slides imageViewKt down by its own measured height over 300 ms, so it leaves the screen
     * while the list scrolls. For example, a 120 px view moves translationY from 0 to 120. Nothing
     * happens when the view is GONE, which is the case for VIP users.
     */
    private void startHideAnim() {
        if (imageViewKt != null && imageViewKt.getVisibility() == View.VISIBLE) {
            float moveY = imageViewKt.getMeasuredHeight();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageViewKt, "translationY", 0f, moveY).setDuration(300);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        }
    }

    /**
     * Reverse of startHideAnim: translationY goes from the full height back to 0. It always starts
     * from the full offset, so a call during a running hide makes the view jump before sliding
     * back.
     */
    private void startShowAnim() {
        if (imageViewKt != null && imageViewKt.getVisibility() == View.VISIBLE) {
            float moveY = imageViewKt.getMeasuredHeight();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageViewKt, "translationY", moveY, 0f).setDuration(300);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        }
    }

    @Override
    public void hideLoadding() {
        if (mLinearLayoutLoading != null && mLinearLayoutLoading.getVisibility() == View.VISIBLE) {
            mLinearLayoutLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Uses mTitle, so the lookups in initView must already have run.
     */
    @Override
    public void initData() {
        super.initData();
        setSwipeBackEnable(true);
        mPresenter = new ExtraTempletLoader(this);
        // mFragment is created here, and setListener calls it without a null check, so initData
        // must run before setListener.
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (fragmentTransaction != null) {
                mFragment = new ChannelPageFragment();
                fragmentTransaction.add(R.id.fragment_content, mFragment, "channel");
                fragmentTransaction.commit();
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            // A missing or empty title keeps whatever title the layout already shows.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setTitle(title);
            }
            id = intent.getStringExtra("id");
            tabId = intent.getStringExtra("tab_id");
            // With no intent nothing is loaded, and the loading view stays up.
            mPresenter.loadTemplets(id, tabId, UserSettings.init(getContext()).getKeyPersonReadPref());
        }
    }

    @Override
    public void initView() {
        super.initView();
        mTitle = findViewById(R.id.commontitle);
        mTitle.setViewLineVisible(View.GONE);
        mLinearLayoutLoading = findViewById(R.id.linearlayout_loading);
        mViewNoNet = findViewById(R.id.defaultview_nonet);
        relativeLayoutContent = findViewById(R.id.relative_content);
        mContent = findViewById(R.id.fragment_content);
        imageViewKt = findViewById(R.id.imageview_kt);

        // imageViewKt is shown only to users who are neither VIP nor super VIP. The scroll
        // animations and its click handler act only while it is VISIBLE.
        UserSettings userSettings = UserSettings.getInstance();
        if (!userSettings.isVip() && !userSettings.isSuperVip()) {
            imageViewKt.setVisibility(View.VISIBLE);
        } else {
            imageViewKt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viptwolevel);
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
                // Allows at most one reload per 1000 ms. For example, clicks at 5000 and 5600 ms
                // send one request, and a third click at 6000 ms sends another.
                long clickTime = System.currentTimeMillis();
                if (clickTime - clickDelayTime >= 1000) {
                    mPresenter.loadTemplets(id, tabId, UserSettings.init(getContext()).getKeyPersonReadPref());
                    clickDelayTime = clickTime;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Scroll start hides imageViewKt and scroll stop brings it back.
        mFragment.setScrollController(new ScrollListener() {
            @Override
            public void startScroll() {
                startHideAnim();
            }

            @Override
            public void stopScroll() {
                startShowAnim();
            }
        });

        imageViewKt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Shares clickDelayTime with the retry handler, so this click is ignored within 1 s
                // of an accepted retry or VIP click.
                long now = System.currentTimeMillis();
                if (now - clickDelayTime >= 1000) {
                    clickDelayTime = now;
                    skipToVipOpen();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setTempletDatas(List<TempletInfo> list) {
        // Hands the data to the fragment first, then swaps the loading and no-net views for the
        // content.
        mFragment.setTempletData(list, true, id, tabId, "nsczym");
        hideLoadding();
        if (mViewNoNet != null && mViewNoNet.getVisibility() == View.VISIBLE) {
            mViewNoNet.setVisibility(View.GONE);
        }

        if (relativeLayoutContent != null && relativeLayoutContent.getVisibility() != View.VISIBLE) {
            relativeLayoutContent.setVisibility(View.VISIBLE);
        }

        if (mContent != null && mContent.getVisibility() != View.VISIBLE) {
            mContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        // Acts only while the content is not yet visible, so a failed reload after data has
        // arrived leaves the shown content in place.
        if (relativeLayoutContent != null && relativeLayoutContent.getVisibility() != View.VISIBLE) {
            mViewNoNet.setImageviewMark(R.drawable.ic_default_empty);
            mViewNoNet.settextViewTitle(getActivity().getString(R.string.string_store_empty));
            mViewNoNet.setTextviewOper(getActivity().getString(R.string.string_store_oper));
            if (mViewNoNet != null && mViewNoNet.getVisibility() != View.VISIBLE) {
                mViewNoNet.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNoNetView() {
        // Same rule as showEmptyView: the no-net view replaces nothing that is already on screen.
        if (relativeLayoutContent != null && relativeLayoutContent.getVisibility() != View.VISIBLE) {
            mViewNoNet.setImageviewMark(R.drawable.ic_default_nonet);
            mViewNoNet.settextViewTitle(getActivity().getString(R.string.string_nonetconnect));
            mViewNoNet.setTextviewOper(getActivity().getString(R.string.string_reference));
            if (mViewNoNet != null && mViewNoNet.getVisibility() != View.VISIBLE) {
                mViewNoNet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread. It does nothing when
     * getActivity returns null.
     */
    public void showToastMsg(final String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.t(msg);
                }
            });
        }
    }

}
