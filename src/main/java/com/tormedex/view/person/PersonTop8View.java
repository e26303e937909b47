/*
 * Inflates the personal-center header into this LinearLayout and fills it from UserSettings: name
 * or login prompt, user ID, level, VIP badge, avatar and the reading-time figure. The constructor
 * runs initView to find the child views, initData to call refreshUserInfo, and then
 * bindClickListeners, so every view must be found before the first refresh. refreshUserInfo sets
 * visibilities first and then picks margins from them, so the order of its blocks matters. onClick
 * drops taps that come within 1000 ms of the last accepted one and sends the rest to the
 * PersonPresenter given through setPresenter or to ActionRouter.
 */
package com.tormedex.view.person;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.UserSettings;

import app.presenter.PersonPresenter;

import analytics.StatisticsManager;

import app.router.ActionRouter;

/**
 * 描述 我的页面 用户信息
 */
public class PersonTop8View extends LinearLayout implements View.OnClickListener {

    /**
     * Time in epoch milliseconds of the last tap that onClick accepted. It starts at 0, so the
     * first tap always clears the 1000 ms window.
     */
    public long lastClickTime = 0L;

    //基础布局.
    public LinearLayout uidLayout;
    public TextView nameView;
    public TextView userIdView;

    public TextView readTimeView;
    public TextView readTimeTextView;
    public TextView levelView;
    public ImageView vipLogoView;

    public SelectableRoundedImageView photoView;
    /**
     * Held for resource and settings lookups. Avatar loading casts it to Activity, and that
     * already happens during construction, so this view must be built with an Activity context or
     * a ClassCastException is thrown.
     */
    public Context context;
    /**
     * Stays null until setPresenter is called. Name, avatar and level taps call it directly, so it
     * must be set before those taps arrive or a NullPointerException is thrown.
     */
    public PersonPresenter presenter;

    public PersonTop8View(Context context) {
        this(context, null);
    }

