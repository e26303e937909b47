package com.tormedex.bean;

import org.json.JSONObject;

public class UrgeUpdateBean extends PublicBean<UrgeUpdateBean> {
    public String title;
    public String content;
    public String url;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": title, content, url.
     */
    public UrgeUpdateBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        title = pri.optString("title");
        content = pri.optString("content");
        url = pri.optString("url");
        return this;
    }
}
