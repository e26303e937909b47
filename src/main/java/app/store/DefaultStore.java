/*
 * Persists CacheEntry values by key: saveValue writes the body under the key and the save time
 * under the key plus ".time", and a null entry removes both. get rebuilds the entry from the same
 * two keys.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import videocache.CacheEntry;

/**
 * Store kept in a private SharedPreferences file: each key holds the body and the save time.
 */
public class DefaultStore implements Store {

    private static final String PREFS_NAME = "default_store";

    private final SharedPreferences prefs;

    public DefaultStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveValue(String key, CacheEntry response) {
        if (response == null) {
            prefs.edit().remove(key).remove(key + ".time").apply();
            return;
        }
        prefs.edit().putString(key, response.body).putLong(key + ".time", response.savedAt).apply();
    }

    @Override
    public CacheEntry get(String key) {
        // Presence is judged by the body key alone; a missing time key reads back as 0.
        if (!prefs.contains(key)) {
            return null;
        }
        return new CacheEntry(prefs.getString(key, null), prefs.getLong(key + ".time", 0L));
    }
}
