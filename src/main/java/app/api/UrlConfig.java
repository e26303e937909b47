package app.api;

import android.content.Context;
import android.text.TextUtils;

/**
 * The server's addresses. The base comes from, in this order: the system property
 * "bookapi.base.url" (runs and tests point it at a server on this machine), the address the server
 * sent at start (setBaseIp), and the app's own address.
 */
public class UrlConfig {

    /**
     * The setting that overrides every other base address, e.g. "http://127.0.0.1:8765".
     */
    public static final String BASE_URL_PROPERTY = "bookapi.base.url";

    private static final String DEFAULT_BASE_URL = "https://api.reader.example";

    private static String baseIp;

    /**
     * The base every request goes to, without a trailing slash.
     *
     * @return base url
     */
    public static String getBaseUrl() {
        String property = System.getProperty(BASE_URL_PROPERTY);
        if (!TextUtils.isEmpty(property)) {
            return trimSlash(property.trim());
        }
        if (!TextUtils.isEmpty(baseIp)) {
            return baseIp;
        }
        return DEFAULT_BASE_URL;
    }

    /**
     * Keeps, for this run, the server address the server itself sent ("1.2.3.4", "host:port" or a
     * full url); an empty one goes back to the app's own address. The caller stores it in the
     * preferences ("available_ip_v1").
     *
     * @param context context
     * @param ip      ip
     */
    public static void setBaseIp(Context context, String ip) {
        String url = ip == null ? "" : ip.trim();
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        baseIp = trimSlash(url);
    }

    /**
     * A full url for an address the server gave; a relative one is put under the base.
     *
     * @param url url
     * @return full url
     */
    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
    }

    /**
     * The base of the H5 pages.
     *
     * @return url
     */
    public static String getBasicUrl() {
        return getBaseUrl() + "/h5/";
    }

    public static String getExchangeUrl() {
        return getBasicUrl() + "exchange.html";
    }

    public static String getFeedbackUrl() {
        return getBasicUrl() + "feedback.html";
    }

    public static String getGrowthCenterUrl() {
        return getBasicUrl() + "growth_center.html";
    }

    public static String getGrowthUrl() {
        return getBasicUrl() + "growth.html";
    }

    public static String getLevelUrl() {
        return getBasicUrl() + "level.html";
    }

    public static String getReadTimeUrl() {
        return getBasicUrl() + "read_time.html";
    }

    public static String getSignInUrl() {
        return getBasicUrl() + "sign_in.html";
    }

    private static String trimSlash(String url) {
        String result = url;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
