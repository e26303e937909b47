package com.tormedex.bean;

import org.json.JSONObject;

public class GeXinResBeanInfo extends PublicBean<GeXinResBeanInfo> {
    public String result;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": result.
     */
    public GeXinResBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        result = pri.optString("result");
        return this;
    }
}
