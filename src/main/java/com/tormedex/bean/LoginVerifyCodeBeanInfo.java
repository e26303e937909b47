package com.tormedex.bean;

import org.json.JSONObject;

public class LoginVerifyCodeBeanInfo extends PublicBean<LoginVerifyCodeBeanInfo> {
    public String msg;
    public int result;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": msg, result.
     */
    public LoginVerifyCodeBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        msg = pri.optString("msg");
        result = pri.optInt("result");
        return this;
    }
}
