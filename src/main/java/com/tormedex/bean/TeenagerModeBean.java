/*
 * Holds two integer mode flags read from a JSON object; each is 0 when its key is missing or when
 * the object is null.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TeenagerModeBean implements Serializable {
    public int isYoungModel;
    public int isOpenYoungModel;

    /**
     * Keys: isYoungModel, isOpenYoungModel.
     */
    public TeenagerModeBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        isYoungModel = json.optInt("isYoungModel");
        isOpenYoungModel = json.optInt("isOpenYoungModel");
        return this;
    }
}
