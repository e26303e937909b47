package recharge;

/**
 * The outcome of one recharge, as the recharge-result event reports it. extra is a JSON object
 * text with the page position keys (origin, action, channel_*, column_*, content_*, trigger_time).
 */
public class RechargeOrder {

    public String result;

    public String amount;

    public String productId;

    public String orderId;

    public String desc;

    public String errorDesc;

    public String coins;

    public String bonus;

    public String realRecharge;

    public String czhdType;

    public String extra;

    public String getResult() {
        return result;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDesc() {
        return desc;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getCoins() {
        return coins;
    }

    public String getBonus() {
        return bonus;
    }

    public String getRealRecharge() {
        return realRecharge;
    }

    public String getCzhdType() {
        return czhdType;
    }

    public String getExtra() {
        return extra;
    }
}
