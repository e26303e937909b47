/*
 * Holds one record naming a book and a chapter, with all eight values kept as strings, including
 * time and marketStatus. CloudShelfReadingRecordBean builds one per object in its list.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CloudShelfReadingRecordBookInfoBean implements Serializable {
    public String bookId;
    public String bookName;
    public String coverWap;
    public String author;
    public String chapterId;
    public String chapterName;
    public String time;
    public String marketStatus;

    /**
     * Keys: bookId, bookName, coverWap, author, chapterId, chapterName, time, marketStatus.
     */
    public CloudShelfReadingRecordBookInfoBean parseJSON(JSONObject json) {
        // Null input leaves all fields null; with an object, missing keys become empty strings
        // instead.
        if (json == null) {
            return this;
        }
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        coverWap = json.optString("coverWap");
        author = json.optString("author");
        chapterId = json.optString("chapterId");
        chapterName = json.optString("chapterName");
        time = json.optString("time");
        marketStatus = json.optString("marketStatus");
        return this;
    }
}
