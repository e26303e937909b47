package com.tormedex.bean.comment;

import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookCommentSendResultInfo extends PublicBean<BookCommentSendResultInfo> {
    public int send_status;
    public String tips;
    public ArrayList<BookCommentInfo> bookCommentList;
    /**
     * Reads "pub" (status) and pri.send_status, pri.tips, pri.list (comments as in BookCommentInfo).
     */
    public BookCommentSendResultInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = json == null ? null : json.optJSONObject("pri");
        if (pri == null) {
            return this;
        }
        send_status = pri.optInt("send_status");
        tips = pri.optString("tips");
        JSONArray array = pri.optJSONArray("list");
        if (array != null) {
            bookCommentList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    bookCommentList.add(new BookCommentInfo().parseItem(item));
                }
            }
        }
        return this;
    }

    public int getSend_status() {
        return send_status;
    }

    public String getTips() {
        return tips;
    }

    public ArrayList<BookCommentInfo> getBookCommentList() {
        return bookCommentList;
    }
}
