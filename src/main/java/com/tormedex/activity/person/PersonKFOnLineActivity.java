/*
 * Opens the online customer service page in CenterDetailActivity. launch passes the URL stored
 * under UserSettings.onlineServiceUrlKey as the "url" extra and 在线客服 as "notiTitle".
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.tormedex.activity.CenterDetailActivity;

import app.helper.UserSettings;

/**
 * 在线客服：服务端下发的客服网页。
 */
public class PersonKFOnLineActivity extends CenterDetailActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PersonKFOnLineActivity.class);
        intent.putExtra("url", UserSettings.getInstance().getStringValue(UserSettings.onlineServiceUrlKey));
        intent.putExtra("notiTitle", "在线客服");
        start(activity, intent);
    }

    @Override
    public String getTagName() {
        // A fixed tag string, since the class has no TAG constant.
        return "PersonKFOnLineActivity";
    }
}
