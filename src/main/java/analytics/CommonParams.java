package analytics;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.database.bean.BookInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.helper.BookDao;
import app.helper.TrackData;
import app.helper.UserSettings;

/**
 * Fills the common parameters (where the user came from, who the user is) and the book
 * parameters of stats and order maps. Each returns the map it filled (a new one for null);
 * values already in the map are kept.
 */
public class CommonParams {

    /**
     * The current track data (origin, channel_*, column_*, content_*, gh_type ...) and user_id.
     */
    public static HashMap<String, String> fillDefault(HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        JSONObject track = TrackData.currentTrackData;
        if (track != null) {
            Iterator<String> keys = track.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putIfAbsent(map, key, track.optString(key));
            }
        }
        putIfAbsent(map, "user_id", UserSettings.getInstance().getUserId());
        return map;
    }

    /**
     * The book the map is about: bid and content_id, and its name when the book is stored.
     */
    public static HashMap<String, String> fillBookInfo(Context context, HashMap<String, String> map, String bookId) {
        if (map == null) {
            map = new HashMap<>();
        }
        if (TextUtils.isEmpty(bookId)) {
            return map;
        }
        putIfAbsent(map, "bid", bookId);
        putIfAbsent(map, "content_id", bookId);
        BookInfo book = context != null ? BookDao.findBook(context, bookId) : null;
        if (book != null) {
            putIfAbsent(map, "content_name", book.bookname);
        }
        return map;
    }

    /**
     * The base map (or a new one) with the page address.
     */
    public static HashMap<String, String> buildParams(HashMap<String, String> base, String url) {
        HashMap<String, String> map = base != null ? new HashMap<>(base) : new HashMap<String, String>();
        putIfAbsent(map, "url", url);
        return map;
    }

    // Other names callers use for the same two fillings.

    public static HashMap<String, String> fillCommon(HashMap<String, String> map) {
        return fillDefault(map);
    }

    public static HashMap<String, String> addCommonParams(HashMap<String, String> map) {
        return fillDefault(map);
    }

    public static HashMap<String, String> appendDefaultParams(HashMap<String, String> map) {
        return fillDefault(map);
    }

    public static HashMap<String, String> putDefaultParams(HashMap<String, String> map) {
        return fillDefault(map);
    }

    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> map, String bookId) {
        return fillBookInfo(context, map, bookId);
    }

    public static HashMap<String, String> addBookParams(Context context, HashMap<String, String> map, String bookId) {
        return fillBookInfo(context, map, bookId);
    }

    public static HashMap<String, String> appendBookParams(Context context, HashMap<String, String> map, String bookId) {
        return fillBookInfo(context, map, bookId);
    }

    public static HashMap<String, String> putBookParams(Context context, HashMap<String, String> map, String bookId) {
        return fillBookInfo(context, map, bookId);
    }

    /**
     * The common parameters and the item the stat is about.
     */
    public static HashMap<String, String> fillByItem(Context context, HashMap<String, String> map, String item) {
        map = fillDefault(map);
        putIfAbsent(map, "item_id", item);
        return map;
    }

    private static void putIfAbsent(HashMap<String, String> map, String key, String value) {
        if (key != null && value != null && TextUtils.isEmpty(map.get(key))) {
            map.put(key, value);
        }
    }
}
