package app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Intent checks and the memory figure the reader's choice of mode rests on.
 */
public class IntentUtils {

    /**
     * @return whether some activity can handle the intent
     */
    public static boolean canResolve(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * @return the memory this process may still allocate, in MB
     */
    public static long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return (runtime.maxMemory() - used) / (1024L * 1024L);
    }
}
