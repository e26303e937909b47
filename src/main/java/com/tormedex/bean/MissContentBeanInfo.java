/*
 * Parses an answer into a chapter's content and its chapterId: priOf stores the "pub" status, then
 * both strings are read from "pri".
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class MissContentBeanInfo extends PublicBean<MissContentBeanInfo> {
    public String content;
    public String chapterId;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": content, chapterId.
     */
    public MissContentBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without a "pri" object both fields stay null, though the status has already been read.
        if (pri == null) {
            return this;
        }
        content = pri.optString("content");
        chapterId = pri.optString("chapterId");
        return this;
    }
}
