/*
 * Reads reading records from "pri": the record list, an isMore flag and a changeToken. Each record
 * is parsed by CloudShelfReadingRecordBookInfoBean.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudShelfReadingRecordBean extends PublicBean<CloudShelfReadingRecordBean> {
    public ArrayList<CloudShelfReadingRecordBookInfoBean> list;
    public int isMore;
    public String changeToken;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list, isMore, changeToken.
     */
    public CloudShelfReadingRecordBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        // Entries in "list" that are not objects are dropped, so the list may be shorter than the
        // array sent.
        list = JsonList.parse(pri.optJSONArray("list"),
                item -> new CloudShelfReadingRecordBookInfoBean().parseJSON(item));
        isMore = pri.optInt("isMore");
        changeToken = pri.optString("changeToken");
        return this;
    }
}
