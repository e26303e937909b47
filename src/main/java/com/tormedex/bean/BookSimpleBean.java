/*
 * A RankBookItem that also carries five book fields, read as strings from one flat object. A null
 * object leaves them unset, and missing keys give empty strings.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class BookSimpleBean extends RankBookItem {
    public String bookId;
    public String bookName;
    public String coverWap;
    public String author;
    public String introduction;

    /**
     * Keys: bookId, bookName, coverWap, author, introduction.
     */
    public BookSimpleBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        coverWap = json.optString("coverWap");
        author = json.optString("author");
        introduction = json.optString("introduction");
        return this;
    }
}
