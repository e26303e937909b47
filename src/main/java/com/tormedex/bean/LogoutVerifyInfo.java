/*
 * Parses a logout verification response: PublicBean's priOf supplies the "pri" object, from which
 * msg, result and verifyToken are copied, and when there is no pri object the fields keep their
 * previous values.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class LogoutVerifyInfo extends PublicBean<LogoutVerifyInfo> {
    public String msg;
    public int result;
    public String verifyToken;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": msg, result, verifyToken.
     */
    public LogoutVerifyInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        msg = pri.optString("msg");
        result = pri.optInt("result");
        verifyToken = pri.optString("verifyToken");
        return this;
    }
}
