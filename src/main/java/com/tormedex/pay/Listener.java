package com.tormedex.pay;

import java.util.Map;

/**
 * Result of a recharge or an order: success or failure with the result map, plus the optional
 * status reports along the way.
 */
public abstract class Listener {

    public abstract void onSuccess(int code, Map<String, String> result);

    public abstract void onFail(Map<String, String> result);

    /**
     * A recharge step was reached (order placed, notified, ...).
     */
    public void onRechargeStatus(int status, Map<String, String> result) {
    }

    /**
     * The message to show while the recharge runs has changed ("status_change_msg").
     */
    public void onStatusChange(int status, Map<String, String> result) {
    }
}
