/*
 * Contract for the recharge page. It receives recharge lists, VIP, pack and lot order info,
 * lottery details and network error states, and refreshes the views for the selected amount, VIP,
 * pay way and coupon. Several getters return the page's current choices to the caller:
 * getSelectedPayWayId, getSelectMoneyBean, getSelectCouponId, getRechargeLotteryType and
 * getLogCouponStatus. The selections are therefore held by the implementer and read back through
 * these methods.
 */
package app.view;

import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.bean.recharge.RechargeListBean;
import com.tormedex.bean.recharge.RechargeListBeanInfo;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.iss.app.IssActivity;

import java.util.HashMap;

/**
 * Wide app.base.BaseView contract; implementers hand current selections back through getters such as
 * getSelectedPayWayId and getSelectCouponId.
 */
public interface RechargeView extends app.base.BaseView {
    void closedCurrentPage();

    boolean showMoneyCouponTip();

    /**
     * Takes a custom amount as an int and returns a RechargeMoneyBean to the caller.
     */
    RechargeMoneyBean checkCustomMoneyExit(int customMoney);

    void setInfoViewStatus(int showType);

    String getSelectedPayWayId();

    String getLogCouponStatus();

    void buttonRecharge(RechargeMoneyBean rechargeMoneyBean);

    void intentToTwoLevelPage(RechargeListBean recharge);

    void removeMoneyBean(RechargeMoneyBean moneyBean);

    void setVipOpenTopInfo(VipOpenListBeanInfo.VipOpenListBean vipBean);

    /**
     * Lot order details arrive as a plain String array.
     */
    void setLotOrderViewInfos(String[] temp);

    void setPackOrderInfoView(String packPrice, String discountInfo, String packName, String orderId);

    void setRechargeList(RechargeListBeanInfo data);

    void setRequestDataSuccess();

    void lotteryFailed();

    void setNetErrorShow();

    int getRechargeLotteryType();

    void setLotteryTitle(String activityName);

    /**
     * Lottery order details come as String key-value pairs.
     */
    void setLotteryOrderInfo(HashMap<String, String> lotteryInfo);

    void referenceSelectVip(RechargeMoneyBean moneyBean);

    void referenceSelectMoneyView(RechargeMoneyBean moneyBean);

    void referenceSelectPaywayView(RechargeListBean payWay);

    void saveAutoOrderSetting();

    void referenceCouponView(RechargeMoneyBean rechargeMoneyBean);

    boolean showCouponTip();

    RechargeMoneyBean getSelectMoneyBean();

    void setPayInfoSaveMoney(RechargeMoneyBean moneyInfo);

    void referencePay();

    IssActivity getHostActivity();

    String getSelectCouponId();

    void addFreeBookToShelf();

    void finishActivity();

    void finishActivityNoAnim();
}
