/*
 * Reads a recommended-books response: the status goes through PublicBean, then the book list and
 * its title come from the "pri" object.
 */
package com.tormedex.bean.search;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendBook extends PublicBean<RecommendBook> {
    public ArrayList<BookSimpleBean> books;
    public String title;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books, title.
     */
    public RecommendBook parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // A missing "pri" object leaves books and title as they were, which is null on a fresh
        // bean.
        if (pri == null) {
            return this;
        }
        books = JsonList.parse(pri.optJSONArray("books"), item -> new BookSimpleBean().parseJSON(item));
        title = pri.optString("title");
        return this;
    }
}
