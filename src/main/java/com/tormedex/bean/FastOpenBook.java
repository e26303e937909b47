/*
 * Reads a book id, a chapter id and a book name from "pri", enough to name one chapter of one
 * book.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class FastOpenBook extends PublicBean<FastOpenBook> {
    public String bookId;
    public String chapterId;
    public String bookName;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": bookId, chapterId, bookName.
     */
    public FastOpenBook parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without "pri", all three ids stay null, so callers should check bookId before using it.
        if (pri == null) {
            return this;
        }
        bookId = pri.optString("bookId");
        chapterId = pri.optString("chapterId");
        bookName = pri.optString("bookName");
        return this;
    }
}
