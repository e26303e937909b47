/*
 * An image cell that slides along the x axis into and out of place and can hide itself after a
 * delay. Both constructors record the screen width, from which the two slide animations derive
 * their offset using the view's left edge and measured width. hideAfterDelay runs a one-shot
 * RxJava timer that sets the view GONE on the main thread; the pending timer is held in disposable
 * so a newer call or detaching cancels it.
 */
package com.tormedex.view.store;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.tormedex.view.ActionImageCellView;

import app.helper.DeviceHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import com.dz.lib.utils.debug.DebugLogger;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class StoreBottomCellView extends ActionImageCellView {

    public Disposable disposable;
    public int screenWidth = 0;

    public StoreBottomCellView(Context context) {
        super(context);
        initData();
    }

    /**
     * screenWidth is filled only here, from the constructors.
     */
    public final void initData() {
        screenWidth = DeviceHelper.getScreenWidth(getContext());
    }

    public StoreBottomCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public void startScrollAnim() {
        int left = getLeft();
        int widthSelf = getMeasuredWidth();
        // Example: screenWidth 1080, left 900, width 160 give startX 20 and endX 140, so the view
        // slides from 140 px to the right back to its place in 200 ms. getLeft is relative to the
        // parent, and both values are 0 before layout.
        int startX = screenWidth - left - widthSelf;//从屏幕边上+75%自身宽度开始位移
        int endX = (widthSelf * 3 / 4) + startX;
        DebugLogger.log("StoreBottomCellView", "startScrollAnim width:" + screenWidth + "  widthSelf:" + widthSelf);
        ObjectAnimator scroll = ObjectAnimator.ofFloat(this, "translationX", endX, 0);
        scroll.setDuration(200);
        scroll.setInterpolator(new LinearInterpolator());
        scroll.start();
    }

    public void startStopAnim() {
        int left = getLeft();
        int widthSelf = getMeasuredWidth();
        int startX = screenWidth - left - widthSelf;
        int endX = (widthSelf * 3 / 4) + startX;
        DebugLogger.log("StoreBottomCellView", "startStopAnim width:" + screenWidth + "  widthSelf:" + widthSelf);
        // Reverse path: from its place out to the same endX.
        ObjectAnimator scroll = ObjectAnimator.ofFloat(this, "translationX", 0, endX);
        scroll.setDuration(200);
        scroll.setInterpolator(new LinearInterpolator());
        scroll.start();
    }

    public void hideAfterDelay(int delaySecond) {
        // Zero schedules nothing, so the view stays visible.
        if(delaySecond==0)return;
        Observable.timer(delaySecond, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // A timer pending from an earlier call is cancelled, so only the latest delay
                // hides the view.
                if (disposable != null) {
                    disposable.dispose();
                }
                disposable = d;
            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels a pending hide before the view leaves the window.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }
}
