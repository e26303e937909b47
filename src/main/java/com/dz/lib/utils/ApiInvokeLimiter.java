package com.dz.lib.utils;

import android.os.SystemClock;

import com.dz.lib.utils.data.PrivacyDataStore;

public class ApiInvokeLimiter {

    public static String imeiKey = "IMEI";
    public static String imsiKey = "IMSI";
    public static String deviceIdKey = "DEVICEID";
    public static String meidKey = "MEID";
    public static String clipKey = "CLIP";
    public static String androidKey = "ANDROID";

    //30分钟
    private static final long invokePeriod = 30 * 60 * 1000;

    /**
     * True when more than 30 minutes (1,800,000 ms) have passed since the last recorded call, or when
     * that call was recorded before the last reboot (stored time ahead of current uptime).
     * Times come from elapsedRealtime, which counts from boot. With nothing recorded the stored
     * value is 0, so the first call is allowed only after 30 minutes of uptime.
     */
    public static boolean canInvoke(String key){
        long invokeTime = PrivacyDataStore.getInstance().getInvokeTime(key);
        long curTime = SystemClock.elapsedRealtime();
        long diff = curTime - invokeTime;
        ALog.debug("GxHGUtils", "canInvokeApi:" + key + ":invokePeriod:" + invokePeriod + " diff:" + diff);
        if(diff > invokePeriod || diff < 0){
            ALog.debug("GxHGUtils", "canInvokeApi:" + key + ": true");
            return true;
        }else {
            //高频调用拦截
            ALog.debug("GxHGUtils", "canInvokeApi:" + key + ": false 高频调用拦截");
            return false;
        }
    }

    public static void recordInvoke(String key){
        PrivacyDataStore.getInstance().setInvokeTime(key);
    }
}
