package com.tormedex.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of the server answer beans: holds the "pub" part (status) of {"pub": {...}, "pri": {...}}.
 * Subclasses read their own fields from "pri" after calling super.parseJSON.
 *
 * @param <T> the subclass, returned by gsonAutoParse
 */
public class PublicBean<T> implements Serializable {

    public PublicResBean publicBean;

    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public String getStatus() {
        return publicBean == null ? null : publicBean.getStatus();
    }

    /**
     * True when the answer's pub.status is "0".
     */
    public boolean isSuccess() {
        return publicBean != null && publicBean.isSuccess();
    }

    /**
     * Keys: pub.status, pub.msg.
     */
    public PublicBean<T> parseJSON(JSONObject json) {
        priOf(json);
        return this;
    }

    /**
     * Reads "pub" as parseJSON does and gives the "pri" part, null when there is none.
     */
    protected final JSONObject priOf(JSONObject json) {
        if (json == null) {
            return null;
        }
        publicBean = new PublicResBean().parseJSON(json);
        return json.optJSONObject("pri");
    }

    /**
     * Builds the subclass from the whole answer text with Gson: the fields come from "pri" by
     * their names, the status from "pub". Returns null for text that is not a JSON object.
     */
    @SuppressWarnings("unchecked")
    public T gsonAutoParse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject pri = root.optJSONObject("pri");
            PublicBean<T> bean = new Gson().fromJson(pri == null ? "{}" : pri.toString(), getClass());
            bean.publicBean = new PublicResBean().parseJSON(root);
            return (T) bean;
        } catch (Exception e) {
            return null;
        }
    }
}
