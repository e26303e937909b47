package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VouchersListBeanInfo extends PublicBean<VouchersListBeanInfo> {
    public ArrayList<VouchersListBean> vouchersListBeans;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public VouchersListBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        vouchersListBeans = JsonList.parse(pri.optJSONArray("list"), item -> new VouchersListBean().parseJSON(item));
        return this;
    }
    /**
     * Covers both a skipped parse, where the list stays null, and an empty list.
     */
    public boolean isExistData() {
        return vouchersListBeans != null && vouchersListBeans.size() > 0;
    }
}
