package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeSecondBeanInfo extends PublicBean<ConsumeSecondBeanInfo> {
    public ArrayList<ConsumeSecondBean> consumeSecondBeans;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public ConsumeSecondBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONArray consumeSecondBeansArray = pri.optJSONArray("list");
        if (consumeSecondBeansArray != null) {
            consumeSecondBeans = new ArrayList<>();
            for (int i = 0; i < consumeSecondBeansArray.length(); i++) {
                JSONObject item = consumeSecondBeansArray.optJSONObject(i);
                if (item != null) {
                    consumeSecondBeans.add(new ConsumeSecondBean().parseJSON(item));
                }
            }
        }
        return this;
    }
    public boolean isExistData() {
        return consumeSecondBeans != null && consumeSecondBeans.size() > 0;
    }
}
