/*
 * Shows and edits three reader settings (night mode, landscape reading and page-turn kind) through
 * the NetworkStateHelper instance that initData fetches. initView finds the three row views and
 * the title, initData loads the settings, and setListener sends every click to onClick; initData
 * draws the rows, so it needs initView to have run first. Each click flips or advances one
 * setting, and refreshRows then redraws all three rows from the stored values. The page-turn row
 * turns a stored kind into a label by its position in the two parallel arrays.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.event.EventBusUtils;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.person.PersonCommonView;

import app.helper.NetworkStateHelper;

/**
 * 阅读设置：夜间模式、横屏阅读和翻页方式，存进阅读器读的设置里。
 */
public class PersonReadSetActivity extends IssActivity implements View.OnClickListener {
    public static final String TAG = "PersonReadSetActivity";
    /**
     * The reader's page-turn kinds, in the order a tap steps through them.
     */
    public static final int[] ANIM_TYPES = {0, 1, 2, 5};
    /**
     * Labels matched to ANIM_TYPES by index, so entry i here names entry i there; both arrays must
     * keep the same length and order.
     */
    public static final int[] ANIM_NAMES = {R.string.reader_anim_0, R.string.reader_anim_1,
            R.string.reader_anim_2, R.string.reader_anim_5};

    public DianZhongCommonTitle commonTitle;
    public PersonCommonView nightView;
    public PersonCommonView landscapeView;
    public PersonCommonView animView;
    /**
     * Holder of the saved reader settings; it is null until initData runs, and refreshRows,
     * animIndex and onClick all read through it.
     */
    public NetworkStateHelper readerSettings;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PersonReadSetActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_read_set);
    }

    @Override
    public void initView() {
        commonTitle = findViewById(R.id.commontitle);
        nightView = findViewById(R.id.readset_night);
        landscapeView = findViewById(R.id.readset_landscape);
        animView = findViewById(R.id.readset_anim);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("阅读设置");
        readerSettings = NetworkStateHelper.getInstance(this);
        refreshRows();
    }

    /**
     * Every value is read back from readerSettings, not taken from the click, so each row shows
     * what was actually stored after any change.
     */
    public final void refreshRows() {
        nightView.setTextViewContent(readerSettings.isNightMode() ? "开" : "关");
        landscapeView.setTextViewContent(readerSettings.isLandscape() ? "开" : "关");
        animView.setTextViewContent(getString(ANIM_NAMES[animIndex()]));
    }

    /**
     * Linear search for the stored page-turn kind; an unknown stored kind falls back to index 0.
     * Example: a stored 5 gives 3, and a stored 4 gives 0.
     */
    public final int animIndex() {
        int type = readerSettings.getAnimType();
        for (int i = 0; i < ANIM_TYPES.length; i++) {
            if (ANIM_TYPES[i] == type) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void setListener() {
        commonTitle.setLeftClickListener(this);
        nightView.setOnClickListener(this);
        landscapeView.setOnClickListener(this);
        animView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.readset_night) {
            readerSettings.setNightMode(!readerSettings.isNightMode());
            // Same event the personal tab sends, so open screens follow the mode.
            EventBusUtils.sendMessage(110017);
        } else if (id == R.id.readset_landscape) {
            readerSettings.setLandscape(!readerSettings.isLandscape());
        } else if (id == R.id.readset_anim) {
            // Steps to the next kind and wraps around. From kind 5 (index 3), (3 + 1) % 4 = 0
            // picks kind 0; from an unknown stored kind, animIndex gives 0, so kind 1 is picked.
            readerSettings.setAnimType(ANIM_TYPES[(animIndex() + 1) % ANIM_TYPES.length]);
        } else {
            // Any other id, such as the title's left control, closes the screen.
            finish();
        }
        // Runs after every branch, including the closing one.
        refreshRows();
        // Reports the click to the analytics helper that goes with the @SensorsDataInstrumented
        // mark.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
