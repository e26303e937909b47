/*
 * Reads one optional BookSimpleBean under "book", plus a title, from the reply's "pri" object.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class ChaseRecommendSingleBookInfo extends PublicBean<ChaseRecommendSingleBookInfo> {
    public BookSimpleBean book;
    public String title;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": book, title.
     */
    public ChaseRecommendSingleBookInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONObject bookJson = pri.optJSONObject("book");
        // A missing or non-object "book" leaves book null, while title is still read.
        if (bookJson != null) {
            book = new BookSimpleBean().parseJSON(bookJson);
        }
        title = pri.optString("title");
        return this;
    }
}
