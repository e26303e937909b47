/*
 * A member card in the store list showing avatar, name or user ID, level text, a VIP badge with
 * expiry, and an action label. refreshView reads all of it from UserSettings, while bindData takes
 * the VIP flags and avatar from a VipInfo and the rest from UserSettings. Both set status and
 * sometimes vipType, and the click listener routes on those fields: status 1 asks the presenter to
 * log in, 2 and 3 open the VIP flow with vipType, and each accepted click is reported. The
 * presenter arrives through setTempletPresenter and must be set before the first tap.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.VipInfo;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ImageLoader;
import app.helper.UserSettings;

import app.presenter.ChannelPresenter2;

/**
 * VIPView
 */
public class VipStoreView extends RelativeLayout {
    public Context context;
    public TextView titleView;
    public TextView actionView;
    public TextView levelView;
    // 会员到期时间
    public TextView timeView;
    // 会员小图标
    public ImageView vipLogoView;
    public SelectableRoundedImageView avatarView;
    public ChannelPresenter2 presenter;
    /**
     * Set to 1 for super VIP and 0 for VIP; the other branches leave it unchanged, so it stays -10
     * until a VIP state has been shown.
     */
    public int vipType = -10;
    /**
     * -10 means neither refreshView nor bindData has run; a tap then only reports, with an empty
     * id.
     */
    public int status = -10; // 1,login 2,XFVIP 3,KTVIP
    public long lastClickTime;

    public VipStoreView(Context context) {
        this(context, null);
    }

