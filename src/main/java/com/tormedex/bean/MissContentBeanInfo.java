package com.tormedex.bean;

import org.json.JSONObject;

public class MissContentBeanInfo extends PublicBean<MissContentBeanInfo> {
    public String content;
    public String chapterId;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": content, chapterId.
     */
    public MissContentBeanInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        if (json == null) {
            return this;
        }
        JSONObject pri = json.optJSONObject("pri");
        if (pri == null) {
            return this;
        }
        content = pri.optString("content");
        chapterId = pri.optString("chapterId");
        return this;
    }
}
