/*
 * Shows the personal-page header in a FrameLayout: avatar, nickname, level, ID, VIP badge and
 * three counters, all read from UserSettings. Taps on these views become presenter or router
 * calls. The constructor runs initView, then initData, then bindClickListeners, because filling
 * and wiring the views both use the references initView looks up. refreshUserInfo can run again
 * through refresh to redraw everything, while refreshAvatar reloads only the picture. onClick
 * drops taps that come within 500 ms of the last accepted one and otherwise dispatches on the view
 * id, so setPresenter must be called before most of these views are tapped.
 */
package com.tormedex.view.person;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import app.router.ActionRouter;

import analytics.StatisticsManager;

import app.presenter.PersonPresenter;

/**
 * 我的页头部视图View
 */
public class PersonTop13View extends FrameLayout implements View.OnClickListener {

    /**
     * Header for the personal page. Every field is filled from UserSettings by refreshUserInfo, and
     * every click goes through onClick.
     */
    public Context context;

    public SelectableRoundedImageView avatarView;

    public TextView nicknameView;

    public TextView levelView;

    public TextView userIdView;

    public TextView readRecordView;

    public TextView commendRecordView;

    public TextView timeRecordView;

    public ImageView settingView;

    public ImageView vipLogoView;

    public LinearLayout readRecordLayout;

    public LinearLayout commendRecordLayout;

    public LinearLayout timeRecordLayout;

    /**
     * Stays null until setPresenter is called; onClick dereferences it, so a tap routed to the
     * presenter before then throws a NullPointerException.
     */
    public PersonPresenter presenter;

    /**
     * Time in milliseconds of the last tap that passed the 500 ms check; starting at 0 lets the
     * first tap through.
     */
    public long lastClickTime = 0;

    /**
     * @param context context
     */
    public PersonTop13View(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs   attrs
     */
    public PersonTop13View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // initView must come first: refreshUserInfo writes into the views it looks up and
        // bindClickListeners registers on them, and both would find null fields otherwise.
        initView();
        initData();
        bindClickListeners();
    }

    public final void initView() {
        int height = DensityUtils.dip2px(context, 270);
        // The view sets its own params: full parent width and the height computed above.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // With this as root, the layout is attached to this view and the call returns this, so the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top13_view, this);
        avatarView = view.findViewById(R.id.circleview_photo);
        nicknameView = view.findViewById(R.id.tv_user_nickname_or_id);
        vipLogoView = view.findViewById(R.id.iv_vip_logo);
        levelView = view.findViewById(R.id.tv_level_no);
        readRecordView = view.findViewById(R.id.tv_user_read_record);
        commendRecordView = view.findViewById(R.id.tv_user_commend_record);
        timeRecordView = view.findViewById(R.id.tv_user_time_record);
        settingView = view.findViewById(R.id.img_setting_style13);
        commendRecordLayout = view.findViewById(R.id.rl_user_commend_record);
        readRecordLayout = view.findViewById(R.id.rl_user_read_record);
        timeRecordLayout = view.findViewById(R.id.rl_user_time_record);
        // The comment counter row is made visible here, whatever the layout declares.
        commendRecordLayout.setVisibility(VISIBLE);
        userIdView = view.findViewById(R.id.tv_userid);
    }

    public final void initData() {
        refreshUserInfo();
    }

    /**
     * Reads everything from UserSettings on each call, so it can be called again after login or
     * purchase to redraw the header.
     */
    public final void refreshUserInfo() {
        UserSettings sp = UserSettings.init(context);
        boolean isVip, isSuperVip;
        String userId = sp.getUserId();
        String levelNo = sp.getLevelNoForUser();
        String levelNoName = sp.getLevelNameForUser();
        StringBuilder levelLevelNameBuilder = new StringBuilder();
        // Level and ID show only for a user with an ID; an empty or null ID hides both. Example:
        // level number "5" and name "Gold" give "5 Gold", while a name without a number gives
        // empty level text that is still visible.
        if (!TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(levelNo)) {
                levelLevelNameBuilder.append(levelNo);
            }
            if (!TextUtils.isEmpty(levelNo) && !TextUtils.isEmpty(levelNoName)) {
                levelLevelNameBuilder.append(" ");
                levelLevelNameBuilder.append(levelNoName);
            }
            levelView.setText(levelLevelNameBuilder);
            levelView.setVisibility(VISIBLE);
            userIdView.setText("ID:" + userId);
            userIdView.setVisibility(VISIBLE);
        } else {
            //用户未注册
            levelView.setVisibility(GONE);
            userIdView.setVisibility(GONE);
        }
        //判断是否登录了账号
        boolean isLoginPZ = sp.isBindAccountLoggedIn();
        // Each flag counts only when the stored int equals exactly 1; any other value means not
        // VIP.
        isVip = sp.getIntValue("dz.sp.is.vip") == 1;
        isSuperVip = sp.getIntValue("dz.is.super.vip") == 1;
        if (!isVip && !isSuperVip) {
            vipLogoView.setVisibility(GONE);
        } else {
            vipLogoView.setVisibility(VISIBLE);
        }
        // A bound account shows its stored nickname. Otherwise the text prompts to log in: the
        // award wording when LoginManager reports an award, or the one-login text when
        // hasLoginWays is false.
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

