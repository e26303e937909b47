/*
 * Parses a batch order page answer. Each item of the "lots" array goes through JsonList.parse into
 * its own LotOrderBean, and the flat keys of "pri" fill the page fields; remain and vouchers fall
 * back to -1 when their keys are absent, so a real 0 can be told apart from no value.
 */
package com.dzorder.netbean;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayLotOrderPageBeanInfo extends PublicBean<PayLotOrderPageBeanInfo> {
    public ArrayList<LotOrderBean> lotOrderBeans;
    public int lots_tips_type;
    public String unit;
    public String payDexUrl;
    public String payDexTime;
    public int orderRetain;
    /**
     * -1 means no value; parseJSON writes -1 back when "remain" is absent, and it also stays when
     * "pri" is missing.
     */
    public int remain = -1;
    public String rUnit;
    public int vouchers = -1;
    public String vUnit;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": lots, lots_tips_type, unit, payDexUrl, payDexTime, orderRetain, remain, r_unit, vouchers, v_unit.
     */
    public PayLotOrderPageBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without "pri" nothing is assigned, so lotOrderBeans stays null and remain and vouchers
        // stay -1.
        if (pri == null) {
            return this;
        }
        // Each array item is parsed into a fresh LotOrderBean, so no bean is shared between lots.
        lotOrderBeans = JsonList.parse(pri.optJSONArray("lots"), item -> new LotOrderBean().parseJSON(item));
        lots_tips_type = pri.optInt("lots_tips_type");
        unit = pri.optString("unit");
        payDexUrl = pri.optString("payDexUrl");
        payDexTime = pri.optString("payDexTime");
        orderRetain = pri.optInt("orderRetain");
        remain = pri.optInt("remain", -1);
        rUnit = pri.optString("r_unit");
        vouchers = pri.optInt("vouchers", -1);
        vUnit = pri.optString("v_unit");
        return this;
    }
    public boolean needOrderRetain() {
        // Only the value 1 asks for retention; a missing key reads as 0 and gives false, as does
        // any other value.
        return orderRetain == 1;
    }

    public static class LotOrderBean implements Serializable {
        public int afterNum;
        public String tips;
        public String discountTips;
        public String discountPrice;
        public String discountRate;
        public String totalPrice;

        /**
         * Keys: afterNum, tips, discountTips, discountPrice, discountRate, totalPrice.
         */
        public LotOrderBean parseJSON(JSONObject json) {
            // A null item keeps the defaults: afterNum 0 and null strings, whereas missing keys in
            // a real object give 0 or "" through optInt and optString.
            if (json == null) {
                return this;
            }
            afterNum = json.optInt("afterNum");
            tips = json.optString("tips");
            discountTips = json.optString("discountTips");
            discountPrice = json.optString("discountPrice");
            discountRate = json.optString("discountRate");
            totalPrice = json.optString("totalPrice");
            return this;
        }
    }
}
