/*
 * Parses the search-suggestion answer: pri.list becomes a list of AutoSearchLenovoBean entries,
 * built one by one through JsonList.parse. Each entry extends BaseBean but only reads JSON. Its
 * toJSON, cursorToBean and beanToValues all return null, so an entry cannot be written to or
 * rebuilt from JSON or a Cursor through those methods.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AutoSearchLenovoBeanInfo extends PublicBean<AutoSearchLenovoBeanInfo> {
    public ArrayList<AutoSearchLenovoBean> list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public AutoSearchLenovoBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new AutoSearchLenovoBean().parseJSON(item));
        return this;
    }

    /**
     * One suggestion row. All eleven fields are strings, set to an empty string when their key is
     * absent and left null when the element itself is null.
     */
    public static class AutoSearchLenovoBean extends BaseBean<AutoSearchLenovoBean> {
        public String title;
        public String book_alia;
        public String book_id;
        public String cover_wap;
        public String author_name;
        public String roleName;
        public String type;
        public String kocChannel;
        public String logId;
        public String expId;
        public String strategyId;

        /**
         * Keys: title, book_alia, book_id, cover_wap, author_name, roleName, type, kocChannel, logId, expId, strategyId.
         */
        public AutoSearchLenovoBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            title = json.optString("title");
            book_alia = json.optString("book_alia");
            book_id = json.optString("book_id");
            cover_wap = json.optString("cover_wap");
            author_name = json.optString("author_name");
            roleName = json.optString("roleName");
            type = json.optString("type");
            kocChannel = json.optString("kocChannel");
            logId = json.optString("logId");
            expId = json.optString("expId");
            strategyId = json.optString("strategyId");
            return this;
        }
        /**
         * Returns null instead of a JSON object, so any caller serializing an entry through
         * BaseBean gets null back.
         */
        @Override
        public JSONObject toJSON() {
            return null;
        }

        @Override
        public AutoSearchLenovoBean cursorToBean(Cursor cursor) {
            return null;
        }

        @Override
        public ContentValues beanToValues() {
            return null;
        }
        /**
         * Type "6" marks a book found through its promoter's channel.
         */
        public boolean isKocBook() {
            // TextUtils.equals is null-safe, so an unparsed entry (type null) gives false. "6"
            // gives true, while "06" or " 6" give false.
            return TextUtils.equals("6", type);
        }
    }
}
