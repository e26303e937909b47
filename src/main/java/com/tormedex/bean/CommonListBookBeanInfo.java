/*
 * Reads a list of BookSimpleBean and a hasMore flag from the reply's "pri" object.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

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
        books = JsonList.parse(pri.optJSONArray("books"), item -> new BookSimpleBean().parseJSON(item));
        // A missing or non-boolean hasMore reads as false.
        hasMore = pri.optBoolean("hasMore");
        return this;
    }
}
