/*
 * Holds the single inviteResult string read from a JSON object; null input leaves it null.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteResultBean implements Serializable {
    public String inviteResult;

    /**
     * Keys: inviteResult.
     */
    public InviteResultBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        inviteResult = json.optString("inviteResult");
        return this;
    }
}
