/*
 * Header of the style-12 personal center: avatar, nickname or login prompt, VIP badge, user ID and
 * a settings icon. The constructor sets full width and 256dp height, inflates
 * view_person_top12_view and fills it from UserSettings through refreshUserInfo. It then registers
 * this view for clicks on the avatar, nickname and settings icon. refreshData repeats the fill and
 * loadAvatar reloads only the picture. Taps are debounced to 500ms before reaching the
 * PersonPresenter, which must be set first.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.helper.Analytics;
import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.presenter.PersonPresenter;

/**
 * 样式12个人中心
 *
 */
public class PersonTop12View extends LinearLayout implements View.OnClickListener {

    /**
     * Cast to Activity when the avatar is loaded, so the view must be built with an Activity
     * context.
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

    /**
     * 显示用户的Id
     */
    public TextView userIdView;
    public ImageView settingView;

    public PersonPresenter presenter;
    public long lastClickTime = 0;


    public PersonTop12View(Context context) {
        this(context, null);
    }

    public PersonTop12View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run before initData, since refreshUserInfo writes into the inflated
        // children.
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

        StringBuilder levelStr = new StringBuilder();
        // The ID text is "ID: " plus the value, e.g. "ID: 12345". When the ID is empty, userIdView
        // keeps whatever text it had before.
        if (!TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(levelNo)) {
                levelStr.append(levelName);
            }
            // Null-checked, unlike the other children written in this method.
            if (userIdView != null) {
                userIdView.setText("ID: " + userId);
            }
        }

        //绑定的账号是否已经登录
        boolean isLogin = sp.isBindAccountLoggedIn();
        boolean isVip = false;
        boolean isSuperVip = false;
        // Only an exact stored value of 1 sets either flag.
        if (sp.getIntValue("dz.sp.is.vip") == 1) {//vip
            isVip = true;
        }
        if (sp.getIntValue("dz.is.super.vip") == 1) {//超级vip
            isSuperVip = true;
        }

        // When not logged in, the award text wins over the now-login text. This header does not
        // check for available login methods and has no one-click login text.
        if (isLogin) {
            //如果绑定账户是登录的则显示用户昵称
            String loginNickname = sp.getLoginNicknameForUser();
            nicknameView.setText(loginNickname);
        } else {
            //判断是否有登录奖励
            if (LoginManager.getInstance().hasAward()) {
                nicknameView.setText(context.getString(R.string.login_give_award));
            } else {
                //显示 立即登录
                nicknameView.setText(context.getString(R.string.str_now_login));
            }
        }
        //是否为超级VIP显示内容 1-是vip 0-不是vip
        if (isSuperVip) {
            //显示超级vip标志
            vipLogoView.setBackgroundResource(R.drawable.ic_svip_style12);
            vipLogoView.setVisibility(View.VISIBLE);
        } else if (isVip) {//1:vip 0:非vip
            //显示vip标志
            vipLogoView.setBackgroundResource(R.drawable.ic_my_vip_style12);
            vipLogoView.setVisibility(View.VISIBLE);
        } else {
            //隐藏vip标志
            vipLogoView.setVisibility(View.GONE);
        }

        //显示用户头像图片
        ImageLoader2.loadUserAvatar((Activity) context, photoView);


    }


    public final void bindClickListeners() {
        photoView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        settingView.setOnClickListener(this);
    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void initView() {

        // 256dp tall and full width. Params supplied by a parent when adding the view, as with XML
        // inflation, replace these.
        int dimensionPixelOffset = DensityUtils.dip2px(context, 256);
        LayoutParams paramsTop = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionPixelOffset);
        setLayoutParams(paramsTop);

        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top12_view, this);
        photoView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        nicknameView = (TextView) view.findViewById(R.id.tv_user_nickname_or_id);
        vipLogoView = (ImageView) view.findViewById(R.id.iv_vip_logo);
        userIdView = (TextView) view.findViewById(R.id.tv_user_id);
        settingView = (ImageView) view.findViewById(R.id.tv_sys_setting);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Taps within 500ms of the last accepted tap are dropped and do not move lastClickTime.
        if (currentTime - lastClickTime > 500) {
            switch (v.getId()) {
                //点击头像
                case R.id.circleview_photo:
                    // The avatar tap logs to both analytics channels before handing off to the
                    // presenter.
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    StatisticsManager.getInstance()
                            .logEvent("wd", "tx", "", null, null);

                    presenter.onAvatarClick();
                    break;

                //跳转系统设置界面
                case R.id.tv_sys_setting:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1L);
                    StatisticsManager.getInstance()
                            .logEvent("wd", "xtsz", "", null, null);
                    presenter.openSettings();
                    break;
                //点击用户昵称
                case R.id.tv_user_nickname_or_id:
                    // The nickname opens login only when the bound account is not logged in.
                    // Otherwise the tap does nothing but still restarts the debounce window.
                    boolean isLoginBindAccount = UserSettings.init(context).isBindAccountLoggedIn();
                    if (!isLoginBindAccount) {
                        //未登录时去往登录界面
                        presenter.login();
                    }
                    break;
                default:
                    break;
            }
            lastClickTime = currentTime;
        }

        // Every tap is reported to Sensors Data, including taps dropped by the debounce.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }


}
