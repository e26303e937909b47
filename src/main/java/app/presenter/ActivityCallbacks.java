/*
 * Declares the data setup, resume, destroy, activity-result and permission-request callbacks that
 * an implementing class must provide.
 */
package app.presenter;

import android.content.Intent;

import com.dz.lib.utils.permission.PermissionUtils;

public interface ActivityCallbacks {

    void initData();

    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void requestPermission(PermissionUtils permission, PermissionUtils.PermissionListener callbacks);
}
