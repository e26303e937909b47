/*
 * Parses a list answer: priOf stores the "pub" status and each element of "pri.list" becomes an
 * EquityAwardItemInfo through JsonList.parse; without "pri" the list stays null.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaySuccessEquityAwardInfo extends PublicBean<PaySuccessEquityAwardInfo> {
    public ArrayList<EquityAwardItemInfo> list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public PaySuccessEquityAwardInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new EquityAwardItemInfo().parseJSON(item));
        return this;
    }
}
