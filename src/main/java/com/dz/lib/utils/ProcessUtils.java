/*
 * Finds the entry in ActivityManager's running-process list whose pid matches this process and
 * returns its name.
 */
package com.dz.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * The name of the process this code runs in.
 */
public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when the service or the list is missing or no entry matches. The fallback is the
        // application's declared process name, so inside a separate process this can return the
        // main process's name.
        return context.getApplicationInfo().processName;
    }
}
