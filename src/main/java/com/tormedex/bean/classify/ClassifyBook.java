/*
 * Holds one book of a category list, read from a flat JSON object with every value kept as text,
 * so a numeric status or clickNum arrives as its string form.
 */
package com.tormedex.bean.classify;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassifyBook implements Serializable {
    public String bookId;
    public String bookName;
    public String author;
    public String coverWap;
    public String introduction;
    public String status;
    public String clickNum;

    /**
     * Keys: bookId, bookName, author, coverWap, introduction, status, clickNum.
     */
    public ClassifyBook parseJSON(JSONObject json) {
        // Null input returns the bean untouched, so every field keeps its earlier value or stays
        // null.
        if (json == null) {
            return this;
        }
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        author = json.optString("author");
        coverWap = json.optString("coverWap");
        introduction = json.optString("introduction");
        status = json.optString("status");
        clickNum = json.optString("clickNum");
        return this;
    }
}
