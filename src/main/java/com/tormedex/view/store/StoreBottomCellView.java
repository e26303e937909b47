package com.tormedex.view.store;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.tormedex.view.ActionImageCellView;

import app.helper.DeviceHelper;

import java.util.concurrent.TimeUnit;

import r8.n_2;
import r8.r_2;
import app.log.DebugLog;

/**
 * Cell that slides in from the right edge and can hide itself after a delay.
 */
public class StoreBottomCellView extends ActionImageCellView {

    public u8.b disposable;
    public int screenWidth = 0;

    public StoreBottomCellView(Context context) {
        super(context);
    }

    /**
     * screenWidth is filled only here, from the two-argument constructor.
     */
    public final void initData() {
        screenWidth = DeviceHelper.getScreenWidth(getContext());
    }

    public StoreBottomCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * startX is the gap between the cell's right edge and the screen's right edge. Adding 3/4 of
     * the width leaves a quarter of the cell on screen. Example: screen 1080, left 900, width 160
     * gives startX 20 and endX 140, so 40 px stays visible.
     */
    public void startScrollAnim() {
        int left = getLeft();
        int widthSelf = getMeasuredWidth();
        int startX = screenWidth - left - widthSelf;//从屏幕边上+75%自身宽度开始位移
        int endX = (widthSelf * 3 / 4) + startX;
        DebugLog.log("StoreBottomCellView", "startScrollAnim width:" + screenWidth + "  widthSelf:" + widthSelf);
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
        DebugLog.log("StoreBottomCellView", "startStopAnim width:" + screenWidth + "  widthSelf:" + widthSelf);
        ObjectAnimator scroll = ObjectAnimator.ofFloat(this, "translationX", 0, endX);
        scroll.setDuration(200);
        scroll.setInterpolator(new LinearInterpolator());
        scroll.start();
    }

    /**
     * A delay of 0 never schedules the hide. The subscription is stored so that detaching from the
     * window can dispose it; on completion the cell becomes GONE.
     */
    public void hideAfterDelay(int delaySecond) {
        if(delaySecond==0)return;
        n_2.p(delaySecond, TimeUnit.SECONDS).m(p9.a.b()).h(t8.a.a()).subscribe(new r_2<Long>() {
            @Override
            public void onSubscribe(u8.b d) {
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
        // The pending hide is disposed before the view leaves the window.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }
}
