package app.helper;

/**
 * The wall-clock time in milliseconds.
 */
public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
