package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeThirdBeanInfo extends PublicBean<ConsumeThirdBeanInfo> {
    public ArrayList<ConsumeThirdBean> consumeThirdBeans;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public ConsumeThirdBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONArray consumeThirdBeansArray = pri.optJSONArray("list");
        if (consumeThirdBeansArray != null) {
            consumeThirdBeans = new ArrayList<>();
            for (int i = 0; i < consumeThirdBeansArray.length(); i++) {
                JSONObject item = consumeThirdBeansArray.optJSONObject(i);
                if (item != null) {
                    consumeThirdBeans.add(new ConsumeThirdBean().parseJSON(item));
                }
            }
        }
        return this;
    }
    public boolean isExistData() {
        return consumeThirdBeans != null && consumeThirdBeans.size() > 0;
    }
}
