/*
 * Parses a list of step records from the response's "pri" object, which priOf extracts.
 * JsonList.parse turns each "list" element into a StepItem, and hasMore is read as a boolean.
 * StepItem copies three strings straight from its element, each "" when absent.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StepDataInfo extends PublicBean<StepDataInfo> {
    public ArrayList<StepItem> list;
    public boolean hasMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list, hasMore.
     */
    public StepDataInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new StepItem().parseJSON(item));
        // optBoolean gives false when hasMore is missing or holds a value it cannot read as a
        // boolean.
        hasMore = pri.optBoolean("hasMore");
        return this;
    }

    public static class StepItem implements Serializable {
        public String title;
        public String desc;
        public String time;

        /**
         * Keys: title, desc, time.
         */
        public StepItem parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            title = json.optString("title");
            desc = json.optString("desc");
            time = json.optString("time");
            return this;
        }
    }
}
