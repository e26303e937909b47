package app.helper;

import android.net.Uri;

/**
 * Url-encodes a value for a query string.
 */
public class ZHttpUtils {

    public static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
