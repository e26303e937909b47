/*
 * Builds the header row of the personal-center menu, showing avatar, nickname, ID, level and a VIP
 * pendant, inflated from one of three layouts chosen by VersionChecker's style flags. The
 * constructor first inflates and looks up the child views, then wires the click listeners, so the
 * view fields can only be used after initView has run. updateUserInfo, also reached through
 * refreshInfo, reads the current account from UserSettings and rewrites the texts, the pendant and
 * the login-prompt styling. Clicks on the level text or the name/sign prompt are debounced and
 * forwarded to the MainMenuPresenter, and onMeasure fixes the row height per style.
 */
package com.tormedex.view.shelf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.Analytics;
import app.helper.ImageLoader2;
import app.helper.PinyinInitial;
import app.helper.UserSettings;
import app.helper.VersionChecker;
import app.presenter.MainMenuPresenter;

import analytics.StatisticsManager;

/**
 * 我的界面 - 头视图
 *
 */
public class ShelfMenuStyle0View extends LinearLayout implements View.OnClickListener {

    /**
     * Time in ms of the last click that was acted on, shared by every listener bound here so one
     * debounce window covers them all.
     */
    public long lastClickTime = 0L;

    public              TextView             nameText;
    public              TextView             idText;
    public              TextView             levelText;
    public SelectableRoundedImageView photo;
    public              ImageView            vipImage;
    public Context          context;
    /**
     * Receives the navigation requests: growth center from the level text, login from the name or
     * sign prompt.
     */
    public MainMenuPresenter menuCallback;
    public TextView           signStatusText;
    /**
     * Set in onMeasure and used there as the exact height spec.
     */
    public int                viewWidth;

    public ShelfMenuStyle0View(Context context, MainMenuPresenter menuCallback) {
        super(context);
        this.context = context;
        this.menuCallback = menuCallback;
        initView();
        // Must follow initView, which assigns the TextViews this method dereferences.
        bindClickListeners();
    }

    public final void bindClickListeners() {
        nameText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        // findViewById returns null when the inflated layout has no tv_sign_status, hence the
        // check.
        if (signStatusText != null) {
            signStatusText.setOnClickListener(this);
        }
    }

    public void refreshInfo() {
        updateUserInfo();
    }

    /**
     * Re-reads everything from UserSettings on each call, so it can be called again after a login
     * or logout to refresh the header.
     */
    public final void updateUserInfo() {
        UserSettings instance = UserSettings.init(context);
        String bindid = instance.getUserId();
        idText.setText("ID: " + bindid);

        String serial = instance.getLevelSerial();
        String name = instance.getLevelName();
        levelText.setText(serial + name);
        // getContext() is cast to Activity, so this view must be built with an Activity context or
        // the cast throws ClassCastException.
        ImageLoader2.loadAvatar((Activity) getContext(), photo);

        // 显示VIP标识
        boolean isVip = instance.getInt("dz.sp.is.vip") == 1;
        boolean isSvip = instance.getInt("dz.is.super.vip") == 1;
        // SVIP is tested first, so a user with both flags equal to 1 gets the SVIP pendant;
        // ad-free users get no pendant at all.
        if (isSvip && !instance.isAdFreeUser()) {
            vipImage.setImageResource(R.drawable.ic_svip_pendant);
            vipImage.setVisibility(View.VISIBLE);
        } else if (isVip && !instance.isAdFreeUser()) {
            vipImage.setImageResource(R.drawable.ic_vip_pendant);
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(GONE);
        }

        // Logged-in users see their nickname and no sign prompt; in style two the name also loses
        // its button look (transparent background, white text, no padding).
        if (instance.isBindAccountLoggedIn()) {
            String nickname = instance.getNickname();
            nameText.setText(nickname);
            if (signStatusText != null) {
                signStatusText.setVisibility(GONE);
            }

            if (VersionChecker.isStyleTwo()) {
                nameText.setMinimumWidth(DensityUtils.dip2px(getContext(), 90));
                nameText.setBackgroundColor(getResources().getColor(R.color.transparent));
                nameText.setTextColor(getResources().getColor(R.color.white));
                nameText.setPadding(0, 0, 0, 0);
            }
        } else {
            // Not logged in: style one shows the sign prompt and leaves the name text as it is,
            // other styles put the login string into nameText; style two then turns the name into
            // a button with bg_shape_white, 17 dp side padding and no minimum width.
            if (VersionChecker.isStyleOne()) {
                signStatusText.setVisibility(View.VISIBLE);
            } else {
                nameText.setText(context.getString(R.string.str_login));
            }

            if (VersionChecker.isStyleTwo()) {
                nameText.setMinimumWidth(DensityUtils.dip2px(getContext(), 0));
                nameText.setBackgroundResource(R.drawable.bg_shape_white);
                nameText.setTextColor(getResources().getColor(R.color.color_100_FF8512));
                int padding = DensityUtils.dip2px(getContext(), 17);
                nameText.setPadding(padding, 0, padding, 0);
            }
        }
    }

