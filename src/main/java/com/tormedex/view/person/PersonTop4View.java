/*
 * Builds a profile-page header by inflating a layout into this LinearLayout, filling its labels
 * from UserSettings and passing taps to a PersonPresenter. The constructor inflates the layout and
 * looks up the child views, then binds click listeners. initData is empty, so nothing is shown
 * until outside code calls refreshUserInfo. refreshUserInfo reads login state, uid, level, VIP
 * flags and counters, then sets margins from the visibility it has just applied. onClick ignores
 * taps that come within one second of the last accepted one, logs analytics for some taps, and
 * passes the rest to the presenter or the router.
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

import androidx.annotation.Nullable;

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
public class PersonTop4View extends LinearLayout implements View.OnClickListener {
	/**
	 * Set through setPresenter; it must be set before any tap reaches a presenter case, because
	 * onClick calls it without a null check.
	 */
	public PersonPresenter presenter;
	/**
	 * Kept as passed in; loadAvatar and refreshUserInfo cast it to Activity, so the view must be
	 * built with an Activity context or those calls throw ClassCastException.
	 */
	public Context context;

	/**
	 * Constructor
	 *
	 * @param context context
	 */
	public PersonTop4View(Context context) {
		this(context, null);
	}

	/**
	 * Constructor
	 *
	 * @param context context
	 * @param attrs   attrs
	 */
	public PersonTop4View(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Order matters: initView assigns the child fields that bindClickListeners uses, so
		// binding first would hit null fields.
		initView();
		initData();
		bindClickListeners();
	}

	/**
	 * 加载用户头像
	 */
	public void loadAvatar() {
		ImageLoader2.loadUserAvatar((Activity) context, photo);
	}

	/**
	 * 刷新页面
	 */
	public void refreshUserInfo() {
		UserSettings sp = UserSettings.getInstance(context);
		String uid = sp.getUserId();
		boolean isUserLogin = sp.isBindAccountLoggedIn();
		// Logged-in users get their nickname and ID with an 11dp gap above the uid row. Otherwise
		// the gap is removed, the name is hidden, and the login prompt is shown only when
		// LoginManager reports that login ways exist.
		if (isUserLogin) {
			((LinearLayout.LayoutParams) layoutUid.getLayoutParams()).topMargin = DensityUtils.dip2px(context, 11);

			String nicknameStr = sp.getLoginNicknameForUser();
			nameText.setText(nicknameStr);

			// Set on both branches, so an empty uid still shows the bare "ID:" prefix.
			idText.setText("ID:" + uid);

			if (nameText.getVisibility() != View.VISIBLE) {
				nameText.setVisibility(View.VISIBLE);
			}
			if (loginText.getVisibility() == View.VISIBLE) {
				loginText.setVisibility(View.GONE);
			}
		} else {
			((LinearLayout.LayoutParams) layoutUid.getLayoutParams()).topMargin = DensityUtils.dip2px(context, 0);

			idText.setText("ID:" + uid);

			if (nameText.getVisibility() == View.VISIBLE) {
				nameText.setVisibility(View.GONE);
			}
			// When no login way exists, loginText keeps whatever visibility it had before.
			if (LoginManager.hasLoginWays(context)) {
				if (sp.isBindAccountLoggedIn()) {
					if (loginText.getVisibility() != View.GONE) {
						loginText.setVisibility(View.GONE);
					}
				} else {
					loginText.setText(context.getString(R.string.str_lijilogin));
					loginText.setVisibility(View.VISIBLE);
				}
			}
		}
		String levelNo = sp.getLevelNoForUser();
		String levelName = sp.getLevelNameForUser();
		// All three conditions must hold. For example, an ad-free user with a non-empty level
		// still gets the badge hidden.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(levelNo) && !sp.isAdFreeUser()) {
			this.levelNo.setText(levelNo);
			this.levelNo.setVisibility(View.VISIBLE);
		} else {
			this.levelNo.setVisibility(View.GONE);
		}

		// Removes the 5dp gap before the level badge when the ID label is GONE. This method never
		// changes idText visibility itself.
		if (idText.getVisibility() == View.GONE) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.levelNo.getLayoutParams();
			params.leftMargin = 0;
			this.levelNo.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.levelNo.getLayoutParams();
			params.leftMargin = DensityUtils.dip2px(context, 5);
			this.levelNo.setLayoutParams(params);
		}
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(levelName)) {
			this.levelName.setText(levelName);
			this.levelName.setVisibility(View.VISIBLE);
		} else {
			this.levelName.setVisibility(View.GONE);
		}
		// Flags are stored as ints and count only when exactly 1. Super VIP wins over normal VIP,
		// and ad-free users get no pendant; with both flags at 1 and no ad-free flag, the svip
		// pendant is shown.
		boolean isNormalVip = sp.getIntValue("dz.sp.is.vip") == 1;
		boolean isAdFreeUser = sp.isAdFreeUser();
		boolean isSuperVip = sp.getIntValue("dz.is.super.vip") == 1;
		if (isSuperVip && !isAdFreeUser) {
			vipLogo.setBackgroundResource(R.drawable.ic_svip_pendant);
			vipLogo.setVisibility(View.VISIBLE);
		} else if (isNormalVip && !isAdFreeUser) {
			vipLogo.setBackgroundResource(R.drawable.ic_vip_pendant);
			vipLogo.setVisibility(View.VISIBLE);
		} else {
			vipLogo.setVisibility(View.GONE);
		}

		// The pendant loses its left gap only when both the ID and the level badge before it are
		// GONE.
		if (idText.getVisibility() == View.GONE && this.levelNo.getVisibility() == View.GONE) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vipLogo.getLayoutParams();
			params.leftMargin = 0;
			vipLogo.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vipLogo.getLayoutParams();
			params.leftMargin = DensityUtils.dip2px(context, 5);
			vipLogo.setLayoutParams(params);
		}

		//评论数
		String commentCount = sp.getStringValue("dz.sp.book.comment.sum");
		//阅读数
		String readCount = sp.getStringValue("dz.sp.book.read.sum");
		// Missing or empty counts fall back to "0". Stored strings are shown as they are, without
		// parsing.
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
	 * Registers this view as the one listener for every tappable child, and onClick tells them
	 * apart by id. Requires initView to have run.
	 */
	public final void bindClickListeners() {
		loginText.setOnClickListener(this);
		photo.setOnClickListener(this);
		levelNo.setOnClickListener(this);

		rlCommendRecord.setOnClickListener(this);
		rlReadRecord.setOnClickListener(this);
		rlTimeRecord.setOnClickListener(this);

	}

	public final void initView() {


		// Inflating with this as root attaches the layout's children under this view, so the
		// lookups below search this view's subtree.
		View v = LayoutInflater.from(context).inflate(R.layout.view_person_top4_view, this);
		layoutUid = v.findViewById(R.id.linearlayout_uid);
		photo = v.findViewById(R.id.circleview_photo);
		levelName = v.findViewById(R.id.tv_user_level_name);
		nameText = v.findViewById(R.id.textview_name);
		idText = v.findViewById(R.id.tv_userid);
		levelNo = v.findViewById(R.id.tv_level_no);
		loginText = v.findViewById(R.id.tv_login);
		vipLogo = v.findViewById(R.id.iv_vip_logo);
		readRecordCount = v.findViewById(R.id.tv_user_read_record);
		commendRecordCount = v.findViewById(R.id.tv_user_commend_record);
		timeRecordCount = v.findViewById(R.id.tv_user_time_record);

		rlCommendRecord = v.findViewById(R.id.rl_user_commend_record);
		rlReadRecord = v.findViewById(R.id.rl_user_read_record);
		rlTimeRecord = v.findViewById(R.id.rl_user_time_record);

	}

	/**
	 * Empty here, so construction never reads UserSettings.
	 */
	public final void initData() {
	}

	/**
	 * Time of the last accepted tap in ms; it starts at 0, so the first tap always passes.
	 */
	public long lastClickTime = 0;

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		long curClickTime = System.currentTimeMillis();
		// Taps within 1000 ms of the last accepted tap are ignored. If a tap is accepted at 10000,
		// one at 10800 is dropped (800 is not > 1000) and one at 11200 goes through. lastClickTime
		// moves only on accepted taps.
		if (curClickTime - lastClickTime > 1000) {
			switch (view.getId()) {
				case R.id.tv_level_no:
					//个人等级 (rule	page_position	规则)
					Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1L);
					StatisticsManager.getInstance().logClick("wd", "dj", "", null, null);
					//等级规则
					presenter.openLevelDetail();
					break;
				case R.id.tv_login:
					//点击登录
					presenter.login();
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
					if (!UserSettings.getInstance(context).isAdFreeUser()) {
						ActionRouter.getInstance().openTimeRecord(getContext());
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
	 * Assigned in initView and null before it. refreshUserInfo has locals named levelNo and
	 * levelName, so it reaches these fields through this.
	 */
	public TextView levelName, levelNo, idText, nameText, loginText,
			readRecordCount, commendRecordCount, timeRecordCount;
	public ImageView vipLogo;

	public LinearLayout rlReadRecord, rlCommendRecord, rlTimeRecord, layoutUid;

	public SelectableRoundedImageView photo;

	/**
	 * @param presenter presenter
	 */
	public void setPresenter(PersonPresenter presenter) {
		this.presenter = presenter;
	}
}
