/*
 * Holds one item's type, title, description and bookList. bookList is read as a single string and
 * is not parsed as an array.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class EquityAwardItemInfo implements Serializable {
    public int type;
    public String title;
    public String desc;
    public String bookList;

    /**
     * Keys: type, title, desc, bookList.
     */
    public EquityAwardItemInfo parseJSON(JSONObject json) {
        // Null input leaves type at 0 and the strings null.
        if (json == null) {
            return this;
        }
        type = json.optInt("type");
        title = json.optString("title");
        desc = json.optString("desc");
        bookList = json.optString("bookList");
        return this;
    }
}
