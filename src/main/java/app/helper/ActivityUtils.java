package app.helper;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import com.dz.lib.utils.ActivityStack;

import java.util.ArrayList;

/**
 * Activity-wide actions.
 */
public class ActivityUtils {

    /** Finishes every open activity, the given one last. */
    public static void finishAll(Activity activity) {
        ArrayList<Activity> open = new ArrayList<>(ActivityStack.getInstance().activities);
        for (Activity a : open) {
            if (a != activity && !a.isFinishing()) {
                a.finish();
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Before the back handling: hides the soft keyboard the activity may show. */
    public static void onBackPressed(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
