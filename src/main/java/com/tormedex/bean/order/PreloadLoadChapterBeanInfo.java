package com.tormedex.bean.order;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreloadLoadChapterBeanInfo extends PublicBean<PreloadLoadChapterBeanInfo> {
    public ArrayList<ChapterContent> chapters;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": chapters.
     */
    public PreloadLoadChapterBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            // A missing payload leaves chapters null rather than an empty list.
            return this;
        }
        chapters = JsonList.parse(pri.optJSONArray("chapters"), item -> new ChapterContent().parseJSON(item));
        return this;
    }

    /**
     * Fields stay null for a null object and become empty strings for missing keys.
     */
    public static class ChapterContent implements Serializable {
        public String chapterId;
        public String content;

        /**
         * Keys: chapterId, content.
         */
        public ChapterContent parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            chapterId = json.optString("chapterId");
            content = json.optString("content");
            return this;
        }
    }
}
