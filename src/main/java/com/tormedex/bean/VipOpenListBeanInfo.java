/*
 * Parses the "pri" object of a VIP purchase response into display fields and lists of plans,
 * auto-renew plans, recharge and signing options, coupons, benefits and gift-bag tips. The nested
 * VipOpenListBean parses one plan; given the sign list that the outer parse builds, it filters and
 * orders that list by the plan's own pay_type values and caches the result. getShowVipPackageList
 * picks between the auto-renew list and the plain list using is_show_zdkf. Plain plans copy
 * planDesc from the first auto-renew plan, so vip_zdkf_list must be parsed before vip_list. The
 * list getters only return data after parseJSON has run.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import com.tormedex.bean.recharge.CouponBean;
import com.tormedex.bean.recharge.RechargeMoneyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Until parseJSON runs, every list field is null; some stay null after parsing when their JSON
 * array is absent.
 */
public class VipOpenListBeanInfo extends PublicBean {
    private static final long serialVersionUID = 4323544529660819726L;

    /**
     * 是否登录
     */
    public Integer isLogin;

    /**
     * 提示文本
     */
    public String msg;
    /**
     * vip 顶部提示条描述信息
     */
    public String vipTip;
    public String vipWlUrl;

    /**
     * Taken from "v_unit"; optString makes it an empty string when the key is missing.
     */
    public String vUnit;

    /**
     * 剩余数量, 缺省为 -1
     */
    public int remain;
    public String rUnit;
    /**
     * 奖券数量, 缺省为 -1
     */
    public int vouchers;

    /**
     * Read from "svip_top"; 0 when the key is absent.
     */
    public int svipTop;

    public String vipAutoDesc;

    /**
     * banner
     */
    public VipBannerInfo vipBannerInfo;

    /**
     * 是否开启充值
     */
    public int isOpenRecharge;
    /**
     * Derived from isOpenRecharge during parsing, not read from JSON.
     */
    public boolean isOpenRechargeBoolean;
    /**
     * 是否显示自动续费
     */
    public int is_show_zdkf = 1;
    /**
     * 优惠券列表
     */
    public ArrayList<CouponBean> coupons;
    /**
     * 充值金额列表
     */
    public ArrayList<RechargeMoneyBean> rechargeList;
    /**
     * vip 顶部活动弹窗说明
     */
    public ArrayList<VipTopTipBean> mVipTopTipBeans;
    /**
     * Vip 权益列表
     */
    public ArrayList<VipQyInfo> vipQyList;
    /**
     * 权益样式
     */
    public int vipQyStyle = 1;

    /**
     * Stays null unless "pri" contains a "super_vip_list" key.
     */
    public SuperVipBean mSuperVipBean;
    /**
     * 开通VIP 列表
     */
    public List<VipOpenListBean> vipList;
    /**
     * 开通自动订阅列表
     */
    private List<VipOpenListBean> vip_zdkf_list;
    /**
     * VIP 充值列表
     */
    public List<SuperMoneyBean> vipRechargelist;

    /**
     * 签约充值列表
     */
    public List<SuperMoneyBean> signRechargeList;

    /**
     * Only checks the plain list; a response with only auto-renew plans returns false.
     */
    public boolean contailVipItems() {
        return vipList != null && vipList.size() > 0;
    }

    /**
     * Returns null for both a null list and an empty list.
     */
    public VipOpenListBean getFirstVipBean() {
        if (vipList != null && vipList.size() > 0) {
            VipOpenListBean vipBean = vipList.get(0);
            return vipBean;
        }

        return null;
    }

    /**
     * Falls back to vip_zdkf_list when vipList is null, even if is_show_zdkf forbids showing it.
     * Example: is_show_zdkf = 0, no "vip_list", two auto-renew plans: the two auto-renew plans are
     * returned. The result can also be null or empty.
     */
    public List<VipOpenListBean> getShowVipPackageList() {
        if (isShowZdkfList()) {
            return vip_zdkf_list;
        }
        if (vipList == null) {
            return vip_zdkf_list;
        }
        return vipList;
    }

    /**
     * 是否显示自动续费列表
     *
     * @return true => 自动订阅列表非空且允许显示
     */
    public boolean isShowZdkfList() {
        // An empty list from an empty "vip_zdkf_list" array fails this size check. A non-empty
        // list is shown by default because is_show_zdkf defaults to 1.
        boolean isZdkfChoiceList = vip_zdkf_list != null && vip_zdkf_list.size() > 0;
        return isZdkfChoiceList && is_show_zdkf == 1;
    }

