/*
 * Holds the man and woman image lists of a read-label object and keeps that whole object as text
 * in readLabeJson; it carries no status.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadLabelBeanInfo implements Serializable {
    public String readLabeJson;
    public ArrayList<String> manImgs;
    public ArrayList<String> womanImgs;

    /**
     * Keys: manImgs, womanImgs.
     */
    public ReadLabelBeanInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        JSONArray manImgsArray = json.optJSONArray("manImgs");
        // Each list is created only when its array exists, so a missing key leaves it null, not
        // empty.
        if (manImgsArray != null) {
            manImgs = new ArrayList<>();
            for (int i = 0; i < manImgsArray.length(); i++) {
                // Each element is stored as its string form, so non-string elements become text.
                manImgs.add(manImgsArray.optString(i));
            }
        }
        JSONArray womanImgsArray = json.optJSONArray("womanImgs");
        if (womanImgsArray != null) {
            womanImgs = new ArrayList<>();
            for (int i = 0; i < womanImgsArray.length(); i++) {
                womanImgs.add(womanImgsArray.optString(i));
            }
        }
        // Taken from the same object after parsing, so feeding readLabeJson back through parseJSON
        // rebuilds the same lists.
        readLabeJson = json.toString();
        return this;
    }
}
