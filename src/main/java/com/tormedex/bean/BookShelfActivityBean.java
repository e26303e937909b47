/*
 * Parses the bookshelf activity answer. pri.bookActivities becomes a list of ActivityItemBean,
 * each holding a book's details, its chapters, a title, an image and a link. isValid then tells
 * whether at least one activity was parsed.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookShelfActivityBean extends PublicBean<BookShelfActivityBean> {
    public ArrayList<ActivityItemBean> bookActivities;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": bookActivities.
     */
    public BookShelfActivityBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        bookActivities = JsonList.parse(pri.optJSONArray("bookActivities"),
                item -> new ActivityItemBean().parseJSON(item));
        return this;
    }
    /**
     * False when pri was missing, when bookActivities was null, or when it held no items.
     */
    public boolean isValid() {
        return bookActivities != null && bookActivities.size() > 0;
    }

    public static class ActivityItemBean implements Serializable {
        public BookDetailInfoResBean bookDetailInfoResBean;
        public ArrayList<BookInfoResBeanInfo.ChapterInfo> chapterList;
        public String title;
        public String imgUrl;
        public String url;

        /**
         * Keys: book, chapters, title, imgUrl, url.
         */
        public ActivityItemBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            // The nested "book" object is parsed only when present, so bookDetailInfoResBean can
            // stay null while title, imgUrl and url are still set.
            JSONObject bookDetailInfoResBeanJson = json.optJSONObject("book");
            if (bookDetailInfoResBeanJson != null) {
                bookDetailInfoResBean = new BookDetailInfoResBean().parseJSON(bookDetailInfoResBeanJson);
            }
            // Chapters reuse BookInfoResBeanInfo.ChapterInfo, which reads chapterId, chapterName,
            // isCharge, cost and content from each element.
            chapterList = JsonList.parse(json.optJSONArray("chapters"),
                    item -> new BookInfoResBeanInfo.ChapterInfo().parseJSON(item));
            title = json.optString("title");
            imgUrl = json.optString("imgUrl");
            url = json.optString("url");
            return this;
        }
    }
}
