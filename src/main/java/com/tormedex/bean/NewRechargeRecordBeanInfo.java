/*
 * Parses a page of recharge records: priOf stores the "pub" status, each element of "pri.list"
 * becomes a NewRechargeRecordBean through JsonList.parse, and "pri.hasMore" is read as a boolean
 * that is false when the key is absent.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewRechargeRecordBeanInfo extends PublicBean<NewRechargeRecordBeanInfo> {
    public ArrayList<NewRechargeRecordBean> recordBeans;
    public boolean hasMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list, hasMore.
     */
    public NewRechargeRecordBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        recordBeans = JsonList.parse(pri.optJSONArray("list"), item -> new NewRechargeRecordBean().parseJSON(item));
        hasMore = pri.optBoolean("hasMore");
        return this;
    }
}
