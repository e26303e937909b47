/*
 * Carries just a book's id and name; both become empty strings when their keys are missing, and
 * both stay null if parseJSON gets null.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SimpleBookInfo implements Serializable {
    public String bookId;
    public String bookName;

    /**
     * Keys: bookId, bookName.
     */
    public SimpleBookInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        return this;
    }
    public String getBookId() {
        return bookId;
    }
}
