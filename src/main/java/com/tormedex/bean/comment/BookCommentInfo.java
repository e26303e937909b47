package com.tormedex.bean.comment;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookCommentInfo extends PublicBean<BookCommentInfo> {
    public String commentId;
    public String bookId;
    public String bookName;
    public String content;
    public String nickName;
    public String avatar;
    public String time;
    public int score;
    public int praiseNum;
    public ArrayList<BookCommentInfo> list;
    /**
     * Reads "pub" (status) and pri.list, each comment {commentId, bookId, bookName, content,
     * nickName, avatar, time, score, praiseNum}.
     */
    public BookCommentInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // A missing payload does not return early; it passes null as the array to JsonList.parse,
        // so list is still assigned here.
        list = JsonList.parse(pri == null ? null : pri.optJSONArray("list"),
                item -> new BookCommentInfo().parseItem(item));
        return this;
    }

    /**
     * Requires a non-null object, since there is no null check; missing keys give empty strings or
     * 0.
     */
    public BookCommentInfo parseItem(JSONObject json) {
        commentId = json.optString("commentId");
        bookId = json.optString("bookId");
        bookName = json.optString("bookName");
        content = json.optString("content");
        nickName = json.optString("nickName");
        avatar = json.optString("avatar");
        time = json.optString("time");
        score = json.optInt("score");
        praiseNum = json.optInt("praiseNum");
        return this;
    }

    public ArrayList<BookCommentInfo> getBookCommentInfo() {
        return list;
    }
}
