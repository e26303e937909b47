/*
 * Reads device identifiers (device ID, IMEI, MEID, Android ID) while keeping platform calls rare.
 * Each getter returns its static cached value if non-empty; otherwise it asks ApiInvokeLimiter
 * whether 30 minutes have passed since the last recorded call for that identifier, records the
 * call, queries TelephonyManager or Settings, persists a non-empty result to PrivacyDataStore, and
 * finally falls back to the persisted value. The telephony getters first require READ_PHONE_STATE
 * through hasPhoneStatePermission, and getUniqueId chains them.
 */
package com.dz.lib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dz.lib.utils.data.PrivacyDataStore;
import app.startup.AppContext2;

import java.lang.reflect.Method;

public class DeviceUtils {

    //imei
    public static String imei = "";
    //meid
    public static String meid = "";
    //deviceId
    public static String deviceId = "";

    public static String uniqueId;

    public static String androidId;

    public static String getAndroidId() {
        if(!TextUtils.isEmpty(androidId)){
            return androidId;
        }
        Application application = AppContext2.getApplication();
        if(application != null){
            // Unlike the telephony getters, this read is not gated by canInvoke, though it still
            // records the call time under the Android key.
            androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);;
            if(!TextUtils.isEmpty(androidId)){
                PrivacyDataStore.getInstance().setAndroidId(androidId);
            }
            ApiInvokeLimiter.recordInvoke(ApiInvokeLimiter.androidKey);
        }

        // Reached when no application is available or the system returned empty; the value
        // persisted earlier is used, or "" when none was stored.
        if(TextUtils.isEmpty(androidId)){
            androidId = PrivacyDataStore.getInstance().getAndroidId();
        }
        return androidId;
    }

    public static String getDeviceId() {
        if (!hasPhoneStatePermission()) {
            ALog.debug("GxHGUtils", "getDeviceId hasPermission :false ");
            return "";
        }
        if(!TextUtils.isEmpty(deviceId)){
            ALog.debug("GxHGUtils", "getDeviceId notEmpty deviceId:" + deviceId);
            return deviceId;
        }

        if(ApiInvokeLimiter.canInvoke(ApiInvokeLimiter.deviceIdKey)){
            TelephonyManager manager = getTelephonyManager();
            if(manager != null){
                try{
                    // Recorded before the call, so a call that throws still starts a new 30-minute
                    // window and any attempt within it goes straight to the stored value.
                    ApiInvokeLimiter.recordInvoke(ApiInvokeLimiter.deviceIdKey);
                    deviceId = manager.getDeviceId();
                    if(!TextUtils.isEmpty(deviceId)){
                        PrivacyDataStore.getInstance().setDeviceId(deviceId);
                    }

                    ALog.debug("GxHGUtils", "getDeviceId invokeApi:deviceId:" + deviceId);
                }catch (Exception e){

                }

            }
        }

        // Covers three cases: the limiter refused (e.g. last call 5 minutes ago), no
        // TelephonyManager was available, or the call returned empty or threw; the persisted value
        // is then returned.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = PrivacyDataStore.getInstance().getDeviceId();
        }
        return deviceId;
    }

    /**
     * Looks up a public one-int-argument method by name on the manager's runtime class and calls
     * it with slotId, so per-SIM getters can be reached by name. Returns "" without a manager,
     * null when the method returns null, and lets lookup or invocation exceptions propagate to the
     * caller.
     */
    public static String invokeTelephonyGetter(String methodName, int slotId) throws Exception {
        TelephonyManager manager = getTelephonyManager();
        if(manager == null){
            return "";
        }
        Class<?> telephonyClass = Class.forName(manager.getClass().getName());
        Method m = telephonyClass.getMethod(methodName, int.class);
        Object invoke = m.invoke(manager, slotId);
        if (invoke != null) {
            return invoke.toString();
        }
        return null;
    }

    /**
     * 获取imei:用以区分同一个应用不同事件中采集的数据是来源于同一台设备的。
     *
     * @return imei
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        boolean hasPermission = hasPhoneStatePermission();
        ALog.debug("GxHGUtils", "getImei hasPermission:" + hasPermission);
        if (!hasPermission) {
            return "";
        }

        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if(ApiInvokeLimiter.canInvoke(ApiInvokeLimiter.imeiKey)){
            try {
                // Below Android 8.0 no platform call is made and the call time is not recorded, so
                // the result is whatever was persisted earlier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 8.0以上
                    TelephonyManager manager = getTelephonyManager();
                    if(manager != null){
                        ApiInvokeLimiter.recordInvoke(ApiInvokeLimiter.imeiKey);
                        imei = manager.getImei();
                        if(!TextUtils.isEmpty(imei)){
                            PrivacyDataStore.getInstance().setImei(imei);
                        }
                    }
                    ALog.debug("GxHGUtils", "getImei invoke imei:" + imei);
                }
            }catch (Exception e){

            }
        }

        if(TextUtils.isEmpty(imei)){
            imei = PrivacyDataStore.getInstance().getImei();
        }
        return imei;
    }

    /**
     * 获取meid:区分不同的设备
     *
     * @return meid
     */
    @SuppressLint("MissingPermission")
    public static String getMeid() {
        if (!hasPhoneStatePermission()) {
            ALog.debug("GxHGUtils", "getMeid hasPermission :false ");
            return "";
        }

        if(!TextUtils.isEmpty(meid)){
            ALog.debug("GxHGUtils", "getMeid notEmpty meid: " + meid);
            return meid;
        }
        if(ApiInvokeLimiter.canInvoke(ApiInvokeLimiter.meidKey)){
            TelephonyManager manager = getTelephonyManager();
            if(manager != null){
                try{
                    // Same API-level gate as getImei: on older versions neither the call nor its
                    // record happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ApiInvokeLimiter.recordInvoke(ApiInvokeLimiter.meidKey);
                        meid = manager.getMeid();
                        if(!TextUtils.isEmpty(meid)){
                            PrivacyDataStore.getInstance().setMeid(meid);
                        }
                        ALog.debug("GxHGUtils", "getMeid invoke meid:" + meid);
                    }//版本8以上
                } catch (Exception e){
                }
            }
        }

        if(TextUtils.isEmpty(meid)){
            meid = PrivacyDataStore.getInstance().getMeid();
        }
        return meid;
    }

    /**
     * Without an application it reports false, so the telephony getters return "". Any check
     * result other than PERMISSION_DENIED counts as granted.
     */
    public static boolean hasPhoneStatePermission() {
        Application application = AppContext2.getApplication();
        if (application == null) {
            return false;
        }
        if (isMarshmallowOrLater()) {
            // marshmallow has PERMISSION_GRANTED and PERMISSION_DENIED.
            return ContextCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_DENIED;
        }
        // old os has PERMISSION_GRANTED. So denied will be act as granted.
        return true;
    }

    public static TelephonyManager getTelephonyManager(){
        Application application = AppContext2.getApplication();
        if(application == null){
            return null;
        }
        return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * Tries device ID, then IMEI, then MEID, taking the first non-empty one; if all are empty the
     * result is empty and the chain runs again on the next call, each step still subject to its
     * own limiter window.
     */
    public static String getUniqueId() {
        if(!TextUtils.isEmpty(uniqueId)){
            return uniqueId;
        }

        if(TextUtils.isEmpty(uniqueId)){
            uniqueId = getDeviceId();
        }

        if(TextUtils.isEmpty(uniqueId)){
            uniqueId = getImei();
        }

        if(TextUtils.isEmpty(uniqueId)){
            uniqueId = getMeid();
        }

        return uniqueId;
    }

}
