/*
 * Holds a book's id, name, cover address and author read from one JSON object.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FollowBookBean implements Serializable {
    public String bookId;
    public String bookName;
    public String coverWap;
    public String author;

    /**
     * Keys: bookId, bookName, coverWap, author.
     */
    public FollowBookBean parseJSON(JSONObject json) {
        // Null leaves all four fields null; missing keys in a real object become empty strings.
        if (json == null) {
            return this;
        }
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        coverWap = json.optString("coverWap");
        author = json.optString("author");
        return this;
    }
}
