package videocache;

/**
 * One cached response: its body and the time it was saved (ms).
 */
public class CacheEntry {

    public final String body;

    public final long savedAt;

    public CacheEntry(String body, long savedAt) {
        this.body = body;
        this.savedAt = savedAt;
    }
}
