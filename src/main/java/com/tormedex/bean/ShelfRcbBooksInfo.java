/*
 * Reuses RecommendBookBean's parsing unchanged and narrows the return type, so calls chain as
 * ShelfRcbBooksInfo.
 */
package com.tormedex.bean;

import org.json.JSONObject;

/**
 * The same answer as RecommendBookBean: "pri.books".
 */
public class ShelfRcbBooksInfo extends RecommendBookBean {

    public ShelfRcbBooksInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        return this;
    }

    public boolean isContailBooks() {
        return books != null && books.size() > 0;
    }
}
