/*
 * Builds the personal-center header. It inflates one of two layouts, chosen by
 * VersionChecker.isStyle1, and fills the nickname, level, user ID, VIP marks, counters, remaining
 * time and avatar from UserSettings and AppContext2. Taps are routed to ActionRouter,
 * StatisticsManager and a PersonPresenter. The constructor runs initView, then initData (which
 * calls refreshUserInfo), then bindClickListeners, so every view field is looked up before
 * anything reads it. The VIP state toggles the selected flag on several views so their selectors
 * change look, and ad-free users lose the message icon and the level and ID lines.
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

import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.helper.VersionChecker;

import analytics.StatisticsManager;

import app.presenter.PersonPresenter;

import app.startup.AppContext2;

import app.router.ActionRouter;

/**
 * 个人中心头部
 */
public class PersonTopViewNew extends LinearLayout implements View.OnClickListener {

    public TextView nicknameText;
    /**
     * Action text on the VIP banner, filled from AppContext2.vipActTitle; a tap logs one of two
     * event codes depending on VIP status, then opens VIP rights either way.
     */
    public TextView operText;
    public Context context;
    public SelectableRoundedImageView avatarView;
    /**
     * Its selected state is switched by setVipStyle and setUnVipStyle, so its background selector
     * shows the VIP or non-VIP look.
     */
    public RelativeLayout vipBackground;
    /**
     * Message-center icon; selected means unread messages, and it is hidden for ad-free users.
     */
    public ImageView msgImage;
    public ImageView vipMarkImage;
    public ImageView svipMarkImage;
    public TextView shelfText;
    public TextView commentText;
    public TextView timeText;
    public RelativeLayout relativeVip;
    /**
     * Row bound to rl_user_commend_record; a tap opens the comment center.
     */
    public LinearLayout vipLayout;
    //阅读记录
    public LinearLayout readRecordLayout;
    /**
     * Opens the time record page, but only for users who are not ad-free.
     */
    public LinearLayout timeRecordLayout;
    /**
     * 上次点击时间
     */
    public long lastClickTime = 0L;
    //用户等级
    public TextView levelText;
    //用户id
    public TextView useridText;
    /**
     * Must be set through setPresenter before any view it serves is tapped, because onClick calls
     * it directly.
     */
    public PersonPresenter presenter;
    public TextView titleText;
    public TextView subtitleText;


    /**
     * PersonTopViewNew
     *
     * @param context context
     */
    public PersonTopViewNew(Context context) {
        // Delegates with null attributes, so all setup runs in the two-argument constructor.
        this(context, null);
    }

