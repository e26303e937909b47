/*
 * Builds a device identifier string from the phone's IMEI and MEID. It returns an empty string
 * until the privacy agreement is accepted and READ_PHONE_STATE is granted.
 */
package app.helper;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.dz.lib.utils.DeviceUtils;
import com.dz.lib.utils.permission.PermissionUtils;

/**
 * 获取设备id,没有隐私权限,设备信息全为空.
 */
public class DeviceIdHelper {

    public static String getDeviceIds() {
        //隐私协议是否显示
        boolean agreementDialog = UserSettings.getInstance().needsAgreementDialog();
        if (agreementDialog) {
            return "";
        }
        PermissionUtils permissionUtils = new PermissionUtils();
        if (!permissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        String sDeviceImei = "";
        String sDeviceMeid = "";
        // An exception keeps whatever values were read before it; below API 26 the same telephony
        // getter is asked for index 0 and index 1.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                sDeviceImei = DeviceUtils.getImei();
                sDeviceMeid = DeviceUtils.getMeid();
            } else {
                sDeviceImei = DeviceUtils.invokeTelephonyGetter("getDeviceIdGemini", 0);
                sDeviceMeid = DeviceUtils.invokeTelephonyGetter("getDeviceIdGemini", 1);
            }
        } catch (Exception ignored) {
        }
        //都获取不到时使用备用的设备id
        String empty = "";
        // Each found id is followed by a comma, so IMEI 111 with no MEID gives "111,"; only when
        // both are empty is the fallback id used.
        if (!TextUtils.isEmpty(sDeviceImei)) {
            empty = empty + sDeviceImei + ",";
        }
        if (!TextUtils.isEmpty(sDeviceMeid)) {
            empty = empty + sDeviceMeid + ",";
        }
        if (TextUtils.isEmpty(empty)) {
            empty = DeviceUtils.getDeviceId();
        }
        return empty;
    }
}
