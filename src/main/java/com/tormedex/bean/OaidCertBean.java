package com.tormedex.bean;

import org.json.JSONObject;

public class OaidCertBean extends PublicBean<OaidCertBean> {
    public String secretKey;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": secretKey.
     */
    public OaidCertBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        secretKey = pri.optString("secretKey");
        return this;
    }
}
