/*
 * Builds a fixed-height profile header that shows a nickname or login prompt, an ID line, a level
 * badge, a VIP pendant and counters, and sends taps to a PersonPresenter. Construction runs
 * initView, which sets a 256dp height, inflates the layout and hides the comment tile. It then
 * runs initData, a full refreshUserInfo from UserSettings, and finally bindClickListeners. The
 * remaining-time tile gets a listener only if the user is not ad-free at construction. onClick
 * drops taps within 500 ms of the last accepted one.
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

import analytics.StatisticsManager;

import app.presenter.PersonPresenter;

import app.router.ActionRouter;

/**
 * 个人信息页面的头部控件
 */
public class PersonTop6View extends LinearLayout implements View.OnClickListener {
	/**
	 * Set through setPresenter; it must be set before a tap reaches a presenter case, because
	 * onClick calls it without a null check.
	 */
	public PersonPresenter presenter;
	/**
	 * Cast to Activity during construction and on refresh, so the view must be built with an
	 * Activity.
	 */
	public Context context;

	public PersonTop6View(Context context) {
		this(context, null);
	}

	public PersonTop6View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
		// Reads UserSettings and loads the avatar, so the settings and an Activity context must be
		// ready when the view is created.
		initData();
		bindClickListeners();
	}

	public final void refreshUserInfo() {
		UserSettings sp = UserSettings.getInstance(context);
		String uid = sp.getUserId();

		String levelNo = sp.getLevelNoForUser();
		String levelName = sp.getLevelNameForUser();
		StringBuilder result = new StringBuilder();
		// With an empty uid, the badge text, its visibility and the ID line all keep their
		// previous state. Otherwise the badge holds levelName, appended only when levelNo is
		// non-empty, and it is hidden for ad-free users.
		if (!TextUtils.isEmpty(uid)) {
			if (!TextUtils.isEmpty(levelNo)) {
				result.append(levelName);
			}
			this.levelNo.setText(result);
			//免广告用户不显示用户等级
			if (UserSettings.getInstance(getContext()).isAdFreeUser()) {
				this.levelNo.setVisibility(View.GONE);
			} else {
				this.levelNo.setVisibility(View.VISIBLE);
			}
			// findViewById returns null when the inflated layout has no view with that id.
			if (idText != null) {
				idText.setText("ID: " + uid);
			}
		}
		boolean isLoginedUser = sp.isBindAccountLoggedIn();

		boolean isNormalVip = sp.getIntValue("dz.sp.is.vip") == 1;
		boolean isSuperVip = sp.getIntValue("dz.is.super.vip") == 1;

		if (isLoginedUser) {
			String nicknameStr = sp.getLoginNicknameForUser();
			nicknameOrId.setText(nicknameStr);
		} else {
			// Set whenever the user is not logged in, whether or not LoginManager reports login
			// ways. A pending award switches the prompt to the award string.
			boolean hasAward = LoginManager.getInstance().hasAward();
			if (hasAward) {
				nicknameOrId.setText(context.getString(R.string.login_give_award));
			} else {
				nicknameOrId.setText(context.getString(R.string.str_click_login));
			}
		}
		// This pendant check does not look at the ad-free flag. Super VIP takes precedence over
		// normal VIP.
		if (isSuperVip) {
			vipLogo.setBackgroundResource(R.drawable.ic_svip_pendant);
			vipLogo.setVisibility(View.VISIBLE);
		} else if (isNormalVip) {
			vipLogo.setBackgroundResource(R.drawable.ic_vip_pendant);
			vipLogo.setVisibility(View.VISIBLE);
		} else {
			vipLogo.setVisibility(View.GONE);
		}
		//评论数
		String commentCount = sp.getStringValue("dz.sp.book.comment.sum");
		//阅读数
		String readCount = sp.getStringValue("dz.sp.book.read.sum");
		// Missing or empty counts fall back to "0".
		if (!TextUtils.isEmpty(commentCount)) {
			commendRecordCount.setText(commentCount);
		} else {
			commendRecordCount.setText("0");
		}
		if (!TextUtils.isEmpty(readCount)) {
			readRecordCount.setText(readCount);
		} else {
			readRecordCount.setText("0");
		}
		//剩余时间
		String minute = DeviceHelper.getRemainMinutes();
		timeRecordCount.setText(minute);

		ImageLoader2.loadUserAvatar((Activity) context, photo);
	}

	public void loadAvatar() {
		//加载用户头像
		ImageLoader2.loadUserAvatar((Activity) context, photo);
	}

	public void refresh() {
		refreshUserInfo();
	}

	/**
	 * Whether the time tile gets a listener is decided once, here; the time case in onClick does
	 * no ad-free check of its own.
	 */
	public final void bindClickListeners() {
		photo.setOnClickListener(this);
		levelNo.setOnClickListener(this);

		rlCommendRecord.setOnClickListener(this);
		rlReadRecord.setOnClickListener(this);
		nicknameOrId.setOnClickListener(this);

		if (!UserSettings.getInstance(getContext()).isAdFreeUser()) {
			rlTimeRecord.setOnClickListener(this);
		}
	}

	public final void initView() {
		// 256dp converted to pixels for the screen density, for example 768 px at density 3.0.
		int height = DensityUtils.dip2px(context, 256);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		View v = LayoutInflater.from(context).inflate(R.layout.view_person_top_view_style5, this);

		photo = v.findViewById(R.id.circleview_photo);
		nicknameOrId = v.findViewById(R.id.tv_user_nickname_or_id);
		vipLogo = v.findViewById(R.id.iv_vip_logo);
		levelNo = v.findViewById(R.id.tv_level_no);
		readRecordCount = v.findViewById(R.id.tv_user_read_record);
		commendRecordCount = v.findViewById(R.id.tv_user_commend_record);
		timeRecordCount = v.findViewById(R.id.tv_user_time_record);

		rlCommendRecord = v.findViewById(R.id.rl_user_commend_record);
		rlReadRecord = v.findViewById(R.id.rl_user_read_record);
		rlTimeRecord = v.findViewById(R.id.rl_user_time_record);
		idText = v.findViewById(R.id.tv_user_id);
		// The comment tile is hidden, but bindClickListeners still gives it a listener.
		rlCommendRecord.setVisibility(View.GONE);

	}

	public final void initData() {
		refreshUserInfo();
	}

	/**
	 * Time of the last accepted tap in ms; it starts at 0, so the first tap passes.
	 */
	public long lastClickTime = 0;

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		long curClickTime = System.currentTimeMillis();
		// Taps within 500 ms of the last accepted one are dropped. If a tap is accepted at 2000,
		// one at 2400 is dropped and one at 2600 is handled.
		if (curClickTime - lastClickTime > 500) {
			switch (view.getId()) {
				case R.id.tv_level_no:
					//个人等级 (rule	page_position	规则)
					Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
					StatisticsManager.getInstance().logClick("wd", "dj", "", null, null);
					//等级规则
					presenter.openLevelDetail();
					break;
				case R.id.circleview_photo:
					Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_icon_value", 1L);
					StatisticsManager.getInstance().logClick("wd", "tx", "", null, null);
					//点击头像修改用户信息
					presenter.onAvatarClick();
					break;

				case R.id.rl_user_commend_record:
					StatisticsManager.getInstance().logClick("wd", "dp", "", null, null);
					//点击评论记录
					presenter.openCommentCenter();
					break;
				case R.id.rl_user_read_record:
					//点击阅读记录
					presenter.openCloudBookShelf();
					break;
				case R.id.rl_user_time_record:
					//点击剩余时长
					ActionRouter.getInstance().openTimeRecord(getContext());
					break;
				// The label acts as a login button only while the user is not logged in.
				case R.id.tv_user_nickname_or_id:
					if (!UserSettings.getInstance(context).isBindAccountLoggedIn()) {
						//点击登录
						presenter.login();
					}
					break;
				default:
					break;
			}
			lastClickTime = curClickTime;
		}

		// Runs for every tap, including those dropped by the time check.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Assigned in initView. refreshUserInfo reaches levelNo through this, because a local has the
	 * same name.
	 */
	public TextView nicknameOrId, levelNo, readRecordCount, commendRecordCount, timeRecordCount;
	public ImageView vipLogo;

	public LinearLayout rlReadRecord, rlCommendRecord, rlTimeRecord;

	public SelectableRoundedImageView photo;
	public TextView idText;

	/**
	 * @param presenter presenter
	 */
	public void setPresenter(PersonPresenter presenter) {
		this.presenter = presenter;
	}
}
