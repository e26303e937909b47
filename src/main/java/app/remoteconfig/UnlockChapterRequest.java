/*
 * Handles config call 2001 by copying unlock, reward and ad-rate settings from the parsed
 * UnlockChapterInfo into static AdConfig fields. Because those fields are static, the values hold
 * across the process until the next successful apply. A null result leaves the previous values in
 * place.
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.dz.ad.config.AdConfig;

import unlock.UnlockChapterInfo;

public class UnlockChapterRequest extends ConfigRequest<UnlockChapterInfo> {
    @Override
    public String getCallNo() {
        return "2001";
    }

    @Override
    public UnlockChapterInfo parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        // Read from the instance field unlockchapterInfo of the parser just used.
        return interface9000BeanInfo.unlockchapterInfo;
    }

    @Override
    public void applyConfig(UnlockChapterInfo unlockChapterInfo) {
        if (unlockChapterInfo != null) {
            try {
                // Each of the eighteen AdConfig fields takes the value with the same name, so a
                // new field in UnlockChapterInfo needs a matching line here to take effect.
                AdConfig.rewardConfigOpen = unlockChapterInfo.rewardConfigOpen;
                AdConfig.rewardChapterInterval = unlockChapterInfo.rewardChapterInterval;
                AdConfig.rewardSignOpen = unlockChapterInfo.rewardSignOpen;
                AdConfig.unlockBothLimitChapters = unlockChapterInfo.unlockBothLimitChapters;
                AdConfig.unlockRepeatMinutes = unlockChapterInfo.unlockRepeatMinutes;
                AdConfig.unlockLimitChapters = unlockChapterInfo.unlockLimitChapters;
                AdConfig.rewardRepeatOnClose = unlockChapterInfo.rewardRepeatOnClose;
                AdConfig.unlockNextGroupReward = unlockChapterInfo.unlockNextGroupReward;
                AdConfig.unlockLimitRule = unlockChapterInfo.unlockLimitRule;
                AdConfig.unlockLimitMinutes = unlockChapterInfo.unlockLimitMinutes;
                AdConfig.relatedReadAd = unlockChapterInfo.relatedReadAd;
                // The four rate values for splash, grid, reward and interstitial ads are copied
                // like the rest, without conversion.
                AdConfig.splashRate = unlockChapterInfo.splashRate;
                AdConfig.gridAdRate = unlockChapterInfo.gridAdRate;
                AdConfig.rewardRate = unlockChapterInfo.rewardRate;
                AdConfig.interstitialRate = unlockChapterInfo.interstitialRate;
                AdConfig.noPopupNextGroup = unlockChapterInfo.noPopupNextGroup;
                AdConfig.firstReadReward = unlockChapterInfo.firstReadReward;
                AdConfig.unlockDialogFrequency = unlockChapterInfo.unlockDialogFrequency;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
