/*
 * Holds one titled group of preference entries. Each element of "items" becomes a
 * PreferenceSetItemBean, whose selection flags start from the answer and are later set by the
 * PreferenceSetBeanInfo helpers.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreferenceSetInfo implements Serializable {
    public String title;
    public ArrayList<PreferenceSetItemBean> items;

    /**
     * Keys: title, items.
     */
    public PreferenceSetInfo parseJSON(JSONObject json) {
        // Null input leaves title and items null.
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        items = JsonList.parse(json.optJSONArray("items"), item -> new PreferenceSetItemBean().parseJSON(item));
        return this;
    }

    public static class PreferenceSetItemBean implements Serializable {
        public String id;
        public String title;
        public int sex;
        /**
         * Starts from the answer's "isSelected" value; the selection helpers in
         * PreferenceSetBeanInfo overwrite it.
         */
        public boolean isSelected;
        public boolean isDefault;

        /**
         * Keys: id, title, sex, isSelected, isDefault.
         */
        public PreferenceSetItemBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            title = json.optString("title");
            sex = json.optInt("sex");
            isSelected = json.optBoolean("isSelected");
            isDefault = json.optBoolean("isDefault");
            return this;
        }
        /**
         * The "all" entry (id "0").
         */
        public boolean isAll() {
            // TextUtils.equals accepts a null id and returns false. A missing "id" key reads as an
            // empty string, which is not "0".
            return TextUtils.equals("0", id);
        }
    }
}
