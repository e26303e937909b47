package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        JSONArray bookListArray = pri.optJSONArray("books");
        if (bookListArray != null) {
            bookList = new ArrayList<>();
            for (int i = 0; i < bookListArray.length(); i++) {
                JSONObject item = bookListArray.optJSONObject(i);
                if (item != null) {
                    bookList.add(new BookInfo().parseJSON(item));
                }
            }
        }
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
            isSelect = true;
            JSONArray chapters = json.optJSONArray("chapters");
            if (chapters != null) {
                chapterList = new ArrayList<>();
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject item = chapters.optJSONObject(i);
                    if (item != null) {
                        chapterList.add(new BookInfoResBeanInfo.ChapterInfo().parseJSON(item));
                    }
                }
            }
            return this;
        }
    }
}
