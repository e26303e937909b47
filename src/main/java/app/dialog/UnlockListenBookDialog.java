/*
 * Confirms unlocking an audiobook preview by watching a rewarded video ad, then tells the caller
 * whether the reward was earned. Tapping the video area checks that ad slot 25 is configured,
 * shows a loading dialog and loads the ad. The ad's reward callback sets rewarded, and closing the
 * ad after a reward dismisses this dialog. Every dismissal goes through the dismiss listener to
 * onDismissResult, which calls RewardCallback.onReward or onCancel. show, dismiss and that result
 * are all moved onto the main thread.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.ad.config.AdConfig;
import com.dz.lib.bridge.declare.ad.listener.RewardVideoListener;
import com.tormedex.dialog.DialogLoading;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;

import app.helper.UserSettings;

import com.dz.ad.AdManager;
import com.dz.ad.view.ad.base.RewardAdLoader;

import app.helper.ThreadHelper;

import ad.RewardListenerAdapter;

import app.helper.ToastUtils;

/**
 * desc：听书赞赏章节解锁试听，广告解锁确认弹窗
 */
public class UnlockListenBookDialog extends AbsDialog implements View.OnClickListener {

    public Activity activity;
    /**
     * 关闭
     **/
    public ImageView closeButton;

    public ViewGroup videoContainer;

    /**
     * Stored so initData can fill the text views, and so setTitle and setDesc work whether called
     * before or after the views are found.
     */
    public String title;
    public String desc;

    public TextView titleText;
    public TextView descText;
    public RewardCallback callback;
    /**
     * Created on the first ad request and reused; each ad outcome path dismisses it.
     */
    public DialogLoading loadingDialog;

    /**
     * 是否领取到了奖励
     **/
    public boolean rewarded;

    public UnlockListenBookDialog(Activity activity) {
        super(activity, R.style.dialog_normal_dim_amount_8);
        rewarded = false;
        this.activity = activity;
        setContentView(R.layout.dialog_unlock_listen_book);
        setProperty(1, 1);
    }

    @Override
    public void initData() {
        titleText.setText(title);
        descText.setText(desc);
        setCancelable(true);
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_close);
        // These two ids come from another module's R class, so the layout must contain views with
        // those ids.
        titleText = findViewById(com.dzpay.R.id.tv_title);
        descText = findViewById(com.dzpay.R.id.tv_des);
        videoContainer = findViewById(R.id.rl_look_video);
    }

    /**
     * 直接调用父类 show，
     * 绕过本类的 isMainThread 判断
     */
    public final void showDirect() {
        super.show();
    }

    /**
     * 判断是否在主线程
     *
     * @return true 表示在主线程
     */
    public final boolean isMainThreadCheck() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 上报广告事件，曝光、点击等
     *
     * @param adId      adId
     * @param position  pos
     * @param type      动作：0-加载，1-曝光，2-点击，5-加载失败
     * @param adChannel 渠道名称
     */
    public final void reportAd(String adId, int position, String type, String adChannel) {
        // Without a channel name nothing is logged. The position is sent as a string, so 3 becomes
        // "3".
        if (adChannel == null) {
            return;
        }
        StatisticsManager.getInstance().logAdEvent(adChannel, type, adId, "" + position, "4");
    }

    public final void loadRewardVideo() {
        // Slot 25 is checked before anything is shown, so an unconfigured slot only produces a
        // toast and no loading dialog.
        if (!AdManager.getInstance().isSupportAdByPosition(25)) {
            ToastUtils.show("此广告位未配置,请稍后再试");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading(getContext());
        }
        loadingDialog.show();
        RewardAdLoader adLoader = new RewardAdLoader();
        adLoader.setListener(new RewardListenerAdapter(new RewardVideoListener() {

            @Override
            public void onAdShow(String adId, int adType) {
                loadingDialog.dismiss();
                reportAd(adId, adType, "1", "ad_pub");
            }

            @Override
            public void onAdClose(String adId, int adType) {
                // Closing the ad without a reward leaves this dialog open, so the user can try
                // again or close it.
                if (rewarded) {
                    dismiss();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onLoad(String adId, int adType) {
                reportAd(adId, adType, "0", "ad_pub");
            }

            @Override
            public void onLoaded(String adId, int adType) {

            }

            @Override
            public void onAdVideoBarClick(String adId, int adType) {
                reportAd(adId, adType, "2", "ad_pub");
            }

            @Override
            public void onError(String adId, int adType, String errorCode, String errorMsg) {
                reportAd(adId, adType, "5", "ad_pub");
                // The error code is appended in parentheses, so code "E1" shows the message
                // followed by "(E1)".
                ToastUtils.show("暂无可播放的视频,请稍后重试！" + "(" + errorCode + ")");
                AdErrorReporter.reportError(adId, errorMsg);
                loadingDialog.dismiss();
            }

            @Override
            public void onReward(String adId, int adType) {
                // Only records the reward; the dialog closes later, when the ad is closed.
                rewarded = true;
            }

            @Override
            public void onVideoError(String adId, int adType) {
                loadingDialog.dismiss();
            }
        }));

        // Loads slot 25 with extra parameters from user settings; the loader reports back through
        // the listener above.
        adLoader.load(activity, 25, UserSettings.getInstance().getAdExtraParam());
    }

    public void setDesc(String desc) {
        this.desc = desc;
        if (descText != null) {
            descText.setText(desc);
        }
    }

    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.rl_look_video) {
                loadRewardVideo();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 主线程调用
     */
    @Override
    public void show() {
        // Off the main thread, the show is posted to the main thread and this call returns before
        // the dialog appears.
        if (!isMainThreadCheck()) {
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showDirect();
                }
            });
            return;
        }
        showDirect();
    }

    @Override
    public void dismiss() {
        if (!isMainThreadCheck()) {
            ThreadHelper.runOnMainThread(new Runnable() {


                @Override
                public void run() {
                    dismissDirect();
                }
            });
            return;
        }
        dismissDirect();
    }

    /**
     * Both branches call callback, so it must be set before the dialog is dismissed. A reward also
     * stores the current time as the listen reward time.
     */
    public final void onDismissResult() {
        if (rewarded) {
            ToastUtils.show("恭喜获得" + AdConfig.rewardHours + "小时可听书时长!");
            UserSettings.getInstance().setListenRewardTime(System.currentTimeMillis());
            callback.onReward();
        } else {
            callback.onCancel();
        }
    }

    public final void dismissDirect() {
        super.dismiss();
    }

    /**
     * Returns this so calls can be chained.
     */
    public UnlockListenBookDialog setTitle(String title) {
        this.title = title;
        if (titleText != null) {
            titleText.setText(title);
        }
        return this;
    }

    @Override
    public void setListener() {
        closeButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        // Every dismissal reaches this listener, whether from the close button, a cancel or the ad
        // closing after a reward. Each dismissal therefore produces exactly one onReward or
        // onCancel.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isMainThreadCheck()) {
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onDismissResult();
                        }
                    });
                    return;
                }
                onDismissResult();
            }
        });
    }

    public interface RewardCallback {
        /**
         * 关闭弹窗时回调
         */
        void onCancel();

        /**
         * 观看完视频，解锁成功时回调
         */
        void onReward();
    }
}
