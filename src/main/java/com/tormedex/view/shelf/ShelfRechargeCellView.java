/*
 * Shows a bookshelf float cell with an icon and a per-second countdown, and hides the cell when
 * the countdown reaches zero. bindData stores the float item, loads its icon, starts the countdown
 * and logs a show event. The click listener later reads the same item to log the click and open
 * its link. The subscription handle, the last shown value and the detached flag are shared by the
 * countdown and the attach/detach callbacks, so a countdown stopped by a detach resumes on
 * re-attach.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dianzhong.bmsy01.R;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.utils.H5ActivityManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.DateUtils;

import java.util.concurrent.TimeUnit;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShelfRechargeCellView extends LinearLayout {

    public TextView countDownView;
    public ImageView iconView;
    /**
     * Holds the running countdown subscription; while it is live, startCountDown does nothing, and
     * a detach disposes it.
     */
    public Disposable disposable;
    /**
     * Set by bindData and read by the click listener; while null, a tap only reports the click to
     * the tracker.
     */
    public H5ActivityManager.H5ActBean.FloatItemBean floatItem;
    /**
     * Last value the countdown showed, kept so a re-attached view resumes from it rather than from
     * the original duration.
     */
    private long remainingCountDown;
    /**
     * True only when a detach stopped a running countdown, so onAttachedToWindow knows to restart
     * it.
     */
    private boolean countDownDetached;

    public ShelfRechargeCellView(@NonNull Context context) {
        this(context, null);
    }

    public ShelfRechargeCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfRechargeCellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before bindData or startCountDown, because both use the views it
        // finds.
        initView();
        bindClickListener();
    }

    public void bindData(H5ActivityManager.H5ActBean bean) {
        // floatItem is overwritten even when actObj is null; the early return then skips the icon,
        // the countdown and both show logs, and later taps stay inert.
        floatItem = bean.actObj;
        if (null == floatItem) {
            return;
        }
        //展示ICON
        loadIcon(floatItem.icon);

        //开始倒计时， 倒计时结束后自动消失
        startCountDown(floatItem.countDown);

        StatisticsManager.getInstance().logOperation("sj", "1", "sj",
                "书架", "0", "shelf_recharge_cell",
                "书架充值免单悬浮窗", "0",
                floatItem.linkUrl,
                floatItem.title, "0", "1", DateUtils.nowCompact(), floatItem.setId, floatItem.groupId);

        AdErrorReporter.logFloatShow(floatItem.setId, floatItem.groupId, floatItem.actId, "sj",
                "sj", "书架", "", "shelf_recharge_cell", "书架充值免单悬浮窗", "0", floatItem.linkUrl,
                floatItem.title, "0", "1");


    }


    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_recharge_cell, this, true);
        countDownView = findViewById(R.id.tv_count_down);
        iconView = findViewById(R.id.imageview);
    }


    public final void loadIcon(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            // Any URL that contains .gif anywhere, including in a query string, is loaded as an
            // animated GIF.
            if (icon.contains(".gif")) {
                Glide.with(getContext()).asGif().load(icon).into(iconView);
            } else {
                Glide.with(getContext()).load(icon).into(iconView);
            }

        }
    }

    public final void bindClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null == floatItem) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                AdErrorReporter.logFloatClick("书架充值免单悬浮窗");//充值免单悬浮窗 点击统计

                StatisticsManager.getInstance().logOperation("sj", "2", "sj",
                        "书架", "0", "shelf_recharge_cell",
                        "书架充值免单悬浮窗", "0",
                        floatItem.linkUrl,
                        floatItem.title, "0", "1", DateUtils.nowCompact(), floatItem.setId, floatItem.groupId);

                AdErrorReporter.logActivityClick(floatItem.groupId, floatItem.setId, floatItem.actId);

                Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                intent.putExtra("url", floatItem.linkUrl);
                intent.putExtra("notiTitle", "充值免单");
                getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final void startCountDown(long countDown) {
        // A second call while a countdown is live keeps the current one and ignores the new
        // duration.
        if (null != disposable && !disposable.isDisposed()) {
            //正在执行了
            return;
        }

        remainingCountDown = countDown;
        countDownDetached = false;
        countDownView.setText("倒计时:" + DateUtils.formatDuration(countDown));
        // Ticks start at once, and take(countDown + 1) yields countDown + 1 values; mapping tick t
        // to countDown - t makes countDown 3 show 3, 2, 1, 0 and then complete, while countDown 0
        // shows 0 and completes at once.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countDown + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return countDown - aLong;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Drops ticks already queued for the main thread when the subscription was
                        // disposed.
                        if (null == disposable || disposable.isDisposed()) {
                            return;
                        }
                        remainingCountDown = aLong;
                        if (null == countDownView) {
                            return;
                        }

                        countDownView.setText("倒计时:" + DateUtils.formatDuration(aLong));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Reaching zero hides the whole cell and then releases the subscription.
                        setVisibility(GONE);
                        if (null != disposable) {
                            disposable.dispose();
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDownDetached) {
            countDownDetached = false;
            // Resumes from the last shown value, so a countdown left at 5 shows 5 again and counts
            // down to 0; time spent detached is not subtracted.
            startCountDown(remainingCountDown);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != disposable && !disposable.isDisposed()) {
            // Only a countdown that is still running gets marked for restart; one that already
            // finished stays finished.
            disposable.dispose();
            countDownDetached = true;
        }
    }
}
