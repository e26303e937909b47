/*
 * Shows one shelf top-tab operation cell from a CellRechargeBean. findViews inflates the layout,
 * and bindData stores the bean and calls refreshView, which sets the sign-in badge and downloads
 * the icon. Both the click tracking and the download cast the constructor context to Activity, so
 * the view must be built with an Activity context. A show is reported only after the icon bitmap
 * arrives, and only for the bean that is still bound.
 */
package com.tormedex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.CellRechargeBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ActivityClickTracker;
import app.helper.DeviceHelper;
import app.helper.ImageLoader;

import app.startup.AppContext2;

public class ShelfTopTabItemView extends RelativeLayout {

    public Context context;
    public ImageView iconView;
    public TextView signTipView;
    public CellRechargeBean rechargeBean;

    public ShelfTopTabItemView(Context context) {
        this(context, null);
    }

    public ShelfTopTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfTopTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept because the click handler and the image download need it as an Activity.
        this.context = context;
        findViews();
        initExtras();
        setListeners();
    }

    public final void initExtras() {

    }

    /**
     * Passing null stores null, and refreshView then does nothing, so the previous icon and badge
     * stay visible.
     */
    public void bindData(CellRechargeBean rechargeBean) {
        this.rechargeBean = rechargeBean;
        refreshView();
    }

    public final void findViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_shelf_top_tab, this);
        iconView = findViewById(R.id.imageview);
        signTipView = findViewById(R.id.tv_sign_tips);
    }

    public final void setListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click is reported with whatever bean is bound, including null.
                ActivityClickTracker.trackClick((Activity) context, "sj", "书架", "bqyyw", "书架标签运营位", rechargeBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final void refreshView() {
        if (rechargeBean != null) {
            if (35 == rechargeBean.getType()) {
                //签到栏位
                String flavor = DeviceHelper.getPlatformTag(getContext());
                // The platform-tag check wins over every style value. Otherwise style "1" hides
                // the badge, "2" shows a red shape with the app flavor as text, and "3" shows a
                // VIP logo with no text. Any other style leaves the badge as it was. Non-sign
                // cells always hide it.
                if (AppContext2.signTipHiddenTag.equals(flavor)) {
                    //这类渠道不展示小红点
                    signTipView.setVisibility(GONE);
                } else if ("1".equals(AppContext2.signTipStyle)) {
                    signTipView.setVisibility(GONE);
                } else if ("2".equals(AppContext2.signTipStyle)) {
                    signTipView.setVisibility(VISIBLE);
                    signTipView.setBackgroundResource(R.drawable.shape_shelf_signinmark_red);
                    signTipView.setText(DeviceHelper.getAppFlavor());
                } else if ("3".equals(AppContext2.signTipStyle)) {
                    signTipView.setVisibility(VISIBLE);
                    signTipView.setText("");
                    signTipView.setBackgroundResource(R.drawable.ic_vip_small_logo);
                }
            } else {
                signTipView.setVisibility(GONE);
            }

            // With an empty URL no download starts, so the previous icon stays.
            if (!TextUtils.isEmpty(rechargeBean.getImgUrl())) {
                // The bean is captured so that the callback can detect a rebind by comparing
                // references. For example, if bean A is bound and then bean B before A's bitmap
                // arrives, A's bitmap is dropped and no show is reported for A.
                final CellRechargeBean boundBean = rechargeBean;
                ImageLoader.getInstance().downloadBitmap((Activity) context, rechargeBean.getImgUrl(), new ImageLoader.DownloadCallback() {
                    @Override
                    public void downloadSuccess(Bitmap bitmap) {
                        if (boundBean != rechargeBean) {
                            return;
                        }
                        iconView.setImageBitmap(bitmap);
                        ActivityClickTracker.trackShow((Activity) context, "sj", "书架", "bqyyw", "书架标签运营位", boundBean);
                    }

                    // On failure the previous icon stays and no show is reported.
                    @Override
                    public void downloadFailed() {

                    }
                },true);

            }
        }

    }

}
