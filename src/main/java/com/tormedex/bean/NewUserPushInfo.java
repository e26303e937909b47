package com.tormedex.bean;

import org.json.JSONObject;

public class NewUserPushInfo extends PublicBean<NewUserPushInfo> {
    public String title;
    public String content;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": title, content.
     */
    public NewUserPushInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        title = pri.optString("title");
        content = pri.optString("content");
        return this;
    }
}