    /**
     * Vip 展示配置列表中的元素, 了解其是否支持自动续费
     */
    public boolean isVipZdxf(VipOpenListBean vipOpenListBean) {
        if (vipOpenListBean == null) {
            return false;
        }
        // Same test as VipOpenListBean.isAutoKf, but it also accepts a null bean.
        boolean isVipZdxfTag = !TextUtils.isEmpty(vipOpenListBean.planId);
        return isVipZdxfTag;
    }

    /**
     * vip 订阅
     */
    public static class VipOpenListBean extends PublicBean {
        public String id;
        /**
         * 有效期
         */
        public String deadline;
        /**
         * 价格
         */
        public String price;
        /**
         * 需交钱
         */
        public String payTotal;
        /**
         * 价格描述
         */
        public String priceDes;
        /**
         * 折扣
         */
        public String discount;
        /**
         * From "remain_pay"; empty when absent, like the other string fields below.
         */
        public String remainPay;
        /**
         * vip 购买方式
         */
        public String action;
        /**
         * 自动续费计划 id
         */
        public String planId;
        /**
         * 自动续费说明
         */
        public String planDesc;

        /**
         * 是否被选中
         */
        public boolean isSelected = false;

        public String price_source;

        public String price_cur;

        public String price_dikd;

        public String extend;

        public String wechat_sdk_id;

        /**
         * 0 when "wechat_sign_type" is absent or not numeric.
         */
        public int wechat_sign_type;

        public String outRechargeType;

        /**
         * Stays null when "pay_type" is missing or not an array; the filter then yields an empty
         * list.
         */
        public ArrayList<String> pay_type_list;

        /**
         * Cache filled by the first filterAndSortSignRechargeList call.
         */
        public ArrayList<SuperMoneyBean> zdkfRechargeList;

        /**
         * 根据付费列表中 pay_type 来过滤, 并且按照此列表的顺序来排序
         */
        public ArrayList<SuperMoneyBean> filterAndSortSignRechargeList(List<SuperMoneyBean> signRechargeList) {
            // Once built, this list is returned for every later call, even if a different
            // signRechargeList is passed in.
            if (zdkfRechargeList != null) {
                return zdkfRechargeList;
            }
            // Assigned before the null checks, so null inputs cache an empty list for good.
            zdkfRechargeList = new ArrayList<>();
            if (pay_type_list != null &&
                    signRechargeList != null) {
                // Keyed by pay_type. If two entries share a pay_type, the later one wins.
                Map<String, SuperMoneyBean> signRechargeMap = new HashMap<>();
                for (SuperMoneyBean item : signRechargeList) {
                    signRechargeMap.put(item.pay_type, item);
                }
                // Output order follows pay_type_list, not the sign list. Example: pay_type_list
                // ["b","a","c"] and sign entries a, b give [b, a], because "c" has no match and is
                // skipped. A repeated type adds the same bean twice.
                for (int i = 0, size = pay_type_list.size(); i < size; i++) {
                    SuperMoneyBean superMoneyBean = signRechargeMap.get(pay_type_list.get(i));
                    if (superMoneyBean != null) {
                        zdkfRechargeList.add(superMoneyBean);
                    }
                }
            }

            return zdkfRechargeList;
        }

        /**
         * 是否是自动续费
         */
        public boolean isAutoKf() {
            // plan_id missing from JSON becomes "", so the result is false.
            boolean flag = !TextUtils.isEmpty(planId);
            return flag;
        }

        /**
         * 购买方式是否为 "1"
         */
        public boolean isZjxf() {
            // True only for exactly "1"; values such as "01" or " 1" give false.
            boolean flag = !TextUtils.isEmpty(action) && action.equals("1");
            return flag;
        }

        @Override
        public VipOpenListBean parseJSON(JSONObject json) {
            // Returns null instead of this. The outer parser ignores the return value, so it only
            // matters to other callers.
            if (json == null) {
                return null;
            }

            id = json.optString("id");
            deadline = json.optString("deadline");
            price = json.optString("price");
            payTotal = json.optString("pay_total");
            priceDes = json.optString("price_des");
            discount = json.optString("discount");

            remainPay = json.optString("remain_pay");
            action = json.optString("action");
            planId = json.optString("plan_id");
            planDesc = json.optString("plan_desc");

            price_source = json.optString("price_source");
            price_cur = json.optString("price_cur");
            price_dikd = json.optString("price_dikd");
            extend = json.optString("extend");
            wechat_sdk_id = json.optString("wechat_sdk_id");
            wechat_sign_type = json.optInt("wechat_sign_type");
            JSONArray payTypeArray = json.optJSONArray("pay_type");
            if (payTypeArray != null) {
                pay_type_list = new ArrayList<>();
                int size = payTypeArray.length();
                for (int i = 0; i < size; i++) {
                    // optString turns non-string elements into text; for example, the number 3
                    // becomes "3".
                    String pay = payTypeArray.optString(i);
                    pay_type_list.add(pay);
                }
            }

            return this;
        }
    }


