/*
 * Wraps the list of bookshelf top operation slots read from "list", each one parsed as a
 * BookShelfOperation.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookShelfTopOperation implements Serializable {
    public ArrayList<BookShelfOperation> list;

    /**
     * Keys: list.
     */
    public BookShelfTopOperation parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        list = JsonList.parse(json.optJSONArray("list"), item -> new BookShelfOperation().parseJSON(item));
        return this;
    }
    /**
     * True for a null list, which happens on null input, and true for an empty one.
     */
    public boolean isEmptyLists() {
        return list == null || list.isEmpty();
    }
}
