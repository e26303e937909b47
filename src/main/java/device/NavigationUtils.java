package device;

import android.content.Context;
import android.content.res.Resources;

/**
 * Whether the device shows an on-screen navigation bar (the system's own setting).
 */
public class NavigationUtils {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
