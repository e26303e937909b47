/*
 * Holds a new-user gift offer taken from a server answer; parseJSON copies giftId, title and img
 * from the object priOf returns and hands back this same bean.
 */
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
        JSONObject pri = priOf(json);
        // With no such object the fields keep whatever they held before; a missing key becomes an
        // empty string.
        if (pri == null) {
            return this;
        }
        giftId = pri.optString("giftId");
        title = pri.optString("title");
        img = pri.optString("img");
        return this;
    }
}
