/*
 * Holds the shared config from call 1006 of the 9000 batch; initAdHours reads as 0 when absent or
 * not numeric.
 */
package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class CommonConfig implements Serializable {
    public int initAdHours;

    /**
     * Keys: initAdHours.
     */
    public CommonConfig parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        initAdHours = json.optInt("initAdHours");
        return this;
    }
}
