package com.dz.lib.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dz.lib.utils.ActivityStack;
import com.dz.lib.utils.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks and requests runtime permissions. A request is made for a request code naming a group of
 * permissions (1 camera and storage, 2 phone state, 3 location, 4 storage); the answer reaches the
 * listener given with the request once the activity passes it to onRequestPermissionsResult. The
 * pending listeners are shared by all instances.
 */
public class PermissionUtils {
    private static final Map<Integer, PermissionListener> PENDING = new HashMap<>();

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static String[] permissionsOf(int requestCode) {
        switch (requestCode) {
            case 1:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 2:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case 3:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            default:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    public boolean checkPermission(String permission) {
        Context context = ContextHolder.getContext();
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermission(String permission) {
        return checkPermission(permission);
    }

    /**
     * Whether the system would show the rationale for the permission on the top activity, that is
     * the user has refused it before.
     */
    public boolean shouldShowRationale(String permission) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Answers at once when every permission of the group is held; otherwise asks the system.
     */
    public void request(Activity activity, int requestCode, PermissionListener listener) {
        String[] permissions = permissionsOf(requestCode);
        boolean granted = true;
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        synchronized (PENDING) {
            PENDING.put(requestCode, listener);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener;
        synchronized (PENDING) {
            listener = PENDING.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
