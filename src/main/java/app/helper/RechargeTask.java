/*
 * Runs one recharge. It logs the subtype event, shows a loading dialog that cannot be cancelled,
 * and builds the request map from base params plus source, channel type and price code. It then
 * attaches the order logging params as JSON and hands the map to RechargeManager with an observer
 * that wraps a RechargeListener. The listener reads the task's package-private fields, which are
 * fixed at construction.
 */
package app.helper;

import android.app.Activity;

import com.dianzhong.bmsy01.R;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.recharge.RechargeObserver;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;

import java.util.HashMap;

import app.helper.ChapterCache;
import app.helper.BookLoader;
import app.recharge.RechargeManager;
import app.startup.AppContext2;

public class RechargeTask implements Runnable{

        /**
         * Package-private so RechargeListener can read them directly; callback may be null.
         */
        final String priceCode;
        final Activity activity;
        final String source;
        final String channelType;
        final String itemId;
        final RechargeHelper.RechargeCallback callback;
        final RechargeHelper helper;

        public RechargeTask(RechargeHelper helper ,final String priceCode , final Activity activity , final String source , final String channelType, String itemId, RechargeHelper.RechargeCallback callback){
            this.helper = helper;
            this.priceCode = priceCode;
            this.activity = activity;
            this.source = source;
            this.channelType = channelType;
            this.itemId = itemId;
            this.callback = callback;
        }

    @Override
    public void run() {
        // 充值类型埋点
        RechargeHelper.trackSubtype(helper, priceCode, "7");

        final DialogLoading dialogLoading = new DialogLoading(activity);
        // The dialog ignores back presses and outside touches, so it stays up until the listener
        // hides it.
        dialogLoading.setCancelable(false);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setShowMsg(activity.getString(R.string.dialog_isLoading));
        dialogLoading.show();

        // 构建充值参数
        HashMap<String, String> recgeoaramsMap01 = BookLoader.getInstance().getRequestHelper().buildParams(AppContext2.getContext(), "", null, null); // 获取基础参数
        recgeoaramsMap01.put(RechargeMsgResult.SOURCE, source);
        recgeoaramsMap01.put(RechargeMsgResult.RECHARGE_TYPE, channelType);

        recgeoaramsMap01.put(RechargeMsgResult.PRICE_CODE, priceCode);

        // The listener keeps the same map reference, so entries added below are visible in its
        // success event.
        RechargeObserver observer = new RechargeObserver(activity , new RechargeListener(this , dialogLoading , recgeoaramsMap01) , RechargeAction.RECHARGE);

        // 附加订单埋点参数
        HashMap<String, String> orderParams = helper.buildRechargeParams(recgeoaramsMap01, itemId, activity);
        // buildRechargeParams returns an empty map for a finishing activity, and the entry is
        // still added to it.
        orderParams.put("", "7");
        // The order params reach RechargeManager as one JSON string inside the request map.
        recgeoaramsMap01.put("recharge_gh_paramss", ChapterCache.mapToJson(orderParams));

        // 触发充值逻辑
        RechargeManager.getInstance().recharge(
                activity,
                recgeoaramsMap01,
                RechargeAction.RECHARGE.ordinal(),
                observer
        );
    }
}
