package com.tormedex.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The small "back" badge shown at the top of the main screen when the app was opened from a
 * video app: a tap puts this app behind and returns to that app.
 */
public class TxVideoLaunchView extends TextView implements View.OnClickListener {

    private final Activity activity;

    public TxVideoLaunchView(Activity activity) {
        super(activity);
        this.activity = activity;
        int padH = (int) (10 * activity.getResources().getDisplayMetrics().density);
        int padV = (int) (4 * activity.getResources().getDisplayMetrics().density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setText("< 返回视频");
        setTextSize(12);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        activity.moveTaskToBack(true);
    }
}
