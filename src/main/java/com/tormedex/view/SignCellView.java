/*
 * Sign-in entry cell: tapping either the title or the gift icon opens the sign-in page through
 * ActionRouter with the key and value stored by setData, throttled to one open per 500 ms. The
 * title is hidden when today is already signed; this is checked at inflation and again on every
 * setData. Otherwise setData shows the title and shakes it 300 ms later, at most once per 1.5 s.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dianzhong.bmsy01.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AnimationUtils;
import app.helper.UserSettings;

import app.router.ActionRouter;

import app.startup.AppContext2;

public class SignCellView extends RelativeLayout implements View.OnClickListener {
    public TextView titleView;
    public ImageView giftView;
    /**
     * Shared by both children, so a tap on either one blocks the other for 500 ms.
     */
    public long lastClickTime = 0;
    public String signKey;
    public String signValue;
    public long lastShowTime;
    public Context context;

    public SignCellView(Context context) {
        this(context, null);
    }

    public SignCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        setListeners();
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_sign_cell, this);
        titleView = view.findViewById(R.id.tv_title_cell);
        giftView = view.findViewById(R.id.iv_gift_cell);

        // Hiding the title here keeps it from appearing before the first setData.
        if (UserSettings.init(AppContext2.getAppContext()).isTodaySigned()) {
            //已签到
            titleView.setVisibility(GONE);
        }
    }

    public final void setListeners() {
        giftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gift_cell:
            case R.id.tv_title_cell:
                long current = System.currentTimeMillis();
                // The gap must be strictly greater than 500 ms. For example, taps at 1000 and 1400
                // ms open the page once, and a third tap at 1600 ms opens it again.
                if (current - lastClickTime > 500) {
                    lastClickTime = current;
                    // Before setData, the key and value passed here are still null.
                    ActionRouter.getInstance().openSignIn(signKey, signValue, getContext());
                }
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setData(String key, String value) {
        this.signKey = key;
        this.signValue = value;
        setVisibility(VISIBLE);
        // The sign state is read again on each bind, so signing elsewhere hides the title the next
        // time setData runs.
        boolean doneSignToday = UserSettings.init(AppContext2.getAppContext()).isTodaySigned();
        if (doneSignToday) {
            //已签到，隐藏title
            titleView.setVisibility(GONE);
        } else {
            //未签到
            titleView.setVisibility(VISIBLE);
            showWithDelay(titleView);
        }

    }

    /**
     * lastShowTime starts at 0, so the first call always schedules a shake. Later calls within
     * 1500 ms of the last scheduled shake are dropped. For example, calls at 0 and 1000 ms give
     * one shake, and a call at 1600 ms gives a second.
     */
    public void showWithDelay(View view) {
        if (view == null) {
            return;
        }
        long current = System.currentTimeMillis();
        if (current - lastShowTime < 1500) {
            //1.5秒显示一次
            return;
        }
        lastShowTime = System.currentTimeMillis();
        // The shake runs 300 ms later on this view's message queue.
        postDelayed(new DelayedShowRunnable(view), 300);
    }

    private class DelayedShowRunnable implements Runnable {
        private View view;

        DelayedShowRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The last argument equals the 1.5 s window that showWithDelay throttles on.
            AnimationUtils.playShakeAnimation(view, 1f, 1f, 2.0f, 1500);
        }
    }
}
