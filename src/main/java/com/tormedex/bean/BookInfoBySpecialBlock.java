package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BookInfoBySpecialBlock implements Serializable {
    public String bookId;
    public String bookName;
    public String coverWap;
    /**
     * Carries the five string fields of a book shown in a special block, read from one flat
     * object. Missing keys become empty strings, and a null object leaves every field null.
     */
    public String author;
    public String introduction;

    /**
     * Keys: bookId, bookName, coverWap, author, introduction.
     */
    public BookInfoBySpecialBlock parseJSON(JSONObject json) {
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
