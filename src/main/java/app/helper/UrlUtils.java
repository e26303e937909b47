package app.helper;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Url parameters and checks on server bodies.
 */
public class UrlUtils {

    /**
     * Sets key=value on the url: an existing value of the key is replaced, otherwise the pair is
     * appended with "?" or "&". The value goes in as given: callers encode what needs it.
     */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String encoded = value == null ? "" : value;
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        int q = url.indexOf('?');
        if (q >= 0) {
            String base = url.substring(0, q + 1);
            String[] pairs = url.substring(q + 1).split("&");
            StringBuilder sb = new StringBuilder(base);
            boolean replaced = false;
            boolean first = true;
            for (String pair : pairs) {
                if (pair.isEmpty()) {
                    continue;
                }
                if (!first) {
                    sb.append('&');
                }
                first = false;
                String name = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
                if (name.equals(key)) {
                    sb.append(key).append('=').append(encoded);
                    replaced = true;
                } else {
                    sb.append(pair);
                }
            }
            if (!replaced) {
                if (!first) {
                    sb.append('&');
                }
                sb.append(key).append('=').append(encoded);
            }
            return sb.toString() + fragment;
        }
        return url + "?" + key + "=" + encoded + fragment;
    }

    public static String putParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String putUrlValue(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /** A body with no content. */
    public static boolean isEmptyJson(String json) {
        return json == null || json.trim().isEmpty() || "{}".equals(json.trim()) || "null".equals(json.trim());
    }

    /** A body that is not a JSON object, or one that carries an error status. */
    public static boolean isErrorJson(String json) {
        if (isEmptyJson(json)) {
            return true;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject pub = obj.optJSONObject("pub");
            if (pub != null && pub.has("status")) {
                return pub.optInt("status", 0) != 0;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** An item with neither id nor title cannot be opened. */
    public static boolean isInvalid(String id, String title) {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(title);
    }
}
