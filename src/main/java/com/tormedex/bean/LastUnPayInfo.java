package com.tormedex.bean;

import org.json.JSONObject;

public class LastUnPayInfo extends PublicBean<LastUnPayInfo> {
    public String id;
    public String price;
    public String type;
    public String title;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": id, price, type, title.
     */
    public LastUnPayInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        id = pri.optString("id");
        price = pri.optString("price");
        type = pri.optString("type");
        title = pri.optString("title");
        return this;
    }
}
