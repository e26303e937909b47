/*
 * Reads a title and a list of short book records from the reply's "pri" object. Each record is
 * built by the nested ChaseRecommendBean through JsonList, which keeps array order.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChaseRecommendBeanInfo extends PublicBean<ChaseRecommendBeanInfo> {
    public ArrayList<ChaseRecommendBean> books;
    public String title;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books, title.
     */
    public ChaseRecommendBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        // books stays null when the key is absent but becomes an empty list for an empty array, so
        // a null check and an isEmpty check mean different things.
        books = JsonList.parse(pri.optJSONArray("books"), item -> new ChaseRecommendBean().parseJSON(item));
        title = pri.optString("title");
        return this;
    }

    /**
     * Static, so it can be built without an outer instance, as the lambda above does.
     */
    public static class ChaseRecommendBean implements Serializable {
        public String bookId;
        public String bookName;
        public String author;
        public String coverWap;
        public String introduction;

        /**
         * Keys: bookId, bookName, author, coverWap, introduction.
         */
        public ChaseRecommendBean parseJSON(JSONObject json) {
            // JsonList never passes null, but this guard keeps direct calls from throwing.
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
    }
}
