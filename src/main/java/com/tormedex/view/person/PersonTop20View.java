/*
 * Builds the person-center header from its layout and fills it in one pass over the stored user
 * data. The constructor runs initView, then initData, then bindClickListeners, so every view field
 * is set before updateUserInfo reads or writes it. refresh and initData both lead to
 * updateUserInfo, which recomputes every label and mark and reloads the avatar. onClick drops taps
 * that come within 500 ms of the last accepted one. Accepted taps go to the presenter, to
 * ActionRouter, or to a toast, and most also log a StatisticsManager or Analytics event.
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

import com.dianzhong.bmsy01.R;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;

import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.UserSettings;

import app.presenter.PersonPresenter;

import app.router.ActionRouter;

import app.startup.AppContext2;

import app.helper.ToastUtils;

/**
 * Person-center header that shows login state, level, VIP marks and counters, all read from
 * UserSettings. Most clicks go to presenter, so setPresenter must be called before the first click,
 * or those cases throw NullPointerException.
 */
public class PersonTop20View extends LinearLayout implements View.OnClickListener {
    public PersonPresenter presenter;

    public SelectableRoundedImageView avatar;
    public TextView               levelText;
    public TextView               nicknameText;
    public TextView               userIdText;
    public TextView               shelfCountText;
    public TextView               commentCountText;
    public TextView               timeText;
    public RelativeLayout         vipBackgroundLayout;
    public RelativeLayout         vipLayout;
    public LinearLayout           commendRecordLayout;
    public LinearLayout           readRecordLayout;
    public LinearLayout           timeRecordLayout;

    public ImageView msgIcon;
    public ImageView signIcon;
    public ImageView vipMarkIcon;
    public ImageView svipMarkIcon;
    public ImageView vipLeftIcon;
    public ImageView vipRightIcon;
    public TextView vipText1;
    public TextView vipText2;

    /**
     * Time in ms of the last accepted click. It starts at 0, so the first click passes the 500 ms
     * check.
     */
    public long lastClickTime = 0;
    /**
     * Stored from the constructor. updateUserInfo and loadAvatar cast it to Activity, so this view
     * must be built with an Activity context or those calls throw ClassCastException.
     */
    public Context context;

    public PersonTop20View(Context context) {
        this(context, null);
    }

