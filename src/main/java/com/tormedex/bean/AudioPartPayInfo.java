/*
 * Holds the pay answer for an audio part. After the pub status, pri supplies the part id, pay
 * status, pay message and user status.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class AudioPartPayInfo extends PublicBean<AudioPartPayInfo> {
    public String id;
    public int payStatus;
    public String payMsg;
    public int userStatus;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": id, payStatus, payMsg, userStatus.
     */
    public AudioPartPayInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        id = pri.optString("id");
        // optInt stores 0 when payStatus is missing or not a number, so a sent 0 cannot be told
        // apart from an absent key.
        payStatus = pri.optInt("payStatus");
        payMsg = pri.optString("payMsg");
        userStatus = pri.optInt("userStatus");
        return this;
    }
}
