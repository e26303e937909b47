/*
 * Holds the result of a bookshelf update check: three URL strings, a numeric cap and a list of
 * per-book status records, all filled from JSON objects. The outer parseJSON reads its own keys,
 * then gives JsonList.parse a lambda that fills a fresh ShelfBookStatus for each element of
 * "books". Both levels return themselves for chaining, and a null object leaves every field at its
 * default.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShelfBookUpdateBean implements Serializable {
    public String classifyUrl;
    public String featuredUrl;
    public String urls;
    public int max_num;
    public ArrayList<ShelfBookStatus> shelfBookStatus;

    /**
     * Keys: classifyUrl, featuredUrl, urls, max_num, books.
     */
    public ShelfBookUpdateBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        classifyUrl = json.optString("classifyUrl");
        featuredUrl = json.optString("featuredUrl");
        urls = json.optString("urls");
        // optInt gives 0 when max_num is missing, so a cap of 0 cannot be told apart from an
        // absent key.
        max_num = json.optInt("max_num");
        // Each element passed to the lambda gets its own new ShelfBookStatus, so records never
        // share state.
        shelfBookStatus = JsonList.parse(json.optJSONArray("books"), item -> new ShelfBookStatus().parseJSON(item));
        return this;
    }

    public static class ShelfBookStatus implements Serializable {
        public String bookId;
        public int marketStatus;
        public int updateType;
        public String loadAdvertType;
        public String marketId;
        public String turn;

        /**
         * Keys: bookId, marketStatus, updateType, loadAdvertType, marketId, turn.
         */
        public ShelfBookStatus parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            bookId = json.optString("bookId");
            marketStatus = json.optInt("marketStatus");
            updateType = json.optInt("updateType");
            loadAdvertType = json.optString("loadAdvertType");
            marketId = json.optString("marketId");
            turn = json.optString("turn");
            return this;
        }
    }
}
