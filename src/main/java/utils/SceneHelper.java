/*
 * Forwards each scene entry to the statistics manager as a page log under the type "scene",
 * through one lazily made shared instance.
 */
package utils;

import android.app.Activity;

import analytics.StatisticsManager;

/**
 * Records the scene (reader, store ...) the user enters.
 */
public class SceneHelper {

    private static volatile SceneHelper instance;

    /**
     * Double-checked locking: volatile lets the unlocked check see a finished instance, and the
     * lock stops racing first calls from making two.
     */
    public static SceneHelper getInstance() {
        if (instance == null) {
            synchronized (SceneHelper.class) {
                if (instance == null) {
                    instance = new SceneHelper();
                }
            }
        }
        return instance;
    }

    public void onEnter(Activity activity, String type, String name) {
        StatisticsManager.getInstance().logPage("scene", type, name, activity);
    }
}
