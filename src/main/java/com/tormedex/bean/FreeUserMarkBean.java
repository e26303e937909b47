/*
 * Reads four string values from "pri". isFreeUser and noFreeBook are kept as text, so callers
 * compare strings rather than test booleans.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class FreeUserMarkBean extends PublicBean<FreeUserMarkBean> {
    public String isFreeUser;
    public String freeUseFrom;
    public String channel_code;
    public String noFreeBook;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": isFreeUser, freeUseFrom, channel_code, noFreeBook.
     */
    public FreeUserMarkBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without "pri", every field stays null rather than empty.
        if (pri == null) {
            return this;
        }
        isFreeUser = pri.optString("isFreeUser");
        freeUseFrom = pri.optString("freeUseFrom");
        channel_code = pri.optString("channel_code");
        noFreeBook = pri.optString("noFreeBook");
        return this;
    }
}
