/*
 * Parses a book list answer: priOf stores the status and each element of "pri.books" becomes a
 * BookSimpleBean through JsonList.parse. SearchPhbDataInfo reuses this parser unchanged.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendBookBean extends PublicBean<RecommendBookBean> {
    public ArrayList<BookSimpleBean> books;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books.
     */
    public RecommendBookBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        books = JsonList.parse(pri.optJSONArray("books"), item -> new BookSimpleBean().parseJSON(item));
        return this;
    }
}
