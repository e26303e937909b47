package com.tormedex.bean;

import org.json.JSONObject;

public class NoPwdPayBean extends PublicBean<NoPwdPayBean> {
    public int state;
    public String msg;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": state, msg.
     */
    public NoPwdPayBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        state = pri.optInt("state");
        msg = pri.optString("msg");
        return this;
    }
}
