package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        JSONArray vouchersListBeansArray = pri.optJSONArray("list");
        if (vouchersListBeansArray != null) {
            vouchersListBeans = new ArrayList<>();
            for (int i = 0; i < vouchersListBeansArray.length(); i++) {
                JSONObject item = vouchersListBeansArray.optJSONObject(i);
                if (item != null) {
                    vouchersListBeans.add(new VouchersListBean().parseJSON(item));
                }
            }
        }
        return this;
    }
    public boolean isExistData() {
        return vouchersListBeans != null && vouchersListBeans.size() > 0;
    }
}
