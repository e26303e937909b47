package com.tormedex.functions.newusergift.bean;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class NewUserGiftBean extends PublicBean<NewUserGiftBean> {
    public String giftId;
    public String title;
    public String img;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": giftId, title, img.
     */
    public NewUserGiftBean parseJSON(JSONObject json) {
        super.parseJSON(json);
        if (json == null) {
            return this;
        }
        JSONObject pri = json.optJSONObject("pri");
        if (pri == null) {
            return this;
        }
        giftId = pri.optString("giftId");
        title = pri.optString("title");
        img = pri.optString("img");
        return this;
    }
}
