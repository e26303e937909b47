package com.tormedex.bean;

import org.json.JSONObject;

public class SpecialPayBean extends PublicBean<SpecialPayBean> {
    public String title;
    public String url;
    public int state;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": title, url, state.
     */
    public SpecialPayBean parseJSON(JSONObject json) {
        super.parseJSON(json);
        if (json == null) {
            return this;
        }
        JSONObject pri = json.optJSONObject("pri");
        if (pri == null) {
            return this;
        }
        title = pri.optString("title");
        url = pri.optString("url");
        state = pri.optInt("state");
        return this;
    }
}