        // This block sets the badge's final state: super VIP wins when both flags are 1 and gets
        // its own drawable, VIP gets the other, and having neither hides the badge.
        if (isSuperVip) {
            vipLogoView.setBackgroundResource(R.drawable.ic_svip_pendant);
            vipLogoView.setVisibility(VISIBLE);
        } else if (isVip) {
            vipLogoView.setBackgroundResource(R.drawable.ic_vip_pendant);
            vipLogoView.setVisibility(VISIBLE);
        } else {
            vipLogoView.setVisibility(GONE);
        }
        // Both counts are stored as strings and shown as they are; a null or empty count shows
        // "0".
        String bookCommentNum = sp.getStringValue("dz.sp.book.comment.sum");
        String bookReadNum = sp.getStringValue("dz.sp.book.read.sum");
        if (!TextUtils.isEmpty(bookCommentNum)) {
            commendRecordView.setText(bookCommentNum);
        } else {
            commendRecordView.setText("0");
        }
        if (!TextUtils.isEmpty(bookReadNum)) {
            readRecordView.setText(bookReadNum);
        } else {
            readRecordView.setText("0");
        }

        String remainMinutes = DeviceHelper.getRemainMinutes();
        timeRecordView.setText(remainMinutes);
        // The cast needs the view to be built with an Activity context; any other Context throws
        // ClassCastException here, already during construction.
        ImageLoader2.loadUserAvatar((Activity) context, avatarView);
    }

    /**
     * 刷新头像
     */
    public void refreshAvatar() {
        // Reloads only the avatar, without rereading UserSettings, and has the same
        // Activity-context requirement.
        ImageLoader2.loadUserAvatar((Activity) context, avatarView);
    }

    /**
     * refresh
     */
    public void refresh() {
        refreshUserInfo();
    }


    /**
     * Seven views share this listener; the VIP badge and the ID text get none, so taps on them do
     * nothing here.
     */
    public final void bindClickListeners() {
        settingView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        commendRecordLayout.setOnClickListener(this);
        readRecordLayout.setOnClickListener(this);
        levelView.setOnClickListener(this);
        timeRecordLayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long nowClickTime = System.currentTimeMillis();
        // Taps 500 ms or less after the last accepted one are ignored and do not move
        // lastClickTime. Example: after a tap accepted at 1000, a tap at 1400 gives 400 and is
        // dropped, and a tap at 1501 gives 501 and is handled.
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
                case R.id.rl_user_commend_record:
                    StatisticsManager.getInstance().logEvent("wd", "dp", "", null, null);
                    presenter.openCommentCenter();
                    break;
                case R.id.rl_user_read_record:
                    presenter.openCloudBookShelf();
                    break;
                case R.id.rl_user_time_record:
                    // The time counter opens through ActionRouter, so it works even before a
                    // presenter is set.
                    ActionRouter.getInstance().openTimeRecord(getContext());
                    break;
                case R.id.tv_level_no:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "dj", "", null, null);
                    presenter.openLevelDetail();
                    break;
                case R.id.img_setting_style13:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "xtsz", "", null, null);
                    presenter.openSettings();
                    break;
                default:
                    break;
            }

            // Recorded for any accepted tap, including ids the switch does not handle.
            lastClickTime = nowClickTime;
        }
        // Runs for every tap, including ones dropped by the 500 ms check.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }

}
