/*
 * Provides static entry points into the recharge flow. startRecharge, launchRecharge and
 * toRecharge take identical arguments and all end in RechargeListPresenterImpl.startRecharge.
 * launch takes the same arguments except the VIP bean and calls
 * RechargeListPresenterImpl.startRechargeForPack instead. The class holds no state, so the calls
 * can be made in any order.
 */
package app.presenter;

import android.content.Context;

import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.pay.Listener;

import java.util.HashMap;

/**
 * The ways into the recharge screen that order and listening pages take: each goes through
 * RechargeListPresenterImpl, which loads the amounts and opens the recharge list; launch carries a
 * batch ("lot") order to pay after recharging.
 */
public class OrderDialogs {

    /**
     * Passes every argument unchanged and in the same order, including null lot, VIP or coupon
     * values.
     */
    public static void startRecharge(Context context, Listener listener, String operateFrom, String sourceWhere,
                                     int rechargeAction, HashMap<String, String> params, String trackId,
                                     PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                     VipOpenListBeanInfo.VipOpenListBean vipOpenListBean, String selectedCouponId) {
        RechargeListPresenterImpl.startRecharge(context, listener, operateFrom, sourceWhere, rechargeAction, params,
                trackId, lotOrderBean, vipOpenListBean, selectedCouponId);
    }

    /**
     * Delegates to startRecharge, so any change made there also changes this entry point and
     * toRecharge.
     */
    public static void launchRecharge(Context context, Listener listener, String operateFrom, String sourceWhere,
                                      int rechargeAction, HashMap<String, String> params, String trackId,
                                      PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                      VipOpenListBeanInfo.VipOpenListBean vipOpenListBean, String selectedCouponId) {
        startRecharge(context, listener, operateFrom, sourceWhere, rechargeAction, params, trackId, lotOrderBean,
                vipOpenListBean, selectedCouponId);
    }

    /**
     * Identical to launchRecharge: it also delegates to startRecharge, so the two behave the same.
     */
    public static void toRecharge(Context context, Listener listener, String operateFrom, String sourceWhere,
                                  int rechargeAction, HashMap<String, String> params, String trackId,
                                  PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean,
                                  VipOpenListBeanInfo.VipOpenListBean vipOpenListBean, String selectedCouponId) {
        startRecharge(context, listener, operateFrom, sourceWhere, rechargeAction, params, trackId, lotOrderBean,
                vipOpenListBean, selectedCouponId);
    }

    /**
     * Recharges for a batch order; the order is paid after the recharge.
     */
    public static void launch(Context context, Listener listener, String operateFrom, String sourceWhere,
                              int rechargeAction, HashMap<String, String> params, String trackId,
                              PayLotOrderPageBeanInfo.LotOrderBean lotOrderBean, String selectedCouponId) {
        // Differs from the other entry points in that it has no VipOpenListBean argument and uses
        // the pack variant of the presenter.
        RechargeListPresenterImpl.startRechargeForPack(context, listener, operateFrom, sourceWhere, rechargeAction,
                params, trackId, lotOrderBean, selectedCouponId);
    }
}
