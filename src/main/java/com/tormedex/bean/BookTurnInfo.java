/*
 * Reads the book a turn leads to from pri.book; bookInfoResBean stays null when pri or book is
 * missing.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class BookTurnInfo extends PublicBean<BookTurnInfo> {
    public BookInfoResBeanInfo.BookInfoResBean bookInfoResBean;
    /**
     * Reads "pub" (status) and pri.book, the turned-to book as {"book": {...}, "chapters": [...]}.
     */
    public BookTurnInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        JSONObject book = pri == null ? null : pri.optJSONObject("book");
        if (book != null) {
            // BookInfoResBean is an inner class, so a throwaway BookInfoResBeanInfo is created
            // just to construct it.
            bookInfoResBean = new BookInfoResBeanInfo().new BookInfoResBean().parseJSON(book);
        }
        return this;
    }
}
