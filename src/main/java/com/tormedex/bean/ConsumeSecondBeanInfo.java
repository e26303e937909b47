/*
 * Reads the "list" array of ConsumeSecondBean from "pri". isExistData then reports whether any
 * entry was parsed.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsumeSecondBeanInfo extends PublicBean<ConsumeSecondBeanInfo> {
    public ArrayList<ConsumeSecondBean> consumeSecondBeans;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public ConsumeSecondBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        consumeSecondBeans = JsonList.parse(pri.optJSONArray("list"), item -> new ConsumeSecondBean().parseJSON(item));
        return this;
    }
    /**
     * False when the list is null, because "pri" or "list" was missing, and also when the list is
     * empty.
     */
    public boolean isExistData() {
        return consumeSecondBeans != null && consumeSecondBeans.size() > 0;
    }
}