    /**
     * initView must run first, because refreshUserInfo (via initData) and bindClickListeners both
     * use the fields it assigns.
     */
    public PersonTop8View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        bindClickListeners();
    }

    /**
     * 加载头像
     */
    public void loadPhoto() {
        ImageLoader2.loadAvatar((Activity) context, photoView);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Reads every value fresh from UserSettings on each call, so calling it again after login
        // or a VIP change redraws the header from scratch.
        UserSettings sharedPrefs = UserSettings.getInstance(context);

        String idStringValue = sharedPrefs.getUserId();
        boolean isBindAccountLoggedIn = sharedPrefs.isBindAccountLoggedIn();
        // Bound accounts show the nickname above the ID, so the ID row gets an 11 dp top margin.
        // The else branch resets that margin to 0 so the ID sits on the first line.
        if (isBindAccountLoggedIn) {
            //当绑定了兼容账号的时候，名称和id显示
            ((LinearLayout.LayoutParams) uidLayout.getLayoutParams()).topMargin = (DensityUtils.dip2px(context, 11));
            String nicknameString = sharedPrefs.getLoginNicknameForUser();
            nameView.setText(nicknameString);
            userIdView.setText("ID:" + idStringValue);
            // The nickname view is only made visible here. Nothing in this method hides it again.
            if (nameView.getVisibility() != View.VISIBLE) {
                nameView.setVisibility(View.VISIBLE);
            }
        } else {
            //没有绑定兼容账号的时候，Id在第一行，点击名称登录显示
            ((LinearLayout.LayoutParams) uidLayout.getLayoutParams()).topMargin = (DensityUtils.dip2px(context, 0));
            userIdView.setText("ID:" + idStringValue);
            int nameViewVisibility = nameView.getVisibility();
            // When there are no login ways, nameView keeps whatever text it had before this call.
            if (LoginManager.hasLoginWays(context)) {
                if (!sharedPrefs.isBindAccountLoggedIn()) {
                    // The award prompt wins over the plain login prompt whenever the login manager
                    // reports an award.
                    if (LoginManager.getInstance().hasAward()) {
                        nameView.setText(context.getString(R.string.login_give_award));
                    } else {
                        nameView.setText(context.getString(R.string.str_lijilogin));
                    }
                }
            }
        }

        // Ad-free users lose the ID line; everyone else sees it.
        if (sharedPrefs.isAdFreeUser()) {
            userIdView.setVisibility(View.GONE);
        } else {
            userIdView.setVisibility(View.VISIBLE);
        }

        //有ID有等级展示等级
        String levelNo = sharedPrefs.getLevelNoForUser();
        String levelName = sharedPrefs.getLevelNameForUser();

        // The level is hidden if any one of these is true: empty ID, empty level number, or an
        // ad-free user. Otherwise the number and name are joined with no separator, so "5" and
        // "Gold" show as "5Gold".
        if (TextUtils.isEmpty(idStringValue) || TextUtils.isEmpty(levelNo) || sharedPrefs.isAdFreeUser()) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setText(levelNo + levelName);
            levelView.setVisibility(View.VISIBLE);
        }

        // This reads the ID visibility set by the ad-free block above, so that block must stay
        // before this one.
        if (userIdView.getVisibility() == View.GONE) {
            //如果ID没显示，等级就和头像对齐
            LayoutParams layoutParams = ((LayoutParams) levelView.getLayoutParams());
            layoutParams.leftMargin = 0;
            levelView.setLayoutParams(layoutParams);
        } else {
            //如果ID显示了，等级就和ID对齐
            LayoutParams layoutParams = ((LayoutParams) levelView.getLayoutParams());
            layoutParams.leftMargin = DensityUtils.dip2px(context, 5);
            levelView.setLayoutParams(layoutParams);
        }

        //显示vip或者svip 或者不显示
        boolean cdVip = sharedPrefs.getIntValue("dz.sp.is.vip") == 1;//vip

        //超级Vip
        boolean cdSuperVip = sharedPrefs.getIntValue("dz.is.super.vip") == 1;

        // When both flags are set, the super-VIP pendant wins. Ad-free users get no badge either
        // way.
        if (cdSuperVip && !sharedPrefs.isAdFreeUser()) {
            vipLogoView.setBackgroundResource(R.drawable.ic_svip_pendant);
            vipLogoView.setVisibility(View.VISIBLE);
        } else if (cdVip && !sharedPrefs.isAdFreeUser()) {
            vipLogoView.setBackgroundResource(R.drawable.ic_vip_pendant);
            vipLogoView.setVisibility(View.VISIBLE);
        } else {
            vipLogoView.setVisibility(View.GONE);
        }

        // This depends on the ID and level visibilities already decided above. If both are gone,
        // the badge gets no left margin; otherwise it gets a 5 dp gap, for example after the level
        // text.
        if (userIdView.getVisibility() == View.GONE && levelView.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) vipLogoView.getLayoutParams());
            layoutParams.leftMargin = 0;
            vipLogoView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) vipLogoView.getLayoutParams());
            layoutParams.leftMargin = DensityUtils.dip2px(context, 5);
            vipLogoView.setLayoutParams(layoutParams);
        }

        //显示本周阅读时长
        String totalReadTime = DeviceHelper.getRemainMinutes();
        // The minutes string gets "分钟" added to it, so "30" shows as "30分钟". This overwrites the
        // placeholder set in initView.
        readTimeView.setText(totalReadTime + "分钟");
        // The avatar is reloaded on every refresh, in the same way loadPhoto does it.
        ImageLoader2.loadAvatar((Activity) context, photoView);
    }


    /**
     * Only name, avatar and level are wired here. The two read-time views get their listener
     * inside initView.
     */
    public final void bindClickListeners() {
        nameView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        levelView.setOnClickListener(this);
    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void initView() {
        // Passing this as the root attaches the layout's children to this view and returns this
        // view, so the lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top8_view, this);
        uidLayout = (LinearLayout) view.findViewById(R.id.linearlayout_uid);
        photoView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        TextView levelNameView = (TextView) view.findViewById(R.id.tv_user_level_name);
        nameView = (TextView) view.findViewById(R.id.textview_name);
        userIdView = (TextView) view.findViewById(R.id.tv_userid);
        levelView = (TextView) view.findViewById(R.id.tv_level_no);

        vipLogoView = (ImageView) view.findViewById(R.id.iv_vip_logo);
        readTimeView = (TextView) view.findViewById(R.id.tv_time_number);
        readTimeTextView = (TextView) view.findViewById(R.id.tv_read_time_text);
        readTimeTextView.setText("本周阅读时长");
        // A placeholder formatted with 0. It only shows until refreshUserInfo replaces it later in
        // the constructor.
        readTimeView.setText(String.format(context.getResources().getString(R.string.str_book_read_time), 0));
        readTimeView.setOnClickListener(this);
        readTimeTextView.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted tap are ignored. For example, with the last tap
        // at 4500 ms, a tap at 5200 ms gives 700, which is not over 1000, so it is dropped.
        if (nowTime - lastClickTime > 1000) {

            int id = v.getId();
            if (id == R.id.textview_name) {
                UserSettings sharedPrefs = UserSettings.getInstance(context);
                if (!sharedPrefs.isBindAccountLoggedIn()) {
                    presenter.login();
                }
            } else if (id == R.id.circleview_photo) {  //点击头像.
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1);
                StatisticsManager.getInstance().logClick("wd", "tx", "", null, null);
                presenter.onAvatarClick();
            } else if (id == R.id.tv_level_no) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1);
                StatisticsManager.getInstance().logClick("wd", "dj", "", null, null);
                presenter.openLevelDetail();
            } else if (id == R.id.tv_time_number || id == R.id.tv_read_time_text) {
                // Ad-free users' taps on the read-time views open nothing, but they still reset
                // the debounce timer below.
                if (!UserSettings.getInstance(getContext()).isAdFreeUser()){
                    ActionRouter.getInstance().openTimeRecord(getContext());
                }

            }
            // The timer only moves on accepted taps, so the window is always measured from the
            // last tap that was acted on.
            lastClickTime = nowTime;
        }
        // This sits outside the debounce check, so every tap is reported, including dropped ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }
}
