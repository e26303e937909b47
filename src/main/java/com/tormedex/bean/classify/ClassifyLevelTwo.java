package com.tormedex.bean.classify;

import com.tormedex.bean.JsonList;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
        // Child entries come back unchecked, since ClassifyLevelThree.parseJSON never sets
        // isChecked.
        children = JsonList.parse(json.optJSONArray("children"), item -> new ClassifyLevelThree().parseJSON(item));
        return this;
    }
}
