package utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The screen brightness of one window.
 */
public class BrightnessHelper {

    /**
     * @param value 0 to 255
     */
    public static void setBrightness(Activity activity, int value) {
        int clamped = Math.max(1, Math.min(255, value));
        apply(activity, clamped / 255f);
    }

    /**
     * A negative value leaves the window to the system brightness.
     */
    public static void setSystemBrightness(Activity activity, int value) {
        apply(activity, value < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(255, value) / 255f);
    }

    private static void apply(Activity activity, float brightness) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}
