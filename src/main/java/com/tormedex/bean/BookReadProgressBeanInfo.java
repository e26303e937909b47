/*
 * Reads a reading-progress answer. From pri it takes the book and chapter ids and the chapter
 * name, and pri.tips becomes a list of BookReadProgressTipsBean through JsonList.parse. When pri
 * is missing, every field stays null.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookReadProgressBeanInfo extends PublicBean<BookReadProgressBeanInfo> {
    public String bookId;
    public String chapterId;
    public String chapterName;
    public ArrayList<BookReadProgressTipsBean> listTips;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": bookId, chapterId, chapterName, tips.
     */
    public BookReadProgressBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        bookId = pri.optString("bookId");
        chapterId = pri.optString("chapterId");
        chapterName = pri.optString("chapterName");
        // The JSON key is "tips", not "listTips"; each element supplies one tip text and its type.
        listTips = JsonList.parse(pri.optJSONArray("tips"), item -> new BookReadProgressTipsBean().parseJSON(item));
        return this;
    }

    public static class BookReadProgressTipsBean implements Serializable {
        public String tip;
        public String type;

        /**
         * Keys: tip, type.
         */
        public BookReadProgressTipsBean parseJSON(JSONObject json) {
            // A null element leaves both fields null instead of throwing.
            if (json == null) {
                return this;
            }
            tip = json.optString("tip");
            type = json.optString("type");
            return this;
        }
    }
}
