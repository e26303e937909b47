/*
 * Holds a chapter name, an amount and a time, all kept as strings.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ConsumeThirdBean implements Serializable {
    public String chapterName;
    public String consume;
    public String time;

    /**
     * Keys: chapterName, consume, time.
     */
    public ConsumeThirdBean parseJSON(JSONObject json) {
        // Null leaves all three fields null.
        if (json == null) {
            return this;
        }
        chapterName = json.optString("chapterName");
        consume = json.optString("consume");
        time = json.optString("time");
        return this;
    }
}
