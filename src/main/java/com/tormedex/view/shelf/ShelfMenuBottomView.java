/*
 * Bottom menu on the shelf with settings, customer contact and night-mode entries. The constructor
 * inflates a horizontal or vertical layout depending on VersionChecker.isStyle19, sets the night
 * icon from the current mode, and then binds clicks to whichever entries the layout contains.
 * Clicks are debounced at 500 ms. Settings and contact go to a MainMenuPresenter that must first
 * be set through setMainPresenter, while the night entry flips the mode itself. onMeasure fixes
 * the size whatever the parent asks.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.event.EventBusUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.UserSettings;
import app.helper.PinyinInitial;
import app.helper.DeviceHelper;
import app.helper.VersionChecker;
import app.helper.Analytics;

import app.startup.AppContext2;

import app.presenter.MainMenuPresenter;

import app.helper.NetworkStateHelper;

import analytics.StatisticsManager;

/**
 * 书架底部3点菜单
 */
public class ShelfMenuBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Stored before initView runs, since inflation uses this field rather than getContext.
     */
    public Context context;
    /**
     * Dereferenced without a null check on settings and contact clicks.
     */
    public MainMenuPresenter presenter;

    public TextView contactView;
    public TextView systemView;
    public TextView nightView;
    /**
     * Updated only when a click passes the 500 ms window.
     */
    public long lastClickTime = 0L;
    public ImageView nightIcon;

    public void setMainPresenter(MainMenuPresenter mainPresenter) {
        presenter = mainPresenter;
    }

    public ShelfMenuBottomView(Context context) {
        this(context, null);
    }

    public ShelfMenuBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
        initData();
        bindClickListeners();
    }

    /**
     * 绑定点击动作
     */
    public final void bindClickListeners() {
        if (nightView != null) {
            nightView.setOnClickListener(this);
        }
        if (systemView != null) {
            systemView.setOnClickListener(this);
        }
        // Ad-free users get no contact click handler, so that entry does nothing for them.
        if (contactView != null && !UserSettings.init(getContext()).isAdFreeUser()) {
            contactView.setOnClickListener(this);
        }
    }

    /**
     * 加载不同的布局
     * 设置皮肤模式的UI状态
     */
    public final void initView() {
        // MATCH_PARENT is requested here, but onMeasure overrides the actual size.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        View view;
        if (VersionChecker.isStyle19()) {
            view = LayoutInflater.from(context).inflate(R.layout.view_shelfmenu_style19, this);
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_shelfmenu_style2, this);
            setOrientation(LinearLayout.VERTICAL);
        }

        // Either layout may lack some of these ids, so every later use checks for null.
        systemView = view.findViewById(R.id.textView_system);
        contactView = view.findViewById(R.id.textView_contact);
        nightView = view.findViewById(R.id.textView_night);
        nightIcon = view.findViewById(R.id.img_night_mode);

        if (nightView != null) {
            PinyinInitial.setChineseFont(nightView);
        }
        if (systemView != null) {
            PinyinInitial.setChineseFont(systemView);
        }
        if (contactView != null) {
            PinyinInitial.setChineseFont(contactView);
        }

        // At creation the icon shows the current mode; toggleNightMode later swaps it to the new
        // one.
        if (AppContext2.isNightMode()) {
            if (nightIcon != null) {
                nightIcon.setBackgroundResource(R.drawable.ic_night_style19);
            }
        } else {
            if (nightIcon != null) {
                nightIcon.setBackgroundResource(R.drawable.ic_sun_style19);
            }
        }
    }

    public final void initData() {
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: taps at 0 ms and 400 ms run only the first action, and a tap at 600 ms runs
        // again.
        if (currentTimeMillis - lastClickTime > 500) {
            int i = v.getId();
            if (i == R.id.textView_system) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1);
                StatisticsManager.getInstance().logClick("wd", "xtsz", "", null, null);
                presenter.openSettings();
            } else if (i == R.id.textView_contact) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_contact_value", 1);
                StatisticsManager.getInstance().logClick("wd", "lxkf", "", null, null);
                presenter.callCustomerService();
            } else if (i == R.id.textView_night) {
                toggleNightMode();
            }
            // Any accepted tap, even on an id with no action, restarts the window.
            lastClickTime = currentTimeMillis;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 切换夜间模式
     */
    public final void toggleNightMode() {
        // Holds the mode before switching. The statistics value is "1" when leaving night mode and
        // "2" when entering it, and the icon already shows the new mode.
        boolean j = AppContext2.isNightMode();
        if (j) {
            Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_closed_value", 1);
            StatisticsManager.getInstance().logClick("wd", "yjms", "1", null, null);
            if (nightIcon != null) {
                nightIcon.setBackgroundResource(R.drawable.ic_sun_style19);
            }
        } else {
            Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_open_value", 1);
            StatisticsManager.getInstance().logClick("wd", "yjms", "2", null, null);
            if (nightIcon != null) {
                nightIcon.setBackgroundResource(R.drawable.ic_night_style19);
            }
        }
        // Persists the inverted mode and then broadcasts event 110017 through EventBusUtils.
        NetworkStateHelper.getInstance(getContext()).setNightMode(!j);
        EventBusUtils.sendMessage(110017);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Incoming specs are ignored: the width is always 5/6 of the screen and the height is 86
        // dp. Example: a 1080 px screen gives 900 px, and integer division rounds down, so 1079
        // gives 899.
        int specSizeWidth = DeviceHelper.getScreenWidth(getContext());
        int screenWidth = ((5 * specSizeWidth) / 6);
        int density = DensityUtils.dip2px(context, 86);

        int moWidthSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        int moHeightSpec = MeasureSpec.makeMeasureSpec(density, MeasureSpec.EXACTLY);
        super.onMeasure(moWidthSpec, moHeightSpec);
    }
}
