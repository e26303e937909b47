package com.tormedex.bean.classify;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyLevelTwo implements Serializable {
    public String id;
    public String title;
    public ArrayList<ClassifyLevelThree> children;

    /**
     * Keys: id, title, children.
     */
    public ClassifyLevelTwo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        title = json.optString("title");
        JSONArray childrenArray = json.optJSONArray("children");
        if (childrenArray != null) {
            children = new ArrayList<>();
            for (int i = 0; i < childrenArray.length(); i++) {
                JSONObject item = childrenArray.optJSONObject(i);
                if (item != null) {
                    children.add(new ClassifyLevelThree().parseJSON(item));
                }
            }
        }
        return this;
    }
}
