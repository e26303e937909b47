/*
 * Holds eighteen integer settings taken from a JSON object, each field filled from the key of the
 * same name. parseJSON writes the fields in place and returns the same object, so creating and
 * filling can be one expression such as new UnlockChapterInfo().parseJSON(json). The object is
 * Serializable as a whole.
 */
package unlock;

import java.io.Serializable;

import org.json.JSONObject;

public class UnlockChapterInfo implements Serializable {
    public int rewardConfigOpen;
    public int rewardChapterInterval;
    public int rewardSignOpen;
    public int unlockBothLimitChapters;
    public int unlockRepeatMinutes;
    public int unlockLimitChapters;
    public int rewardRepeatOnClose;
    public int unlockNextGroupReward;
    public int unlockLimitRule;
    public int unlockLimitMinutes;
    public int relatedReadAd;
    public int splashRate;
    public int gridAdRate;
    public int rewardRate;
    public int interstitialRate;
    public int noPopupNextGroup;
    public int firstReadReward;
    public int unlockDialogFrequency;

    /**
     * Keys: rewardConfigOpen, rewardChapterInterval, rewardSignOpen, unlockBothLimitChapters, unlockRepeatMinutes, unlockLimitChapters, rewardRepeatOnClose, unlockNextGroupReward, unlockLimitRule, unlockLimitMinutes, relatedReadAd, splashRate, gridAdRate, rewardRate, interstitialRate, noPopupNextGroup, firstReadReward, unlockDialogFrequency.
     */
    public UnlockChapterInfo parseJSON(JSONObject json) {
        // A null object changes nothing and still returns this. The caller gets a usable object
        // with its current values, which are all 0 on a new one.
        if (json == null) {
            return this;
        }
        // optInt gives 0 for a missing key or a non-numeric value, converts a numeric string and
        // truncates a decimal, so "30" reads as 30 and 2.9 as 2. A missing key resets the field to
        // 0 even on a reused object.
        rewardConfigOpen = json.optInt("rewardConfigOpen");
        rewardChapterInterval = json.optInt("rewardChapterInterval");
        rewardSignOpen = json.optInt("rewardSignOpen");
        unlockBothLimitChapters = json.optInt("unlockBothLimitChapters");
        unlockRepeatMinutes = json.optInt("unlockRepeatMinutes");
        unlockLimitChapters = json.optInt("unlockLimitChapters");
        rewardRepeatOnClose = json.optInt("rewardRepeatOnClose");
        unlockNextGroupReward = json.optInt("unlockNextGroupReward");
        unlockLimitRule = json.optInt("unlockLimitRule");
        unlockLimitMinutes = json.optInt("unlockLimitMinutes");
        relatedReadAd = json.optInt("relatedReadAd");
        splashRate = json.optInt("splashRate");
        gridAdRate = json.optInt("gridAdRate");
        rewardRate = json.optInt("rewardRate");
        interstitialRate = json.optInt("interstitialRate");
        noPopupNextGroup = json.optInt("noPopupNextGroup");
        firstReadReward = json.optInt("firstReadReward");
        unlockDialogFrequency = json.optInt("unlockDialogFrequency");
        return this;
    }
}
