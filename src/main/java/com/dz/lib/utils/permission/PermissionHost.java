package com.dz.lib.utils.permission;

import android.app.Activity;

/**
 * A screen that can ask for runtime permissions and hands the answer to
 * {@link PermissionUtils#onRequestPermissionsResult(int, String[], int[])}.
 */
public interface PermissionHost {

    Activity getPermissionActivity();
}
