/*
 * Shows a full-width dialog anchored to the bottom of the screen that offers two rewarded videos.
 * Type 29 grants ad-free minutes. Type 27, the give entry, is hidden once its daily show count
 * reaches the configured limit. show reruns initData each time, so the limit and the minute text
 * are rechecked before every display. playRewardVideo ignores rapid taps and starts the video with
 * a new listener for each request. That listener reports ad events, counts type-27 shows, submits
 * a reward request when a type-27 reward fires, grants ad-free time after a completed type-29
 * video, and dismisses this dialog when the video closes.
 */
package app.dialog;

import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.ad.config.AdConfig;
import com.dz.lib.bridge.declare.ad.listener.RewardVideoListener;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.dialog.DialogRewardVideoClose;
import com.iss.app.AbsDialog;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.api.UrlConfig;
import app.helper.ActivityClickTracker;
import app.helper.AdDialogHelper;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.helper.ToastUtils;

/**
 * 激励视频关闭弹窗
 */
public class RewardVideoDialog extends AbsDialog implements View.OnClickListener {

    public IssActivity activity;
    public ImageView closeButton;
    public TextView freeTimeText;
    public RelativeLayout giveRoot;
    public TextView reportText;
    public long lastClickTime = 0L; // 上次点击广告的时间

    public RewardVideoDialog(IssActivity context) {
        super(context, R.style.dialog_normal_dim_amount_6);
        activity = context;
        setContentView(R.layout.dialog_ad_close);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DeviceHelper.getScreenWidth(context);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Dialog_quit_enter_exit);
        }
        setProperty(1, 1);
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.img_close);
        freeTimeText = findViewById(R.id.tv_free_time);
        giveRoot = findViewById(R.id.rl_give_root);
        reportText = findViewById(R.id.tv_report);
        reportText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initData() {
        // The same AdConfig.adFreeMinutes value sets the time granted in grantAdFreeTime, so the
        // shown and granted minutes agree.
        freeTimeText.setText(String.format(getContext().getString(R.string.str_dialog_ad_free_time), AdConfig.adFreeMinutes));
        if (shouldShowGiveEntry()) {
            giveRoot.setVisibility(View.VISIBLE);
        } else {
            giveRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否应该显示激励广告入口
     *
     * @return true 展示激励视频入口，false 隐藏
     */
    public boolean shouldShowGiveEntry() {
        // This method has side effects. When the stored day isn't today, it stores the current day
        // and resets the count to 0 before reading it. With a limit of 3, counts 0 to 2 show the
        // entry and a count of 3 hides it.
        boolean isSameDay = DateUtils.isSameDay(UserSettings.getInstance().getAdCloseGiftDayTime());
        if (!isSameDay) {
            UserSettings.getInstance().setAdCloseGiftTime();
            UserSettings.getInstance().setAdCloseGiftShow(0);
        }
        int dailyAdClosedShowCount = UserSettings.getInstance().getAdCloseGiftShow();
        // 每日可展示次数限制
        return (dailyAdClosedShowCount < AdConfig.maxAdCloseGiftCount);
    }

    @Override
    public void setListener() {
        closeButton.setOnClickListener(this);
        freeTimeText.setOnClickListener(this);
        giveRoot.setOnClickListener(this);
        reportText.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_free_time:
                // These codes must match the adPos values that the listener's branches test.
                playRewardVideo(29);
                break;
            case R.id.rl_give_root:
                playRewardVideo(27);
                break;
            case R.id.tv_report:
                CenterDetailActivity.show(activity, UrlConfig.getFeedbackUrl(), "");
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 播放激励视频
     *
     * @param rewardType 激励视频类型：27 对应赠送入口，29 对应领取免广告时长
     */
    public final void playRewardVideo(final int rewardType) {
        long curTime = System.currentTimeMillis();
        // A tap within 1000 ms of the last accepted tap is ignored. For example, a tap at 10,600
        // ms after one accepted at 10,000 ms does nothing. lastClickTime starts at 0, so the first
        // tap always passes, and it advances only when a tap is accepted.
        if (curTime - lastClickTime > 1000) {
            // The dialog opened on the activity here is closed again by onVideoError, onAdShow or
            // onError.
            activity.showDialog();
            ActivityClickTracker.showRewardVideo(activity, rewardType, new RewardVideoListener() {

                // Each play creates a fresh listener, so this flag is per request. onAdClose uses
                // it to tell a finished video from an abandoned one.
                private boolean rewarded = false;

                @Override
                public void onLoaded(String adId, int adPos) {
                }

                @Override
                public void onLoad(String adId, int adPos) {
                    StatisticsManager.getInstance().reportAd("ad_pub", "0", adId, String.valueOf(adPos), "4");
                }

                @Override
                public void onVideoError(String adId, int adPos) {
                    activity.dissMissDialog();
                }

                @Override
                public void onReward(String adId, int adPos) {
                    rewarded = true;
                    ALog.A("rv_", " onReward " + rewarded);
                    if (adPos == 27) {
                        submitAdConfig();
                    }
                }

                @Override
                public void onAdShow(String adId, int adPos) {
                    StatisticsManager.getInstance().reportAd("ad_pub", "1", adId, String.valueOf(adPos), "4");
                    ALog.A("rv_", " onAdShow " + rewarded);
                    activity.dissMissDialog();
                    // 赠送入口的广告展示计数
                    if (adPos == 27) {
                        // The count rises when the video is shown, so an abandoned type-27 video
                        // still uses up one daily show.
                        int dailyAdClosedShowCount = UserSettings.getInstance().getAdCloseGiftShow();
                        UserSettings.getInstance().setAdCloseGiftShow(dailyAdClosedShowCount + 1);
                    }
                }

                @Override
                public void onAdVideoBarClick(String adId, int adPos) {
                }

                @Override
                public void onAdClose(String adId, int adPos) {
                    ALog.A("rv_", " onAdClose " + rewarded);
                    // A rewarded type-27 video needs nothing more here because onReward already
                    // submitted it. The dialog is dismissed after every close.
                    if (rewarded) {
                        //播放完毕
                        if (adPos == 29) {
                            grantAdFreeTime();
                        }
                    } else {
                        ToastUtils.show("视频播放未完成，无法获取奖励，请重试");
                    }
                    dismiss();
                }

                @Override
                public void onError(String adId, int adPos, String code, String message) {
                    StatisticsManager.getInstance().reportAd("ad_pub", "5", adId, String.valueOf(adPos), "4");
                    activity.dissMissDialog();
                }
            });
            lastClickTime = curTime;
            if (27 == rewardType) {
                StatisticsManager.getInstance().reportEvent("gbggtc", "gbggdc_skd", "" + rewardType, null, null);
            } else {
                StatisticsManager.getInstance().reportEvent("gbggtc", "gbggdc_mgg", "" + rewardType, null, null);
            }
        }
    }

    /**
     * 提交激励视频奖励信息
     */
    public final void submitAdConfig() {
        // Both callbacks are empty, so the outcome of the request changes nothing in this dialog.
        AdDialogHelper.requestRewardNoDialog("9", "" + AdConfig.rewardNoDialogAdId, new AdDialogHelper.RewardCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 赠送免广告时间
     */
    public final void grantAdFreeTime() {
        // Minutes are stored as milliseconds, so 30 minutes gives 30 * 60 * 1000 = 1,800,000. The
        // start time comes from elapsedRealtime, which counts from boot and ignores wall-clock
        // changes.
        UserSettings.getInstance().setAdFreeTimeV2(AdConfig.adFreeMinutes * 60 * 1000);
        UserSettings.getInstance().setLastFreeAdTime(SystemClock.elapsedRealtime());
        // closeDialog is created on the first grant and reused afterwards. Its a method is called
        // only while it isn't already showing.
        if (closeDialog == null) {
            closeDialog = new DialogRewardVideoClose(activity);
        }
        if (!closeDialog.isShowing()) {
            closeDialog.a("您获得免" + AdConfig.adFreeMinutes + "分钟广告特权");
        }
        if (activity instanceof ReaderActivity) {
            ((ReaderActivity) activity).refreshReader();
        }
    }

    public DialogRewardVideoClose closeDialog;

    @Override
    public void show() {
        initData();
        super.show();
    }
}
