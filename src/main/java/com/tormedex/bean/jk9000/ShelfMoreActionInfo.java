/*
 * Builds a shelf "more" action from a JSON string with Gson and runs it. Action "1" opens the
 * store tab of the main screen. Action "2" opens the url in CenterDetailActivity. Any other action
 * does nothing.
 */
package com.tormedex.bean.jk9000;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.bean.MainTabBean;
import com.google.gson.Gson;

import app.helper.MainTabManager2;

import java.io.Serializable;

public class ShelfMoreActionInfo implements Serializable {

    public String title;
    public String url;
    public String action;

    /**
     * Any exception from Gson is printed and turned into a null result.
     */
    public static ShelfMoreActionInfo parseJson(String jsonStr) {
        ShelfMoreActionInfo info = null;
        try {
            Gson gson = new Gson();
            info = gson.fromJson(jsonStr, ShelfMoreActionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    public void doAction(Context context) {
        // TextUtils.equals accepts a null action. Action "2" with an empty url does nothing.
        if (TextUtils.equals("1", action)) {
            jumpToStore(context);
        } else if (TextUtils.equals("2", action) && !TextUtils.isEmpty(url)) {
            CenterDetailActivity.show(context, url, context.getClass().getName());
        }
    }

    private void jumpToStore(Context context) {
        if (!TextUtils.isEmpty("store")) {
            MainTabBean tabBean = MainTabManager2.getInstance().findTab("store");
            try {
                // The launch only happens when a "store" tab exists and its index is inside the
                // current tab list. Otherwise, or if anything throws, the call does nothing.
                if (tabBean != null && tabBean.index < MainTabManager2.getInstance().getTabs().size()) {
                    Main2Activity.launch(context, tabBean.index);
                    return;
                }
            } catch (Throwable throwable) {
                // 跳转失败时忽略
            }
        }
    }
}
