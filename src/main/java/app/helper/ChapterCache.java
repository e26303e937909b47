package app.helper;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns parameter maps into the JSON text the server and the scheme urls take, and holds the
 * chapter ids of the order being paid.
 */
public class ChapterCache {

    private static volatile String chapterIdsJson;

    public static String toJson(Map<String, ?> map) {
        if (map == null) {
            return "{}";
        }
        JSONObject obj = new JSONObject();
        try {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                if (e.getKey() != null) {
                    obj.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        } catch (Exception e) {
            // keys are non-null strings: nothing to report
        }
        return obj.toString();
    }

    public static String encodeParams(Map<String, ?> map) {
        return toJson(map);
    }

    public static String encode(Map<String, ?> map) {
        return toJson(map);
    }

    public static String buildParams(Map<String, ?> map) {
        return toJson(map);
    }

    public static String toParamString(Map<String, ?> map) {
        return toJson(map);
    }

    public static String serialize(Map<String, ?> map) {
        return toJson(map);
    }

    public static String mapToJson(Map<String, ?> map) {
        return toJson(map);
    }

    /** The map's JSON, url-encoded for a query parameter. */
    public static String toQueryParam(Map<String, ?> map) {
        return Uri.encode(toJson(map));
    }

    public static void setChapterIdsJson(String json) {
        chapterIdsJson = json;
    }

    public static String getChapterIdsJson() {
        return chapterIdsJson;
    }
}
