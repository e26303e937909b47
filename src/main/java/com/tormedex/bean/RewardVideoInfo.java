package com.tormedex.bean;

import org.json.JSONObject;

public class RewardVideoInfo extends PublicBean<RewardVideoInfo> {
    public String status;
    public String msg;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": status, msg.
     */
    public RewardVideoInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        status = pri.optString("status");
        msg = pri.optString("msg");
        return this;
    }
}
