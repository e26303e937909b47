/*
 * Holds show_open_vip from call 1010 of the 9000 batch; the value is 0 when the key is missing or
 * not numeric.
 */
package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeOpenVipConfig implements Serializable {
    public int show_open_vip;

    /**
     * Keys: show_open_vip.
     */
    public RechargeOpenVipConfig parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        show_open_vip = json.optInt("show_open_vip");
        return this;
    }
}
