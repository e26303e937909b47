/*
 * Reads the "list" array of ConsumeBookSumBean from "pri". isExistData then reports whether at
 * least one entry was parsed.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsumeBookSumBeanInfo extends PublicBean<ConsumeBookSumBeanInfo> {
    public ArrayList<ConsumeBookSumBean> consumeSumBeans;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public ConsumeBookSumBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        consumeSumBeans = JsonList.parse(pri.optJSONArray("list"), item -> new ConsumeBookSumBean().parseJSON(item));
        return this;
    }
    /**
     * False both when the list is null (no "pri" or no "list") and when it is empty.
     */
    public boolean isExistData() {
        return consumeSumBeans != null && consumeSumBeans.size() > 0;
    }
}
