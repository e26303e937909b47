/*
 * Builds a person-center header that sets no user data itself. It only inflates its layout and
 * turns taps into presenter calls. The constructor runs initView before bindClickListeners, so the
 * six clickable views exist when listeners are attached. onClick accepts at most one tap per
 * second. The level and avatar taps also log Analytics and StatisticsManager events before calling
 * the presenter.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dianzhong.bmsy01.R;
import com.tormedex.view.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;

import app.helper.Analytics;

import app.presenter.PersonPresenter;

public class PersonTop3View extends LinearLayout implements View.OnClickListener {

    public PersonPresenter presenter;

    public TextView                   loginText;

    public SelectableRoundedImageView avatar;
    public TextView levelNoText;
    public LinearLayout commentLayout;
    public LinearLayout lookLayout;
    public LinearLayout singleLookLayout;

    /**
     * Time in ms of the last accepted click. Starting at 0 lets the first tap through.
     */
    public long lastClickTime = 0;
    public Context context;

    public PersonTop3View(Context context) {
        this(context, null);
    }

    /**
     * initData does nothing, so the views show only what the layout declares.
     */
    public PersonTop3View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        bindClickListeners();
    }

    public final void initData() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        long currentTime = System.currentTimeMillis();
        // A one-second window. A tap 900 ms after the last accepted one is dropped, and one at
        // 1100 ms is handled.
        if (currentTime - lastClickTime > 1000) {
            switch (view.getId()) {
                case R.id.linearlayout_commment:
                    StatisticsManager.getInstance().logEvent("wd", "dp", "", null, null);
                    presenter.openCommentCenter();
                    break;
                // Both the look row and the single-look row open the same cloud bookshelf.
                case R.id.linearlayout_look:
                case R.id.linearlayout_singlelook:
                    presenter.openCloudBookShelf();
                    break;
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
            // Updated only for accepted taps.
            lastClickTime = currentTime;
        }
        // Tracks every tap, including dropped ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public final void initView() {
        // With this as the root, inflate attaches the layout to this view and returns it. So
        // findViewById on this and on view search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_top3_view, this);
        final LinearLayout uidLayout = (LinearLayout) view.findViewById(R.id.linearlayout_uid);
        avatar = (SelectableRoundedImageView) view.findViewById(R.id.circleview_photo);
        final TextView levelNameText = (TextView) view.findViewById(R.id.tv_user_level_name);
        final TextView nameText = (TextView) view.findViewById(R.id.textview_name);
        final TextView uidText = (TextView) view.findViewById(R.id.tv_userid);
        levelNoText = (TextView) view.findViewById(R.id.tv_level_no);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        final ImageView vipLogoIcon = (ImageView) view.findViewById(R.id.iv_vip_logo);
        commentLayout = (LinearLayout) findViewById(R.id.linearlayout_commment);
        lookLayout = (LinearLayout) findViewById(R.id.linearlayout_look);
        singleLookLayout = (LinearLayout) findViewById(R.id.linearlayout_singlelook);
        final TextView commentText = (TextView) view.findViewById(R.id.textview_comment);
        final TextView lookText = (TextView) view.findViewById(R.id.textview_look);
        final TextView singleLookText = (TextView) view.findViewById(R.id.textview_singlelook);
        final View dividerView = view.findViewById(R.id.view_divider);
    }

    /**
     * Attaches this view to the six views whose ids onClick handles.
     */
    public final void bindClickListeners() {
        loginText.setOnClickListener(this);
        avatar.setOnClickListener(this);
        levelNoText.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        lookLayout.setOnClickListener(this);
        singleLookLayout.setOnClickListener(this);
    }

    /**
     * Must be set before the first accepted tap, since every handled case calls the presenter.
     */
    public void setPresenter(PersonPresenter personPresenter) {
        presenter = personPresenter;
    }
}
