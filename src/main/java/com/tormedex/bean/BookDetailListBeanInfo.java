/*
 * Turns pri.books into a list of BookInfoResBean, each parsed from its own object with book,
 * chapters and the other book-info keys.
 */
package com.tormedex.bean;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookDetailListBeanInfo extends PublicBean<BookDetailListBeanInfo> {
    public ArrayList<BookInfoResBeanInfo.BookInfoResBean> listBookDetailBean;
    /**
     * Reads "pub" (status) and pri.books, each {"book": {...BookDetailInfoResBean}, "chapters": [...]}.
     */
    public BookDetailListBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // BookInfoResBean is an inner, non-static class, so one enclosing BookInfoResBeanInfo is
        // made here and shared to construct every item.
        BookInfoResBeanInfo outer = new BookInfoResBeanInfo();
        listBookDetailBean = JsonList.parse(pri == null ? null : pri.optJSONArray("books"),
                item -> outer.new BookInfoResBean().parseJSON(item));
        return this;
    }
}
