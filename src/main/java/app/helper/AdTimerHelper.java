/*
 * Tracks the ad-free allowance kept in UserSettings, either as a chapter count or as a time budget
 * in milliseconds, and loads the ad config that chooses between them. resetAdQuota refills the
 * allowance according to AdConfig.adMode, updateAdCountdown spends it, and hasAdQuota reads it.
 * The time budget depends on the elapsedRealtime stamp, so every write of the budget also writes a
 * new stamp.
 */
package app.helper;

import android.os.SystemClock;
import android.text.TextUtils;

import app.api.BookApi;
import app.startup.AppContext2;
import com.dz.ad.config.AdConfig;
import app.helper.ThreadHelper;

public class AdTimerHelper {

    /**
     * 异步刷新广告基础配置
     */
    public static void refreshAdConfigAsync() {
        // When AppContext2.initialized is true, nothing is fetched or parsed.
        if (AppContext2.initialized) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = BookApi.getInstance().getRawConfig();
                    if (!TextUtils.isEmpty(url)) {
                        // An empty response leaves the config stored earlier in place.
                        UserSettings.getInstance().setFreeAdConfig(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after a failed fetch, so AdConfig is always parsed from whatever
                    // config is stored, new or old.
                    AdConfig.parseConfig(UserSettings.getInstance().getFreeAdConfig());
                }
            }
        });
    }

    /**
     * 返回是否仍在免广告时长内
     */
    public static boolean hasAdQuota() {
        //vip 无广告
        boolean isVip = UserSettings.getInstance().isVip() || UserSettings.getInstance().isSuperVip();
        if (UserSettings.getInstance().getAdFreeChapterV2() > 0 || UserSettings.getInstance().getAdFreeTimeV2() > 0
                || isVip) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 重置当前免广告时长
     */
    public static void resetAdQuota() {
        // Mode 2 is the time budget: durationMinutes 30 gives 30*60*1000 = 1,800,000 ms, stamped
        // with the current elapsedRealtime as its start. Any other mode refills the chapter count
        // to maxCount.
        if (AdConfig.adMode == 2) {
            //时长复位
            UserSettings.getInstance().setAdFreeTimeV2(AdConfig.durationMinutes * 60 * 1000);
            UserSettings.getInstance().setLastFreeAdTime(SystemClock.elapsedRealtime());
        } else {
            //章节复位
            UserSettings.getInstance().setAdFreeChapterV2(AdConfig.maxCount);
        }

    }

    public static void updateAdCountdown() {
        //更新章节阅读条数
        int countChapter = UserSettings.getInstance().getAdFreeChapterV2();
        if (countChapter > 0) {
            countChapter--;
            UserSettings.getInstance().setAdFreeChapterV2(countChapter);
        }

        //更新时长
        long remainTime = UserSettings.getInstance().getAdFreeTimeV2();
        if (remainTime > 0) {

            long lastFreeTime = UserSettings.getInstance().getLastFreeAdTime();
            // Example: 600,000 ms left, stamp 1,000,000 and now 1,240,000 give 240,000 elapsed and
            // 360,000 left. elapsedRealtime restarts at boot, so a stamp from before a reboot
            // makes this negative, which zeroes the budget below.
            long currentElapseTime = SystemClock.elapsedRealtime() - lastFreeTime;//(已阅读时间)
            //若已阅读时间为负，则重置广告时长到0处
            if (currentElapseTime < 0) {
                UserSettings.getInstance().setAdFreeTimeV2(0);
                UserSettings.getInstance().setLastFreeAdTime(SystemClock.elapsedRealtime());
            } else {

                // 已阅读时间小于剩余时长，当前时长仍有超出，此时时长为剩余时长-已阅读时间
                // 已阅读时间大于等于剩余时长，当前时长为0（已复位）

                remainTime = remainTime - currentElapseTime;
                remainTime = (remainTime >= 0 ? remainTime : 0);
                UserSettings.getInstance().setAdFreeTimeV2(remainTime);
                UserSettings.getInstance().setLastFreeAdTime(SystemClock.elapsedRealtime());
            }
        }

    }
}
