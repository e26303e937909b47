/*
 * Describes one book's details, read from a single JSON object such as the "book" object inside
 * the book-info answers. parseJSON fills the strings, three int codes and the tag list. The
 * getters and isLosingUser only read those fields, so they return null or 0 until parseJSON has
 * run on a non-null object.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailInfoResBean implements Serializable {
    public String bookId;
    public String bookName;
    public String author;
    public String cartoonAuthorName;
    public String coverWap;
    public String introduction;
    public String marketId;
    public String payTips;
    public String score;
    public String bookCommentNum;
    public String vipTips;
    public int vipClickable;
    public int resFormat;
    public int marketStatus;
    public String status;
    public String totalChapterNum;
    public String clickNum;
    public String wordNum;
    public String unit;
    /**
     * Kept as the server's raw string; isLosingUser() turns it into a boolean.
     */
    public String isLosingUser;
    public ArrayList<String> tagList;

    /**
     * Keys: bookId, bookName, author, cartoonAuthorName, coverWap, introduction, marketId, payTips, score, bookCommentNum, vipTips, vipClickable, resFormat, marketStatus, status, totalChapterNum, clickNum, wordNum, unit, isLosingUser, tagList.
     */
    public BookDetailInfoResBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        author = json.optString("author");
        cartoonAuthorName = json.optString("cartoonAuthorName");
        coverWap = json.optString("coverWap");
        introduction = json.optString("introduction");
        marketId = json.optString("marketId");
        payTips = json.optString("payTips");
        score = json.optString("score");
        bookCommentNum = json.optString("bookCommentNum");
        vipTips = json.optString("vipTips");
        // vipClickable, resFormat and marketStatus are ints; optInt sets 0 when the key is missing
        // or cannot be read as a number.
        vipClickable = json.optInt("vipClickable");
        resFormat = json.optInt("resFormat");
        marketStatus = json.optInt("marketStatus");
        status = json.optString("status");
        totalChapterNum = json.optString("totalChapterNum");
        clickNum = json.optString("clickNum");
        wordNum = json.optString("wordNum");
        unit = json.optString("unit");
        isLosingUser = json.optString("isLosingUser");
        // The tag list is built only when tagList is an array. A missing key leaves tagList null
        // rather than empty, so getTagList can return null.
        JSONArray tagListArray = json.optJSONArray("tagList");
        if (tagListArray != null) {
            tagList = new ArrayList<>();
            for (int i = 0; i < tagListArray.length(); i++) {
                // optString stores each element in string form, so a number 5 becomes "5".
                tagList.add(tagListArray.optString(i));
            }
        }
        return this;
    }
    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverWap() {
        return coverWap;
    }

    public int getMarketStatus() {
        return marketStatus;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getPayTips() {
        return payTips;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public boolean isLosingUser() {
        // Only the exact string "1" counts as a losing user. "0", "", "true" or a null field all
        // give false.
        return TextUtils.equals("1", isLosingUser);
    }
}
