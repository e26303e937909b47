/*
 * Shows a recharge-activity item sent by the server as a horizontal row, built in code, with an
 * image and a title, and opens the item's page in CenterDetailActivity when tapped. setData stores
 * the bean that onClick later reads, so a tap before setData opens nothing. Every click is
 * reported to the Sensors Data tracker, whether or not a page opened.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.lib.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.bean.CellRechargeBean;

import app.helper.ImageLoader;

/**
 * 个人中心的充值活动条：服务端下发的图片和标题，点击打开活动页。
 */
public class PersonCellView extends LinearLayout implements View.OnClickListener {

    public ImageView imageView;
    public TextView titleView;
    public CellRechargeBean bean;

    public PersonCellView(Context context) {
        this(context, null);
    }

    public PersonCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtils.dip2px(context, 12);
        setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        int size = DensityUtils.dip2px(context, 40);
        // The image is a fixed 40dp square.
        addView(imageView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setPadding(pad, 0, 0, 0);
        // Zero width with weight 1 lets the title take all width left after the image and padding.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(this);
    }

    public void setData(CellRechargeBean bean) {
        this.bean = bean;
        // bean must not be null here; it is read at once.
        titleView.setText(bean.getTitle());
        // No load starts for an empty or null image URL.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            ImageLoader.getInstance().loadImageWithContext(getContext(), imageView, bean.getImgUrl());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only an absolute link opens; the server may send none.
        if (bean != null && bean.getUrlAppendDomain() != null) {
            // The page gets the link and the title through the "url" and "notiTitle" extras.
            Intent intent = new Intent(getContext(), CenterDetailActivity.class);
            intent.putExtra("url", bean.getUrlAppendDomain());
            intent.putExtra("notiTitle", bean.getTitle());
            getContext().startActivity(intent);
        }
        // Runs on every click, including taps that open nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
