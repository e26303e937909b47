/*
 * Persists device identifiers, per-API call times and permission-denied flags in one
 * SharedPreferences file through SpDataStore. getInstance builds a new object on each call, but
 * every instance opens the same file name, so they all see the same data.
 */
package com.dz.lib.utils.data;

import android.os.SystemClock;

public class PrivacyDataStore extends SpDataStore{

    public PrivacyDataStore(){
        super("dz_sp_data_base");
    }

    public static PrivacyDataStore getInstance(){
        return new PrivacyDataStore();
    }

    private static final String privacyData_imei = "dz_privacy_data_imei";
    private static final String privacyData_deviceId = "dz_privacy_data_device_id";
    private static final String privacyData_meid = "dz_privacy_data_meid";
    private static final String privacyData_androidId= "dz_privacy_data_android_id";

    private static final String timePrefix = "dz_invoke_privacy_api_time_";
    private static final String permissionDeniedPrefix = "dz_permission_denied_";

    public String getAndroidId() {
        return getValue(privacyData_androidId, "");
    }

    public String getDeviceId() {
        return getValue(privacyData_deviceId, "");
    }

    public String getImei() {
        return getValue(privacyData_imei, "");
    }

    /**
     * The Long default 0L makes SpDataStore read with getLong; a missing key yields 0, which
     * canInvoke treats as a call made at boot.
     */
    public long getInvokeTime(String key) {
        return getValue(timePrefix + key, 0L);
    }

    public String getMeid() {
        return getValue(privacyData_meid, "");
    }

    public boolean isPermissionDenied(String permission){
        return getValue(permissionDeniedPrefix + permission, false);
    }

    public void setAndroidId(String androidId) {
        putValue(privacyData_androidId, androidId);
    }

    public void setDeviceId(String deviceId) {
        putValue(privacyData_deviceId, deviceId);
    }

    public void setImei(String imei) {
        putValue(privacyData_imei, imei);
    }

    public void setInvokeTime(String key) {
        // Stored as time since boot, so after a reboot the saved value can exceed the current
        // clock; canInvoke accepts that negative difference.
        long now = SystemClock.elapsedRealtime();
        putValue(timePrefix + key, now);
    }

    public void setMeid(String meid) {
        putValue(privacyData_meid, meid);
    }

    public void setPermissionDenied(String permission){
        putValue(permissionDeniedPrefix + permission, true);
    }
}
