package com.tormedex.bean.classify;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassifyLevelThree implements Serializable {
    public String id;
    public String title;
    public boolean isChecked;

    /**
     * Keys: id, title.
     */
    public ClassifyLevelThree parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        title = json.optString("title");
        return this;
    }
    /**
     * The "all" entry put in front of the category marks.
     */
    public static ClassifyLevelThree generateDefaultTag() {
        // Each call builds a new object, so callers can change isChecked on it without affecting
        // other copies.
        ClassifyLevelThree tag = new ClassifyLevelThree();
        tag.id = "";
        tag.title = "全部";
        tag.isChecked = true;
        return tag;
    }
}
