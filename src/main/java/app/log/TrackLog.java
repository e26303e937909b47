/*
 * Each method builds a string map for one event and sends it through StatisticsManager.logEvent;
 * every null argument becomes an empty string, so each event always carries the same keys.
 */
package app.log;

import java.util.HashMap;

import analytics.StatisticsManager;

/**
 * Search stats: a search made, and a result tapped.
 */
public class TrackLog {

    public static void logSearch(String word, String searchType, String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", word == null ? "" : word);
        map.put("search_type", searchType == null ? "" : searchType);
        map.put("source", source == null ? "" : source);
        StatisticsManager.getInstance().logEvent("search", map);
    }

    public static void logSearchResultClick(String word, String contentType, int index, String bookId, String bookName,
                                            String extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", word == null ? "" : word);
        map.put("content_type", contentType == null ? "" : contentType);
        // The result's position becomes text, for example 3 becomes "3".
        map.put("index", String.valueOf(index));
        map.put("bid", bookId == null ? "" : bookId);
        map.put("bname", bookName == null ? "" : bookName);
        map.put("extra", extra == null ? "" : extra);
        StatisticsManager.getInstance().logEvent("search_result_click", map);
    }
}
