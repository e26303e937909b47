/*
 * Parses a channel reset answer: priOf stores the status, then "pri" gives ocpcChannelCode and an
 * optional Book with id, name and chapter id.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ResetChannelBean extends PublicBean<ResetChannelBean> {
    public String ocpcChannelCode;
    public Book book;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": ocpcChannelCode, book.
     */
    public ResetChannelBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        ocpcChannelCode = pri.optString("ocpcChannelCode");
        JSONObject bookJson = pri.optJSONObject("book");
        // book stays null when "pri" has no "book" object, so it can be null even when the status
        // is success.
        if (bookJson != null) {
            book = new Book().parseJSON(bookJson);
        }
        return this;
    }

    public static class Book implements Serializable {
        public String bookId;
        public String bookName;
        public String chapterId;

        /**
         * Keys: bookId, bookName, chapterId.
         */
        public Book parseJSON(JSONObject json) {
            // Null input leaves all three fields null.
            if (json == null) {
                return this;
            }
            bookId = json.optString("bookId");
            bookName = json.optString("bookName");
            chapterId = json.optString("chapterId");
            return this;
        }
    }
}
