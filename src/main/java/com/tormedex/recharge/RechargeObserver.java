package com.tormedex.recharge;

import android.content.Context;

import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import com.tormedex.pay.Listener;

/**
 * Carries one recharge's context, listener and action, and hands its result to the listener:
 * a code below 400 is a success, 400 and above a failure.
 */
public class RechargeObserver {

    public Context context;
    public Listener listener;
    public RechargeAction action;

    public RechargeObserver(Context context, Listener listener, RechargeAction action) {
        this.context = context;
        this.listener = listener;
        this.action = action;
    }

    public void update(RechargeMsgResult result) {
        if (result == null) {
            return;
        }
        if (result.resultCode >= 400) {
            onErr(result, listener);
        } else {
            onSuccess(result);
        }
    }

    public void onSuccess(RechargeMsgResult result) {
        if (listener != null) {
            listener.onSuccess(result.resultCode, result.map);
        }
    }

    public void onErr(RechargeMsgResult result, Listener listener) {
        if (listener != null) {
            listener.onFail(result.map);
        }
    }
}
