package com.tormedex.database.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chapter that failed to load, kept (table "chapter_error") until it is reported.
 */
public class ChapterErrorBeanInfo implements Serializable {

    public String bookId;
    public String chapterId;
    public String errorCode;
    public String time;

    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("bookId", bookId);
            jo.put("chapterId", chapterId);
            jo.put("errorCode", errorCode);
            jo.put("time", time);
        } catch (JSONException e) {
            // keys are constant
        }
        return jo;
    }
}
