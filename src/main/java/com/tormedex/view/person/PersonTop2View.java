/*
 * Builds a compact person-center header whose content comes only from updateUserInfo. initData is
 * empty, so after construction the views show only what the layout declares until a caller invokes
 * updateUserInfo. That method fills the name, id, login prompt, level and VIP pendant from
 * UserSettings. It then shifts margins so that hidden neighbours leave no gap. onClick accepts at
 * most one tap per second and sends login, level and avatar taps to the presenter, which
 * setPresenter must supply first.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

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

public class PersonTop2View extends LinearLayout implements View.OnClickListener {

    public PersonPresenter presenter;

    public SelectableRoundedImageView avatar;

    public TextView                   loginText;
    public TextView                   nameText;
    // Row holding the user id, level number and level name
    public LinearLayout uidLayout;
    public TextView                   uidText;
    public TextView levelNoText;
    public TextView levelNameText;
    public ImageView                  vipLogoIcon;
    /**
     * Time in ms of the last accepted click. Starting at 0 lets the first tap through.
     */
    public long lastClickTime = 0;
    public Context context;

    public PersonTop2View(Context context) {
        this(context, null);
    }

    /**
     * Looks up the views and wires the listeners. No user data is shown until updateUserInfo is
     * called.
     */
    public PersonTop2View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        bindClickListeners();
    }

    /**
     * Empty, so construction reads nothing from UserSettings.
     */
    public final void initData() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        long currentTime = System.currentTimeMillis();
        // Uses a one-second window. For example, taps at 0, 800 and 1200 ms after an accepted tap:
        // the one at 800 is dropped and the one at 1200 is accepted.
        if (currentTime - lastClickTime > 1000) {
            switch (view.getId()) {
                case R.id.tv_login:
                    presenter.login();
                    break;
                case R.id.tv_level_no:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "dj", "", null, null);
                    presenter.openLevelDetail();
                    break;
                case R.id.circleview_photo:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "tx", "", null, null);
                    presenter.onAvatarClick();
                    break;
                default:
                    break;
            }
            // Set only for accepted taps, so dropped taps do not extend the window.
            lastClickTime = currentTime;
        }
        // Tracks every tap, including dropped ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Rebuilds the header from UserSettings and adjusts margins so that no gap is left where a
     * neighbouring view is hidden.
     */
    public void updateUserInfo() {
        UserSettings sharedPrefs = UserSettings.getInstance(context);
        String userId = sharedPrefs.getUserId();

        boolean isBinded = sharedPrefs.isBindAccountLoggedIn();
        // A bound account puts the id row 11 dp below the visible name. The unbound branch sets
        // that margin to 0 because the name is hidden there.
        if (isBinded) {
            ((LayoutParams) uidLayout.getLayoutParams()).topMargin = DensityUtils.dip2px(context, 11);
            String nickname = sharedPrefs.getLoginNicknameForUser();
            nameText.setText(nickname);
            uidText.setText("ID:" + userId);
            // Visibility is changed only when it differs from the wanted state.
            if (nameText.getVisibility() != VISIBLE) {
                nameText.setVisibility(VISIBLE);
            }
            if (loginText.getVisibility() == VISIBLE) {
                loginText.setVisibility(GONE);
            }
        } else {
            ((LayoutParams) uidLayout.getLayoutParams()).topMargin = DensityUtils.dip2px(context, 0);
            uidText.setText("ID:" + userId);
            if (nameText.getVisibility() == VISIBLE) {
                nameText.setVisibility(GONE);
            }
            // When no login ways exist, loginText keeps whatever text and visibility it already
            // had.
            if (LoginManager.hasLoginWays(context)) {
                if (sharedPrefs.isBindAccountLoggedIn()) {
                    if (loginText.getVisibility() != GONE) {
                        loginText.setVisibility(GONE);
                    }
                } else {
                    if (LoginManager.getInstance().hasAward()) {
                        loginText.setText(context.getString(R.string.login_give_award));
                    } else {
                        loginText.setText(context.getString(R.string.str_lijilogin));
                    }
                    loginText.setVisibility(VISIBLE);
                }
            }
        }
        String levelNo = sharedPrefs.getLevelNoForUser();
        String levelName = sharedPrefs.getLevelNameForUser();

        // The level number needs a user id and a level number, and the user must not be ad-free.
        // The level name below needs only a user id and a name, so an ad-free user can still see a
        // level name.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(levelNo) && !sharedPrefs.isAdFreeUser()) {
            levelNoText.setText(levelNo);
            levelNoText.setVisibility(VISIBLE);
        } else {
            levelNoText.setVisibility(GONE);
        }
        // The level number starts flush when the id text is gone, and otherwise 5 dp after it.
        if (uidText.getVisibility() == GONE) {
            LayoutParams levelNoTexLayoutParams = (LayoutParams) levelNoText.getLayoutParams();
            levelNoTexLayoutParams.leftMargin = 0;
            levelNoText.setLayoutParams(levelNoTexLayoutParams);
        } else {
            LayoutParams levelNoTexLayoutParams = (LayoutParams) levelNoText.getLayoutParams();
            levelNoTexLayoutParams.leftMargin = DensityUtils.dip2px(context, 5);
            levelNoText.setLayoutParams(levelNoTexLayoutParams);
        }
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(levelName)) {
            levelNameText.setText(levelName);
            levelNameText.setVisibility(VISIBLE);
        } else {
            levelNameText.setVisibility(GONE);
        }
        boolean isVipData = sharedPrefs.getIntValue("dz.sp.is.vip") == 1;
        boolean isSVipData = sharedPrefs.getIntValue("dz.is.super.vip") == 1;
        boolean isAdFreeUser = sharedPrefs.isAdFreeUser();
        // Super VIP wins over VIP. Ad-free users get no pendant even when a flag is 1.
        if (isSVipData && !isAdFreeUser) {
            vipLogoIcon.setBackgroundResource(R.drawable.ic_svip_pendant);
            vipLogoIcon.setVisibility(VISIBLE);
        } else if (isVipData && !isAdFreeUser) {
            vipLogoIcon.setBackgroundResource(R.drawable.ic_vip_pendant);
            vipLogoIcon.setVisibility(VISIBLE);
        } else {
            vipLogoIcon.setVisibility(GONE);
        }
        // The pendant starts flush only when both the id text and the level number are gone. For
        // example, an ad-free user with a visible id still gets the 5 dp gap.
        if (uidText.getVisibility() == GONE && levelNoText.getVisibility() == GONE) {
            LayoutParams vipLayoutParams = (LayoutParams) vipLogoIcon.getLayoutParams();
            vipLayoutParams.leftMargin = 0;
            vipLogoIcon.setLayoutParams(vipLayoutParams);
        } else {
            LayoutParams vipLayoutParams = (LayoutParams) vipLogoIcon.getLayoutParams();
            vipLayoutParams.leftMargin = DensityUtils.dip2px(context, 5);
            vipLogoIcon.setLayoutParams(vipLayoutParams);
        }
        // Loads the avatar into the same view on each update. The (Activity) cast needs an
        // Activity context.
        ImageLoader2.loadAvatar((Activity) context, avatar);
    }

    /**
     * Must run before updateUserInfo and bindClickListeners, which both use these fields.
     */
    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top2_view, this);
        uidLayout = (LinearLayout) view.findViewById(R.id.linearlayout_uid);
        avatar = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        levelNameText = (TextView) view.findViewById(R.id.tv_user_level_name);
        nameText = (TextView) view.findViewById(R.id.textview_name);
        uidText = (TextView) view.findViewById(R.id.tv_userid);
        levelNoText = (TextView) view.findViewById(R.id.tv_level_no);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        vipLogoIcon = (ImageView) view.findViewById(R.id.iv_vip_logo);
    }

    /**
     * Only these three views send taps to onClick.
     */
    public final void bindClickListeners() {
        loginText.setOnClickListener(this);
        avatar.setOnClickListener(this);
        levelNoText.setOnClickListener(this);
    }

    /**
     * Reloads only the avatar, leaving the other views as they are.
     */
    public void loadAvatar() {
        ImageLoader2.loadAvatar((Activity) context, avatar);
    }

    /**
     * Needed before any accepted tap, since every handled case calls the presenter.
     */
    public void setPresenter(PersonPresenter personPresenter) {
        presenter = personPresenter;
    }
}
