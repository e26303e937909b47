/*
 * Shows the user's comment count and read count in the personal center and turns taps on them into
 * presenter navigation. The constructor inflates view_person_num and registers this view as the
 * click handler of the three tap areas. refreshCounts reads both counts from UserSettings strings
 * and switches to the two-column layout: comment and read areas with a divider, with the
 * single-read area hidden. setPresenter must be called before the first accepted tap, because
 * onClick calls the presenter directly.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.helper.UserSettings;
import app.presenter.PersonPresenter;

/**
 * 阅读数量View，用于个人中心
 */
public class PersonNumView extends RelativeLayout implements View.OnClickListener {

    /**
     * Time of the last accepted tap in milliseconds; starting at 0 lets the first tap through.
     */
    public long lastClickTime = 0;
    public Context context;
    public LinearLayout commentLayout;
    public LinearLayout lookLayout;
    public LinearLayout singleLookLayout;
    public TextView commentCountView;
    public TextView readCountView;
    public TextView singleReadCountView;
    public View dividerView;
    public PersonPresenter presenter;

    public PersonNumView(Context context) {
        this(context, null);
    }

    public PersonNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        setClickListeners();
    }

    public final void initData() {

    }

    /**
     * 刷新点评数和阅读数
     */
    public void refreshCounts() {
        // Stored strings are shown as-is; a missing or empty value is shown as "0".
        UserSettings sp = UserSettings.init(context);
        String commentNumSp = sp.getStringValue("dz.sp.book.comment.sum");
        String readCountSp = sp.getStringValue("dz.sp.book.read.sum");
        if (!TextUtils.isEmpty(commentNumSp)) {
            commentCountView.setText(commentNumSp);
        } else {
            commentCountView.setText("0");
        }
        if (!TextUtils.isEmpty(readCountSp)) {
            readCountView.setText(readCountSp);
        } else {
            readCountView.setText("0");
        }
        // The single-read text gets the same read count, so both layouts agree if the single area
        // is shown again.
        if (!TextUtils.isEmpty(readCountSp)) {
            singleReadCountView.setText(readCountSp);
        } else {
            singleReadCountView.setText("0");
        }
        // Visibility is only changed when it differs. The end state is always: single-read area
        // hidden, and divider, read area and comment area visible.
        if (singleLookLayout.getVisibility() == View.VISIBLE) {
            singleLookLayout.setVisibility(View.GONE);
        }
        if (dividerView.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        if (lookLayout.getVisibility() != View.VISIBLE) {
            lookLayout.setVisibility(View.VISIBLE);
        }
        if (commentLayout.getVisibility() != View.VISIBLE) {
            commentLayout.setVisibility(View.VISIBLE);
        }

    }

    public final void setClickListeners() {
        commentLayout.setOnClickListener(this);
        lookLayout.setOnClickListener(this);
        singleLookLayout.setOnClickListener(this);

    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_person_num, this);
        // inflate with a non-null root returns that root, so searching this view and searching the
        // inflated view find the same children.
        commentLayout = (LinearLayout) findViewById(R.id.linearlayout_commment);
        lookLayout = (LinearLayout) findViewById(R.id.linearlayout_look);
        singleLookLayout = (LinearLayout) findViewById(R.id.linearlayout_singlelook);
        commentCountView = (TextView) view.findViewById(R.id.textview_comment);
        readCountView = (TextView) view.findViewById(R.id.textview_look);
        singleReadCountView = (TextView) view.findViewById(R.id.textview_singlelook);
        dividerView = view.findViewById(R.id.view_divider);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Debounce: after a tap accepted at time t, a tap at t+800 is ignored because 800 is not
        // above 1000. Ignored taps do not update lastClickTime, so a tap at t+1200 is accepted.
        if (currentTime - lastClickTime > 1000) {
            switch (view.getId()) {
                //去往阅读统计
                case R.id.linearlayout_look:
                // Both read areas, in the two-column and the single layout, open the cloud
                // bookshelf.
                case R.id.linearlayout_singlelook:
                    presenter.openCloudBookShelf();
                    break;
                //去往点评页面
                case R.id.linearlayout_commment:
                    // The comment tap logs a "wd"/"dp" event before navigating.
                    StatisticsManager.getInstance()
                            .logEvent("wd", "dp", "", null, null);
                    presenter.openCommentCenter();

                    break;
                default:
                    break;
            }
            lastClickTime = currentTime;
        }

        // Outside the debounce, so every tap, including ignored ones, is reported to Sensors Data.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }

}
