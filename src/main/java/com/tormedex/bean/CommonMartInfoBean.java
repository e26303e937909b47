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
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        title = pri.optString("title");
        url = pri.optString("url");
        img = pri.optString("img");
        return this;
    }
}