    public final void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (VersionChecker.isStyleOne()) {
            setBackgroundResource(R.drawable.ic_person_center_bg_style14);
        }
        int left = DensityUtils.dip2px(context, 20);
        setPadding(left, 0, left, 0);

        View view;
        // inflate(..., this) attaches the layout to this view and returns this, so the lookups
        // below search this view's own tree.
        if (VersionChecker.isStyleTwo()) {
            view = LayoutInflater.from(context).inflate(R.layout.view_shelfmenu_style0_2, this);
        } else if (VersionChecker.isStyleOne()) {
            view = LayoutInflater.from(context).inflate(R.layout.view_shelfmenu_style0_1, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_shelfmenu_style0, this);
        }

        signStatusText = view.findViewById(R.id.tv_sign_status);

        // 昵称
        nameText = (TextView) view.findViewById(R.id.textview_name);
        PinyinInitial.setChineseFont(nameText);
        // id
        idText = (TextView) view.findViewById(R.id.textview_id);
        // 等级
        levelText = (TextView) view.findViewById(R.id.textview_level);

        // 会员信息
        UserSettings instance = UserSettings.init(getContext());
        // Level visibility is decided once here from the ad-free flag; updateUserInfo never
        // changes it, so it reflects the state at construction.
        boolean mIsFreeLimitState = instance.isAdFreeUser();
        if (mIsFreeLimitState) {
            levelText.setVisibility(GONE);
        } else {
            levelText.setVisibility(View.VISIBLE);
        }

        // 图像
        photo = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        // VIP标识
        vipImage = (ImageView) view.findViewById(R.id.imageview_vip);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Debounce: a click within 500 ms of the last accepted one is only tracked. For example,
        // after a click accepted at t=1000, a click at 1500 is dropped (500 <= 500) and one at
        // 1501 goes through.
        long timeMillis = System.currentTimeMillis();
        if ((timeMillis - lastClickTime) <= 500) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.textview_level:
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1);
                StatisticsManager.getInstance().logClick("wd", "dj", "", null, null);
                menuCallback.openGrowthCenter();
                break;
            case R.id.textview_name:
            case R.id.tv_sign_status:
                // Already logged in, so the name is not a login button: return without updating
                // lastClickTime, so the next click is not debounced.
                if (UserSettings.init(context).isBindAccountLoggedIn()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                menuCallback.loginImmediately();
                break;
            default:
                break;
        }
        lastClickTime = timeMillis;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixes the height, not the width, to 140, 160 or 98 dp depending on style; the parent's
        // width spec is passed through.
        if (VersionChecker.isStyleTwo()) {
            viewWidth = DensityUtils.dip2px(context, 140);
        } else if (VersionChecker.isStyleOne()) {
            viewWidth = DensityUtils.dip2px(context, 160);
        } else {
            viewWidth = DensityUtils.dip2px(context, 98);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY));
    }
}
