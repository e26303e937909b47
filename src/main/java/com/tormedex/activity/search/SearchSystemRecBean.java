package com.tormedex.activity.search;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.tormedex.bean.BookDetailInfoResBean;

import org.json.JSONObject;

/**
 * Carries one search list item's type, title and book detail in its public fields. Its conversions
 * read and write nothing: parseJSON returns this bean unchanged, and the JSON, cursor and
 * ContentValues methods return null.
 */
public class SearchSystemRecBean extends BaseBean<SearchSystemRecBean> {
    public int itemType;
    public String itemTitle;
    public BookDetailInfoResBean detailInfoResBean;
    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public SearchSystemRecBean parseJSON(JSONObject jsonObject) {
        return this;
    }

    @Override
    public SearchSystemRecBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
