package app.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dz.lib.utils.ActivityStack;
import com.iss.app.IssActivity;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;

/**
 * Follows whether one of the app's activities is in the foreground, so a caller that opened a
 * link can tell afterwards whether the system left the app for it, and hands the night mode to the
 * screens. Registered by the Application class.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;

    private int resumedCount;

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
        if (activity instanceof IssActivity) {
            ((IssActivity) activity).applyNightMode();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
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
