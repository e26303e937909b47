package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        JSONArray listArray = pri.optJSONArray("list");
        if (listArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject item = listArray.optJSONObject(i);
                if (item != null) {
                    list.add(new EquityAwardItemInfo().parseJSON(item));
                }
            }
        }
        return this;
    }
}
