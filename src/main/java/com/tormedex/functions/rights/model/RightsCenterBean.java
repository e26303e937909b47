/*
 * Holds the rights-center reply: the offered goods, each parsed into a GoodsItem by
 * JsonList.parse, and the rule text.
 */
package com.tormedex.functions.rights.model;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RightsCenterBean extends PublicBean<RightsCenterBean> {
    public ArrayList<GoodsItem> goods;
    public String rule;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": goods, rule.
     */
    public RightsCenterBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            // Without "pri", goods and rule stay null.
            return this;
        }
        goods = JsonList.parse(pri.optJSONArray("goods"), item -> new GoodsItem().parseJSON(item));
        rule = pri.optString("rule");
        return this;
    }
}
