package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "pub" part of every server answer: {"pub": {"status": "0", "msg": "..."}, "pri": {...}}.
 * Status "0" is success; callers compare getStatus() with "0" themselves.
 */
public class PublicResBean implements Serializable {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return TextUtils.equals(status, "0");
    }

    /**
     * Keys: pub.status, pub.msg of the whole answer. Without "pub" both stay null.
     */
    public PublicResBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        JSONObject pub = json.optJSONObject("pub");
        if (pub != null) {
            status = pub.optString("status");
            msg = pub.optString("msg");
        }
        return this;
    }
}
