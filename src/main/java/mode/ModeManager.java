package mode;

import app.startup.AppContext2;

/**
 * The app's limited mode (AppContext2.limitedMode): while it is on, marketing cells and the
 * store page's floating marks are hidden.
 */
public class ModeManager {

    private static final ModeManager INSTANCE = new ModeManager();

    public static ModeManager getInstance() {
        return INSTANCE;
    }

    /**
     * True while the limited mode is on.
     */
    public boolean isActive() {
        return AppContext2.limitedMode;
    }

    public boolean isLimitMode() {
        return AppContext2.limitedMode;
    }

    /**
     * The floating marks of a store page (back to top, VIP store) are hidden in limited mode.
     */
    public boolean isMarkHidden() {
        return AppContext2.limitedMode;
    }
}
