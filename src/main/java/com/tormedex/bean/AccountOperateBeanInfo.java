/*
 * Holds one account response: the user's profile fields, balances, and the accounts tied to the
 * user. parseJSON reads them from the pri object of a response, while parseJSONArray fills only
 * the account list from a bare array. Both return this so that they can be chained after new.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountOperateBeanInfo extends PublicBean<AccountOperateBeanInfo> {
    public String userId;
    public String avater;
    public String nickName;
    public String isMergeAccount;
    public int isOpenYoungModel;
    /**
     * -1 marks a balance that was never read. parseJSON keeps -1 when the key is missing, whereas
     * isOpenYoungModel falls back to 0.
     */
    public int remain = -1;
    public String rUnit;
    public int vouchers = -1;
    public String vUnit;
    public ArrayList<AccountInfoBean> acountList;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": userId, avater, nickName, isMergeAccount, isOpenYoungModel, remain, r_unit, vouchers, v_unit, acount_list.
     */
    public AccountOperateBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without a pri object, every field keeps its current value, so on a new instance remain
        // and vouchers stay -1 and the strings stay null.
        if (pri == null) {
            return this;
        }
        // For a missing key, optString gives an empty string rather than null.
        userId = pri.optString("userId");
        avater = pri.optString("avater");
        nickName = pri.optString("nickName");
        isMergeAccount = pri.optString("isMergeAccount");
        isOpenYoungModel = pri.optInt("isOpenYoungModel");
        remain = pri.optInt("remain", -1);
        rUnit = pri.optString("r_unit");
        vouchers = pri.optInt("vouchers", -1);
        vUnit = pri.optString("v_unit");
        acountList = JsonList.parse(pri.optJSONArray("acount_list"), item -> new AccountInfoBean().parseJSON(item));
        return this;
    }
    /**
     * Fills acountList from a bare array of accounts ([{"id": ...}, ...]).
     */
    public AccountOperateBeanInfo parseJSONArray(JSONArray array) {
        // A fresh list replaces any earlier one; a null array yields an empty list, and entries
        // that are not objects are skipped.
        acountList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    acountList.add(new AccountInfoBean().parseJSON(item));
                }
            }
        }
        return this;
    }

    public static class AccountInfoBean implements Serializable {
        public String id;
        public String nickName;
        public String type;

        /**
         * Keys: id, nickName, type.
         */
        public AccountInfoBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            nickName = json.optString("nickName");
            type = json.optString("type");
            return this;
        }
    }
}
