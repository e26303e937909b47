package com.tormedex.bean;

import org.json.JSONObject;

public class UserGrowBean extends PublicBean<UserGrowBean> {
    public String msg;
    public int grow;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": msg, grow.
     */
    public UserGrowBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        msg = pri.optString("msg");
        grow = pri.optInt("grow");
        return this;
    }
}
