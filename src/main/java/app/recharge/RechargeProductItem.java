/*
 * Parses one product entry, returning null for null input and otherwise itself with id,
 * description and both prices filled.
 */
package app.recharge;

import org.json.JSONObject;

public class RechargeProductItem {
    public String productId;
    public String productDesc;
    public double price;        // 实际价格
    public double originalPrice;    // 原价

    public RechargeProductItem parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.productId = json.optString("id");
        this.productDesc = json.optString("content");
        // optDouble yields NaN, not 0, for a missing or non-numeric price.
        this.price = json.optDouble("price");
        this.originalPrice = json.optDouble("originalPrice");
        return this;
    }
}
