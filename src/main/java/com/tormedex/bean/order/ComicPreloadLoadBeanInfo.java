package com.tormedex.bean.order;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.comic.ComicChapterBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComicPreloadLoadBeanInfo extends PublicBean<ComicPreloadLoadBeanInfo> {
    public ArrayList<com.tormedex.bean.comic.ComicChapterBean> chapters;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": chapters.
     */
    public ComicPreloadLoadBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // A missing payload leaves chapters null rather than empty.
        if (pri == null) {
            return this;
        }
        chapters = JsonList.parse(pri.optJSONArray("chapters"),
                item -> new com.tormedex.bean.comic.ComicChapterBean().parseJSON(item));
        return this;
    }
}
