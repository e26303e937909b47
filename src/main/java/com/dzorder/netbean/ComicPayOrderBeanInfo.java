/*
 * Parses a comic payment order answer. PublicBean reads the status, then the "orderPage" object
 * inside "pri" is read with the single-chapter page keys, and the payDexUrl, payDexTime and
 * preloadNum values are copied as they are.
 */
package com.dzorder.netbean;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class ComicPayOrderBeanInfo extends PublicBean<ComicPayOrderBeanInfo> {
    public ComicOrderPageBean orderPage;
    public String payDexUrl;
    public String payDexTime;
    public int preloadNum;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": orderPage, payDexUrl, payDexTime, preloadNum.
     */
    public ComicPayOrderBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // When priOf gives null, nothing is assigned: orderPage stays null, the strings stay null
        // and preloadNum stays 0.
        if (pri == null) {
            return this;
        }
        JSONObject orderPageJson = pri.optJSONObject("orderPage");
        // With no "orderPage" object, orderPage stays null, so callers must check it.
        if (orderPageJson != null) {
            orderPage = new ComicOrderPageBean().parseJSON(orderPageJson);
        }
        payDexUrl = pri.optString("payDexUrl");
        payDexTime = pri.optString("payDexTime");
        preloadNum = pri.optInt("preloadNum");
        return this;
    }

    /**
     * The comic order page: the same keys as PaySingleOrderBeanInfo.OrderPageBean.
     */
    public static class ComicOrderPageBean extends PaySingleOrderBeanInfo.OrderPageBean {

        @Override
        public ComicOrderPageBean parseJSON(JSONObject json) {
            // The override only narrows the return type; all reading is done by
            // OrderPageBean.parseJSON.
            super.parseJSON(json);
            return this;
        }
    }
}
