package app.helper;

/**
 * The source information stats lines carry: the current track data (where the user came from)
 * as a JSON string.
 */
public class DeviceInfo {

    /**
     * @return the current track data as JSON, or "" when there is none
     */
    public static String getInfo() {
        return TrackData.currentTrackData != null ? TrackData.currentTrackData.toString() : "";
    }
}
