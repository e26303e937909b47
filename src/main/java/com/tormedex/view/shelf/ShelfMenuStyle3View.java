/*
 * Renders a menu row with a title (with a left compound icon) and a separate image view, each with
 * its own click handling. bindItem stores the ShelfStyleMenuBean and has to run before the image
 * is clicked, because that handler reads menuBean.itemTitle rather than the displayed text. Title
 * clicks open the account or rights center; image clicks open recharge for the wallet row or
 * toggle night mode. Both listeners share lastClickTime, so a click on either part starts one 500
 * ms window that also blocks the other. Height is fixed at 48 dp.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.shelf.ShelfStyleMenuAdapter;
import com.tormedex.event.EventBusUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.Analytics;
import app.presenter.MainMenuPresenter;
import app.startup.AppContext2;

import analytics.StatisticsManager;

import app.helper.NetworkStateHelper;

public class ShelfMenuStyle3View extends LinearLayout {

    public long lastClickTime = 0L;
    public              TextView                          titleText;
    public              ImageView                         leftImage;
    public              MainMenuPresenter                 menuCallback;
    public              ShelfStyleMenuAdapter.ShelfStyleMenuBean menuBean;
    public              Context                           context;

    public ShelfMenuStyle3View(Context context, MainMenuPresenter menuCallback) {
        super(context);
        this.menuCallback = menuCallback;
        this.context = context;
        initView();
        initPlaceholder();
        setupClickListeners();
    }

    public void bindItem(ShelfStyleMenuAdapter.ShelfStyleMenuBean menuBean) {
        this.menuBean = menuBean;
        titleText.setText(menuBean.itemTitle);
        // setCompoundDrawables draws with existing bounds, so they are set to the drawable's
        // minimum size first.
        Drawable drawable = context.getResources().getDrawable(menuBean.mLeftResourcesId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(drawable, null, null, null);
        // The image shows the bean's mRightResourcesId, while the title's icon uses
        // mLeftResourcesId.
        leftImage.setImageResource(menuBean.mRightResourcesId);
    }

    public final void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        View mView = LayoutInflater.from(context).inflate(R.layout.view_shelfmenu_style3, this);
        titleText = mView.findViewById(R.id.textview_title);
        titleText.setTextColor(getResources().getColor(R.color.color_100_4a4a4a));
        leftImage = mView.findViewById(R.id.image_left);
    }

    public final void initPlaceholder() {
    }

    public final void setupClickListeners() {
        // 整体的处理
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long timeMillis = System.currentTimeMillis();
                // Debounce: a click gets through only if it comes more than 500 ms after the last
                // handled click on either the title or the image.
                if ((timeMillis - lastClickTime) > 500) {
                    String titleStr = titleText.getText().toString().trim();
                    if (TextUtils.isEmpty(titleStr)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Only two labels react to title clicks; any other non-empty title just resets
                    // the debounce time.
                    if ("我的钱包".equals(titleStr)) {
                        Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_myaccount_value", 1);
                        StatisticsManager.getInstance().logClick("wd", "wdzh", "", null, null);
                        menuCallback.openPersonAccount();
                    } else if ("我的VIP".equals(titleStr)) {
                        StatisticsManager.getInstance().logClick("wd", "wdvip", "", null, null);
                        menuCallback.openRightsCenter();
                    }
                    lastClickTime = timeMillis;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 左侧的处理
        leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long timeMillis = System.currentTimeMillis();
                if ((timeMillis - lastClickTime) > 500) {
                    String titleStr = titleText.getText().toString().trim();
                    // The emptiness check is on the displayed text, but the branches below compare
                    // menuBean.itemTitle, the value last passed to bindItem.
                    if (TextUtils.isEmpty(titleStr)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if ("我的钱包".equals(menuBean.itemTitle)) {
                        menuCallback.openRecharge();
                        StatisticsManager.getInstance().logClick("wd", "wdcz", "", null, null);
                    } else if ("夜间模式".equals(menuBean.itemTitle)) {
                        // Toggles from the current global mode. When night mode is on, it
                        // deselects the image, logs "1" and turns the mode off; otherwise it
                        // selects the image, logs "2" and turns it on. The image's selected state
                        // thus follows the new mode.
                        if (AppContext2.isNightMode()) {
                            leftImage.setSelected(false);
                            Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_closed_value", 1);
                            StatisticsManager.getInstance().logClick("wd", "yjms", "1", null, null);
                            NetworkStateHelper.getInstance(getContext()).setNightMode(false);
                        } else {
                            leftImage.setSelected(true);
                            Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_open_value", 1);
                            StatisticsManager.getInstance().logClick("wd", "yjms", "2", null, null);
                            NetworkStateHelper.getInstance(getContext()).setNightMode(true);
                        }
                        // After either change, posts event code 110017 through EventBusUtils.
                        EventBusUtils.sendMessage(110017);
                    }
                    lastClickTime = timeMillis;
                }
                // Tracked on every click, debounced or not.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fixed at 48 dp, the same as ShelfMenuStyle1View; the width spec is kept.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(context, 48), MeasureSpec.EXACTLY));
    }
}
