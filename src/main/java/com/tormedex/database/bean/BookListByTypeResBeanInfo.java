package com.tormedex.database.bean;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Books of one type, a page at a time.
 */
public class BookListByTypeResBeanInfo extends PublicBean<BookListByTypeResBeanInfo> {

    public ArrayList<BookSimpleBean> books;
    public int hasMore;

    /**
     * Reads "pub" (status); keys inside "pri": books (BookSimpleBean objects), hasMore.
     */
    public BookListByTypeResBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        hasMore = pri.optInt("hasMore");
        books = JsonList.parse(pri.optJSONArray("books"), item -> new BookSimpleBean().parseJSON(item));
        return this;
    }
}
