/*
 * Reads the "pri" object's "list" array into EquityAwardItemInfo objects through JsonList.parse;
 * when there is no "pri" object, the list stays null.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserRightsInfo extends PublicBean<UserRightsInfo> {
    public ArrayList<EquityAwardItemInfo> list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public UserRightsInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new EquityAwardItemInfo().parseJSON(item));
        return this;
    }
}
