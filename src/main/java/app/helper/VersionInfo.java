/*
 * Compares dotted version strings segment by segment, and reads the app's own version name and
 * code from the package manager, caching both in static fields after the first successful read.
 */
package app.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;

public class VersionInfo {

    public static String versionName = "";
    public static int versionCode = 0;

    /**
     * 比较两个版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     * 实现思想:
     * 1,将两个版本号标准化成数组v1,v2
     * 2,先比较长度公共长度个v1,v2的数字,如果有不相等的则返回差值
     *
     * @param version1 eg:1.0 1.001 |  20  1.0 1   1,0.0,0.0,0 1.01
     * @param version2 eg:1.0 1      2  30  1.0.0.1 1.001 |   2
     * @param depth    最多比较的段数
     */
    public static int compareVersion(String version1, String version2, int depth) {
        // Equal strings return 0 before any parsing, even when they are not numeric.
        if (version1.equals(version2)) {
            return 0;
        }
        // A blank minimum (callers pass "" for the WeChat floor) sets no floor: any version is newer.
        if (version2 == null || version2.trim().isEmpty()) {
            return 1;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        int minLen = Math.min(version1Array.length, version2Array.length);//获取字符串最小长度，为下一步遍历公共长度做准备

        int diff = 0;
        for (int i = 0; i < minLen && i < depth; i++) {
            diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);// 返回相差的位数
            if (diff != 0) {
                break;
            }
        }
        return diff;
    }

    /**
     * 获取版本号
     *
     * @param paramContext 传入的Context
     * @return 版本号
     */
    public static int getVersionCode(Context paramContext) {
        // The cache is used only once a positive code has been read; after a failed read, every
        // call queries the package manager again and returns 0.
        if (versionCode > 0) {
            return versionCode;
        }
        try {
            PackageManager pm = paramContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(paramContext.getPackageName(), 0);
            if (info != null) {
                // Both fields are filled here, so a later getVersionName call is answered from the
                // cache.
                if (!TextUtils.isEmpty(info.versionName)) {
                    versionName = info.versionName;
                }
                if (info.versionCode > 0) {
                    versionCode = info.versionCode;
                }
            }
        } catch (Exception e) {
            ALog.logException("VersionInfo: Exception", e);
        }
        return versionCode;
    }

    public static String getVersionName(Context paramContext) {
        // Returns the cached name when it is non-empty; otherwise it reads the package, fills both
        // caches, and returns "" if the read fails or the name is empty.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            PackageManager pm = paramContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(paramContext.getPackageName(), 0);
            if (info != null) {
                if (!TextUtils.isEmpty(info.versionName)) {
                    versionName = info.versionName;
                }
                if (info.versionCode > 0) {
                    versionCode = info.versionCode;
                }
            }
        } catch (Exception e) {
            ALog.logException("VersionInfo: Exception", e);
        }
        return versionName;
    }
}
