/*
 * Holds one entry with chapter number, chapter name, amount, time and book id, all as strings.
 * ConsumeSecondBeanInfo builds these from its list.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ConsumeSecondBean implements Serializable {
    public String chapterNo;
    public String chapterName;
    public String consume;
    public String time;
    public String bookId;

    /**
     * Keys: chapterNo, chapterName, consume, time, bookId.
     */
    public ConsumeSecondBean parseJSON(JSONObject json) {
        // Null leaves every field null.
        if (json == null) {
            return this;
        }
        chapterNo = json.optString("chapterNo");
        chapterName = json.optString("chapterName");
        consume = json.optString("consume");
        time = json.optString("time");
        bookId = json.optString("bookId");
        return this;
    }
}
