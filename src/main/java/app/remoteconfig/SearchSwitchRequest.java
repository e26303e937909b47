/*
 * Handles config call 1013, which stores per-page search hiding flags and a hide end time. These
 * are applied at most once per day.
 */
package app.remoteconfig;

import com.tormedex.bean.jk9000.SearchSwitchInfo;

import app.helper.UserSettings;

public class SearchSwitchRequest extends ConfigRequest<SearchSwitchInfo> {
    @Override
    public String getCallNo() {
        return "1013";
    }

    @Override
    public SearchSwitchInfo parseConfig(String json) {
        return SearchSwitchInfo.parseJson(json);
    }

    @Override
    public void applyConfig(SearchSwitchInfo config) {
        long lastHideTime = UserSettings.getInstance().getLongValue("dz_hide_search_last_hide_time", 0L);
        long currentTime = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms. If the last applied hide was under a day ago, the end
        // time is cleared to 0 and the flags are left as they were.
        if ((currentTime - lastHideTime) < 24 * 60 * 60 * 1000L) {
            UserSettings.getInstance().putLong("dz_hide_search_end_time", 0L);
            return;
        }

        UserSettings.getInstance().putInt("dz_hide_shelf_search", config.hide_shelf_search);
        UserSettings.getInstance().putInt("dz_hide_store_search", config.hide_store_search);
        UserSettings.getInstance().putInt("dz_hide_kind_search", config.hide_kind_search);
        // hide_time counts minutes; for example, 30 gives an end time 1,800,000 ms from now. The
        // last hide time saved below is the currentTime read earlier.
        long endTime = System.currentTimeMillis() + config.hide_time * 60 * 1000;
        UserSettings.getInstance().putLong("dz_hide_search_end_time", endTime);
        UserSettings.getInstance().putLong("dz_hide_search_last_hide_time", currentTime);
    }
}
