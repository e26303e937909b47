/*
 * Builds a list of LoginWayBean either from a JSON object holding a "list" array or from a bare
 * JSON array, and both paths parse each element with LoginWayBean.parseJSON.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginWaysBeanInfo implements Serializable {
    public ArrayList<LoginWayBean> loginWayBeanList;

    /**
     * Keys: list.
     */
    public LoginWaysBeanInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        loginWayBeanList = JsonList.parse(json.optJSONArray("list"), item -> new LoginWayBean().parseJSON(item));
        return this;
    }
    public LoginWaysBeanInfo parseJSONArray(JSONArray array) {
        // The list is replaced with a new non-null one even for a null array, and elements that
        // are not objects are skipped, so [{..}, 5, {..}] gives two entries.
        loginWayBeanList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    loginWayBeanList.add(new LoginWayBean().parseJSON(item));
                }
            }
        }
        return this;
    }
}
