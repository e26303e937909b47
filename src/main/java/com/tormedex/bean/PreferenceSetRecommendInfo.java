/*
 * Parses a recommended book answer: priOf stores the status, and each element of "pri.books"
 * becomes a BookInfo. BookInfo extends BookDetailInfoResBean with a chapter list and a selection
 * flag.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreferenceSetRecommendInfo extends PublicBean<PreferenceSetRecommendInfo> {
    public ArrayList<BookInfo> bookList;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books.
     */
    public PreferenceSetRecommendInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        bookList = JsonList.parse(pri.optJSONArray("books"), item -> new BookInfo().parseJSON(item));
        return this;
    }

    public static class BookInfo extends BookDetailInfoResBean {
        public boolean isSelect;
        public String time;
        public List<BookInfoResBeanInfo.ChapterInfo> chapterList;
        /**
         * The BookDetailInfoResBean keys plus chapters (ChapterInfo objects); starts selected.
         */
        public BookInfo parseJSON(JSONObject json) {
            super.parseJSON(json);
            // Every parsed book starts selected whatever the answer says, so a freshly parsed list
            // is fully selected.
            isSelect = true;
            // Chapters are read from the same object after the parent parser has run; time is not
            // read by this parser.
            chapterList = JsonList.parse(json.optJSONArray("chapters"),
                    item -> new BookInfoResBeanInfo.ChapterInfo().parseJSON(item));
            return this;
        }
    }
}
