/*
 * A title row, built through its AttributeSet constructor, whose only clickable part is the more
 * text view. The constructor inflates the layout and hooks the listener, but presenter,
 * templetInfo, index and subIndex are public fields that the owner must fill; nothing here assigns
 * them. A tap on more, at most once per 500 ms, first reports the position through
 * clickMoreWithIndex and then opens the action through clickMore.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.Store.TempletInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.presenter.ChannelPresenter2;

/**
 * 带更多的title
 */
public class SjTitleWhitMoreView extends RelativeLayout {
    public Context context;
    public TextView moreView;
    public TempletInfo templetInfo;
    public ChannelPresenter2 presenter;
    public int index;
    public int subIndex;
    public long lastClickTime = 0L;

    public SjTitleWhitMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initOthers();
        initClickListener();

    }


    public final void initView() {
        LayoutParams viewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        setLayoutParams(viewParams);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View viewContent = mInflater.inflate(R.layout.view_sj_title_more, this);

        TextView titleView = (TextView) viewContent.findViewById(R.id.textview_title);
        moreView = (TextView) viewContent.findViewById(R.id.textview_more);
    }

    public final void initOthers() {

    }

    public final void initClickListener() {
        // The listener sits on moreView only, so taps elsewhere on the row do nothing here.
        moreView.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                long spaceTime = nowTime - lastClickTime;
                if (spaceTime > 500) {
                    lastClickTime = nowTime;
                    // With templetInfo unset a tap only reaches analytics; once it is set,
                    // presenter is dereferenced and must be set too.
                    if (templetInfo != null) {
                        presenter.clickMoreWithIndex(index, subIndex, templetInfo, "");
                        presenter.clickMore(templetInfo.action, templetInfo.title, "");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

}
