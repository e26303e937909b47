package permission;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the launcher lets the app pin a widget to the home screen.
 */
public class WidgetStateHelper {

    /**
     * Pinning is allowed.
     */
    public static final int STATE_ALLOWED = 1;

    /**
     * The launcher does not offer pinning (before API 26, or a launcher without it): the user has
     * to add the widget by hand or allow it in the settings.
     */
    public static final int STATE_DENIED = -1;

    public static int getPinState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return STATE_DENIED;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager != null && manager.isRequestPinAppWidgetSupported() ? STATE_ALLOWED : STATE_DENIED;
    }
}
