/*
 * Shows a taller personal-page header in a LinearLayout, filled from UserSettings and wired to a
 * PersonPresenter or ActionRouter. It holds an avatar, nickname, level, ID, VIP badge, three
 * counters and message and search buttons. The constructor runs initView, initData and
 * bindClickListeners in that order, because the last two use the views initView looks up. refresh
 * reruns refreshUserInfo, refreshAvatar reloads only the picture, and setMessageDot swaps the
 * message icon from outside. onClick applies a 500 ms window to all taps and a second 1000 ms
 * window to search, and setPresenter must come before taps on presenter-backed views.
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

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.search.SearchActivity;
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
public class PersonTop15View extends LinearLayout implements View.OnClickListener {

    /**
     * Header for the personal page, with message and search buttons. Every field is filled from
     * UserSettings by refreshUserInfo.
     */
    public Context context;

    public SelectableRoundedImageView avatarView;

    public ImageView vipLogoView;
    public TextView nicknameView;

    public TextView levelView;

    public TextView userIdView;

    public TextView readRecordView;

    public TextView commendRecordView;

    public TextView timeRecordView;

    public LinearLayout readRecordLayout;

    public LinearLayout commendRecordLayout;

    public LinearLayout timeRecordLayout;

    public ImageView messageView;
    public ImageView searchView;

    /**
     * Null until setPresenter is called; onClick dereferences it for avatar, nickname, level and
     * two of the counters.
     */
    public PersonPresenter presenter;

    /**
     * Last accepted tap in milliseconds; starting at 0 lets the first tap through.
     */
    public long lastClickTime = 0;
    /**
     * Time of the last search launch, kept apart from lastClickTime so that search needs a wider
     * 1000 ms gap.
     */
    public long lastSearchClickTime = 0;

    /**
     * @param context context
     */
    public PersonTop15View(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs   attrs
     */
    public PersonTop15View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
        initData();
        bindClickListeners();
    }

    public final void initView() {
        int height = DensityUtils.dip2px(context, 256);
        // Fixes full parent width and a height derived from 256 through DensityUtils.dip2px.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        // Root this attaches the layout's children to this view, and the lookups below search
        // them; no settings button is looked up here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top15_view, this);
        avatarView = view.findViewById(R.id.circleview_photo);
        nicknameView = view.findViewById(R.id.tv_user_nickname_or_id);
        vipLogoView = view.findViewById(R.id.iv_vip_logo);
        levelView = view.findViewById(R.id.tv_level_no);
        readRecordView = view.findViewById(R.id.tv_user_read_record);
        commendRecordView = view.findViewById(R.id.tv_user_commend_record);
        timeRecordView = view.findViewById(R.id.tv_user_time_record);
        messageView = view.findViewById(R.id.tv_my_message);
        searchView = view.findViewById(R.id.iv_search);
        commendRecordLayout = view.findViewById(R.id.rl_user_commend_record);
        readRecordLayout = view.findViewById(R.id.rl_user_read_record);
        timeRecordLayout = view.findViewById(R.id.rl_user_time_record);
        userIdView = view.findViewById(R.id.tv_user_id);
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
        // With no user ID this block is skipped, and the level and ID views keep whatever state
        // they already had from the layout or an earlier call.
        if (!TextUtils.isEmpty(userId)) {
            // Only the level name is shown, and only when a level number exists: number "5" with
            // name "Gold" gives "Gold", and no number gives empty text.
            if (!TextUtils.isEmpty(levelNo)) {
                levelLevelNameBuilder.append(levelNoName);
            }
            levelView.setText(levelLevelNameBuilder);
            levelView.setVisibility(VISIBLE);
            // findViewById returns null when the layout has no such id, and then the ID text is
            // skipped.
            if (userIdView != null) {
                // The prefix has a space after the colon; this view is never made visible here, so
                // it keeps its layout visibility.
                userIdView.setText("ID: " + userId);
            }
        }

        boolean isVip, isSuperVip;
        //判断是否登录了账号
        boolean isLoginPZ = sp.isBindAccountLoggedIn();
        isVip = sp.getIntValue("dz.sp.is.vip") == 1;
        isSuperVip = sp.getIntValue("dz.is.super.vip") == 1;
        if (isLoginPZ) {
            String loginName = sp.getLoginNicknameForUser();
            nicknameView.setText(loginName);
        } else {
            // hasLoginWays is not checked, so a user without a bound account always sees either
            // the award prompt or the click-login prompt.
            if (LoginManager.getInstance().hasAward()) {
                nicknameView.setText(context.getString(R.string.login_give_award));
            } else {
                nicknameView.setText(context.getString(R.string.str_click_login));
            }
        }

        // Super VIP wins when both flags are 1; a flag counts only when its stored int is exactly
        // 1.
        if (isSuperVip) {
            vipLogoView.setBackgroundResource(R.drawable.ic_svip_pendant);
            vipLogoView.setVisibility(VISIBLE);
        } else if (isVip) {
            vipLogoView.setBackgroundResource(R.drawable.ic_vip_pendant);
            vipLogoView.setVisibility(VISIBLE);
        } else {
            vipLogoView.setVisibility(GONE);
        }
        String bookCommentNum = sp.getStringValue("dz.sp.book.comment.sum");
        String bookReadNum = sp.getStringValue("dz.sp.book.read.sum");
        // A null or empty count shows "0".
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
        // Needs an Activity context; any other Context throws ClassCastException, already during
        // construction.
        ImageLoader2.loadUserAvatar((Activity) context, avatarView);
    }

    /**
     * 刷新头像
     */
    public void refreshAvatar() {
        ImageLoader2.loadUserAvatar((Activity) context, avatarView);
    }

    /**
     * refresh
     */
    public void refresh() {
        refreshUserInfo();
    }


    /**
     * Eight views share this listener, the message and search buttons among them.
     */
    public final void bindClickListeners() {
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        commendRecordLayout.setOnClickListener(this);
        readRecordLayout.setOnClickListener(this);
        levelView.setOnClickListener(this);
        timeRecordLayout.setOnClickListener(this);
        messageView.setOnClickListener(this);
        searchView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long nowClickTime = System.currentTimeMillis();
        // Taps 500 ms or less after the last accepted one are ignored and leave lastClickTime
        // unchanged.
        if (nowClickTime - lastClickTime > 500L) {
            switch (v.getId()) {
                case R.id.circleview_photo:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "tx", "", null, null);
                    presenter.onAvatarClick();
                    break;
                case R.id.tv_user_nickname_or_id:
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
                    ActionRouter.getInstance().openTimeRecord(getContext());
                    break;
                case R.id.tv_level_no:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "dj", "", null, null);
                    presenter.openLevelDetail();
                    break;
                case R.id.tv_my_message:
                    // The message center opens through ActionRouter, so no presenter is needed.
                    ActionRouter.getInstance().openMessageCenter(getContext());
                    StatisticsManager.getInstance().logEvent("wd", "wdxx", "", null, null);
                    break;
                case R.id.iv_search:
                    long time = System.currentTimeMillis();
                    // Search also needs more than 1000 ms since the last launch. Example: after a
                    // launch at 10000, a tap at 10600 passes the outer check (600) but not this
                    // one, so nothing opens, yet lastClickTime becomes 10600; a tap at 11100 is
                    // then dropped by the outer check (500).
                    if (time - lastSearchClickTime > 1000L) {
                        lastSearchClickTime = time;
                        Analytics.onEventDuration(getContext(), "b_shelf_seach", null, 1L);
                        // The cast needs an Activity context.
                        SearchActivity.launch((Activity) getContext());
                    }
                    break;
                default:
                    break;
            }

            // Set for any tap past the 500 ms check, even a search tap that did not launch.
            lastClickTime = nowClickTime;
        }
        // Tracking runs for every tap, whether dropped or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置消息红点
     *
     * @param count unRead message count
     */
    public void setMessageDot(int count) {
        // Any positive count shows the dot icon; zero or a negative count shows the plain one.
        if (count > 0) {
            messageView.setImageResource(R.drawable.ic_message_has_dot_style15);
        } else {
            messageView.setImageResource(R.drawable.ic_my_message_style15);
        }
    }
}
