/*
 * Answers two yes-or-no questions: whether the device's API level is O or higher, and whether
 * UserSettings holds a non-empty OAID value.
 */
package app.helper;

import android.os.Build;
import android.text.TextUtils;

/**
 * 系统相关辅助工具
 */
public class SystemUtils {

    /**
     * 是否是Oreo或以上版本
     *
     * @return boolean
     */
    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 是否登录
     *
     * @return boolean
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserSettings.getInstance().getOaid());
    }
}
