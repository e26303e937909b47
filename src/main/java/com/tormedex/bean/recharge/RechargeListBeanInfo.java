package com.tormedex.bean.recharge;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RechargeListBeanInfo extends PublicBean<RechargeListBeanInfo> {
    public ArrayList<RechargeListBean> rechargeBeanList;
    public ArrayList<RechargeListBean> cpRechargeList;
    public ArrayList<RechargeMoneyBean> moneyList;
    public ArrayList<CouponBean> coupons;
    public String groupId;
    public String setId;
    public String actId;
    /**
     * Starts at 1 so that a skipped parse does not report that login is needed.
     */
    public int isLogin = 1;
    public int lottery;
    public String returnWlUrl;
    public String order_retain_url;
    public String order_retain_img_url;
    public String return_wl_id;
    public String return_wl_set_id;
    public String return_wl_group_id;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": payList, cpRechargeList, moneyList, coupons, groupId, setId, actId, isLogin, lottery.
     */
    public RechargeListBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        rechargeBeanList = JsonList.parse(pri.optJSONArray("payList"), item -> new RechargeListBean().parseJSON(item));
        cpRechargeList = JsonList.parse(pri.optJSONArray("cpRechargeList"),
                item -> new RechargeListBean().parseJSON(item));
        moneyList = JsonList.parse(pri.optJSONArray("moneyList"), item -> new RechargeMoneyBean().parseJSON(item));
        coupons = JsonList.parse(pri.optJSONArray("coupons"), item -> new CouponBean().parseJSON(item));
        groupId = pri.optString("groupId");
        setId = pri.optString("setId");
        actId = pri.optString("actId");
        // The default 1 keeps a missing key from meaning login is needed; the server must send 0
        // to require it.
        isLogin = pri.optInt("isLogin", 1);
        lottery = pri.optInt("lottery");
        return this;
    }
    public ArrayList<RechargeListBean> getRechargeBeanList() {
        return rechargeBeanList;
    }

    /**
     * Example: isLogin 0 gives true, while 1, a missing key or any other value gives false.
     */
    public boolean isNeedLogin() {
        return isLogin == 0;
    }

    /**
     * False only when the server says this page has no lottery match (lottery 2).
     */
    public boolean matchLottery() {
        // A missing key reads as 0, so it still counts as a match.
        return lottery != 2;
    }
}
