package push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDKs' start-up (push.PushInitializer), which no registry serves. No push
 * service exists in this build: nothing registers, no client id or token is ever issued, and no
 * push message arrives for the notification helper to show. The helper is taken as Object so the
 * stand-in does not depend on the app's notification helper (app.helper.NotificationHelper).
 */
public class PushInitializer {

    public static void init(Context context, Object notificationHelper) {
        Log.i("PushInitializer", "no push SDK in this build; push stays off");
    }
}
