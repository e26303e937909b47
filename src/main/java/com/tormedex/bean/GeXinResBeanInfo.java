package com.tormedex.bean;

import org.json.JSONObject;

public class GeXinResBeanInfo extends PublicBean<GeXinResBeanInfo> {
    public String result;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": result.
     */
    public GeXinResBeanInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        if (json == null) {
            return this;
        }
        JSONObject pri = json.optJSONObject("pri");
        if (pri == null) {
            return this;
        }
        result = pri.optString("result");
        return this;
    }
}
