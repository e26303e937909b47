/*
 * Receives pay-library results for one recharge started by RechargeTask and turns them into
 * callbacks, analytics and UI updates, using the task's fields and the task's loading dialog. On
 * failure it forwards the map to the callback, stores an error log, hides loading, and reports
 * detail only for failures that carry an order number and a status other than "6". On success it
 * counts the success, submits and reports the params, hides loading, toasts any reader_free_tips
 * text, calls back and posts two event-bus messages, the second carrying the original request map.
 */
package app.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.event.EventBusUtils;
import com.tormedex.pay.Listener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.recharge.ErrorMessageParser;
import app.init.RechargeErrorHandler;
import app.recharge.RechargeTypes;
import app.helper.ToastUtils;

public class RechargeListener extends Listener{

    private final RechargeTask task;
    private final DialogLoading dialogLoading;
    /**
     * This is the request map RechargeTask built; the success event bundle carries it.
     */
    private final HashMap recgeoaramsMap01;

    public RechargeListener(RechargeTask task , DialogLoading dialogLoading , HashMap recgeoaramsMap01){
        super();
        this.task = task;
        this.dialogLoading = dialogLoading;
        this.recgeoaramsMap01 = recgeoaramsMap01;
    }

    @Override
    public void onFail(Map map) {
        // A null map stops here, so neither the callback nor any logging runs.
        if (map == null)
            return;

        // 回调
        if (task.callback != null) {
            task.callback.onFail(map);
        }

        String exceptionMsg = ErrorMessageParser.getErrorDesc(map);
        if (!TextUtils.isEmpty(exceptionMsg)) {
            ALog.error("RechargeListActivity:onFail:" + map.toString());
        }

        // 充值错误日志存储
        RechargeErrorHandler.saveErrorLog(task.activity, null, map, 1, "充值:来源活动");

        // 隐藏loading
        RechargeHelper.hideLoading(task.helper, dialogLoading);
        // Detail is reported only with a non-empty order number and a status other than "6"; the
        // casts require these values to be Strings.
        if (!TextUtils.isEmpty((String) map.get("recharge_order_num"))
                && !TextUtils.isEmpty((String) map.get("recharge_status"))
                && !TextUtils.equals((String) map.get("recharge_status"), "6")) {
            // itemId goes in as the source, which reportRechargeDetail uses to fill item-specific
            // common params.
            RechargeHelper.reportRechargeDetailStatic(task.helper, task.channelType, "3", "7", "", map, task.itemId);
        }
    }

    @Override
    public void onRechargeStatus(int status_type, Map<String, String> map) {
        ALog.debug("RechargeUtils onRechargeStatus status:" + status_type);
    }

    @Override
    public void onStatusChange(int status_type, Map<String, String> map) {
        // map must not be null here; the message replaces the loading text only for channel types
        // RechargeTypes accepts.
        String content = map.get("status_change_msg");
        if (RechargeTypes.showsStatusDirectly(task.channelType))
            dialogLoading.setShowMsg(content);
    }

    @Override
    public void onSuccess(int status_type, Map params) {
        // 记录充值成功
        UserSettings.init(this.task.activity).incrementRechargeSuccess();

        // 充值成功，提交参数
        RechargeHelper.submitParams(task.helper , params);
        // 充值结果埋点
        RechargeHelper.reportRechargeResultFlagged(task.helper, false, task.channelType, "1",
                params, task.itemId);

        // Loading is hidden only after submitting and reporting, so the dialog stays up while they
        // run.
        RechargeHelper.hideLoading(task.helper , dialogLoading);
        try {
            JSONObject json = new JSONObject();
            json.put("isSuccess", 1);
        } catch (Exception ignored) {
        }

        // The cast requires the value to be a String or absent.
        String noticeTips = (String) params.get("reader_free_tips");
        if (!TextUtils.isEmpty(noticeTips)) {
            ToastUtils.show(noticeTips);
        }

        // 回调
        if (task.callback != null) {
            task.callback.onSuccess();
        }

        // 发送充值成功事件
        EventBusUtils.sendMessage(10017, null, null);
        // The request map travels as a Serializable bundle extra to receivers of the second event.
        Bundle bundle = new Bundle();
        bundle.putSerializable("rechargeParams", recgeoaramsMap01);
        EventBusUtils.sendMessage(81111121, "", bundle);
    }

}
