package app.device;

import android.os.Build;

/**
 * The user agent of the device the app reports: system http agent, or a built one when the system
 * has none.
 */
public class DeviceIdProvider {

    public static String getProviderId() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }
}
