/*
 * Models a category detail page: parseJSON reads the book list, three filter lists (category, sort
 * and status) and an optional header from the "pri" object, sending each element through its
 * nested class's parseJSON. FilterBean extends HeadInfo, so a filter reuses the title and image
 * fields and adds its ids, sort and status values plus an isSelected flag that parsing never sets.
 * checkBookInfoList and checkTopViewData let a caller test whether the book list exists and
 * whether category filters are present before using them.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainTypeDetailBean extends PublicBean<MainTypeDetailBean> {
    public ArrayList<BookItem> bookInfoList;
    public ArrayList<FilterBean> categoryMarkList;
    public ArrayList<FilterBean> sortMarkList;
    public ArrayList<FilterBean> statusMarkList;
    public HeadInfo headInfo;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": books, categoryMarks, sortMarks, statusMarks, head.
     */
    public MainTypeDetailBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        bookInfoList = JsonList.parse(pri.optJSONArray("books"), item -> new BookItem().parseJSON(item));
        // All three filter lists use the same FilterBean parser and differ only in the source key,
        // so a filter's role comes from the list it sits in, not from its content.
        categoryMarkList = JsonList.parse(pri.optJSONArray("categoryMarks"), item -> new FilterBean().parseJSON(item));
        sortMarkList = JsonList.parse(pri.optJSONArray("sortMarks"), item -> new FilterBean().parseJSON(item));
        statusMarkList = JsonList.parse(pri.optJSONArray("statusMarks"), item -> new FilterBean().parseJSON(item));
        JSONObject headInfoJson = pri.optJSONObject("head");
        // headInfo is set only when "head" holds an object; otherwise it keeps any earlier value.
        if (headInfoJson != null) {
            headInfo = new HeadInfo().parseJSON(headInfoJson);
        }
        return this;
    }
    /**
     * An empty list also gives true; only a null list gives false, for example when parseJSON
     * returned before reading pri.
     */
    public boolean checkBookInfoList() {
        return bookInfoList != null;
    }

    /**
     * Unlike checkBookInfoList this needs at least one entry, so an empty "categoryMarks" array
     * gives false.
     */
    public boolean checkTopViewData() {
        return categoryMarkList != null && categoryMarkList.size() > 0;
    }

    public static class BookItem implements Serializable {
        public String bookId;
        public String bookName;
        public String author;
        public String coverWap;
        public String introduction;
        public String status;

        /**
         * Keys: bookId, bookName, author, coverWap, introduction, status.
         */
        public BookItem parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            bookId = json.optString("bookId");
            bookName = json.optString("bookName");
            author = json.optString("author");
            coverWap = json.optString("coverWap");
            introduction = json.optString("introduction");
            status = json.optString("status");
            return this;
        }
    }

    public static class BookInfo implements Serializable {
        public String bookId;
        public String bookName;

        /**
         * Keys: bookId, bookName.
         */
        public BookInfo parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            bookId = json.optString("bookId");
            bookName = json.optString("bookName");
            return this;
        }
    }

    public static class RecoveryBook implements Serializable {
        public String bookId;
        public String bookName;
        public String coverWap;

        /**
         * Keys: bookId, bookName, coverWap.
         */
        public RecoveryBook parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            bookId = json.optString("bookId");
            bookName = json.optString("bookName");
            coverWap = json.optString("coverWap");
            return this;
        }
    }

    public static class HeadInfo implements Serializable {
        public String title;
        public String imgUrl;

        /**
         * Keys: title, imgUrl.
         */
        public HeadInfo parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            title = json.optString("title");
            imgUrl = json.optString("imgUrl");
            return this;
        }
    }

    public static class FilterBean extends HeadInfo {
        public String categoryId;
        public String parentId;
        public String sort;
        public String status;
        /**
         * isSelected is not read from JSON and starts false; only code outside parseJSON changes
         * it.
         */
        public boolean isSelected;
        /**
         * Keys: title, imgUrl (as HeadInfo), categoryId, parentId, sort, status.
         */
        public FilterBean parseJSON(JSONObject json) {
            // The parent fills title and imgUrl first, then the remaining keys are read from the
            // same object.
            super.parseJSON(json);
            categoryId = json.optString("categoryId");
            parentId = json.optString("parentId");
            sort = json.optString("sort");
            status = json.optString("status");
            return this;
        }
        /**
         * A filter entry without a status value hides the status row.
         */
        public boolean isStatusGone() {
            // optString yields "" for a missing key, so a filter with no "status" key counts as
            // gone, while status "1" returns false.
            return TextUtils.isEmpty(status);
        }
    }
}
