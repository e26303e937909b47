/*
 * Builds a 242 dp header in a RelativeLayout with two text slots. A bold nickname shows for bound
 * accounts, and a prompt view shows the login text otherwise. The level text and separate VIP and
 * super-VIP image views are switched by visibility. The constructor runs initView, then initData
 * (refreshUserInfo), then bindClickListeners. Only the avatar and the prompt view react to taps,
 * which are debounced by 500 ms and sent to the PersonPresenter set via setPresenter. The context
 * must be an Activity, because avatar loading casts it during construction.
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

/**
 * 描述 我的页面 用户信息
 */
public class PersonTopStyle7 extends RelativeLayout implements View.OnClickListener {

    public SelectableRoundedImageView photoView;
    public TextView levelView;
    public ImageView vipLogoView;
    /**
     * A separate view for the super-VIP badge. Badges switch by visibility between the two views,
     * not by swapping a drawable.
     */
    public ImageView svipLogoView;
    public TextView nicknameView;
    /**
     * The prompt view shown to unbound users. It is the only text view with a click listener.
     */
    public TextView nicknameOrIdView;


    /**
     * Time in epoch milliseconds of the last accepted tap. The initial 0 lets the first tap
     * through.
     */
    public long lastClickTime = 0L;

    public Context context;

    /**
     * Null until setPresenter is called. The avatar tap and the unbound prompt tap call it.
     */
    public PersonPresenter presenter;

    public PersonTopStyle7(Context context) {
        this(context, null);
    }

    public PersonTopStyle7(Context context, AttributeSet attrs) {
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
        // Holds the level number and name joined with no separator, so "3" and "Reader" give
        // "3Reader". Either part is skipped when empty.
        StringBuilder sb = new StringBuilder();
        //显示vip或者svip 或者不显示
        boolean vip = sharedPrefs.getIntValue("dz.sp.is.vip") == 1;
        boolean svip = sharedPrefs.getIntValue("dz.is.super.vip") == 1;

        if (isBindAccount) {
            String nicknameString = sharedPrefs.getLoginNicknameForUser();
            nicknameView.setText(nicknameString);
            nicknameView.setTypeface(Typeface.DEFAULT_BOLD);
            nicknameView.setVisibility(View.VISIBLE);
            // GONE is inherited from View, so it is the same constant as View.GONE.
            nicknameOrIdView.setVisibility(GONE);
            // If the ID is empty or the user is ad-free, the level view keeps its earlier
            // visibility.
            if (!TextUtils.isEmpty(userId) && !sharedPrefs.isAdFreeUser()) {
                //等级号
                if (!TextUtils.isEmpty(levelNo)) {
                    sb.append(levelNo);
                }
                //等级名称
                if (!TextUtils.isEmpty(levelName)) {
                    sb.append(levelName);
                }
                levelView.setText(sb);
                levelView.setVisibility(View.VISIBLE);
            }
            // The first branch shows the super VIP badge and hides the VIP badge; the second shows
            // the VIP badge and leaves the other as it was; only the last branch hides both.
            if (svip && !sharedPrefs.isAdFreeUser()) {
                svipLogoView.setVisibility(View.VISIBLE);
                vipLogoView.setVisibility(View.GONE);
            } else if (vip && !sharedPrefs.isAdFreeUser()) {
                vipLogoView.setVisibility(View.VISIBLE);
            } else {
                vipLogoView.setVisibility(View.GONE);
                svipLogoView.setVisibility(View.GONE);
            }
        } else {
            // The unbound path shows the prompt and hides the nickname. It leaves the level and
            // badges untouched, and keeps the old text when there are no login ways.
            nicknameView.setVisibility(View.GONE);
            nicknameOrIdView.setVisibility(View.VISIBLE);
            if (LoginManager.hasLoginWays(context)) {
                if (LoginManager.getInstance().hasAward()) {
                    nicknameOrIdView.setText(context.getString(R.string.login_give_award));
                } else {
                    nicknameOrIdView.setText(context.getString(R.string.str_click_login));
                }
            }
        }

        // The avatar reloads on every refresh, whichever branch ran.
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

    /**
     * Only the avatar and the prompt get listeners. Level and nickname taps therefore never reach
     * onClick.
     */
    public final void bindClickListeners() {
        photoView.setOnClickListener(this);
        nicknameOrIdView.setOnClickListener(this);
    }

    public final void initData() {
        refreshUserInfo();
    }

    public final void initView() {
        int viewHeight = DensityUtils.dip2px(context, 242);
        // Sets this view's own height to 242 dp in pixels before inflating its children.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top7_view, this);
        photoView = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        nicknameOrIdView = view.findViewById(R.id.tv_user_nickname_or_id);
        levelView = view.findViewById(R.id.tv_level_no);
        nicknameView = (TextView) view.findViewById(R.id.tv_user_nickname);
        svipLogoView = view.findViewById(R.id.iv_svip_logo);
        vipLogoView = view.findViewById(R.id.iv_vip_logo);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        long nowTime = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted one are ignored. For example, a tap 200 ms later
        // does nothing.
        if (nowTime - lastClickTime > 500) {
            UserSettings sharedPrefs;

            int id = v.getId();
            if (id == R.id.circleview_photo) { // 点击头像
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1);
                StatisticsManager.getInstance().logClick("wd", "tx", "", null, null);
                presenter.onAvatarClick();
            } else if (id == R.id.tv_user_nickname_or_id) {
                sharedPrefs = UserSettings.getInstance(context);
                // The prompt tap only starts login when no bound account is logged in.
                if (!sharedPrefs.isBindAccountLoggedIn()) {
                    presenter.login();
                }
            }
            // Only accepted taps move the timer.
            lastClickTime = nowTime;
        }
        // Runs for every tap, whether or not it passed the debounce.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }
}
