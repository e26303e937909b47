/*
 * Holds one per-book entry read from a JSON object, with consumeSum and time kept as strings.
 * ConsumeBookSumBeanInfo builds one per object in its list.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ConsumeBookSumBean implements Serializable {
    public String bookId;
    public String bookName;
    public String author;
    public String coverWap;
    public String consumeSum;
    public String time;

    /**
     * Keys: bookId, bookName, author, coverWap, consumeSum, time.
     */
    public ConsumeBookSumBean parseJSON(JSONObject json) {
        // Null input returns the bean with every field still null.
        if (json == null) {
            return this;
        }
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        author = json.optString("author");
        coverWap = json.optString("coverWap");
        consumeSum = json.optString("consumeSum");
        time = json.optString("time");
        return this;
    }
}
