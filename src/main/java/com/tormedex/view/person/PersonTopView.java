/*
 * The personal center's header, showing avatar, nickname or login prompt, user ID, balance, VIP
 * mark and message icon, each refreshed from UserSettings. refreshView redraws everything by also
 * calling refreshPayInfo and refreshAvatar, and those two can be called alone when only that part
 * changes. Taps on the avatar and nickname go to the presenter set by setPresenter, choosing
 * profile or login by the login state at tap time. A tap on the message icon opens the message
 * center without the presenter.
 */
package com.tormedex.view.person;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.view.SelectableRoundedImageView;

import app.helper.ImageLoader2;
import app.helper.UserSettings;
import app.presenter.PersonPresenter;
import app.router.ActionRouter;

/**
 * 个人中心的旧式头部：头像、昵称或登录提示、ID、余额、VIP 标记和消息图标。
 */
public class PersonTopView extends RelativeLayout implements View.OnClickListener {

    public SelectableRoundedImageView avatarView;
    public TextView nicknameText;
    public ImageView vipMarkImage;
    public TextView useridText;
    public TextView balanceText;
    public ImageView msgImage;
    public PersonPresenter presenter;

    public PersonTopView(Context context) {
        this(context, null);
    }

    public PersonTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a non-null root and no attach flag, the inflated layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_person_topview, this);
        avatarView = findViewById(R.id.circleview_photo);
        nicknameText = findViewById(R.id.pt_nickname);
        vipMarkImage = findViewById(R.id.pt_vip_mark);
        useridText = findViewById(R.id.pt_userid);
        balanceText = findViewById(R.id.pt_balance);
        msgImage = findViewById(R.id.pt_msg);
        // All three views share this class's single onClick, which tells them apart by view id.
        avatarView.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        msgImage.setOnClickListener(this);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Nickname for a bound account, a login prompt otherwise; the ID row only when an id exists.
     */
    public void refreshView() {
        UserSettings prefs = UserSettings.getInstance(getContext());
        // Only a logged-in bound account shows its nickname; any other state shows the
        // click-to-login text.
        if (prefs.isBindAccountLoggedIn()) {
            nicknameText.setText(prefs.getLoginNicknameForUser());
        } else {
            nicknameText.setText(getContext().getString(R.string.str_click_login));
        }
        String userId = prefs.getUserId();
        // An empty or null user id hides the ID line instead of showing a bare "ID:".
        if (TextUtils.isEmpty(userId)) {
            useridText.setVisibility(GONE);
        } else {
            useridText.setVisibility(VISIBLE);
            useridText.setText("ID:" + userId);
        }
        refreshPayInfo();
        refreshAvatar();
    }

    public void refreshAvatar() {
        // The avatar loader needs an Activity; with any other context the avatar is left as it is.
        if (getContext() instanceof Activity) {
            ImageLoader2.loadAvatar((Activity) getContext(), avatarView);
        }
    }

    public void refreshPayInfo() {
        UserSettings prefs = UserSettings.getInstance(getContext());
        // The text is "余额：" followed by the remaining amount and its unit, then " + ", then the
        // voucher value and its unit, all read from UserSettings at call time.
        balanceText.setText("余额：" + prefs.getRemainPrice() + prefs.getRemainUnit()
                + " + " + prefs.getVouchersValue() + prefs.getVouchersUnit());
    }

    public void setVipStyle() {
        vipMarkImage.setVisibility(VISIBLE);
    }

    public void setUnVipStyle() {
        vipMarkImage.setVisibility(GONE);
    }

    public void showMessageDot() {
        // The unread mark is part of the drawable, so showing or hiding it swaps the whole icon.
        msgImage.setImageResource(R.drawable.ic_message_has_dot_style15);
    }

    public void hideMessageDot() {
        msgImage.setImageResource(R.drawable.ic_my_message_style15);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Avatar and nickname taps do nothing while no presenter is set.
        if (presenter != null && (id == R.id.circleview_photo || id == R.id.pt_nickname)) {
            // The login state is read again at tap time, not taken from the last refresh.
            if (UserSettings.getInstance(getContext()).isBindAccountLoggedIn()) {
                presenter.onAvatarClick();
            } else {
                presenter.login();
            }
        } else if (id == R.id.pt_msg) {
            ActionRouter.getInstance().openMessageCenter(getContext());
        }
        // Every click is reported to the tracker, including taps that did nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
