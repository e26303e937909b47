package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        JSONArray rankTopResBeanArray = pri.optJSONArray("tops");
        if (rankTopResBeanArray != null) {
            rankTopResBean = new ArrayList<>();
            for (int i = 0; i < rankTopResBeanArray.length(); i++) {
                JSONObject item = rankTopResBeanArray.optJSONObject(i);
                if (item != null) {
                    rankTopResBean.add(new RandTopBean().parseJSON(item));
                }
            }
        }
        JSONArray rankBooksArray = pri.optJSONArray("books");
        if (rankBooksArray != null) {
            rankBooks = new ArrayList<>();
            for (int i = 0; i < rankBooksArray.length(); i++) {
                JSONObject item = rankBooksArray.optJSONObject(i);
                if (item != null) {
                    rankBooks.add(new BookSimpleBean().parseJSON(item));
                }
            }
        }
        utime = pri.optString("utime");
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
                book.beanType = 5;
                items.add(book);
            }
        }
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
            JSONArray rankSecondResBeansArray = json.optJSONArray("seconds");
            if (rankSecondResBeansArray != null) {
                rankSecondResBeans = new ArrayList<>();
                for (int i = 0; i < rankSecondResBeansArray.length(); i++) {
                    JSONObject item = rankSecondResBeansArray.optJSONObject(i);
                    if (item != null) {
                        rankSecondResBeans.add(new RandSecondBean().parseJSON(item));
                    }
                }
            }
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
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            name = json.optString("name");
            return this;
        }
    }
}
