/*
 * A 48dp-high store section header whose title appears in one of two forms, a plain title or a VIP
 * title container, picked once at construction from the presenter's VIP status. bindData writes
 * the whitespace-stripped title into both forms, adds a coloured dot drawable for the style7 and
 * style8 app styles, and shows the dot image and more text only when the template has an action.
 * Tapping the row, at most once per 500 ms, passes the template's action and title to
 * ChannelPresenter2.clickMore.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.TempletInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AdSwitchUtils;
import app.helper.PinyinInitial;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.presenter.ChannelPresenter2;

/**
 * SjMoreTitleView
 */
public class SjMoreTitleView extends RelativeLayout {
    public Context context;
    public TextView titleView;
    public TempletInfo templetInfo;
    public ChannelPresenter2 presenter;
    public LinearLayout vipContainer;
    public TextView vipTitleView;
    public ImageView dotView;
    public TextView moreView;
    public long lastClickTime = 0L;

    public SjMoreTitleView(Context context, ChannelPresenter2 channelPresenter) {
        super(context);
        this.context = context;
        // presenter must be set before initView, which reads the VIP status from it.
        presenter = channelPresenter;
        initView();
        initOthers();
        initClickListener();
    }

    public void bindData(TempletInfo templetInfo, int index, int subIndex) {
        this.templetInfo = templetInfo;
        // Both title forms get the same text, so either can be visible without rebinding.
        titleView.setText(removeWhitespace(templetInfo.title));
        vipTitleView.setText(removeWhitespace(templetInfo.title));
        // For any other style name no drawable is set here, so a recycled view keeps whatever
        // compound drawable it had.
        if (TextUtils.equals(AdSwitchUtils.getStyleName(), "style8")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.shape_blue_dot_style8);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
        } else if (TextUtils.equals(AdSwitchUtils.getStyleName(), "style7")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.shape_green_dot_style7);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
        }
        if (templetInfo.action != null) {
            dotView.setVisibility(VISIBLE);
            // An empty action title leaves the more text as it was.
            if (!TextUtils.isEmpty(templetInfo.action.title)) {
                moreView.setText(templetInfo.action.title);
            }
            moreView.setVisibility(VISIBLE);
        } else {
            dotView.setVisibility(GONE);
            moreView.setVisibility(GONE);
        }
    }

    public final void initView() {
        LayoutParams viewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        setLayoutParams(viewParams);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View viewContent = mInflater.inflate(R.layout.view_sj_moretitle, this);
        titleView = viewContent.findViewById(R.id.textview_title);
        PinyinInitial.setChineseFont(titleView);
        dotView = (ImageView) viewContent.findViewById(R.id.imageview);
        moreView = (TextView) viewContent.findViewById(R.id.text_more);
        vipContainer = (LinearLayout) viewContent.findViewById(R.id.linearlayout_vip);
        vipTitleView = viewContent.findViewById(R.id.textview_viptitle);
        PinyinInitial.setChineseFont(vipTitleView);

        String memberLevelNo = presenter.getVipStatus();
        // Only the status "10" shows the VIP title container; an empty or any other value shows
        // the plain title. This runs once at construction and bindData does not revisit it.
        if (!TextUtils.isEmpty(memberLevelNo) && "10".equals(memberLevelNo)) {
            titleView.setVisibility(GONE);
            vipContainer.setVisibility(VISIBLE);
        } else {
            vipContainer.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
        }
    }

    public final void initOthers() {
    }

    public String removeWhitespace(String str) {
        if (str != null) {
            // Strips every whitespace character, inner ones included; null gives an empty string.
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
                // Taps within 500 ms of the last accepted tap are dropped without updating
                // lastClickTime.
                if (spaceTime > 500) {
                    lastClickTime = nowTime;
                    if (templetInfo != null) {
                        presenter.clickMore(templetInfo.action, templetInfo.title, "");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 48dp whatever the parent offers; the width spec is passed
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(context, 48), MeasureSpec.EXACTLY));
    }
}
