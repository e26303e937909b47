package com.tormedex.bean.recharge;

import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeListBeanInfo extends PublicBean<RechargeListBeanInfo> {
    public ArrayList<RechargeListBean> rechargeBeanList;
    public ArrayList<RechargeListBean> cpRechargeList;
    public ArrayList<RechargeMoneyBean> moneyList;
    public ArrayList<CouponBean> coupons;
    public String groupId;
    public String setId;
    public String actId;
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
        JSONArray rechargeBeanListArray = pri.optJSONArray("payList");
        if (rechargeBeanListArray != null) {
            rechargeBeanList = new ArrayList<>();
            for (int i = 0; i < rechargeBeanListArray.length(); i++) {
                JSONObject item = rechargeBeanListArray.optJSONObject(i);
                if (item != null) {
                    rechargeBeanList.add(new RechargeListBean().parseJSON(item));
                }
            }
        }
        JSONArray cpRechargeListArray = pri.optJSONArray("cpRechargeList");
        if (cpRechargeListArray != null) {
            cpRechargeList = new ArrayList<>();
            for (int i = 0; i < cpRechargeListArray.length(); i++) {
                JSONObject item = cpRechargeListArray.optJSONObject(i);
                if (item != null) {
                    cpRechargeList.add(new RechargeListBean().parseJSON(item));
                }
            }
        }
        JSONArray moneyListArray = pri.optJSONArray("moneyList");
        if (moneyListArray != null) {
            moneyList = new ArrayList<>();
            for (int i = 0; i < moneyListArray.length(); i++) {
                JSONObject item = moneyListArray.optJSONObject(i);
                if (item != null) {
                    moneyList.add(new RechargeMoneyBean().parseJSON(item));
                }
            }
        }
        JSONArray couponsArray = pri.optJSONArray("coupons");
        if (couponsArray != null) {
            coupons = new ArrayList<>();
            for (int i = 0; i < couponsArray.length(); i++) {
                JSONObject item = couponsArray.optJSONObject(i);
                if (item != null) {
                    coupons.add(new CouponBean().parseJSON(item));
                }
            }
        }
        groupId = pri.optString("groupId");
        setId = pri.optString("setId");
        actId = pri.optString("actId");
        isLogin = pri.optInt("isLogin", 1);
        lottery = pri.optInt("lottery");
        return this;
    }
    public ArrayList<RechargeListBean> getRechargeBeanList() {
        return rechargeBeanList;
    }

    public boolean isNeedLogin() {
        return isLogin == 0;
    }

    /**
     * False only when the server says this page has no lottery match (lottery 2).
     */
    public boolean matchLottery() {
        return lottery != 2;
    }
}
