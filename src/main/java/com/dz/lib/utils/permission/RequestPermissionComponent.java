package com.dz.lib.utils.permission;

import android.app.Activity;
import android.widget.Toast;

/**
 * Asks for a permission group after telling the user what it is for.
 */
public class RequestPermissionComponent {
    private final Activity activity;

    public RequestPermissionComponent(Activity activity) {
        this.activity = activity;
    }

    /**
     * The reason is shown only when the system is going to ask.
     */
    public void requestPermission(PermissionHost host, int requestCode, String reason, PermissionUtils.PermissionListener listener) {
        Activity target = host != null ? host.getPermissionActivity() : activity;
        PermissionUtils utils = new PermissionUtils();
        boolean granted = true;
        for (String permission : PermissionUtils.permissionsOf(requestCode)) {
            if (!utils.checkPermission(permission)) {
                granted = false;
                break;
            }
        }
        if (!granted && reason != null && target != null) {
            Toast.makeText(target, reason, Toast.LENGTH_LONG).show();
        }
        utils.request(target, requestCode, listener);
    }
}
