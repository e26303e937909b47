/*
 * Shows a compact personal-page header in a RelativeLayout: avatar, nickname, level, ID and VIP
 * badge read from UserSettings, with taps sent to a PersonPresenter. The constructor runs
 * initView, initData and bindClickListeners in that order, since the last two use the views
 * initView looks up. When isAdFreeUser reports true, the level, ID and VIP badge are hidden.
 * refresh reruns refreshUserInfo and refreshAvatar reloads only the picture. onClick drops taps
 * within 500 ms of the last accepted one, and setPresenter must be called before avatar or level
 * taps, or before a nickname tap by a user without a bound account.
 */
package com.tormedex.view.person;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.Analytics;
import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.UserSettings;

import analytics.StatisticsManager;

import app.presenter.PersonPresenter;

/**
 * 我的页头部视图View
 */
public class PersonTop18View extends RelativeLayout implements View.OnClickListener {

    public Context context;

    public SelectableRoundedImageView avatarView;

    public ImageView vipLogoView;
    public TextView nicknameView;

    public TextView levelView;

    public TextView userIdView;


    /**
     * Null until setPresenter is called; onClick dereferences it.
     */
    public PersonPresenter presenter;

    /**
     * Last accepted tap in milliseconds; starting at 0 lets the first tap through.
     */
    public long lastClickTime = 0;

    /**
     * @param context context
     */
    public PersonTop18View(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs   attrs
     */
    public PersonTop18View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
        initData();
        bindClickListeners();
    }

    public final void initView() {
        // Height is derived from 56 through DensityUtils.dip2px, and the width matches the parent.
        int height = DensityUtils.dip2px(context, 56);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        // Attaches the layout to this view; only five views are looked up, with no counters or
        // buttons.
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top18_view, this);
        avatarView = view.findViewById(R.id.circleview_photo);
        nicknameView = view.findViewById(R.id.tv_user_nickname_or_id);
        vipLogoView = view.findViewById(R.id.iv_vip_logo);
        levelView = view.findViewById(R.id.tv_level_no);
        userIdView = view.findViewById(R.id.tv_userid);
    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void refreshUserInfo() {
        UserSettings sp = UserSettings.init(context);
        String userId = sp.getUserId();
        String levelNo = sp.getLevelNoForUser();
        String levelNoName = sp.getLevelNameForUser();
        StringBuilder levelLevelNameBuilder = new StringBuilder();

        boolean isVip, isSuperVip;
        //判断是否登录了账号
        boolean isLoginPZ = sp.isBindAccountLoggedIn();
        isVip = sp.getIntValue("dz.sp.is.vip") == 1;
        isSuperVip = sp.getIntValue("dz.is.super.vip") == 1;
        // Level and ID show only for a user who has an ID and is not ad-free; otherwise both are
        // hidden. Example: number "5" and name "Gold" give "5 Gold".
        if (!TextUtils.isEmpty(userId) && !sp.isAdFreeUser()) {
            if (!TextUtils.isEmpty(levelNo)) {
                levelLevelNameBuilder.append(levelNo);
            }
            if (!TextUtils.isEmpty(levelNo) && !TextUtils.isEmpty(levelNoName)) {
                levelLevelNameBuilder.append(" ");
                levelLevelNameBuilder.append(levelNoName);
            }
            levelView.setText(levelLevelNameBuilder);
            levelView.setVisibility(VISIBLE);
            userIdView.setVisibility(VISIBLE);
            // The ID row stays visible but is blank until a bound account is logged in.
            if (isLoginPZ) {
                userIdView.setText("ID:" + userId);
            } else {
                userIdView.setText("");
            }
        } else {
            //用户未注册
            levelView.setVisibility(GONE);
            userIdView.setVisibility(GONE);
        }
        if (!isVip && !isSuperVip) {
            vipLogoView.setVisibility(GONE);
        } else {
            vipLogoView.setVisibility(VISIBLE);
        }
        // A bound account shows its nickname. Otherwise the prompt depends first on hasLoginWays,
        // then on hasAward.
        if (isLoginPZ) {
            String loginName = sp.getLoginNicknameForUser();
            nicknameView.setText(loginName);
        } else {
            if (LoginManager.hasLoginWays(context)) {
                if (LoginManager.getInstance().hasAward()) {
                    nicknameView.setText(context.getString(R.string.login_give_award));
                } else {
                    nicknameView.setText(context.getString(R.string.str_click_login));
                }
            } else {
                nicknameView.setText(context.getString(R.string.str_onelogin));
            }
        }

        // This block sets the badge's final state: ad-free users never see it, super VIP wins over
        // VIP when both flags are exactly 1, and having neither hides it.
        if (isSuperVip && !sp.isAdFreeUser()) {
            vipLogoView.setBackgroundResource(R.drawable.ic_svip_pendant);
            vipLogoView.setVisibility(VISIBLE);
        } else if (isVip && !sp.isAdFreeUser()) {
            vipLogoView.setBackgroundResource(R.drawable.ic_vip_pendant);
            vipLogoView.setVisibility(VISIBLE);
        } else {
            vipLogoView.setVisibility(GONE);
        }

        // Requires an Activity context; any other Context throws ClassCastException, already
        // during construction.
        ImageLoader2.loadUserAvatar((Activity) context, avatarView);
    }

    /**
     * 刷新头像
     */
    public void refreshAvatar() {
        // Reloads only the avatar, without rereading UserSettings.
        ImageLoader2.loadUserAvatar((Activity) context, avatarView);
    }

    /**
     * refresh
     */
    public void refresh() {
        refreshUserInfo();
    }


    /**
     * Only the avatar, level and nickname views get this listener.
     */
    public final void bindClickListeners() {
        avatarView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long nowClickTime = System.currentTimeMillis();
        // Taps 500 ms or less after the last accepted one are ignored and do not move
        // lastClickTime.
        if (nowClickTime - lastClickTime > 500L) {
            switch (v.getId()) {
                case R.id.circleview_photo:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "tx", "", null, null);
                    presenter.onAvatarClick();
                    break;
                case R.id.tv_user_nickname_or_id:
                    // A tap on a logged-in user's nickname does nothing beyond tracking.
                    if (!UserSettings.init(context).isBindAccountLoggedIn()) {
                        presenter.login();
                    }
                    break;
                case R.id.tv_level_no:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "dj", "", null, null);
                    presenter.openLevelDetail();
                    break;
                case R.id.img_setting_style11:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "xtsz", "", null, null);
                    presenter.openSettings();
                    break;
                default:
                    break;
            }

            // Set for any tap past the check, including ids the switch does not handle.
            lastClickTime = nowClickTime;
        }
        // Tracking runs for every tap, whether dropped or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }

}
