/*
 * Renders one text entry of the personal-center menu list and routes its clicks. bindItem sets the
 * title from a ShelfStyleMenuBean and, in style one, a left icon. The click listener reads that
 * displayed title back and compares it with a fixed set of labels to choose which
 * MainMenuPresenter method to call, logging analytics for most of them. The labels therefore act
 * as dispatch keys: a title matching none of them does nothing, yet still starts the 500 ms
 * debounce window. The row height is fixed at 48 dp.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.shelf.ShelfStyleMenuAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.Analytics;
import app.helper.PinyinInitial;
import app.helper.UserSettings;
import app.helper.VersionChecker;
import app.presenter.MainMenuPresenter;
import app.startup.AppContext2;

import analytics.StatisticsManager;

import app.helper.ToastUtils;

public class ShelfMenuStyle1View extends LinearLayout {

    /**
     * Time of the last handled title click, used for the 500 ms debounce.
     */
    public long lastClickTime = 0L;

    public              TextView         titleText;
    public              MainMenuPresenter menuCallback;
    public              Context           context;

    public ShelfMenuStyle1View(Context context, MainMenuPresenter menuCallback) {
        super(context);
        this.menuCallback = menuCallback;
        this.context = context;
        initView();
        initPlaceholder();
        setupClickListener();
    }


    /**
     * title
     */
    public void bindItem(ShelfStyleMenuAdapter.ShelfStyleMenuBean menuBean) {
        titleText.setText(menuBean.itemTitle);

        if (VersionChecker.isStyleOne()) {
            Drawable drawable = context.getResources().getDrawable(menuBean.mLeftResourcesId);
            // setCompoundDrawables draws with the drawable's current bounds, so they are first set
            // to its minimum size; otherwise the icon would keep empty bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public final void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        // title textView
        View mView = LayoutInflater.from(context).inflate(R.layout.view_shelfmenu_style1, this);
        titleText = mView.findViewById(R.id.textview_title);

        // The style-one and style-two checks are independent: style one gets dark grey text and
        // also the Chinese font below, while style two gets white text and keeps its default font.
        if (VersionChecker.isStyleOne()) {
            titleText.setTextColor(getResources().getColor(R.color.color_100_4a4a4a));
        }

        if (VersionChecker.isStyleTwo()) {
            titleText.setTextColor(getResources().getColor(R.color.white));
        } else {
            PinyinInitial.setChineseFont(titleText);
        }
    }

    public final void initPlaceholder() {
    }

    public final void setupClickListener() {
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long timeMillis = System.currentTimeMillis();
                // Only clicks more than 500 ms after the last handled one are acted on; for
                // example, with the last at 2000 ms, a click at 2400 ms is skipped and only
                // tracked.
                if ((timeMillis - lastClickTime) > 500) {
                    // The dispatch key is the trimmed text on screen, so it must match one of the
                    // labels below exactly, including the '|' in the sign-in entry.
                    String titleStr = titleText.getText().toString().trim();

                    // An empty title is ignored without touching lastClickTime, so the next click
                    // is not debounced.
                    if (TextUtils.isEmpty(titleStr)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // 打开个人账户
                    if ("我的账户".equals(titleStr)) {
                        Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_myaccount_value", 1);
                        StatisticsManager.getInstance().logClick("wd", "wdzh", "", null, null);
                        menuCallback.openPersonAccount();
                        // 打开会员中心
                    } else if ("我的VIP".equals(titleStr)) {
                        StatisticsManager.getInstance().logClick("wd", "wdvip", "", null, null);
                        menuCallback.openRightsCenter();
                        // 打开成长中心
                    } else if ("成长中心".equals(titleStr)) {
                        Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_rule_value", 1);
                        StatisticsManager.getInstance().logClick("wd", "dj", "", null, null);
                        menuCallback.openGrowthCenter();
                        // 签到
                    } else if ("签到|任务".equals(titleStr)) {
                        // Ad-free users get a toast instead of the center, showing
                        // AppContext2.adFreeUserTip, or the bundled string when that tip is null
                        // or empty.
                        if (UserSettings.init(context).isAdFreeUser()) {
                            String tipAdFreeUser = AppContext2.adFreeUserTip;
                            ToastUtils.showToast(TextUtils.isEmpty(tipAdFreeUser) ? context.getString(R.string.str_ad_free_user_tip) : tipAdFreeUser);
                        } else {
                            menuCallback.openBookshelfCenter();
                        }
                    } else if ("我的优惠券".equals(titleStr)) {
                        menuCallback.openCoupon();
                        // 我的消息
                    } else if ("我的消息".equals(titleStr)) {
                        menuCallback.openMessageCenter();
                        // 阅读记录
                    } else if ("阅读记录".equals(titleStr)) {
                        Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_cloudself_value", 1);
                        StatisticsManager.getInstance().logClick("wd", "ysj", "", null, null);
                        menuCallback.openCloudBookshelf();
                        // 礼品中心
                    } else if ("礼品中心".equals(titleStr)) {
                        menuCallback.openGiftCenter();
                        // 账户与安全
                    } else if ("账户与安全".equals(titleStr)) {
                        Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_accountsafe_value", 1);
                        StatisticsManager.getInstance().logClick("wd", "zhaq", "", null, null);
                        menuCallback.openAccountSafe();
                        // 联系客服
                    } else if ("联系客服".equals(titleStr)) {
                        Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_contact_value", 1);
                        StatisticsManager.getInstance().logClick("wd", "lxkf", "", null, null);
                        menuCallback.callCustomerService();
                        // 系统设置
                    } else if ("系统设置".equals(titleStr)) {
                        Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1);
                        StatisticsManager.getInstance().logClick("wd", "xtsz", "", null, null);
                        menuCallback.openSettings();
                    }
                    // Reached for any non-empty title, matched or not, so an unmatched label also
                    // opens a new debounce window.
                    lastClickTime = timeMillis;
                }
                // Tracking runs for every click, including debounced ones.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to 48 dp; the parent's width spec is kept.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(context, 48), MeasureSpec.EXACTLY));
    }
}
