package com.tormedex.activity.store;

import android.app.Activity;
import android.content.Intent;

import com.tormedex.activity.FreeAreaActivity;
import com.iss.app.IssActivity;

/**
 * A store page by id (the VIP zone, or a page a push or template names), shown like the free
 * area.
 */
public class CommonStorePageActivity extends FreeAreaActivity {

    private static final String TAG = "CommonStorePageActivity";

    /**
     * type is the code that led here ("6" VIP zone, "8" a template's page, "" a push); the page
     * is the same for all. title heads the page.
     */
    public static void launch(Activity activity, String type, String id, String title) {
        Intent intent = new Intent(activity, CommonStorePageActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
