/*
 * Reads the "list" array of ConsumeThirdBean from "pri". isExistData reports whether any entry was
 * parsed.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsumeThirdBeanInfo extends PublicBean<ConsumeThirdBeanInfo> {
    public ArrayList<ConsumeThirdBean> consumeThirdBeans;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public ConsumeThirdBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        consumeThirdBeans = JsonList.parse(pri.optJSONArray("list"), item -> new ConsumeThirdBean().parseJSON(item));
        return this;
    }
    /**
     * False for a null list as well as for an empty one; non-object array entries are skipped, so
     * they do not count.
     */
    public boolean isExistData() {
        return consumeThirdBeans != null && consumeThirdBeans.size() > 0;
    }
}
