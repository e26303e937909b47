package app.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dz.lib.utils.ActivityStack;
import com.iss.app.IssActivity;
import com.tormedex.activity.teenager.TeeAntiAddictionActivity;
import com.tormedex.activity.teenager.TeeFeedbackActivity;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;

import app.helper.UserSettings;

/**
 * Follows whether one of the app's activities is in the foreground, so a caller that opened a
 * link can tell afterwards whether the system left the app for it, keeps the teen time limit and
 * hands the night mode to the screens. Registered by the Application class.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;

    private int resumedCount;
    private Handler handler;
    /**
     * When the foreground time began to be taken from the teen usable time (elapsed realtime); 0 while
     * it is not counted.
     */
    private long countedFrom;
    private final Runnable teenTimeCheck = new Runnable() {
        @Override
        public void run() {
            checkTeenTime(getTopActivity());
        }
    };

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public static Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    public void register(Application application) {
        handler = new Handler(Looper.getMainLooper());
        application.registerActivityLifecycleCallbacks(this);
        EventBusUtils.register(this);
    }

    /**
     * 110017: the night mode changed (personal tab, side menu, reader settings). The screen on top
     * takes it now, the others as they come back.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getRequestCode() == 110017 && getTopActivity() instanceof IssActivity) {
            ((IssActivity) getTopActivity()).applyNightMode();
        }
    }

    /**
     * True while none of the app's activities is resumed: another app holds the screen.
     */
    public boolean hasJumpedOut() {
        return resumedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        checkTeenTime(activity);
        if (activity instanceof IssActivity) {
            ((IssActivity) activity).applyNightMode();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
        handler.removeCallbacks(teenTimeCheck);
        countTeenTime();
    }

    /**
     * The teen time limit: while teen mode is on at night (UserSettings.isTeenagerModeActive) the
     * foreground time is taken from the usable time the anti-addiction page grants; with none left,
     * any screen but that page and its feedback page opens the page. Checked again each minute, and
     * when the usable time runs out.
     */
    private void checkTeenTime(Activity activity) {
        handler.removeCallbacks(teenTimeCheck);
        countTeenTime();
        UserSettings settings = UserSettings.getInstance();
        if (activity == null || !settings.isTeenagerModeOpen()
                || activity instanceof TeeAntiAddictionActivity || activity instanceof TeeFeedbackActivity) {
            return;
        }
        int next = 60;
        if (settings.isTeenagerModeActive()) {
            int usable = settings.getTeenagerNightUsableTime();
            if (usable <= 0) {
                TeeAntiAddictionActivity.launch(activity);
                return;
            }
            countedFrom = SystemClock.elapsedRealtime();
            next = Math.min(usable, next);
        }
        handler.postDelayed(teenTimeCheck, next * 1000L);
    }

    /**
     * Takes the time counted so far, to the nearest second, from the usable time.
     */
    private void countTeenTime() {
        if (countedFrom > 0) {
            int used = (int) Math.max(0, (SystemClock.elapsedRealtime() - countedFrom + 500) / 1000);
            countedFrom = 0;
            UserSettings settings = UserSettings.getInstance();
            settings.setTeenagerNightUsableTime(Math.max(0, settings.getTeenagerNightUsableTime() - used));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