    /**
     * The order matters: initData reads the fields that initView assigns, and bindClickListeners
     * attaches to those same views. Swapping the calls would hit null fields.
     */
    public PersonTop20View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        bindClickListeners();
    }

    /**
     * Marks the message icon selected. It has no effect for ad-free users, whose icon initView has
     * already hidden. The null check guards calls that arrive before the icon is looked up.
     */
    public void selectMsgIcon() {
        if (msgIcon != null && !UserSettings.getInstance(getContext()).isAdFreeUser()) {
            msgIcon.setSelected(true);
        }
    }

    /**
     * Clears the selected state without the ad-free check, so it works whatever the user type.
     */
    public void deselectMsgIcon() {
        if (msgIcon != null) {
            msgIcon.setSelected(false);
        }
    }

    /**
     * Clears the selected state on all nine VIP-related views together. updateUserInfo calls it
     * for users who are neither VIP nor super VIP. It must stay in step with selectVipItems, which
     * sets the same nine views.
     */
    public void clearVipSelection() {
        vipBackgroundLayout.setSelected(false);
        vipLayout.setSelected(false);
        nicknameText.setSelected(false);
        levelText.setSelected(false);
        userIdText.setSelected(false);
        vipLeftIcon.setSelected(false);
        vipRightIcon.setSelected(false);
        vipText1.setSelected(false);
        vipText2.setSelected(false);
    }

    /**
     * The counterpart of clearVipSelection, setting selected on the same nine views.
     * updateUserInfo calls it when either VIP flag is set.
     */
    public void selectVipItems() {
        vipBackgroundLayout.setSelected(true);
        vipLayout.setSelected(true);
        nicknameText.setSelected(true);
        levelText.setSelected(true);
        userIdText.setSelected(true);
        vipLeftIcon.setSelected(true);
        vipRightIcon.setSelected(true);
        vipText1.setSelected(true);
        vipText2.setSelected(true);
    }

    /**
     * Runs once from the constructor. It fills the header with whatever UserSettings holds at that
     * moment.
     */
    public final void initData() {
        updateUserInfo();
    }

    /**
     * Reads every value fresh from UserSettings, so refresh only needs to call this again after a
     * login or purchase.
     */
    public final void updateUserInfo() {
        UserSettings sharedPrefs = UserSettings.getInstance(context);
        String userId = sharedPrefs.getUserId();
        String levelNo = sharedPrefs.getLevelNoForUser();
        String levelName = sharedPrefs.getLevelNameForUser();

        StringBuilder levelStringBuilder = new StringBuilder();
        // With no user id, or for an ad-free user, both the level and the id rows are hidden.
        // Their old text is kept but not shown.
        if (TextUtils.isEmpty(userId) || sharedPrefs.isAdFreeUser()) {
            levelText.setVisibility(View.GONE);
            userIdText.setVisibility(View.GONE);
        } else {
            // For example, levelNo "5" with levelName "Reader" gives "5 Reader", and levelNo "5"
            // with no name gives "5". A name without a number is dropped, because the second check
            // also needs levelNo.
            if (!TextUtils.isEmpty(levelNo)) {
                levelStringBuilder.append(levelNo);
            }
            if (!TextUtils.isEmpty(levelNo) && !TextUtils.isEmpty(levelName)) {
                levelStringBuilder.append(" ");
                levelStringBuilder.append(levelName);
            }
            // This runs even when the builder is empty, so a user with an id but no level data
            // gets a visible, empty level text.
            levelText.setText(levelStringBuilder);
            levelText.setVisibility(View.VISIBLE);
            userIdText.setText("ID:" + userId);
            userIdText.setVisibility(View.VISIBLE);
        }

        boolean isBinded = sharedPrefs.isBindAccountLoggedIn();
        // Each flag counts only when it is stored as exactly 1. Any other stored value reads as
        // not VIP.
        boolean isVip = sharedPrefs.getIntValue("dz.sp.is.vip") == 1;
        boolean isSvip = sharedPrefs.getIntValue("dz.is.super.vip") == 1;
        // A bound account shows its nickname. Otherwise the text becomes a login prompt: the award
        // prompt when LoginManager reports an award, a plain click-to-login prompt, or a different
        // prompt when no login ways are available.
        if (isBinded) {
            String nickname = sharedPrefs.getLoginNicknameForUser();
            nicknameText.setText(nickname);
        } else {
            if (LoginManager.hasLoginWays(context)) {
                if (LoginManager.getInstance().hasAward()) {
                    nicknameText.setText(context.getString(R.string.login_give_award));
                } else {
                    nicknameText.setText(context.getString(R.string.str_click_login));
                }
            } else {
                nicknameText.setText(context.getString(R.string.str_onelogin));
            }
        }

        if (!isSvip && !isVip) {
            vipMarkIcon.setVisibility(GONE);
            svipMarkIcon.setVisibility(GONE);
            clearVipSelection();
        } else {
            // Super VIP mark takes precedence over the VIP mark
            if (isSvip) {
                svipMarkIcon.setImageResource(R.drawable.ic_person_svipmark20);
                vipMarkIcon.setVisibility(GONE);
                svipMarkIcon.setVisibility(VISIBLE);
            } else {
                vipMarkIcon.setImageResource(R.drawable.ic_person_vipmark20);
                svipMarkIcon.setVisibility(GONE);
                vipMarkIcon.setVisibility(VISIBLE);
            }
            selectVipItems();
        }

        String commentSum = sharedPrefs.getStringValue("dz.sp.book.comment.sum");
        String readSum = sharedPrefs.getStringValue("dz.sp.book.read.sum");
        // Both counters fall back to "0" when the stored string is null or empty. The read count
        // is written into shelfCountText.
        if (!TextUtils.isEmpty(commentSum)) {
            commentCountText.setText(commentSum);
        } else {
            commentCountText.setText("0");
        }
        if (!TextUtils.isEmpty(readSum)) {
            shelfCountText.setText(readSum);
        } else {
            shelfCountText.setText("0");
        }
        String remainMinutes = DeviceHelper.getRemainMinutes();
        // The remaining-minutes text is shown as DeviceHelper returns it, with no empty check.
        timeText.setText(remainMinutes);

        // Loads the avatar on each update. The (Activity) cast needs an Activity context.
        ImageLoader2.loadCenterAvatar((Activity) context, avatar);
    }

    /**
     * Reloads only the avatar and leaves the texts and marks untouched. Use refresh to re-read
     * everything.
     */
    public void loadAvatar() {
        ImageLoader2.loadCenterAvatar((Activity) context, avatar);
    }

    /**
     * Re-reads all stored values. Call it after anything that changes the login, VIP or counter
     * state.
     */
    public void refresh() {
        updateUserInfo();
    }

    public final void initView() {
        // inflate with this as the root attaches the layout to this view, so every lookup below
        // resolves inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top20, this);
        msgIcon = (ImageView) view.findViewById(R.id.imageview_msg);
        signIcon = (ImageView) view.findViewById(R.id.iv_sign);
        vipMarkIcon = (ImageView) view.findViewById(R.id.imageview_mark_vip);
        svipMarkIcon = (ImageView) view.findViewById(R.id.imageview_mark_svip);
        vipLeftIcon = (ImageView) view.findViewById(R.id.iv_vip_left);
        vipRightIcon = (ImageView) view.findViewById(R.id.iv_vip_right);
        vipText1 = (TextView) view.findViewById(R.id.tv_vip_text1);
        vipText2 = (TextView) view.findViewById(R.id.tv_vip_text2);
        avatar = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        vipBackgroundLayout = (RelativeLayout) view.findViewById(R.id.relativevipbk);
        vipLayout = (RelativeLayout) view.findViewById(R.id.relative_vip);
        nicknameText = (TextView) view.findViewById(R.id.tv_user_nickname_or_id);
        levelText = (TextView) view.findViewById(R.id.tv_level_no);
        shelfCountText = (TextView) view.findViewById(R.id.textviewshelf);
        commentCountText = (TextView) view.findViewById(R.id.textviewcomment);
        timeText = (TextView) view.findViewById(R.id.textviewtime);
        // Ad-free users get no message entry
        if (UserSettings.getInstance(getContext()).isAdFreeUser()) {
            msgIcon.setVisibility(GONE);
            deselectMsgIcon();
        }

        commendRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_commend_record);
        readRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_read_record);
        timeRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_time_record);
        // The comment-record row is forced visible whatever the layout declares.
        commendRecordLayout.setVisibility(VISIBLE);

        // Looked up last, but still before initData, which is the first code to use it.
        userIdText = (TextView) view.findViewById(R.id.tv_userid);
    }

    /**
     * Registers this view as the listener on nine views. A tap reaches onClick only from these
     * views.
     */
    public final void bindClickListeners() {
        msgIcon.setOnClickListener(this);
        signIcon.setOnClickListener(this);
        avatar.setOnClickListener(this);
        levelText.setOnClickListener(this);
        commendRecordLayout.setOnClickListener(this);
        readRecordLayout.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        timeRecordLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        long currentTime = System.currentTimeMillis();
        // Ignore clicks that follow the previous one too quickly
        if (currentTime - lastClickTime > 500) {
            switch (view.getId()) {
                case R.id.rl_user_commend_record:
                    StatisticsManager.getInstance().logEvent("wd", "dp", "", null, null);
                    presenter.openCommentCenter();
                    break;
                case R.id.imageview_msg:
                    ActionRouter.getInstance().openMessageCenter(getContext());
                    StatisticsManager.getInstance().logEvent("wd", "wdxx", "", null, null);
                    break;
                case R.id.tv_level_no:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "dj", "", null, null);
                    presenter.openLevelDetail();
                    break;
                case R.id.iv_sign:
                    // An ad-free user gets a toast instead of the sign-in page. It uses
                    // AppContext2.adFreeUserTip, or the bundled string when that tip is null or
                    // empty.
                    if (UserSettings.getInstance(getContext()).isAdFreeUser()) {
                        String msg = AppContext2.adFreeUserTip;
                        ToastUtils.show(TextUtils.isEmpty(msg) ? getContext().getString(R.string.str_ad_free_user_tip) : msg);
                    } else {
                        ActionRouter.getInstance().openSignIn("wd", "\u4e2a\u4eba\u4e2d\u5fc3", getContext());
                    }
                    break;
                case R.id.circleview_photo:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    StatisticsManager.getInstance().logEvent("wd", "tx", "", null, null);
                    presenter.onAvatarClick();
                    break;
                case R.id.relative_vip:
                    StatisticsManager.getInstance().logEvent("wd", "wdvip", "", null, null);
                    presenter.openMyVip();
                    break;
                case R.id.tv_user_nickname_or_id:
                    // Tapping the nickname starts login only when no account is bound. For a bound
                    // account the tap does nothing apart from updating the throttle.
                    if (!UserSettings.getInstance(context).isBindAccountLoggedIn()) {
                        presenter.login();
                    }
                    break;
                case R.id.textviewoper:
                    // Reads the VIP flag from the application context with a default of 0. It logs
                    // one of two events by that flag, then opens VIP rights in either case.
                    boolean isVip = UserSettings.getInstance(AppContext2.getAppContext()).getIntOr("dz.sp.is.vip", 0) == 1;
                    if (isVip) {
                        StatisticsManager.getInstance().logEvent("wd", "vipxf", null, null, null);
                    } else {
                        StatisticsManager.getInstance().logEvent("wd", "vipkt", null, null, null);
                    }
                    presenter.openVipRights();
                    break;
                case R.id.rl_user_read_record:
                    presenter.openCloudBookShelf();
                    break;
                case R.id.rl_user_time_record:
                    // Ad-free users get no time-record page, and the tap is silently consumed.
                    if (!UserSettings.getInstance(context).isAdFreeUser()) {
                        ActionRouter.getInstance().openTimeRecord(getContext());
                    }
                    break;
                default:
                    break;
            }
            // Updated only for accepted taps, so a burst of dropped taps does not push the window
            // forward.
            lastClickTime = currentTime;
        }
        // Runs for every tap, including ones the throttle dropped, so this tracking can count more
        // clicks than were handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Must be called before the first tap on a presenter-backed view.
     */
    public void setPresenter(PersonPresenter personPresenter) {
        presenter = personPresenter;
    }
}
