package com.dzrecharge.constant;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One recharge result: the result code, the parameter map (request keys below, plus result keys
 * such as "recharge_order_num", "err_code", "errdes", "more_desc") and the error type that fills
 * "err_code" and "errdes".
 */
public class RechargeMsgResult {

    public static final String USER_ID = "user_id";
    public static final String SOURCE = "source";
    public static final String RECHARGE_TYPE = "recharge_type";
    public static final String RECHARGE_WAY = "recharge_way";
    public static final String RECHARGE_MONEY_ID = "recharge_money_id";
    public static final String RECHARGE_MONEY_NAME = "recharge_money_name";
    public static final String COUPON_ID = "coupon_id";
    public static final String PRICE_CODE = "price_code";
    public static final String GOODS_ID = "goods_id";
    public static final String GOODS_NAME = "goods_name";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";

    /**
     * 200 success; 400 and above failure.
     */
    public int resultCode;

    public HashMap<String, String> map;

    public ErrType errType = new ErrType();

    /**
     * The map is copied, so the caller's map is left as it was.
     */
    public RechargeMsgResult(Map<String, String> params) {
        map = params != null ? new HashMap<String, String>(params) : new HashMap<String, String>();
    }

    /**
     * Writes the error code "a" + action code + two-digit error code (for example "a4202": a
     * recharge the user cancelled) and its description into the map.
     */
    public class ErrType {

        public void setErrCode(int actionCode, int errCode) {
            map.put("err_code", "a" + actionCode + String.format("%02d", errCode));
            map.put("errdes", describe(errCode));
        }

        public void setErrCode(RechargeAction action, int errCode) {
            setErrCode(action != null ? action.actionCode() : RechargeAction.NONE.actionCode(), errCode);
        }

        private String describe(int errCode) {
            switch (errCode) {
                case 0:
                    return "成功";
                case 2:
                    return "用户取消";
                default:
                    return "支付失败";
            }
        }
    }

    /**
     * Extra data sent with a recharge result ("recharge_result_extra_json").
     */
    public static class RechargeResultExtra {

        public OrderNotifyBeanInfo orderNotifyBeanInfo;

        /**
         * @return null for an empty or unparsable string
         */
        public static RechargeResultExtra parseJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(json);
                RechargeResultExtra extra = new RechargeResultExtra();
                JSONObject notify = object.optJSONObject("orderNotify");
                if (notify != null) {
                    extra.orderNotifyBeanInfo = OrderNotifyBeanInfo.parse(notify);
                }
                return extra;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * What the order notification returned: the page to open after the recharge and the ids of
     * the marketing set it came from.
     */
    public static class OrderNotifyBeanInfo {

        public String rechargeCompleteUrl;
        public String return_wl_id;
        public String return_wl_set_id;
        public String return_wl_group_id;

        static OrderNotifyBeanInfo parse(JSONObject object) {
            OrderNotifyBeanInfo info = new OrderNotifyBeanInfo();
            info.rechargeCompleteUrl = object.optString("rechargeCompleteUrl");
            info.return_wl_id = object.optString("return_wl_id");
            info.return_wl_set_id = object.optString("return_wl_set_id");
            info.return_wl_group_id = object.optString("return_wl_group_id");
            return info;
        }
    }
}