    /**
     * 解析json
     */
    @Override
    public VipOpenListBeanInfo parseJSON(JSONObject json) {
        // The parent parse runs first. If "pri" is missing, every field here keeps its default and
        // the lists stay null.
        super.parseJSON(json);
        JSONObject priJson = json.optJSONObject("pri");
        if (priJson != null) {
            msg = priJson.optString("msg");
            // isLogin is set to 0 when the key is absent, but it remains null if "pri" itself is
            // missing.
            isLogin = priJson.optInt("is_login", 0);
            // -1 marks a missing value, so it is not confused with a real count of 0; remain below
            // works the same way.
            vouchers = priJson.optInt("vouchers", -1);
            vUnit = priJson.optString("v_unit");
            vipTip = priJson.optString("vip_tip");
            vipWlUrl = priJson.optString("vip_wl_url");
            svipTop = priJson.optInt("svip_top");
            vipAutoDesc = priJson.optString("vip_auto_desc");
            remain = priJson.optInt("remain", -1);
            rUnit = priJson.optString("r_unit");
            // Defaults to 1, matching the field initializer, so auto-renew stays visible unless
            // the server sends another value.
            is_show_zdkf = priJson.optInt("is_show_zdkf", 1);
            isOpenRecharge = priJson.optInt("is_open_recharge");
            // Example: the key is absent, so the value is 0 and the flag is true; only 1 gives
            // false.
            isOpenRechargeBoolean = (isOpenRecharge != 1);
            JSONObject vipBannerInfo = priJson.optJSONObject("banner");
            if (vipBannerInfo != null) {
                this.vipBannerInfo = new VipBannerInfo();
                this.vipBannerInfo.parseJSON(vipBannerInfo);
            }
            JSONArray conponArray = priJson.optJSONArray("coupons");
            // Unlike the plan lists, an empty array leaves coupons null. Elements that are not
            // objects are skipped.
            if (conponArray != null && conponArray.length() > 0) {
                coupons = new ArrayList<>();
                for (int i = 0; i < conponArray.length(); i++) {
                    JSONObject conpons = conponArray.optJSONObject(i);
                    if (conpons != null) {
                        CouponBean couponBean = new CouponBean();
                        couponBean.parseJSON(conpons);
                        coupons.add(couponBean);
                    }
                }
            }

            JSONArray rechargeListArray = priJson.optJSONArray("recharge_list");
            if (rechargeListArray != null && rechargeListArray.length() > 0) {
                rechargeList = new ArrayList<>();
                for (int i = 0; i < rechargeListArray.length(); i++) {
                    JSONObject recharge = rechargeListArray.optJSONObject(i);
                    if (recharge != null) {
                        RechargeMoneyBean rechargeMoneyBean = new RechargeMoneyBean();
                        rechargeMoneyBean.parseJSON(recharge);
                        rechargeList.add(rechargeMoneyBean);
                    }
                }
            }

            JSONArray vipQyListArray = priJson.optJSONArray("vip_qylist");
            if (vipQyListArray != null && vipQyListArray.length() > 0) {
                vipQyList = new ArrayList<>();
                for (int i = 0; i < vipQyListArray.length(); i++) {
                    JSONObject vipqy = vipQyListArray.optJSONObject(i);
                    if (vipqy != null) {
                        VipQyInfo vipQyInfo = new VipQyInfo();
                        vipQyInfo.parseJSON(vipqy);
                        vipQyList.add(vipQyInfo);
                    }
                }
            }

            // 自动订阅的VIP 信息
            JSONArray vipZdkfListArray = priJson.optJSONArray("vip_zdkf_list");
            // An empty array still creates an empty list. isShowZdkfList then returns false
            // through its size check.
            if (vipZdkfListArray != null) {
                vip_zdkf_list = new ArrayList<>();
                for (int i = 0, size = vipZdkfListArray.length(); i < size; i++) {
                    JSONObject vipZdkfJson = vipZdkfListArray.optJSONObject(i);
                    if (vipZdkfJson != null) {
                        VipOpenListBean vipZdkfbean = new VipOpenListBean();
                        vipZdkfbean.parseJSON(vipZdkfJson);
                        vip_zdkf_list.add(vipZdkfbean);
                    }
                }
            }

            JSONArray vipListArray = priJson.optJSONArray("vip_list");
            // 第一个自动订阅VIP 的信息
            VipOpenListBean firstVipZdkfbean = null;
            // This must come after the auto-renew parse above; otherwise no description could be
            // copied.
            if (vip_zdkf_list != null && vip_zdkf_list.size() > 0) {
                firstVipZdkfbean = vip_zdkf_list.get(0);
            }

            if (vipListArray != null) {
                vipList = new ArrayList<>();
                for (int i = 0, size = vipListArray.length(); i < size; i++) {
                    JSONObject vipJson = vipListArray.optJSONObject(i);
                    if (vipJson != null) {
                        VipOpenListBean vipbean = new VipOpenListBean();
                        vipbean.parseJSON(vipJson);

                        // 把第一个自动订阅项的说明赋给每个 vip 项
                        if (firstVipZdkfbean != null) {
                            // This overwrites each plan's own plan_desc. Example: first auto-renew
                            // planDesc "X" and a plain plan with "Y" gives "X". With no auto-renew
                            // plans, each plan keeps its own text.
                            vipbean.planDesc = firstVipZdkfbean.planDesc;
                        }

                        vipList.add(vipbean);
                    }
                }
            }

            // vip 充值列表
            vipRechargelist = new ArrayList<>();
            JSONArray vipRechargeListArray = priJson.optJSONArray("vip_rechargelist");
            if (vipRechargeListArray != null) {
                for (int i = 0, size = vipRechargeListArray.length(); i < size; i++) {
                    JSONObject vipRechargeJson = vipRechargeListArray.optJSONObject(i);
                    if (vipRechargeJson != null) {
                        SuperMoneyBean superMoneyBean = new SuperMoneyBean();
                        superMoneyBean.parseJSON(vipRechargeJson);
                        superMoneyBean.vipType = "1";
                        vipRechargelist.add(superMoneyBean);
                    }
                }
            }

            // 签约付费列表
            signRechargeList = new ArrayList<>();
            JSONArray signRechargeListArray = priJson.optJSONArray("sign_list");
            if (signRechargeListArray != null) {
                for (int i = 0, size = signRechargeListArray.length(); i < size; i++) {
                    JSONObject signRechargeJson = signRechargeListArray.optJSONObject(i);
                    if (signRechargeJson != null) {
                        SuperMoneyBean superMoneyBean = new SuperMoneyBean();
                        superMoneyBean.parseJSON(signRechargeJson);
                        // Every signing entry is marked auto-renew, selected and enabled. This
                        // list is the input for VipOpenListBean.filterAndSortSignRechargeList.
                        superMoneyBean.supportZdkf = true;
                        superMoneyBean.vipType = "1";
                        superMoneyBean.isSelected = true;
                        superMoneyBean.isEnable = true;
                        signRechargeList.add(superMoneyBean);
                    }
                }
            }

            // 超级vip
            if (priJson.has("super_vip_list")) {
                mSuperVipBean = new SuperVipBean();
                mSuperVipBean.parseJSON(priJson);
            }

            // Always created, even when "vip_gift_bag_list" is absent.
            mVipTopTipBeans = new ArrayList<>();
            JSONArray topTipList = priJson.optJSONArray("vip_gift_bag_list");
            if (topTipList != null) {
                for (int i = 0, size = topTipList.length(); i < size; i++) {
                    JSONObject topTipJson = topTipList.optJSONObject(i);
                    if (topTipJson != null) {
                        VipTopTipBean vipTopTipBean = new VipTopTipBean();
                        vipTopTipBean.parseJSON(topTipJson);
                        mVipTopTipBeans.add(vipTopTipBean);
                    }
                }
            }
        }

        return this;
    }


    /**
     * 活动弹窗说明
     */
    public class VipTopTipBean extends PublicBean {
        public String giftBagName;
        public String status;
        public String type;
        public String desc;
        public String imgUrl;

        @Override
        public VipTopTipBean parseJSON(JSONObject json) {
            // The parent parse runs before the null check, so it receives a null json too.
            super.parseJSON(json);
            if (json == null) {
                return null;
            }
            // The JSON "title" and "img" keys are stored under different field names.
            giftBagName = json.optString("title");
            type = json.optString("type");
            desc = json.optString("desc");
            status = json.optString("status");
            imgUrl = json.optString("img");

            return this;
        }

    }
}
