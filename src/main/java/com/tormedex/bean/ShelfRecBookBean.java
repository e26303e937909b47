/*
 * Parses a shelf recommendation block: the "books" array becomes BookInfo objects through
 * JsonList.parse, and two style integers and a title are read alongside. The style integers are 0
 * when their keys are absent, and a null object leaves all fields at their defaults.
 */
package com.tormedex.bean;

import com.tormedex.database.bean.BookInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShelfRecBookBean implements Serializable {
    public ArrayList<BookInfo> bookList;
    public int recommendStyleType;
    public int defaultSelectedType;
    public String recommendTitle;

    /**
     * Keys: books, recommendStyleType, defaultSelectedType, recommendTitle.
     */
    public ShelfRecBookBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        bookList = JsonList.parse(json.optJSONArray("books"), item -> new BookInfo().parseJSON(item));
        recommendStyleType = json.optInt("recommendStyleType");
        defaultSelectedType = json.optInt("defaultSelectedType");
        recommendTitle = json.optString("recommendTitle");
        return this;
    }
}
