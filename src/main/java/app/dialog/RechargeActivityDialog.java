/*
 * Shows a promotional image popup, but only after its image has downloaded. Once shown, it reports
 * its display and sends taps on the image to an activity-click handler before closing. setData
 * starts the download, and a successful download calls show(). show() reports the diversion URL
 * and, when pendingShow is set, starts a looping hint animation. The loop chains three
 * AnimatorSets through listeners: the hand ends by starting circle and fade, and the circle ends
 * by restarting the hand. Detaching from the window strips those listeners and cancels the sets so
 * the chain stops.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.CellRechargeBean;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ActivityClickTracker;
import app.helper.AnimationUtils;
import app.helper.ImageLoader;
import app.helper.SchemeJumper;

public class RechargeActivityDialog extends AbsDialog implements View.OnClickListener {

    public ImageView activityImage;
    public ImageView closeImage;
    public CellRechargeBean rechargeBean;
    public Activity activity;
    /**
     * Called only when the image download fails; setData then never shows the dialog.
     */
    public ImageLoadFailListener callback;
    public View handView;
    public View circleView;

    public AnimatorSet circleAnimator;
    public AnimatorSet handAnimator;
    public AnimatorSet fadeAnimator;

    /**
     * These listeners link the animators into a cycle. They are created with their animators in
     * prepareAnimators and attached separately in attachListeners.
     */
    public AnimatorListenerAdapter circleListener;
    public AnimatorListenerAdapter handListener;

    /**
     * show() starts the hand and circle animation only while this is true.
     */
    public boolean pendingShow;

    public interface ImageLoadFailListener {
        void onLoadImageFail();
    }

    /**
     * Builds each animator at most once, so repeated shows reuse the same sets. Each listener is
     * created in the same branch as its animator so the two stay paired. All three sets exist
     * before any of them starts, so the listeners' references to handAnimator and fadeAnimator are
     * filled.
     */
    public final void prepareAnimators() {
        if (circleAnimator == null) {
            circleAnimator = AnimationUtils.createCircleAnimator(circleView);
            circleListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    circleView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restarting the hand closes the loop: hand, then circle plus fade, then hand
                    // again, until cancelled.
                    handAnimator.start();
                    circleView.setVisibility(View.GONE);
                }
            };
        }
        if (handAnimator == null) {
            handAnimator = AnimationUtils.createHandAnimator(handView);
            handListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Circle and fade run together, and only the circle's end drives the next
                    // step.
                    circleAnimator.start();
                    fadeAnimator.start();
                }
            };
        }
        if (fadeAnimator == null) {
            fadeAnimator = AnimationUtils.createScaleUpAnimator(handView);
        }
    }

    public RechargeActivityDialog(Activity activity) {
        super(activity, R.style.dialog_normal_dim_amount_7);
        this.activity = activity;
        setContentView(R.layout.dialog_activity);
        setProperty(1, 1);
    }

    public void setCallback(ImageLoadFailListener callback) {
        this.callback = callback;
    }

    @Override
    public void initData() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        activityImage = findViewById(R.id.imageView_activity);
        closeImage = findViewById(R.id.imageview_close);
        handView = findViewById(R.id.iv_anim_hand);
        circleView = findViewById(R.id.iv_anim_circle);
    }

    /**
     * Animator.getListeners() returns null until a listener is added and again after
     * removeAllListeners. This check therefore attaches each listener once, and attaches it again
     * after onDetachedFromWindow cleared it. Without the check, each show would stack another
     * listener and start the next step more than once.
     */
    public final void attachListeners() {
        if (circleAnimator.getListeners() == null) {
            circleAnimator.addListener(circleListener);
        }
        if (handAnimator.getListeners() == null) {
            handAnimator.addListener(handListener);
        }
    }

    public void setData(CellRechargeBean bean) {
        this.rechargeBean = bean;
        // With a null bean or an empty image URL nothing is downloaded, and the dialog never shows
        // itself.
        if (bean != null && !TextUtils.isEmpty(bean.getImgUrl())) {
            ImageLoader.getInstance().downloadBitmap(activity, bean.getImgUrl(), new ImageLoader.DownloadCallback() {
                @Override
                public void downloadSuccess(Bitmap bitmap) {
                    // The download may finish after the host activity has finished or been
                    // destroyed; showing the dialog is skipped then.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activityImage.setImageBitmap(bitmap);
                        show();
                    }
                }

                @Override
                public void downloadFailed() {
                    if (callback != null) {
                        callback.onLoadImageFail();
                    }
                }
            }, true);
        }
    }

    public final void startAnimation() {
        // The hand must be visible before the chain starts; the circle makes itself visible in its
        // own start callback.
        handView.setVisibility(View.VISIBLE);
        prepareAnimators();
        attachListeners();
        handAnimator.start();
    }

    @Override
    public void show() {
        super.show();
        if (pendingShow) {
            startAnimation();
        }
        if (rechargeBean != null) {
            // Reported on every show, including later re-shows, as long as a bean has been set.
            SchemeJumper.reportDiversionShow(rechargeBean.getUrl());
        }
    }

    @Override
    public void setListener() {
        closeImage.setOnClickListener(this);
        activityImage.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_close:
                dismiss();
                break;
            case R.id.imageView_activity:
                // The tracker receives the bean, a fixed label and the host activity's simple
                // class name; the dialog then closes.
                ActivityClickTracker.handleClick(activity, rechargeBean, "Dialog活动", activity.getClass().getSimpleName());
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise start the next animator in the chain.
        if (handAnimator != null) {
            handAnimator.removeAllListeners();
            handAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (circleAnimator != null) {
            circleAnimator.removeAllListeners();
            circleAnimator.cancel();
        }
        // Both views are hidden so a later show starts from the same state as a new dialog.
        handView.setVisibility(View.GONE);
        circleView.setVisibility(View.GONE);
    }
}
