/*
 * Turns a JSON array text into a list of PackBookInfo, each wrapping a BookInfo parsed from the
 * element's "book" object.
 */
package com.tormedex.bean;

import com.tormedex.database.bean.BookInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackBook implements Serializable {
    public ArrayList<PackBookInfo> books;
    /**
     * Reads a bare array of {"book": {...BookInfo fields}}; null text leaves books null.
     */
    public PackBook parseJSON(String json) {
        try {
            JSONArray array = new JSONArray(json);
            books = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Elements that are not objects are skipped, so books can end up shorter than the
                // array.
                if (item != null) {
                    books.add(new PackBookInfo().parseJSON(item));
                }
            }
        } catch (Exception e) {
            // Any failure drops the partly filled list, so callers get either a complete list or
            // null.
            books = null;
        }
        return this;
    }

    public static class PackBookInfo implements Serializable {
        public BookInfo book;
        public PackBookInfo parseJSON(JSONObject json) {
            JSONObject bookJson = json.optJSONObject("book");
            // book stays null when the element has no "book" object.
            if (bookJson != null) {
                book = new BookInfo().parseJSON(bookJson);
            }
            return this;
        }
    }
}
