/*
 * Holds the analytics context of the current page or click as a JSON object in the static
 * currentTrackData, which getGhType and getCurrentTrackKey read back. The setCurrentTrack methods
 * replace it wholesale with channel, column and content fields. trackPageWithExtras instead looks
 * up a per-page object in pageTrackMap and replaces currentTrackData with a new object that keeps
 * only gh_type plus the given extras and page attributes. putIfAbsent guards every added field so
 * earlier keys win, and asking about the shelf page clears the current data.
 */
package app.helper;

import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.iss.app.IssActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ui.main.BaseFragment;
import ui.main.MainShelfFragment;

public class TrackData {
    /**
     * The shared tracking context; null means there is none, and then the getters return "".
     */
    public static JSONObject currentTrackData;
    /**
     * Per-page tracking objects keyed by a page's simple class name; while it is null,
     * isPageTracked returns false for every page.
     */
    public static HashMap<String, JSONObject> pageTrackMap = null;

    /**
     * Builds a standalone object without touching currentTrackData and stamps trigger_time with
     * the current time; org.json drops any key whose value is null.
     */
    public static JSONObject buildTrackObject(String origin, String channelId, String channelName, String channelPos, String columnId, String columnName, String columnPos, String contentId,
                                              String contentName, String contentPos, String contentType) {
        JSONObject object = new JSONObject();
        try {
            object.put("origin", origin);
            object.put("channel_id", channelId);
            object.put("channel_name", channelName);
            object.put("channel_pos", channelPos);
            object.put("column_id", columnId);
            object.put("column_name", columnName);
            object.put("column_pos", columnPos);
            object.put("content_id", contentId);
            object.put("content_name", contentName);
            object.put("content_pos", contentPos);
            object.put("content_type", contentType);
            object.put("trigger_time", DateUtils.nowCompact());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String getGhType() {
        String ghType = "";
        if (currentTrackData != null) {
            try {
                ghType = currentTrackData.optString("gh_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ghType;
    }

    /**
     * The key joins origin, channel name and column name with underscores. For example, "home",
     * "boy" and "hot" give "home_boy_hot", and missing fields become empty, so all three absent
     * gives "__".
     */
    public static String getCurrentTrackKey() {
        String key = "";
        if (currentTrackData != null) {
            String origin = currentTrackData.optString("origin", "");
            String channelName = currentTrackData.optString("channel_name", "");
            String columnName = currentTrackData.optString("column_name", "");
            key = origin + "_" + channelName + "_" + columnName;
        }
        return key;
    }

    /**
     * Same key format as getCurrentTrackKey but read from a JSON string; empty input returns "",
     * and malformed JSON also returns "" after logging.
     */
    public static String parseTrackKey(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String key = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            String origin = jsonObject.optString("origin", "");
            String channelName = jsonObject.optString("channel_name", "");
            String columnName = jsonObject.optString("column_name", "");
            key = origin + "_" + channelName + "_" + columnName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Has a side effect: asking about the shelf page clears currentTrackData before the lookup,
     * whether or not that page is tracked.
     */
    public static boolean isPageTracked(String pageName) {
        if (MainShelfFragment.class.getSimpleName().equals(pageName)) {//进入书架页时重置currentTrackData
            currentTrackData = null;
        }
        return pageTrackMap != null && !TextUtils.isEmpty(pageName) && pageTrackMap.containsKey(pageName);
    }

    public static void setCurrentTrack(String originName, String channelId, String channelName, String channelPos, String columnId,
                                       String columnName, String columnPos, String contentId, String contentName,
                                       String contentPos, String contentType, String triggerTime) {
        // Same fields as buildTrackObject, but trigger_time comes from the caller and the result
        // replaces currentTrackData.
        JSONObject object = new JSONObject();
        try {
            object.put("origin", originName);
            object.put("channel_id", channelId);
            object.put("channel_name", channelName);
            object.put("channel_pos", channelPos);
            object.put("column_id", columnId);
            object.put("column_name", columnName);
            object.put("column_pos", columnPos);
            object.put("content_id", contentId);
            object.put("content_name", contentName);
            object.put("content_pos", contentPos);
            object.put("content_type", contentType);
            object.put("trigger_time", triggerTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = object;
        currentTrackData = jsonObject;
    }

    public static void setCurrentTrackWithWeb(String originName, String channelId, String channelName, String channelPos,
                                              String columnId, String columnName, String columnPos, String contentId,
                                              String contentName, String contentPos, String contentType, String triggerTime,
                                              String set_id, String group_id, String web_id) {
        JSONObject object = new JSONObject();
        try {
            object.put("origin", originName);
            object.put("channel_id", channelId);
            object.put("channel_name", channelName);
            object.put("channel_pos", channelPos);
            object.put("column_id", columnId);
            object.put("column_name", columnName);
            object.put("column_pos", columnPos);
            object.put("content_id", contentId);
            object.put("content_name", contentName);
            object.put("content_pos", contentPos);
            object.put("content_type", contentType);
            object.put("trigger_time", triggerTime);
            object.put("set_id", set_id);
            object.put("group_id", group_id);
            // web_id is added only when non-empty, whereas set_id and group_id are put on every
            // call.
            if (!TextUtils.isEmpty(web_id)) {
                object.put("web_id", web_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        currentTrackData = object;
    }

    /**
     * Skips null objects and empty keys and keeps any existing key. Because gh_type is put first,
     * an extra also named gh_type cannot override it.
     */
    public static void putIfAbsent(JSONObject jsonObject, String key, String value) {
        if (TextUtils.isEmpty(key) || jsonObject == null) {
            return;
        }
        if (!jsonObject.has(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces currentTrackData with a fresh object holding only gh_type and the extras, dropping
     * every other current field. It does nothing when the extras are null or no gh_type is set.
     */
    public static void setCurrentGhData(HashMap<String, String> extra) {
        if (extra == null) {
            return;
        }

        String ghType = getGhType();
        if (TextUtils.isEmpty(ghType)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gh_type", ghType);
            if (extra.size() > 0) {
                for (Map.Entry<String, String> item : extra.entrySet()) {
                    String key = item.getKey();
                    String value = item.getValue();
                    putIfAbsent(jsonObject, key, value);
                }
            }
            currentTrackData = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the object's simple class name as the page key, the same form that pageTrackMap is
     * looked up with.
     */
    public static void trackPageShow(final Object object) {
        if (object != null) {
            String pageName = object.getClass().getSimpleName();
            trackPageWithExtras(pageName, null, object);
        }

    }


    public static void trackPageWithExtras(String pageName, HashMap<String, String> extra, Object obj) {
        if (isPageTracked(pageName)) {
            try {
                // The mapped object is read first only to carry its gh_type over. If the page maps
                // to null, currentTrackData is left null and the method returns.
                currentTrackData = pageTrackMap.get(pageName);
                if (currentTrackData == null) {
                    return;
                }
                JSONObject clone = new JSONObject();
                String parent_group_id = currentTrackData.optString("gh_type");
                clone.put("gh_type", parent_group_id);
                if (extra != null && extra.size() > 0) {
                    for (Map.Entry<String, String> item : extra.entrySet()) {
                        String key = item.getKey();
                        String value = item.getValue();
                        putIfAbsent(clone, key, value);
                    }
                }

                // Page attributes come from IssActivity or BaseFragment; any other object still
                // gets empty strings for them, plus gh_dt as the current hour in yyyyMMddHH form
                // and gh_pn as its class name.
                if (obj != null) {
                    String pi = "";
                    String ps = "";
                    String webId = "";
                    String webInfo = "";
                    String webType = "";
                    if (obj instanceof IssActivity) {
                        pi = ((IssActivity) obj).getPI();
                        ps = ((IssActivity) obj).getPS();
                        webId = ((IssActivity) obj).getWebId();
                        webInfo = ((IssActivity) obj).getWebInfo();
                        webType = ((IssActivity) obj).getWebType();
                    } else if (obj instanceof BaseFragment) {
                        pi = ((BaseFragment) obj).getPI();
                        ps = ((BaseFragment) obj).getPS();
                    }

                    putIfAbsent(clone, "webid", webId);
                    putIfAbsent(clone, "webinfo", webInfo);
                    putIfAbsent(clone, "webtype", webType);
                    putIfAbsent(clone, "gh_pi", pi);
                    putIfAbsent(clone, "gh_ps", ps);
                    putIfAbsent(clone, "gh_dt", DateUtils.formatNow("yyyyMMddHH"));
                    putIfAbsent(clone, "gh_pn", obj.getClass().getSimpleName());
                }
                // The new object replaces the shared one, so the pageTrackMap entry itself is not
                // modified.
                currentTrackData = clone;
            } catch (Exception e) {
                ALog.printException(e);
            }
        }
    }
}
