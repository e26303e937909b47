/*
 * Reads the pub status through priOf, then msg and result from pri; without pri only the status is
 * set and result stays 0.
 */
package com.tormedex.bean.order;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class LoadAlreadyBeanInfo extends PublicBean<LoadAlreadyBeanInfo> {
    public String msg;
    public int result;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": msg, result.
     */
    public LoadAlreadyBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        msg = pri.optString("msg");
        result = pri.optInt("result");
        return this;
    }
}
