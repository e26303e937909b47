package com.tormedex.bean;

import org.json.JSONObject;

public class CommonMartInfoBean extends PublicBean<CommonMartInfoBean> {
    public String title;
    public String url;
    public String img;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": title, url, img.
     */
    public CommonMartInfoBean parseJSON(JSONObject json) {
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
        img = pri.optString("img");
        return this;
    }
}
