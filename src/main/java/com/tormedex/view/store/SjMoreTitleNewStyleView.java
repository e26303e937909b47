/*
 * A store-section header row: the bound template's title with its whitespace stripped, plus a more
 * area shown only when the template has an action. The constructor keeps the presenter, inflates
 * the layout into this view and puts one click listener on the whole row. bindData must run before
 * taps do anything; an accepted tap, at most one per 500 ms, hands the action and title to
 * ChannelPresenter2.clickMore.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.TempletInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.presenter.ChannelPresenter2;

public class SjMoreTitleNewStyleView extends RelativeLayout {
    public Context context;
    public TextView titleView;
    public TextView moreView;
    public TempletInfo templetInfo;
    public ChannelPresenter2 presenter;
    public LinearLayout moreContainer;
    /**
     * Epoch time of the last accepted tap; starting at 0 lets the first tap through.
     */
    public long lastClickTime = 0L;

    public SjMoreTitleNewStyleView(Context context, ChannelPresenter2 channelPresenter) {
        super(context);
        this.context = context;
        presenter = channelPresenter;
        initView();
        initOthers();
        initClickListener();
    }

    public void bindData(TempletInfo templetInfo) {
        this.templetInfo = templetInfo;

        // templetInfo must not be null; a null title shows as an empty string.
        titleView.setText(removeWhitespace(templetInfo.title));
        if (templetInfo.action != null) {
            // An empty action title keeps the text the more view already had, from the layout or
            // an earlier bind.
            if (!TextUtils.isEmpty(templetInfo.action.title)) {
                moreView.setText(templetInfo.action.title);
            }
            moreContainer.setVisibility(VISIBLE);
        } else {
            moreContainer.setVisibility(GONE);
        }
    }

    public final void initView() {
        LayoutParams viewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        setLayoutParams(viewParams);
        int h = DensityUtils.dip2px(context, 16);
        int w = DensityUtils.dip2px(context, 15);
        // 15dp on both sides, 16dp on top, none at the bottom.
        setPadding(w, h, w, 0);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View viewContent = mInflater.inflate(R.layout.view_title_newstyle, this);

        moreView = (TextView) viewContent.findViewById(R.id.textview_more);
        titleView = (TextView) viewContent.findViewById(R.id.textview_title);
        moreContainer = (LinearLayout) viewContent.findViewById(R.id.linearlayout_more);
    }

    public final void initOthers() {
    }

    public String removeWhitespace(String str) {
        if (str != null) {
            // Every whitespace character goes, inner ones too: " New  Books\n" becomes "NewBooks".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            String strNoWhitespace = m.replaceAll("");
            return strNoWhitespace;
        } else {
            return "";
        }
    }

    public final void initClickListener() {
        setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                long nowTime = System.currentTimeMillis();
                long spaceTime = nowTime - lastClickTime;
                // A rejected tap leaves lastClickTime alone: accepted at 1000 ms, rejected at
                // 1300, accepted again at 1600.
                if (spaceTime > 500) {
                    lastClickTime = nowTime;
                    if (templetInfo != null) {
                        presenter.clickMore(templetInfo.action, templetInfo.title, "");
                    }
                }
                // Sent to the Sensors Analytics SDK for every tap, throttled or not.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
