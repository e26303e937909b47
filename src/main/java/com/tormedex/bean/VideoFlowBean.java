/*
 * Parses a video feed page from the "pri" object: the "list" array becomes VideoItem records
 * through JsonList.parse, and each record copies five strings, including a bookId. hasMore is kept
 * as an integer rather than a boolean.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoFlowBean extends PublicBean<VideoFlowBean> {
    public ArrayList<VideoItem> list;
    public int hasMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list, hasMore.
     */
    public VideoFlowBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new VideoItem().parseJSON(item));
        // optInt yields 0 when hasMore is absent, so callers compare numbers, not booleans.
        hasMore = pri.optInt("hasMore");
        return this;
    }
    public boolean isContailData() {
        // This is true only for a non-null, non-empty list, so a null list and an empty one both
        // read as no data.
        return list != null && list.size() > 0;
    }

    public static class VideoItem implements Serializable {
        public String id;
        public String title;
        public String videoUrl;
        public String coverUrl;
        public String bookId;

        /**
         * Keys: id, title, videoUrl, coverUrl, bookId.
         */
        public VideoItem parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            title = json.optString("title");
            videoUrl = json.optString("videoUrl");
            coverUrl = json.optString("coverUrl");
            bookId = json.optString("bookId");
            return this;
        }
    }
}