    public VipStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initOthers();
        initClickListener();
    }


    /**
     * The click handler dereferences presenter on every accepted tap, so this call must come
     * before the card can be tapped.
     */
    public void setTempletPresenter( ChannelPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Fills the card from UserSettings. Super VIP is checked before plain VIP, so a user flagged as
     * both shows the super-VIP badge, expiry and vipType 1.
     */
    public void refreshView() {
        UserSettings prefs = UserSettings.init(context);
        // 头像
        String photoUrl = prefs.getLoginUserPictureForUser();
        // refreshView reloads the avatar on every call, with the default head picture as
        // placeholder.
        ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(),
                avatarView, photoUrl, R.drawable.ic_default_head_picture_white);
        // 昵称；
        boolean isBind = prefs.isBindAccountLoggedIn();
        if (isBind) {
            String nickName = prefs.getLoginNicknameForUser();
            titleView.setText(nickName);
        } else {
            String userId = prefs.getUserId();
            // Accounts without a bound login show their user ID prefixed with "ID:".
            titleView.setText("ID:" + userId);
        }

        // 用户信息
        String levelName = prefs.getLevelNameForUser();
        String levelNo = prefs.getLevelNoForUser();
        // Number and name are joined with no separator.
        levelView.setText(levelNo + levelName);
        int isVip = prefs.getIntValue("dz.sp.is.vip");
        int isSuperVip = prefs.getIntValue("dz.is.super.vip");
        if (isSuperVip == 1) {
            vipType = 1;
            vipLogoView.setImageResource(R.drawable.ic_svip_pendant);
            vipLogoView.setVisibility(VISIBLE);
            String vipEndTime = prefs.getStringValue("dz.sp.super_vip.expired.time");
            timeView.setText(String.format(context.getString(R.string.str_viptime), vipEndTime));
            timeView.setVisibility(VISIBLE);
            actionView.setText("续费");
            status = 2;
        } else if (isVip == 1) {
            vipType = 0;
            vipLogoView.setImageResource(R.drawable.ic_vip_pendant);
            vipLogoView.setVisibility(VISIBLE);
            String vipEndTime = prefs.getStringValue("dz.sp.vip.expired.time");
            timeView.setText(String.format(context.getString(R.string.str_viptime), vipEndTime));
            timeView.setVisibility(VISIBLE);
            actionView.setText("续费");
            status = 2;
        } else if (isBind) {
            vipLogoView.setImageResource(R.drawable.ic_svip_pendant);
            vipLogoView.setVisibility(GONE);
            timeView.setText(context.getString(R.string.order_open_vip_tips));
            timeView.setVisibility(VISIBLE);
            actionView.setText("开通");
            status = 3;
        } else {
            // This branch sets only the label and status, so badge and expiry keep the visibility
            // they had before.
            actionView.setText("登录");
            status = 1;
        }
    }

    /**
     * Same branching as refreshView, but the VIP flags come from vipInfo. The expiry dates are
     * still read from UserSettings, and a null vipInfo changes nothing.
     */
    public void bindData(VipInfo vipInfo) {
        if (vipInfo != null) {
            // An empty icon leaves the current avatar, where refreshView always loads one.
            if (!TextUtils.isEmpty(vipInfo.vipIcon)) {
                ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(),
                        avatarView, vipInfo.vipIcon, R.drawable.ic_default_head_picture_white);
            }
            UserSettings prefs = UserSettings.init(context);
            // 昵称；
            boolean isBind = prefs.isBindAccountLoggedIn();
            if (isBind) {
                String nickName = prefs.getLoginNicknameForUser();
                titleView.setText(nickName);
            } else {
                String userId = prefs.getUserId();
                titleView.setText("ID:" + userId);
            }

            // 用户信息
            String levelName = prefs.getLevelNameForUser();
            String levelNo = prefs.getLevelNoForUser();
            levelView.setText(levelNo + levelName);
            int isVip = vipInfo.isVip;
            int isSuperVip = vipInfo.isSuperVip;
            if (isSuperVip == 1) {
                vipType = 1;
                vipLogoView.setImageResource(R.drawable.ic_svip_pendant);
                vipLogoView.setVisibility(VISIBLE);
                String vipEndTime = prefs.getStringValue("dz.sp.super_vip.expired.time");
                timeView.setText(String.format(context.getString(R.string.str_viptime), vipEndTime));
                timeView.setVisibility(VISIBLE);
                actionView.setText("续费");
                status = 2;
            } else if (isVip == 1) {
                vipType = 0;
                vipLogoView.setImageResource(R.drawable.ic_vip_pendant);
                vipLogoView.setVisibility(VISIBLE);
                String vipEndTime = prefs.getStringValue("dz.sp.vip.expired.time");
                timeView.setText(String.format(context.getString(R.string.str_viptime), vipEndTime));
                timeView.setVisibility(VISIBLE);
                actionView.setText("续费");
                status = 2;
            } else if (isBind) {
                vipLogoView.setImageResource(R.drawable.ic_svip_pendant);
                vipLogoView.setVisibility(GONE);
                timeView.setText(context.getString(R.string.order_open_vip_tips));
                timeView.setVisibility(VISIBLE);
                actionView.setText("开通");
                status = 3;
            } else {
                actionView.setText("登录");
                status = 1;
            }
        }
    }

    public final void initView() {
        // Full width and wrapped height, as RecyclerView item params.
        RecyclerView.LayoutParams viewParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(viewParams);
        int l = DensityUtils.dip2px(context, 20);
        int r = DensityUtils.dip2px(context, 15);
        int b = DensityUtils.dip2px(context, 3);
        int t = DensityUtils.dip2px(context, 5);
        // Arguments run left, top, right, bottom, so the top gets 3dp and the bottom 5dp, with
        // 20dp left and 15dp right.
        setPadding(l, b, r, t);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View viewContent = mInflater.inflate(R.layout.view_store_vip, this);
        avatarView = (SelectableRoundedImageView) viewContent.findViewById(R.id.circleview_photo);
        // FIT_XY stretches the avatar to fill its bounds.
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        titleView = (TextView) viewContent.findViewById(R.id.textview_title);
        actionView = (TextView) viewContent.findViewById(R.id.textview_kt);
        levelView = (TextView) viewContent.findViewById(R.id.textview_level);
        timeView = (TextView) viewContent.findViewById(R.id.textview_time);
        vipLogoView = (ImageView) viewContent.findViewById(R.id.iv_vip_logo);
    }


    public final void initOthers() {

    }

    public final void initClickListener() {
        setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                long spaceTime = nowTime - lastClickTime;
                // A tap passes only when more than 500 ms have gone by since the previous tap,
                // accepted or not, because lastClickTime is updated below on every tap. Taps at
                // 1000, 1300 and 1700 ms let only the first through.
                if (spaceTime > 500) {
                    String rId = "";
                    if (status == 1) {
                        presenter.clickLogin();
                        rId = "tzdl";
                    } else if (status == 2 || status == 3) {
                        if (status == 2) {
                            rId = "xftzvip";
                        } else if (status == 3) {
                            rId = "kttzvip";
                        }
                        presenter.clickVip(vipType);
                    }
                    // Every accepted tap is reported; with status still -10 the id sent is empty.
                    presenter.reportClick("vpt0", rId);

                }
                // Outside the throttle check, so a burst of quick taps keeps extending the blocked
                // window.
                lastClickTime = nowTime;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
