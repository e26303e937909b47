/*
 * Parses a single-chapter order answer: PublicBean reads the status, then the "orderPage" object
 * inside "pri" becomes an OrderPageBean, the same page bean the comic order answer extends.
 */
package com.dzorder.netbean;

import com.tormedex.bean.PublicBean;

import java.io.Serializable;

import org.json.JSONObject;

public class PaySingleOrderBeanInfo extends PublicBean<PaySingleOrderBeanInfo> {
    public OrderPageBean orderPage;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": orderPage.
     */
    public PaySingleOrderBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONObject orderPageJson = pri.optJSONObject("orderPage");
        // orderPage stays null when either "pri" or "orderPage" is missing.
        if (orderPageJson != null) {
            orderPage = new OrderPageBean().parseJSON(orderPageJson);
        }
        return this;
    }

    public static class OrderPageBean implements Serializable {
        /**
         * -1 means the answer gave no balance; parseJSON writes -1 back when "remain" is absent,
         * so 0 stays a real amount, and vouchers follows the same rule.
         */
        public int remain = -1;
        public String rUnit;
        public int vouchers = -1;
        public String vUnit;
        public String price;
        public String title;

        /**
         * Keys: remain, r_unit, vouchers, v_unit, price, title.
         */
        public OrderPageBean parseJSON(JSONObject json) {
            // A null object leaves the defaults: -1 for remain and vouchers and null strings.
            if (json == null) {
                return this;
            }
            remain = json.optInt("remain", -1);
            rUnit = json.optString("r_unit");
            vouchers = json.optInt("vouchers", -1);
            vUnit = json.optString("v_unit");
            price = json.optString("price");
            title = json.optString("title");
            return this;
        }
    }
}
