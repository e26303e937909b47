/*
 * One catalog row. bindData shows the catalog name, its selected state and a marker. A tap hands
 * the bound CatelogInfo to the CatalogPresenter set through setPresenter, throttled to one choice
 * per 500 ms.
 */
package com.tormedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.database.bean.CatelogInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.presenter.CatalogPresenter;

public class SingCatalogItemView extends FrameLayout {

    public CatelogInfo catalogInfo;
    public TextView titleView;
    public View markView;

    public CatalogPresenter presenter;

    public Context context;
    public long lastClickTime = 0;

    public SingCatalogItemView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        initExtras();
        setListeners();
    }


    public final void initExtras() {

    }

    /**
     * catalogInfo must not be null, because its name is read directly. isSelected drives both the
     * title's selected state and the marker's visibility.
     */
    public void bindData(CatelogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
        titleView.setText(catalogInfo.catelogname);
        titleView.setSelected(catalogInfo.isSelected);
        if (catalogInfo.isSelected) {
            markView.setVisibility(VISIBLE);
        } else {
            markView.setVisibility(GONE);
        }
    }

    public final void inflateLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_singcatalogitem, this);
        markView = view.findViewById(R.id.view_mark);
        titleView = view.findViewById(R.id.textview_title);
    }

    public final void setListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                // lastClickTime is updated even when no bean or presenter is set yet, so an early
                // tap still starts the 500 ms window.
                if (current - lastClickTime > 500) {
                    lastClickTime = current;
                    if (catalogInfo != null && presenter != null) {
                        presenter.chooseCatalog(catalogInfo);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setPresenter(CatalogPresenter presenter) {
        this.presenter = presenter;
    }
}
