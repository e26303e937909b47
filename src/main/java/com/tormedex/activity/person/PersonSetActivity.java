/*
 * Settings menu with a title bar and five rows; each row opens another screen, and the title's
 * left control closes this one. onClick routes by view id. Read settings and reading preferences
 * start through those screens' launch helpers, and feedback is started directly and followed by
 * IssActivity.showActivity. The agreement and privacy rows open CenterDetailActivity with a URL
 * taken from UserSettings, a title and this screen's TAG.
 */
package com.tormedex.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.view.DianZhongCommonTitle;

import app.helper.UserSettings;

/**
 * 系统设置：阅读设置、阅读偏好、意见反馈、用户协议和隐私政策。
 */
public class PersonSetActivity extends IssActivity implements View.OnClickListener {
    public static final String TAG = "PersonSetActivity";

    public DianZhongCommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_set);
    }

    @Override
    public void initView() {
        commonTitle = findViewById(R.id.commontitle);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("系统设置");
    }

    @Override
    public void setListener() {
        // The rows have no fields and are looked up by id here, so the layout must contain all
        // five ids; a missing one makes findViewById return null and the call throw.
        commonTitle.setLeftClickListener(this);
        findViewById(R.id.set_read_set).setOnClickListener(this);
        findViewById(R.id.set_read_pref).setOnClickListener(this);
        findViewById(R.id.set_feedback).setOnClickListener(this);
        findViewById(R.id.set_agreement).setOnClickListener(this);
        findViewById(R.id.set_privacy).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_read_set) {
            PersonReadSetActivity.launch(this);
        } else if (id == R.id.set_read_pref) {
            PersonReadPrefActivity.launch(this);
        } else if (id == R.id.set_feedback) {
            // Started by hand, then followed by showActivity, the same pair of steps the launch
            // helpers use.
            startActivity(new Intent(this, PersonFeedBackActivity.class));
            IssActivity.showActivity(this);
        } else if (id == R.id.set_agreement) {
            // The URL is read from UserSettings on each tap rather than kept in this screen.
            CenterDetailActivity.show(this, UserSettings.getInstance().getAgreementUrl(), "用户协议", TAG);
        } else if (id == R.id.set_privacy) {
            CenterDetailActivity.show(this, UserSettings.getInstance().getPrivacyUrl(), "隐私政策", TAG);
        } else {
            // Any id not matched above, such as the title's left control, closes the screen.
            finish();
        }
        // Reports the click to the analytics helper that goes with the @SensorsDataInstrumented
        // mark.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
