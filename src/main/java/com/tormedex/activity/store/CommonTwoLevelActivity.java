package com.tormedex.activity.store;

import android.app.Activity;
import android.content.Intent;

import com.tormedex.activity.FreeAreaActivity;
import com.iss.app.IssActivity;

/**
 * Two-level store page (a topic or a template's "more"): the templets of one id, shown like the
 * free area.
 */
public class CommonTwoLevelActivity extends FreeAreaActivity {

    private static final String TAG = "CommonTwoLevelActivity";

    /**
     * A topic by title and id.
     */
    public static void launch(Activity activity, String title, String id) {
        Intent intent = new Intent(activity, CommonTwoLevelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    /**
     * From a store channel: the channel's id, name and position and the template go with the
     * reports; dataId is the page loaded.
     */
    public static void launch(Activity activity, String channelId, String channelName, String channelPosition, String templateId, String dataId) {
        Intent intent = new Intent(activity, CommonTwoLevelActivity.class);
        intent.putExtra("id", dataId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("channel_position", channelPosition);
        intent.putExtra("template_id", templateId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
