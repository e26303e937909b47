/*
 * Keeps the search page's hot words and an in-memory history list. initHotHistory loads the
 * history from UserSettings, addHistoryList and clearHistoryList edit it, and
 * saveSearchHistoryToShareFile writes it back. The stored form is a JSON array string, used by
 * both the load and the save step. Edits are kept only in memory until the save call.
 */
package com.tormedex.activity.search;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookstoreSearchBeanInfo;
import com.tormedex.bean.search.SearchKeyAndHot;

import app.helper.UserSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The search page's hot words (from the server) and the user's search history (kept in
 * UserSettings as a JSON array of words, newest first, at most 10).
 */
public class SearchHotAndHistoryBeanInfo implements Serializable {

    private static final int MAX_HISTORY = 10;

    public BookstoreSearchBeanInfo searchHotInfo;
    public ArrayList<String> historyList = new ArrayList<>();

    /**
     * Clears first, so a missing, empty or unreadable stored value leaves an empty history. On a
     * parse error any words read before it are dropped as well, and empty entries are always
     * skipped.
     */
    public void initHotHistory(Context context) {
        historyList.clear();
        String saved = UserSettings.getInstance(context).getSearchHistory();
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                String word = array.optString(i);
                if (!TextUtils.isEmpty(word)) {
                    historyList.add(word);
                }
            }
        } catch (Exception e) {
            historyList.clear();
        }
    }

    /**
     * Puts the word first; an earlier copy of it is dropped and the list keeps the newest 10.
     */
    public void addHistoryList(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Example: with [a, b, c], adding b gives [b, a, c]. Adding an eleventh new word to a full
        // list of 10 puts it first and drops the oldest one at the end.
        historyList.remove(word);
        historyList.add(0, word);
        while (historyList.size() > MAX_HISTORY) {
            historyList.remove(historyList.size() - 1);
        }
    }

    public void clearHistoryList() {
        historyList.clear();
    }

    public void saveSearchHistoryToShareFile(Context context) {
        UserSettings.getInstance(context).setSearchHistory(new JSONArray(historyList).toString());
    }

    public boolean isExistData() {
        // True when the hot words report data or at least one history word exists.
        return (searchHotInfo != null && searchHotInfo.isExistData()) || !historyList.isEmpty();
    }

    public List<SearchKeyAndHot> getSearchEditKeys() {
        // Null while no hot words have been set.
        return searchHotInfo == null ? null : searchHotInfo.editKeys;
    }

    public boolean isExistSearchEditKey() {
        List<SearchKeyAndHot> keys = getSearchEditKeys();
        return keys != null && !keys.isEmpty();
    }
}
