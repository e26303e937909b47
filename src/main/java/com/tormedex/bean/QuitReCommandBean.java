/*
 * Parses a recommendation answer holding a title and a list of books, each with id, name, author,
 * cover and introduction strings. priOf stores the status, and isValid tells whether at least one
 * book arrived.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuitReCommandBean extends PublicBean<QuitReCommandBean> {
    public ArrayList<BookInfo> books;
    public String title;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books, title.
     */
    public QuitReCommandBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        books = JsonList.parse(pri.optJSONArray("books"), item -> new BookInfo().parseJSON(item));
        title = pri.optString("title");
        return this;
    }
    public boolean isValid() {
        // A missing "books" array and an empty one both count as invalid.
        return books != null && books.size() > 0;
    }

    public static class BookInfo implements Serializable {
        public String bookId;
        public String bookName;
        public String author;
        public String coverWap;
        public String introduction;

        /**
         * Keys: bookId, bookName, author, coverWap, introduction.
         */
        public BookInfo parseJSON(JSONObject json) {
            // Null input leaves every field null.
            if (json == null) {
                return this;
            }
            bookId = json.optString("bookId");
            bookName = json.optString("bookName");
            author = json.optString("author");
            coverWap = json.optString("coverWap");
            introduction = json.optString("introduction");
            return this;
        }
        /**
         * Reads the answer text's "pri" object; null for text that is not JSON.
         */
        public BookInfo parseJSON(String json) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject pri = root.optJSONObject("pri");
                // Without "pri", the same unfilled bean comes back instead of null, so a non-null
                // result alone does not prove that a book was read.
                return pri == null ? this : parseJSON(pri);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
