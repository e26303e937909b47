package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        JSONArray bookActivitiesArray = pri.optJSONArray("bookActivities");
        if (bookActivitiesArray != null) {
            bookActivities = new ArrayList<>();
            for (int i = 0; i < bookActivitiesArray.length(); i++) {
                JSONObject item = bookActivitiesArray.optJSONObject(i);
                if (item != null) {
                    bookActivities.add(new ActivityItemBean().parseJSON(item));
                }
            }
        }
        return this;
    }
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
            JSONObject bookDetailInfoResBeanJson = json.optJSONObject("book");
            if (bookDetailInfoResBeanJson != null) {
                bookDetailInfoResBean = new BookDetailInfoResBean().parseJSON(bookDetailInfoResBeanJson);
            }
            JSONArray chapterListArray = json.optJSONArray("chapters");
            if (chapterListArray != null) {
                chapterList = new ArrayList<>();
                for (int i = 0; i < chapterListArray.length(); i++) {
                    JSONObject item = chapterListArray.optJSONObject(i);
                    if (item != null) {
                        chapterList.add(new BookInfoResBeanInfo.ChapterInfo().parseJSON(item));
                    }
                }
            }
            title = json.optString("title");
            imgUrl = json.optString("imgUrl");
            url = json.optString("url");
            return this;
        }
    }
}