    /**
     * PersonTopViewNew
     *
     * @param context context
     * @param attrs   attrs
     */
    public PersonTopViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept because refreshUserInfo and refreshAvatar cast it to Activity, so
        // the header has to be created with an Activity context.
        this.context = context;
        // Order matters: initView assigns every view field, initData reads them through
        // refreshUserInfo, and bindClickListeners attaches this listener last.
        initView();
        initData();
        bindClickListeners();
    }

    /**
     * 清除消息未读状态
     */
    public void clearMsgSelected() {
        // Clearing selection returns the message selector to its no-unread look; initView also
        // calls this for ad-free users right after hiding the icon.
        if (msgImage != null) {
            msgImage.setSelected(false);
        }
    }

    /**
     * Rebuilds the whole header from UserSettings and AppContext2. It needs the views from
     * initView, and context must be an Activity because the avatar load casts it.
     */
    public final void refreshUserInfo() {
        UserSettings sharedPrefs = UserSettings.getInstance(context);
        String useridTextValue = sharedPrefs.getUserId();
        String levelNoText = sharedPrefs.getLevelNoForUser();
        String levelNameText = sharedPrefs.getLevelNameForUser();
        StringBuilder sbLevelStr = new StringBuilder();
        // Users without an ID, or flagged ad-free, get neither the level line nor the ID line.
        if (TextUtils.isEmpty(useridTextValue) || sharedPrefs.isAdFreeUser()) {
            levelText.setVisibility(GONE);
            useridText.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(levelNoText)) {
                sbLevelStr.append(levelNoText);
            }
            // The level name is appended only after a non-empty level number: number "3" and name
            // "Gold" give "3 Gold", while an empty number leaves the text empty even if a name
            // exists.
            if (!TextUtils.isEmpty(levelNoText) && !TextUtils.isEmpty(levelNameText)) {
                sbLevelStr.append(" ").append(levelNameText);
            }
            levelText.setText(sbLevelStr);
            levelText.setVisibility(VISIBLE);
            // Example: user ID 1024 is shown as ID:1024.
            useridText.setText("ID:" + useridTextValue);
            useridText.setVisibility(VISIBLE);
        }
        // Banner texts come from static AppContext2 fields, so they show whatever is stored there
        // at the moment this runs.
        titleText.setText(AppContext2.vipTitle);
        subtitleText.setText(AppContext2.vipSubTitle);
        operText.setText(AppContext2.vipActTitle);
        boolean bindAccountLoggedIn = sharedPrefs.isBindAccountLoggedIn();
        // VIP flags are stored as ints; only the value 1 counts as set, and any other value means
        // not VIP.
        boolean isVipUser = sharedPrefs.getIntValue("dz.sp.is.vip") == 1;
        boolean isSuperVipUser = sharedPrefs.getIntValue("dz.is.super.vip") == 1;
        if (bindAccountLoggedIn) {
            String loginNickname = sharedPrefs.getLoginNicknameForUser();
            nicknameText.setText(loginNickname);
        } else {
            // Without a bound account the nickname slot becomes a prompt: an award prompt when
            // LoginManager reports an award, otherwise a plain login prompt, and a one-login
            // string when no login ways exist.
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
        // Super VIP wins when both flags are 1, so only the svip mark shows; a plain VIP shows
        // only the vip mark, and both paths then apply the VIP style.
        if (isSuperVipUser || isVipUser) {
            if (isSuperVipUser) {
                svipMarkImage.setImageResource(R.drawable.ic_person_svipmark);
                vipMarkImage.setVisibility(GONE);
                svipMarkImage.setVisibility(VISIBLE);
            } else {
                vipMarkImage.setImageResource(R.drawable.ic_person_vipmark);
                svipMarkImage.setVisibility(GONE);
                vipMarkImage.setVisibility(VISIBLE);
            }
            setVipStyle();
        } else {
            vipMarkImage.setVisibility(GONE);
            svipMarkImage.setVisibility(GONE);
            setUnVipStyle();
        }

        String countComment = sharedPrefs.getStringValue("dz.sp.book.comment.sum");
        String countBook = sharedPrefs.getStringValue("dz.sp.book.read.sum");
        // Missing counts are shown as 0 rather than left blank.
        if (!TextUtils.isEmpty(countComment)) {
            commentText.setText(countComment);
        } else {
            commentText.setText("0");
        }
        if (!TextUtils.isEmpty(countBook)) {
            shelfText.setText(countBook);
        } else {
            shelfText.setText("0");
        }
        String remainMinutes = DeviceHelper.getRemainMinutes();
        timeText.setText(remainMinutes);
        ImageLoader2.loadAvatar((Activity) context, avatarView);
    }

    /**
     * Reloads only the avatar and leaves the other header fields as they are.
     */
    public void refreshAvatar() {
        ImageLoader2.loadAvatar((Activity) context, avatarView);
    }

    public void refresh() {
        refreshUserInfo();
    }

    public void release() {
    }

    /**
     * Routes nine views to onClick; useridText, shelfText, commentText and titleText get no
     * listener of their own.
     */
    public final void bindClickListeners() {
        msgImage.setOnClickListener(this);
        operText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        levelText.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        readRecordLayout.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        timeRecordLayout.setOnClickListener(this);
        relativeVip.setOnClickListener(this);
    }

    /**
     * 设置未读消息消息
     */
    public void setMsgSelected() {
        // Ad-free users never get the unread mark, which matches initView hiding their icon.
        if (msgImage != null && !UserSettings.getInstance(getContext()).isAdFreeUser()) {
            msgImage.setSelected(true);
        }
    }

    /**
     * 设置非VIP用户样式
     */
    public void setUnVipStyle() {
        // Clearing selected lets these state-list drawables show the non-VIP look; setVipStyle
        // sets the same five views to selected.
        vipBackground.setSelected(false);
        relativeVip.setSelected(false);
        nicknameText.setSelected(false);
        levelText.setSelected(false);
        useridText.setSelected(false);

        // The message drawable has to match the inflated layout style, so the same isStyle1 check
        // as in initView picks it.
        if (VersionChecker.isStyle1()) {
            msgImage.setImageResource(R.drawable.selector_person_unvip_msg_style1);
        } else {
            msgImage.setImageResource(R.drawable.selector_person_unvipmsg);
        }
    }

    /**
     * 设置VIP用户样式
     */
    public void setVipStyle() {
        vipBackground.setSelected(true);
        relativeVip.setSelected(true);
        nicknameText.setSelected(true);
        levelText.setSelected(true);
        useridText.setSelected(true);
        if (VersionChecker.isStyle1()) {
            msgImage.setImageResource(R.drawable.selector_person_vip_msg_style1);
        } else {
            msgImage.setImageResource(R.drawable.selector_person_vipmsg);
        }
    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void initView() {
        View view;
        // The style check picks the layout; both layouts need every id looked up below, because
        // the results are cast and used without null checks.
        if (VersionChecker.isStyle1()) {
            view = LayoutInflater.from(context).inflate(R.layout.view_person_top_newview_style1, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_person_top_newview, this);
        }

        vipBackground = (RelativeLayout) view.findViewById(R.id.relativevipbk);
        msgImage = (ImageView) view.findViewById(R.id.imageview_msg);
        vipMarkImage = (ImageView) view.findViewById(R.id.imageview_mark_vip);
        svipMarkImage = (ImageView) view.findViewById(R.id.imageview_mark_svip);
        operText = (TextView) view.findViewById(R.id.textviewoper);
        titleText = (TextView) view.findViewById(R.id.textviewtitle);
        subtitleText = (TextView) view.findViewById(R.id.textviewsubtitle);
        avatarView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        relativeVip = (RelativeLayout) view.findViewById(R.id.relative_vip);
        //用户的昵称
        nicknameText = (TextView) view.findViewById(R.id.tv_user_nickname_or_id);
        levelText = (TextView) view.findViewById(R.id.tv_level_no);
        shelfText = (TextView) view.findViewById(R.id.textviewshelf);
        commentText = (TextView) view.findViewById(R.id.textviewcomment);
        timeText = (TextView) view.findViewById(R.id.textviewtime);
        // Ad-free users lose the message icon right after lookup, and its unread mark is cleared
        // as well.
        if (UserSettings.getInstance(getContext()).isAdFreeUser()) {
            msgImage.setVisibility(GONE);
            clearMsgSelected();
        }
        vipLayout = (LinearLayout) view.findViewById(R.id.rl_user_commend_record);
        readRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_read_record);
        timeRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_time_record);
        // The comment record row is forced visible, whatever the layout default is.
        vipLayout.setVisibility(VISIBLE);
        useridText = (TextView) view.findViewById(R.id.tv_userid);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View onClickView) {
        long currentTime = System.currentTimeMillis();
        // A click counts only if more than 500 ms have passed since the last accepted one; with
        // the last at 1000 ms, a tap at 1400 is dropped and a tap at 1501 runs.
        if (currentTime - lastClickTime > 500) {
            switch (onClickView.getId()) {
                case R.id.imageview_msg:
                    ActionRouter.getInstance().openMessageCenter(getContext());
                    StatisticsManager.getInstance().trackEvent("wd", "wdxx", "", null, null);
                    break;
                case R.id.textviewoper:

                    // VIP state is read from the application context with a default of 0, so an
                    // absent flag is treated as not VIP.
                    boolean isVipUser = UserSettings.getInstance(AppContext2.getAppContext()).getIntOr("dz.sp.is.vip", 0) == 1;
                    if (isVipUser) {
                        StatisticsManager.getInstance().trackEvent("wd", "vipxf", null, null, null);
                    } else {
                        StatisticsManager.getInstance().trackEvent("wd", "vipkt", null, null, null);
                    }
                    presenter.openVipRights();
                    break;
                // Although default sits mid-switch, it still catches only ids without a case, so
                // unlisted views do nothing.
                default:
                    break;
                case R.id.circleview_photo:
                    //个人中心头像点击
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
                    StatisticsManager.getInstance().trackEvent("wd", "tx", "", null, null);
                    presenter.onAvatarClick();
                    break;
                case R.id.relative_vip:
                    StatisticsManager.getInstance().trackEvent("wd", "wdvip", "", null, null);
                    presenter.openMyVip();
                    break;
                case R.id.tv_level_no:
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
                    StatisticsManager.getInstance().trackEvent("wd", "dj", "", null, null);
                    presenter.openLevelDetail();
                    break;
                case R.id.rl_user_commend_record:
                    StatisticsManager.getInstance().trackEvent("wd", "dp", "", null, null);
                    presenter.openCommentCenter();

                    break;
                case R.id.rl_user_read_record:
                    presenter.openCloudBookShelf();
                    break;
                case R.id.rl_user_time_record:
                    // Ad-free users get no time record page, though the tap still resets the
                    // debounce time.
                    if (!UserSettings.getInstance(context).isAdFreeUser()) {
                        ActionRouter.getInstance().openTimeRecord(getContext());
                    }
                    break;
                case R.id.tv_user_nickname_or_id:
                    boolean bindAccountLoggedIn = UserSettings.getInstance(context).isBindAccountLoggedIn();
                    // Only a user without a bound account is sent to login; for bound users a
                    // nickname tap does nothing.
                    if (!bindAccountLoggedIn) {
                        presenter.login();
                    }
                    break;
            }
            // Set only inside the accepted branch, so dropped taps do not extend the 500 ms
            // window.
            lastClickTime = currentTime;
        }
        // Auto-tracking runs for every tap, including debounced ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(onClickView);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }
}
