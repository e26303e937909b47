/*
 * Holds the isShow flag from call 1003 of the 9000 batch as text; an absent key gives an empty
 * string.
 */
package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonalSignConfigInfo implements Serializable {
    public String isShow;

    /**
     * Keys: isShow.
     */
    public PersonalSignConfigInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        isShow = json.optString("isShow");
        return this;
    }
}
