package com.tormedex.bean;

import org.json.JSONObject;

public class RewardInfo extends PublicBean<RewardInfo> {
    public int status;
    public String msg;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": status, msg.
     */
    public RewardInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        status = pri.optInt("status");
        msg = pri.optString("msg");
        return this;
    }
}
