/*
 * Alternative sign-in entry: a single text labeled with the platform tag opens the sign-in page
 * through ActionRouter with the key and value stored by setData, throttled to one open per 500 ms.
 * setData also shakes the whole style layout at once when today is not signed yet. There is no
 * delay and no throttle on the shake, so every unsigned bind starts a new one.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dianzhong.bmsy01.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AnimationUtils;
import app.helper.DeviceHelper;
import app.helper.UserSettings;

import app.router.ActionRouter;

import app.startup.AppContext2;

public class SignStyle10View extends FrameLayout implements View.OnClickListener {
    public ConstraintLayout styleLayout;
    public TextView signText;
    public long lastClickTime = 0;
    public String signKey;
    public String signValue;
    public Context context;

    public SignStyle10View(Context context) {
        this(context, null);
    }

    public SignStyle10View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        setListeners();
    }

    public final void setListeners() {
        signText.setOnClickListener(this);
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_sign_style10, this);
        styleLayout = view.findViewById(R.id.style10_layout);
        signText = view.findViewById(R.id.tv_sign_in_style10);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in_style10:
                long current = System.currentTimeMillis();
                // The gap must be strictly greater than 500 ms; lastClickTime only advances when
                // the page is opened.
                if (current - lastClickTime > 500) {
                    lastClickTime = current;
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
        boolean doneSign = UserSettings.init(AppContext2.getAppContext()).isTodaySigned();
        String flavor = DeviceHelper.getPlatformTag(getContext());
        // The label is the platform tag whatever the sign state; signing does not hide anything
        // here, it only stops the shake.
        signText.setText(flavor);
        if (!doneSign) {
            AnimationUtils.playShakeAnimation(styleLayout, 1f, 1f, 2.0f, 1500);
        }
    }
}
