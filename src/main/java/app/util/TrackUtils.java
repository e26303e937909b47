package app.util;

import java.util.UUID;

/**
 * Track id of a search result click: one id for each click event.
 */
public class TrackUtils {

    public static String getTrackId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
