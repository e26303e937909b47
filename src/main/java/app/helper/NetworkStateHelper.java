/*
 * Keeps one instance bound to the application context, so holding it does not keep an activity
 * alive. It reads and writes reader settings as keys of the private "dz.reader.settings"
 * preferences file. Each getter supplies its own default when its key is absent, and each setter
 * saves with apply, which writes to disk in the background. Two static helpers stand apart from
 * the file: an auto-read range held in static fields, and a conversion of TTS timer types to
 * milliseconds.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's display settings (orientation, brightness, night mode, font, page animation, layout)
 * and listening settings (speech rate, TTS timer), kept in their own preferences file.
 */
public class NetworkStateHelper {

    private static NetworkStateHelper instance;
    private static int autoReadMin = 30;
    private static int autoReadMax = 120;

    private final SharedPreferences prefs;

    private NetworkStateHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dz.reader.settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances. The context
     * passed on any call after the first is ignored.
     */
    public static synchronized NetworkStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateHelper(context);
        }
        return instance;
    }

    /** The range (in seconds per page) the auto-read speed may take. */
    public static void setAutoReadRange(int min, int max) {
        autoReadMin = min;
        autoReadMax = max;
    }

    /** TTS timer types: 1..4 close after 15, 30, 60, 90 minutes; anything else never. */
    public static int getTtsCloseMillis(int closeType) {
        // For example, type 2 returns 30 * 60 * 1000 = 1800000 ms. The 0 returned for any other
        // type stands for no timer.
        switch (closeType) {
            case 1:
                return 15 * 60 * 1000;
            case 2:
                return 30 * 60 * 1000;
            case 3:
                return 60 * 60 * 1000;
            case 4:
                return 90 * 60 * 1000;
            default:
                return 0;
        }
    }

    public boolean isLandscape() {
        return prefs.getBoolean("landscape", false);
    }

    public void setLandscape(boolean landscape) {
        prefs.edit().putBoolean("landscape", landscape).apply();
    }

    public boolean isSystemBrightness() {
        return prefs.getBoolean("system_brightness", true);
    }

    public int getBrightness() {
        return prefs.getInt("brightness", 128);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean night) {
        prefs.edit().putBoolean("night_mode", night).apply();
    }

    public void setDayMode(boolean day) {
        // Day mode is stored only as the inverse of night mode, so there is no separate key for
        // it.
        setNightMode(!day);
    }

    public int getFontSize() {
        return prefs.getInt("font_size", 22);
    }

    public void setFontSize(int size) {
        prefs.edit().putInt("font_size", size).apply();
    }

    public void setFontSizeIndex(int index) {
        prefs.edit().putInt("font_size_index", index).apply();
    }

    public int getFontFamily() {
        return prefs.getInt("font_family", 0);
    }

    public int getAnimType() {
        return prefs.getInt("anim_type", 2);
    }

    public void setAnimType(int type) {
        prefs.edit().putInt("anim_type", type).apply();
    }

    public int getLayoutMode(Context context) {
        return prefs.getInt("layout_mode", 0);
    }

    public int getSpeechRate() {
        return prefs.getInt("speech_rate", 50);
    }

    public int getTtsCloseType() {
        return prefs.getInt("tts_close_type", 0);
    }

    public void setTtsCloseType(int closeType) {
        prefs.edit().putInt("tts_close_type", closeType).apply();
    }
}
