package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailListBeanInfo extends PublicBean<BookDetailListBeanInfo> {
    public ArrayList<BookInfoResBeanInfo.BookInfoResBean> listBookDetailBean;
    /**
     * Reads "pub" (status) and pri.books, each {"book": {...BookDetailInfoResBean}, "chapters": [...]}.
     */
    public BookDetailListBeanInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = json == null ? null : json.optJSONObject("pri");
        JSONArray books = pri == null ? null : pri.optJSONArray("books");
        if (books != null) {
            listBookDetailBean = new ArrayList<>();
            BookInfoResBeanInfo outer = new BookInfoResBeanInfo();
            for (int i = 0; i < books.length(); i++) {
                JSONObject item = books.optJSONObject(i);
                if (item != null) {
                    listBookDetailBean.add(outer.new BookInfoResBean().parseJSON(item));
                }
            }
        }
        return this;
    }
}
