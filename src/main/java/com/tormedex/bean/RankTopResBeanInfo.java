/*
 * Parses a ranking answer. priOf stores the status, "pri.tops" gives RandTopBean entries each
 * holding RandSecondBean children, and "pri.books" gives BookSimpleBean entries, plus utime and
 * hasMore. The helpers answer from these parsed fields, and getRankBooksWhitBeanType hands the
 * books on as RankBookItem after tagging them.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankTopResBeanInfo extends PublicBean<RankTopResBeanInfo> {
    public ArrayList<RandTopBean> rankTopResBean;
    public ArrayList<BookSimpleBean> rankBooks;
    public String utime;
    public int hasMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": tops, books, utime, hasMore.
     */
    public RankTopResBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        rankTopResBean = JsonList.parse(pri.optJSONArray("tops"), item -> new RandTopBean().parseJSON(item));
        rankBooks = JsonList.parse(pri.optJSONArray("books"), item -> new BookSimpleBean().parseJSON(item));
        utime = pri.optString("utime");
        // Kept as an int; isMoreData treats only 1 as true, so a missing key means false.
        hasMore = pri.optInt("hasMore");
        return this;
    }
    public boolean isContainsTops() {
        return rankTopResBean != null && rankTopResBean.size() > 0;
    }

    public boolean isMoreData() {
        return hasMore == 1;
    }

    /**
     * The books as rank items (bean type 5).
     */
    public List<RankBookItem> getRankBooksWhitBeanType() {
        List<RankBookItem> items = new ArrayList<>();
        if (rankBooks != null) {
            for (BookSimpleBean book : rankBooks) {
                // Writes beanType on the stored BookSimpleBean objects themselves, so the tag
                // stays in rankBooks after the call. Because BookSimpleBean is a RankBookItem,
                // each book is added as is.
                book.beanType = 5;
                items.add(book);
            }
        }
        // A null rankBooks gives a new empty list rather than null.
        return items;
    }

    public static class RandTopBean implements Serializable {
        public String id;
        public String name;
        public ArrayList<RandSecondBean> rankSecondResBeans;

        /**
         * Keys: id, name, seconds.
         */
        public RandTopBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            name = json.optString("name");
            // Each top entry carries its own list of RandSecondBean, read from its "seconds"
            // array.
            rankSecondResBeans = JsonList.parse(json.optJSONArray("seconds"),
                    item -> new RandSecondBean().parseJSON(item));
            return this;
        }
    }

    public static class RandSecondBean implements Serializable {
        public String id;
        public String name;

        /**
         * Keys: id, name.
         */
        public RandSecondBean parseJSON(JSONObject json) {
            // Null input leaves id and name null.
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            name = json.optString("name");
            return this;
        }
    }
}
