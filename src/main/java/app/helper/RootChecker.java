/*
 * Warns about a rooted device only once. checkRoot tests a stored flag, then uses isRooted to look
 * for an su binary in two system paths, and sets the flag after showing the toast so later calls
 * stay silent.
 */
package app.helper;

import android.content.Context;

import com.dz.lib.utils.ALog;

import java.io.File;

import app.helper.ToastUtils;

/**
 * 检查 Root 并提示。
 *
 */
public class RootChecker {


    public static void checkRoot(Context context) {
        UserSettings sp  = UserSettings.init(context);
        if (!sp.isRoot()) {
            if (isRooted()) {
                ToastUtils.show("检测到您的手机获取了Root权限，在使用中可能会造成不可知的数据丢失等风险，请知悉。");
                UserSettings.init(context).markRoot();
            }
        }
    }

    public static boolean isRooted() {
        boolean root = false;
        try {
            // Either path existing counts as rooted; an exception leaves the result false.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                root = false;
            } else {
                root = true;
            }
        } catch (Exception e) {
            ALog.d("isRoot：：Exception" + e.getMessage());
        }
        return root;
    }
}
