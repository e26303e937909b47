package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPhbDataInfo extends PublicBean<SearchPhbDataInfo> {
    public ArrayList<BookSimpleBean> books;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books.
     */
    public SearchPhbDataInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        if (json == null) {
            return this;
        }
        JSONObject pri = json.optJSONObject("pri");
        if (pri == null) {
            return this;
        }
        JSONArray booksArray = pri.optJSONArray("books");
        if (booksArray != null) {
            books = new ArrayList<>();
            for (int i = 0; i < booksArray.length(); i++) {
                JSONObject item = booksArray.optJSONObject(i);
                if (item != null) {
                    books.add(new BookSimpleBean().parseJSON(item));
                }
            }
        }
        return this;
    }
}
