/*
 * Builds a 242 dp header in a RelativeLayout showing the avatar, nickname or login prompt, level
 * number, VIP badge and a settings button, all read from UserSettings. The constructor calls
 * initView to inflate and find the children, then initData (which runs refreshUserInfo), then
 * bindClickListeners. Taps go through onClick with a 500 ms debounce to a PersonPresenter that
 * must first be supplied through setPresenter. The context is cast to Activity for avatar loading,
 * including during construction.
 */
package com.tormedex.view.person;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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

public class PersonTopStyle10 extends RelativeLayout implements View.OnClickListener {

    public SelectableRoundedImageView photoView;
    public TextView levelView;
    public ImageView settingView;
    public ImageView vipLogoView;
    public TextView nicknameView;

    /**
     * Time in epoch milliseconds of the last accepted tap. Starting at 0 lets the first tap
     * through.
     */
    public long lastClickTime = 0L;

    public Context context;

    /**
     * Null until setPresenter is called. Every tap branch except the nickname tap for bound users
     * calls it.
     */
    public PersonPresenter presenter;

    public PersonTopStyle10(Context context) {
        this(context, null);
    }

    public PersonTopStyle10(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
        initData();
        bindClickListeners();
    }

    public final void refreshUserInfo() {
        UserSettings sharedPrefs = UserSettings.getInstance(context);

        boolean isBindAccount = sharedPrefs.isBindAccountLoggedIn();
        String userId = sharedPrefs.getUserId();
        String levelNo = sharedPrefs.getLevelNoForUser();
        String levelName = sharedPrefs.getLevelNameForUser();
        // The level text is built here. It gets only the level number with three leading spaces,
        // so "7" becomes "   7". If the number is empty, the level view is still made visible with
        // empty text.
        StringBuilder sb = new StringBuilder();
        boolean vip = sharedPrefs.getIntValue("dz.sp.is.vip") == 1;
        boolean svip = sharedPrefs.getIntValue("dz.is.super.vip") == 1;

        // Bound accounts get their nickname in bold.
        if (isBindAccount) {
            String nicknameString = sharedPrefs.getLoginNicknameForUser();
            nicknameView.setText(nicknameString);
            nicknameView.setTypeface(Typeface.DEFAULT_BOLD);
            nicknameView.setVisibility(View.VISIBLE);
            // If the ID is empty or the user is ad-free, the level view's visibility is not
            // changed and stays as the layout or an earlier refresh left it.
            if (!TextUtils.isEmpty(userId) && !sharedPrefs.isAdFreeUser()) {
                if (!TextUtils.isEmpty(levelNo)) {
                    sb.append("   " + levelNo);
                }
                levelView.setText(sb);
                levelView.setVisibility(View.VISIBLE);
            }
        } else {
            // Unbound users see the award prompt or the plain login prompt, but only when login
            // ways exist. Otherwise the old text stays. Typeface and visibility are not changed on
            // this path.
            if (LoginManager.hasLoginWays(context)) {
                if (LoginManager.getInstance().hasAward()) {
                    nicknameView.setText(context.getString(R.string.login_give_award));
                } else {
                    nicknameView.setText(context.getString(R.string.str_click_login));
                }
            }
        }

        // Super VIP wins over VIP, and ad-free users get no badge. Each flag is true only when its
        // stored int is exactly 1.
        if (svip && !sharedPrefs.isAdFreeUser()) {
            vipLogoView.setBackgroundResource(R.drawable.ic_svip_style10);
            vipLogoView.setVisibility(View.VISIBLE);
        } else if (vip && !sharedPrefs.isAdFreeUser()) {
            vipLogoView.setBackgroundResource(R.drawable.ic_my_vip_style10);
            vipLogoView.setVisibility(View.VISIBLE);
        } else {
            vipLogoView.setVisibility(View.GONE);
        }
        ImageLoader2.loadAvatar((Activity) context, photoView);
    }


    /**
     * 加载头像
     */
    public void loadPhoto() {
        ImageLoader2.loadAvatar((Activity) context, photoView);
    }

    /**
     * Lets callers redraw the header after settings change.
     */
    public void refresh() {
        refreshUserInfo();
    }


    public final void bindClickListeners() {
        photoView.setOnClickListener(this);
        // Of these, only the settings icon is specific to this style; its tap opens settings
        // through the presenter.
        settingView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void initView() {
        // The view fixes its own height at 242 dp, converted to pixels, before inflating its
        // children.
        int viewHeight = DensityUtils.dip2px(context, 242);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top10_view, this);
        photoView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        levelView = view.findViewById(R.id.tv_level_no);
        nicknameView = (TextView) view.findViewById(R.id.tv_user_nickname);
        vipLogoView = view.findViewById(R.id.iv_vip_logo);
        settingView = view.findViewById(R.id.tv_sys_setting);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        long nowTime = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted one are ignored. For example, taps at 1000 ms
        // and 1400 ms are 400 ms apart, so the second is dropped.
        if (nowTime - lastClickTime > 500) {
            UserSettings sharedPrefs;

            int id = v.getId();
            if (id == R.id.circleview_photo) { // 点击头像
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1);
                StatisticsManager.getInstance().logClick("wd", "tx", "", null, null);
                presenter.onAvatarClick();
            } else if (id == R.id.tv_level_no) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1);
                StatisticsManager.getInstance().logClick("wd", "dj", "", null, null);
                presenter.openLevelDetail();
            } else if (id == R.id.tv_user_nickname) {
                sharedPrefs = UserSettings.getInstance(context);
                // Tapping the nickname only starts login when no bound account is logged in. For
                // bound users it does nothing.
                if (!sharedPrefs.isBindAccountLoggedIn()) {
                    presenter.login();
                }
            } else if (id == R.id.tv_sys_setting) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1);
                StatisticsManager.getInstance().logClick("wd", "xtsz", "", null, null);
                presenter.openSettings();
            }

            // Only accepted taps move the timer.
            lastClickTime = nowTime;
        }
        // Runs for every tap, including dropped ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }
}
