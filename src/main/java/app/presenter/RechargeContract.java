/*
 * Declares the calls the recharge screen makes on its presenter. It covers reading the intent and
 * user, checking validity, opening the page, starting a recharge, a payment or a lot-order
 * payment, reporting failure or going back, and cleanup.
 */
package app.presenter;

import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.iss.app.IssActivity;
import com.tormedex.bean.recharge.RechargeListBean;

import java.util.HashMap;

import app.recharge.PayPresenter;
import app.recharge.VipOrderInfo;

/**
 * What the recharge screen asks of its presenter: the order and its parameters, starting a
 * recharge or a payment and the outcome.
 */
public interface RechargeContract {

    void initUserId();

    void onUserIdChanged();

    void openRechargePage();

    void readIntentParams();

    boolean isValid();

    void initOrderPath();

    void reportPageShow();

    String getBookId();

    IssActivity getHostActivity();

    HashMap<String, String> getParams();

    void keepScreenOn();

    PayPresenter getRechargeInfo();

    /**
     * A failure is passed on as a numeric code together with its text description.
     */
    void onRechargeFail(int payFailCode, String errdes);

    void onBackPressed(int result, String desc);

    /**
     * The lot order, the chosen recharge item and the extra ghParams string are given together.
     */
    void startRecharge(PayLotOrderPageBeanInfo.LotOrderBean bean, RechargeListBean listBean, String ghParams);

    /**
     * Payment takes only the lot order and the keepRetain flag, without a recharge item.
     */
    void startPay(PayLotOrderPageBeanInfo.LotOrderBean bean, boolean keepRetain);

    VipOrderInfo getPayInfo();

    void onDestroy();

    void loadData();

    /**
     * This lot-order payment takes a recharge type string instead of a list item.
     */
    void startLotOrderPay(PayLotOrderPageBeanInfo.LotOrderBean bean, String rechargeType);

    String getChapterId();
}
