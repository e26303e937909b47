/*
 * Stores call 1004 values in static fields: isOpen only when is_open equals 1, dayNum 0 when
 * day_num is missing.
 */
package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class ResetShelfBooksConfig implements Serializable {
    public static boolean isOpen;
    public static int dayNum;
    public ResetShelfBooksConfig parseJSON(JSONObject json) {
        isOpen = json.optInt("is_open") == 1;
        dayNum = json.optInt("day_num");
        return this;
    }
}
