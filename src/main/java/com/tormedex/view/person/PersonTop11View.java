/*
 * Header of the style-11 personal center: avatar, nickname or login prompt, VIP badge, level, user
 * ID, settings icon and a day/night toggle. The constructor sets this view to full width and 236dp
 * high, inflates its layout, fills it from UserSettings via refreshUserInfo, then attaches this
 * view as the click handler. refreshData repeats the fill; loadAvatar reloads only the picture.
 * Taps are debounced to 500ms and mostly forwarded to the PersonPresenter, which must be set
 * before such a tap. The night toggle switches the mode itself and posts an event.
 */
package com.tormedex.view.person;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.event.EventBusUtils;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.helper.Analytics;
import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.presenter.PersonPresenter;
import app.startup.AppContext2;
import app.helper.NetworkStateHelper;

/**
 * 样式11个人中心
 *
 */
public class PersonTop11View extends RelativeLayout implements View.OnClickListener {

    /**
     * Cast to Activity when the avatar is loaded, so this view must be created with an Activity
     * context or the cast throws ClassCastException.
     */
    public Context context;
    public SelectableRoundedImageView photoView;
    /**
     * 如果已经绑定了账号并且已经登录的情况下则显示用户昵称，否则显示登录提示
     */
    public TextView nicknameView;
    /**
     * 会员vip标志
     */
    public ImageView vipLogoView;
    public TextView levelView;
    /**
     * 显示用户的Id
     */
    public TextView userIdView;
    public ImageView settingView;
    /**
     * 日夜间模式
     */
    public ImageView nightModeView;
    public PersonPresenter presenter;
    public long lastClickTime = 0;
    public RelativeLayout vipLayout;

    public PersonTop11View(Context context) {
        this(context, null);
    }

