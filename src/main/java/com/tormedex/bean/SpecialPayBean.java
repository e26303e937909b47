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
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        title = pri.optString("title");
        url = pri.optString("url");
        state = pri.optInt("state");
        return this;
    }
}
