/*
 * Shows a bookshelf sign-in banner whose button opens the sign-in web page. Each tap first logs an
 * event and reads the stored user id. Without an id it shows a login toast and stops. With one it
 * logs a duration event and opens the detail activity with the sign-in URL, a title and an extra
 * map, then calls IssActivity.showActivity.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.CenterDetailActivity;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.UserSettings;
import app.helper.DeviceHelper;
import app.helper.Analytics;

import java.util.HashMap;

import analytics.StatisticsManager;

import app.api.UrlConfig;

import app.helper.ToastUtils;

public class ShelfSignInView extends RelativeLayout {

    public Button signButton;


    public ShelfSignInView(Context context) {
        super(context);
        initView();
        // initView has to run before bindClickListener, because the listener is attached to
        // signButton, which initView assigns.
        initData();
        bindClickListener();
    }

    public final void initData() {

    }


    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_signin, this);
        TextView signTipsView = rootView.findViewById(R.id.tv_shelf_sign_tips);
        signButton = rootView.findViewById(R.id.btn_shelf_sign);

    }

    public final void bindClickListener() {
        signButton.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("sj", "qd", null,
                        null, null);
                String uid = UserSettings.init(getContext())
                        .getUserId();
                // An empty or missing user id ends the tap with a toast, and no page is opened.
                if (TextUtils.isEmpty(uid)) {
                    ToastUtils.show("您还没登录，请先登录");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                Analytics.onEventDuration(getContext(), "b_shelf_sign", null, 1L);
                Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                intent.putExtra("url", UrlConfig.getSignInUrl());
                intent.putExtra("notiTitle", "签到");
                // The extra map carries a single phoneNum entry, whose value comes from
                // DeviceHelper.getEmptyValue.
                HashMap<String, String> priMap = new HashMap<String, String>();
                priMap.put("phoneNum", DeviceHelper.getEmptyValue(getContext()));
                intent.putExtra("priMap", priMap);
                getContext().startActivity(intent);
                IssActivity.showActivity(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
