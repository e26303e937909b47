package permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.helper.ToastUtils;

/**
 * Opens the system page where the user grants the app's permissions (its app details page).
 */
public class PermissionSettingsHelper {

    public static void openPermissionSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("请在系统设置中开启权限");
        }
    }
}