    public PersonTop11View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run before initData, because refreshUserInfo writes to the views found
        // there; listeners are bound last.
        initView();
        initData();
        bindClickListeners();
    }

    /**
     * 只加载 头像
     */
    public void loadAvatar() {

        ImageLoader2.loadUserAvatar((Activity) context, photoView);

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        refreshUserInfo();
    }


    /**
     * 刷新更新用户信息
     */
    public final void refreshUserInfo() {
        UserSettings sp = UserSettings.init(context);

        // ID
        String userId = sp.getUserId();
        // 等级编号
        String levelNo = sp.getLevelNoForUser();
        // 等级名
        String levelName = sp.getLevelNameForUser();

        // 拼接 等级编号和等级名
        StringBuilder levelStr = new StringBuilder();
        // With no user ID, or for an ad-free user, the level and ID lines are hidden and left
        // untouched.
        if (TextUtils.isEmpty(userId) || sp.isAdFreeUser()) {
            levelView.setVisibility(View.GONE);
            userIdView.setVisibility(View.GONE);
        } else {
            // Level text example: levelNo "Lv3" and levelName "Reader" give "Lv3 Reader". A number
            // without a name shows the number alone. A name without a number shows nothing.
            if (!TextUtils.isEmpty(levelNo)) {
                levelStr.append(levelNo);
            }
            if (!TextUtils.isEmpty(levelNo) && !TextUtils.isEmpty(levelName)) {
                levelStr.append(" ");
                levelStr.append(levelName);
            }
            levelView.setText(levelStr);
            levelView.setVisibility(View.VISIBLE);
            userIdView.setText("ID:" + userId);
            userIdView.setVisibility(View.VISIBLE);
        }
        //绑定的账号是否已经登录
        boolean isLogin = sp.isBindAccountLoggedIn();
        boolean isVip = false;
        boolean isSuperVip = false;
        // Only a stored value of exactly 1 counts as VIP or super VIP.
        if (sp.getIntValue("dz.sp.is.vip") == 1) {//vip
            isVip = true;
        }
        if (sp.getIntValue("dz.is.super.vip") == 1) {//超级vip
            isSuperVip = true;
        }

        // This visibility is set again by the badge block further down, which also applies the
        // ad-free rule; that later block decides the final state.
        if (!isSuperVip && !isVip) {
            vipLogoView.setVisibility(GONE);
        } else {
            vipLogoView.setVisibility(VISIBLE);
        }
        if (isLogin) {
            //如果绑定账户是登录的则显示用户昵称
            String loginNickname = sp.getLoginNicknameForUser();
            nicknameView.setText(loginNickname);
        } else {
            // When not logged in: with login methods available, show the award text if an award is
            // pending, else the click-to-login text. With no login methods, show the one-click
            // login text.
            if (LoginManager.hasLoginWays(context)) {
                //已有帐号登录方式
                //判断是否有登录奖励
                if (LoginManager.getInstance().hasAward()) {
                    nicknameView.setText(context.getString(R.string.login_give_award));
                } else {
                    //显示 点击登录
                    nicknameView.setText(context.getString(R.string.str_click_login));
                }
            } else {//无帐号登录方式
                nicknameView.setText(context.getString(R.string.str_onelogin));
            }

        }
        //是否为超级VIP显示内容 1-是vip 0-不是vip
        if (isSuperVip && !sp.isAdFreeUser()) {
            //显示超级vip标志
            vipLogoView.setBackgroundResource(R.drawable.ic_svip_pendant);
            vipLogoView.setVisibility(View.VISIBLE);
        } else if (isVip && !sp.isAdFreeUser()) {//1:vip 0:非vip
            //显示vip标志
            vipLogoView.setBackgroundResource(R.drawable.ic_vip_pendant);
            vipLogoView.setVisibility(View.VISIBLE);
        } else {
            //隐藏vip标志
            vipLogoView.setVisibility(View.GONE);
        }

        //显示用户头像图片
        ImageLoader2.loadUserAvatar((Activity) context, photoView);

        // 初始化夜间模式
        if (AppContext2.isDayMode()) {
            nightModeView.setBackgroundResource(R.drawable.ic_night);
        } else {
            nightModeView.setBackgroundResource(R.drawable.ic_sun);
        }

        // The whole VIP area is hidden for ad-free users. This method never makes it visible again
        // if that status later changes.
        if (UserSettings.init(getContext()).isAdFreeUser()) {
            vipLayout.setVisibility(GONE);
        }
    }

    /**
     * 切换阅读模式
     */
    public void toggleReadMode() {
        // The mode is read before switching. Each branch logs the direction of the switch and sets
        // the icon for the new mode, and the inverse is then stored.
        boolean isDayMode = AppContext2.isDayMode();

        if (isDayMode) {
            Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_open_value", 1L);
            StatisticsManager.getInstance()
                    .logEvent("wd", "yjms", "2", null, null);

            nightModeView.setBackgroundResource(R.drawable.ic_sun);
        } else {
            Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_closed_value", 1L);
            StatisticsManager.getInstance()
                    .logEvent("wd", "yjms", "1", null, null);
            nightModeView.setBackgroundResource(R.drawable.ic_night);
        }

        // The new mode is stored before message 110017 is posted through EventBusUtils.
        NetworkStateHelper.getInstance(context).setDayMode(!isDayMode);

        EventBusUtils.sendMessage(110017);
    }

    /**
     * userIdView, vipLogoView and vipLayout get no listener here, so taps on them are not handled
     * by this view.
     */
    public final void bindClickListeners() {
        photoView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        nightModeView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void initView() {

        // 236dp tall and full width. These params apply when the view is added without params of
        // its own; a parent that adds it with params, as XML inflation does, replaces them.
        int dimensionPixelOffset = DensityUtils.dip2px(context, 236);
        LayoutParams paramsTop = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionPixelOffset);
        setLayoutParams(paramsTop);

        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top11_view, this);
        photoView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        vipLayout = (RelativeLayout) view.findViewById(R.id.rl_vip_style11);
        nicknameView = (TextView) view.findViewById(R.id.tv_user_nickname_or_id);
        vipLogoView = (ImageView) view.findViewById(R.id.iv_vip_logo);
        levelView = (TextView) view.findViewById(R.id.tv_level_no);
        userIdView = (TextView) view.findViewById(R.id.tv_userid);
        settingView = (ImageView) view.findViewById(R.id.img_setting_style11);
        nightModeView = (ImageView) view.findViewById(R.id.img_night_style11);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Same debounce scheme as elsewhere, with a 500ms window; ignored taps do not move
        // lastClickTime.
        if (currentTime - lastClickTime > 500) {
            switch (v.getId()) {
                //点击用户昵称
                case R.id.tv_user_nickname_or_id:
                    // Tapping the nickname only opens login when the bound account is not logged
                    // in. Otherwise it does nothing but still restarts the debounce window.
                    boolean isLoginBindAccount = UserSettings.init(context).isBindAccountLoggedIn();
                    if (!isLoginBindAccount) {
                        //未登录时去往登录界面
                        presenter.login();
                    }
                    break;
                //去往等级规则
                case R.id.tv_level_no:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);

                    StatisticsManager.getInstance()
                            .logEvent("wd", "dj", "", null, null);

                    presenter.openLevelDetail();
                    break;
                //去往系统设置界面
                case R.id.img_setting_style11:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1L);
                    StatisticsManager.getInstance()
                            .logEvent("wd", "xtsz", "", null, null);
                    presenter.openSettings();
                    break;

                // 阅读模式
                case R.id.img_night_style11:
                    // No analytics here; toggleReadMode logs its own events.
                    toggleReadMode();
                    break;

                case R.id.circleview_photo:
                    //点击头像
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    StatisticsManager.getInstance()
                            .logEvent("wd", "tx", "", null, null);

                    presenter.onAvatarClick();
                    break;
                default:
                    break;
            }
            lastClickTime = currentTime;
        }

        // Reported to Sensors Data on every tap, whether the debounce accepted it or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }


}
