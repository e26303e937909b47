/*
 * Builds a profile-page header in which one label shows either the nickname or a login prompt, and
 * the level number and level name share one badge. Construction runs initView, then initData,
 * which fills every label through refreshUserInfo, then bindClickListeners. refresh is another
 * entry point to refreshUserInfo. updateUserCenterVisibility repeats the ad-free check that
 * initView makes for the user-center entry. onClick ignores taps within 500 ms of the last
 * accepted one and sends the rest to the presenter or the router.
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
public class PersonTop5View extends LinearLayout implements View.OnClickListener {
	/**
	 * Set through setPresenter; it must be set before a tap reaches a presenter case, because
	 * onClick calls it without a null check.
	 */
	public PersonPresenter presenter;
	/**
	 * Cast to Activity when the avatar is loaded, including during construction, so it must be an
	 * Activity.
	 */
	public Context context;

	public PersonTop5View(Context context) {
		this(context, null);
	}

	public PersonTop5View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
		initData();
		// initData calls refreshUserInfo, so UserSettings is read and the context is cast to
		// Activity during construction.
		bindClickListeners();
	}

	public final void refreshUserInfo() {
		UserSettings sp = UserSettings.getInstance(context);
		String uid = sp.getUserId();

		String levelNo = sp.getLevelNoForUser();
		String levelName = sp.getLevelNameForUser();
		StringBuilder result = new StringBuilder();
		//用户Id不为空且不是免广告用户时，才显示用户等级
		if (!TextUtils.isEmpty(uid) && !UserSettings.getInstance(getContext()).isAdFreeUser()) {
			if (!TextUtils.isEmpty(levelNo)) {
				result.append(levelNo);
			}
			if (!TextUtils.isEmpty(levelNo) && !TextUtils.isEmpty(levelName)) {
				result.append(" ").append(levelName);
			}
			this.levelNo.setText(result);
			this.levelNo.setVisibility(View.VISIBLE);
		} else {
			this.levelNo.setVisibility(View.GONE);
		}
		boolean isLoginedUser = sp.isBindAccountLoggedIn();

		boolean isNormalVip = sp.getIntValue("dz.sp.is.vip") == 1;
		boolean isSuperVip = sp.getIntValue("dz.is.super.vip") == 1;
		boolean isAdFreeUser = sp.isAdFreeUser();

		// A pending award switches the prompt to the award string. With no login way, a logged-out
		// user's label keeps its previous text.
		if (isLoginedUser) {
			String nicknameStr = sp.getLoginNicknameForUser();
			nicknameOrId.setText(nicknameStr);
		} else {
			if (LoginManager.hasLoginWays(context)) {
				boolean hasAward = LoginManager.getInstance().hasAward();
				if (hasAward) {
					nicknameOrId.setText(context.getString(R.string.login_give_award));
				} else {
					nicknameOrId.setText(context.getString(R.string.str_click_login));
				}
			}
		}
		// Super VIP wins over normal VIP, and ad-free users never get a pendant.
		if (isSuperVip && !isAdFreeUser) {
			vipLogo.setBackgroundResource(R.drawable.ic_svip_pendant);
			vipLogo.setVisibility(View.VISIBLE);
		} else if (isNormalVip && !isAdFreeUser) {
			vipLogo.setBackgroundResource(R.drawable.ic_vip_pendant);
			vipLogo.setVisibility(View.VISIBLE);
		} else {
			vipLogo.setVisibility(View.GONE);
		}
		//评论数
		String commentCount = sp.getStringValue("dz.sp.book.comment.sum");
		//阅读数
		String readCount = sp.getStringValue("dz.sp.book.read.sum");
		// Missing or empty counts fall back to "0" and are not parsed.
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
		// 加载用户头像
		ImageLoader2.loadUserAvatar((Activity) context, photo);
	}

	/**
	 * Call this after the ad-free flag changes; initView checks the flag only once, at
	 * construction.
	 */
	public void updateUserCenterVisibility() {
		if (UserSettings.getInstance(getContext()).isAdFreeUser()) {
			userCenter.setVisibility(View.GONE);
		} else {
			userCenter.setVisibility(View.VISIBLE);
		}
	}

	public void loadAvatar() {
		//加载用户头像
		ImageLoader2.loadUserAvatar((Activity) context, photo);
	}

	public void refresh() {
		refreshUserInfo();
	}

	/**
	 * The nickname label is also tappable, so it acts as a login button.
	 */
	public final void bindClickListeners() {
		userCenter.setOnClickListener(this);
		photo.setOnClickListener(this);
		levelNo.setOnClickListener(this);

		rlCommendRecord.setOnClickListener(this);
		rlReadRecord.setOnClickListener(this);
		rlTimeRecord.setOnClickListener(this);

		nicknameOrId.setOnClickListener(this);
	}

	public final void initView() {
		View v = null;
		v = LayoutInflater.from(context).inflate(R.layout.view_person_top5_view, this);

		photo = v.findViewById(R.id.circleview_photo);
		nicknameOrId = v.findViewById(R.id.tv_user_nickname_or_id);
		vipLogo = v.findViewById(R.id.iv_vip_logo);
		levelNo = v.findViewById(R.id.tv_level_no);
		userCenter = v.findViewById(R.id.tv_user_center);
		readRecordCount = v.findViewById(R.id.tv_user_read_record);
		commendRecordCount = v.findViewById(R.id.tv_user_commend_record);
		timeRecordCount = v.findViewById(R.id.tv_user_time_record);

		rlCommendRecord = v.findViewById(R.id.rl_user_commend_record);
		rlReadRecord = v.findViewById(R.id.rl_user_read_record);
		rlTimeRecord = v.findViewById(R.id.rl_user_time_record);
		// The comment tile is forced visible, whatever the layout's default.
		rlCommendRecord.setVisibility(View.VISIBLE);

		if (UserSettings.getInstance(getContext()).isAdFreeUser()) {
			userCenter.setVisibility(View.GONE);
		} else {
			userCenter.setVisibility(View.VISIBLE);
		}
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
		// If a tap is accepted at 2000, one at 2400 is dropped (400 is not > 500) and one at 2600
		// is handled. Only accepted taps move lastClickTime.
		if (curClickTime - lastClickTime > 500) {
			switch (view.getId()) {
				// The user-center entry and the level badge both open the level detail, but only
				// the badge logs analytics.
				case R.id.tv_user_center:
					presenter.openLevelDetail();
					break;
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
					if (!UserSettings.getInstance(getContext()).isAdFreeUser()) {
						ActionRouter.getInstance().openTimeRecord(getContext());
					}
					break;
				// Logs in only while the user is not logged in. A tap by a logged-in user does
				// nothing, but still resets the debounce time.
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
	public TextView nicknameOrId, levelNo, readRecordCount,
			commendRecordCount, timeRecordCount, userCenter;
	public ImageView vipLogo;

	public LinearLayout rlReadRecord, rlCommendRecord, rlTimeRecord;

	public SelectableRoundedImageView photo;


	/**
	 * @param presenter presenter
	 */
	public void setPresenter(PersonPresenter presenter) {
		this.presenter = presenter;
	}
}
