package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonListBookBeanInfo extends PublicBean<CommonListBookBeanInfo> {
    public ArrayList<BookSimpleBean> books;
    public boolean hasMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books, hasMore.
     */
    public CommonListBookBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONArray booksArray = pri.optJSONArray("books");
        if (booksArray != null) {
            books = new ArrayList<>();
            for (int i = 0; i < booksArray.length(); i++) {
                JSONObject item = booksArray.optJSONObject(i);
                if (item != null) {
                    books.add(new BookSimpleBean().parseJSON(item));
                }
            }
        }
        hasMore = pri.optBoolean("hasMore");
        return this;
    }
}
