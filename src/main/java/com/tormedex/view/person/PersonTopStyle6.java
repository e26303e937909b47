/*
 * Inflates a 242 dp personal-center header with a background drawable. It shows level text, the
 * nickname or a login prompt, a VIP badge, and three counters: comments, books read and reading
 * time. The constructor runs initView, then initData (refreshUserInfo), then bindClickListeners.
 * refreshUserInfo reads everything from UserSettings and DeviceHelper. onClick applies a 500 ms
 * debounce and sends taps to the PersonPresenter from setPresenter or to ActionRouter. The context
 * must be an Activity, because avatar loading casts it during construction.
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
public class PersonTopStyle6 extends LinearLayout implements View.OnClickListener {

    /**
     * Time in epoch milliseconds of the last accepted tap. It starts at 0, so the first tap
     * passes.
     */
    public long lastClickTime = 0L;

    public TextView levelView;
    public ImageView vipLogoView;
    public TextView nicknameView;
    public SelectableRoundedImageView photoView;

    public LinearLayout readRecordLayout, commendRecordLayout, timeRecordLayout;//用户的评论和阅读记录
    /**
     * These text views show the read, comment and time counts. Their parent layouts in the field
     * above are what receive the taps.
     */
    public TextView readRecordView, commendRecordView, timeRecordView;
    public Context context;
    /**
     * Null until setPresenter is called. All tap branches except the time record and the
     * bound-user nickname tap call it.
     */
    public PersonPresenter presenter;

    public PersonTopStyle6(Context context) {
        this(context, null);
    }

    public PersonTopStyle6(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        bindClickListeners();
    }

    public final void refreshUserInfo() {
        UserSettings sharedPrefs = UserSettings.getInstance(context);
        String userId = sharedPrefs.getUserId();
        String levelNo = sharedPrefs.getLevelNoForUser();
        String levelName = sharedPrefs.getLevelNameForUser();

        StringBuilder sb = new StringBuilder();
        // Users with a non-empty ID who are not ad-free get the level. The name is only added
        // after a non-empty number, with a space, so "3" and "Reader" give "3 Reader". A name with
        // no number is left out, and if both are empty the view is visible but blank.
        if (!TextUtils.isEmpty(userId) && !sharedPrefs.isAdFreeUser()) {
            //等级号
            if (!TextUtils.isEmpty(levelNo)) {
                sb.append(levelNo);
            }
            //等级名称
            if (!TextUtils.isEmpty(levelNo) && !TextUtils.isEmpty(levelName)) {
                sb.append(" ");
                sb.append(levelName);
            }
            levelView.setText(sb);
            levelView.setVisibility(View.VISIBLE);
        } else {
            levelView.setVisibility(View.GONE);
        }

        //显示vip或者svip 或者不显示

        boolean isBindAccount = sharedPrefs.isBindAccountLoggedIn();
        boolean vip = sharedPrefs.getIntValue("dz.sp.is.vip") == 1;
        boolean svip = sharedPrefs.getIntValue("dz.is.super.vip") == 1;

        if (isBindAccount) {
            String nicknameString = sharedPrefs.getLoginNicknameForUser();
            nicknameView.setText(nicknameString);
        } else {
            // Without login ways, the nickname view keeps its previous text.
            if (LoginManager.hasLoginWays(context)) {
                if (LoginManager.getInstance().hasAward()) {
                    nicknameView.setText(context.getString(R.string.login_give_award));
                } else {
                    nicknameView.setText(context.getString(R.string.str_click_login));
                }
            }
        }

        // Ad-free users never see a badge. Otherwise super VIP (stored int exactly 1) wins over
        // VIP.
        if (!sharedPrefs.isAdFreeUser()) {
            if (svip) {
                vipLogoView.setBackgroundResource(R.drawable.ic_svip_pendant);
                vipLogoView.setVisibility(View.VISIBLE);
            } else if (vip) {
                vipLogoView.setBackgroundResource(R.drawable.ic_vip_pendant);
                vipLogoView.setVisibility(View.VISIBLE);
            } else {
                vipLogoView.setVisibility(View.GONE);
            }
        } else {
            vipLogoView.setVisibility(View.GONE);
        }

        //显示用户评论数量
        String commendCountStr = sharedPrefs.getStringValue("dz.sp.book.comment.sum");
        //显示用户阅读数量
        String readCountStr = sharedPrefs.getStringValue("dz.sp.book.read.sum");

        // TextUtils.isEmpty treats both null and "" as empty, so a missing count shows as "0". The
        // read count below follows the same rule.
        if (!TextUtils.isEmpty(commendCountStr)) {
            commendRecordView.setText(commendCountStr);
        } else {
            commendRecordView.setText("0");
        }

        if (!TextUtils.isEmpty(readCountStr)) {
            readRecordView.setText(readCountStr);
        } else {
            readRecordView.setText("0");
        }

        String totalReadTime = DeviceHelper.getRemainMinutes();
        // The minutes string is shown as it is, with no unit added.
        timeRecordView.setText(totalReadTime);

        ImageLoader2.loadAvatar((Activity) context, photoView);
    }


    /**
     * 加载头像
     */
    public void loadPhoto() {
        ImageLoader2.loadAvatar((Activity) context, photoView);
    }

    public void refresh() {
        refreshUserInfo();
    }

    public final void bindClickListeners() {
        photoView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        commendRecordLayout.setOnClickListener(this);
        readRecordLayout.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        // The time-record tap target is only wired for users who are not ad-free at construction
        // time. This method runs once, from the constructor, so a later change in ad-free status
        // does not add or remove the listener.
        if (!UserSettings.getInstance(getContext()).isAdFreeUser()) {
            timeRecordLayout.setOnClickListener(this);
        }

    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void initView() {
        int viewHeight = DensityUtils.dip2px(context, 242);
        // Sets this view's own height to 242 dp in pixels before inflating its children.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
        setBackgroundResource(R.drawable.laylist_person_style1);
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top6_view, this);
        photoView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        nicknameView = view.findViewById(R.id.tv_user_nickname_or_id);
        vipLogoView = view.findViewById(R.id.iv_vip_logo);
        levelView = (TextView) view.findViewById(R.id.tv_level_no);
        readRecordView = (TextView) view.findViewById(R.id.tv_user_read_record);
        commendRecordView = (TextView) view.findViewById(R.id.tv_user_commend_record);
        timeRecordView = (TextView) view.findViewById(R.id.tv_user_time_record);
        commendRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_commend_record);
        readRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_read_record);
        timeRecordLayout = (LinearLayout) view.findViewById(R.id.rl_user_time_record);

        // Forces the comment counter visible, whatever its visibility in the layout.
        commendRecordLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        long nowTime = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted tap are skipped. For example, 300 ms after the
        // last one, nothing happens.
        if (nowTime - lastClickTime > 500) {
            UserSettings sharedPrefs;

            int id = v.getId();
            if (id == R.id.circleview_photo) { // 点击头像
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1);
                StatisticsManager.getInstance().logClick("wd", "tx", "", null, null);
                presenter.onAvatarClick();
            } else if (id == R.id.rl_user_commend_record) { // 评论记录
                StatisticsManager.getInstance().logClick("wd", "dp", "", null, null);
                presenter.openCommentCenter();
            } else if (id == R.id.tv_level_no) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1);
                StatisticsManager.getInstance().logClick("wd", "dj", "", null, null);
                presenter.openLevelDetail();
            } else if (id == R.id.rl_user_read_record) {
                presenter.openCloudBookShelf();

            } else if (id == R.id.tv_user_nickname_or_id) {
                sharedPrefs = UserSettings.getInstance(context);
                if (!sharedPrefs.isBindAccountLoggedIn()) {
                    presenter.login();
                }
            } else if (id == R.id.rl_user_time_record) {
                // Only reachable when bindClickListeners attached the time-record listener.
                ActionRouter.getInstance().openTimeRecord(getContext());
            }

            // The timer only moves when a tap was accepted.
            lastClickTime = nowTime;
        }
        // Every tap is reported, including debounced ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }
}
