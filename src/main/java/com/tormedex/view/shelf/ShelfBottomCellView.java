/*
 * Extends ActionImageCellView with two horizontal slide animations and a gate on setData. Both
 * animations use the same offset: three quarters of the view's width plus the gap between its
 * right edge and the parent's right edge, which leaves only a quarter of the view inside the
 * parent. startScrollAnim slides in from that offset to rest, and startStopAnim slides out to it,
 * each over 200 ms at a linear rate. setData shows content only when limitWlView is set and
 * ModeManager is not in limit mode.
 */
package com.tormedex.view.shelf;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tormedex.bean.CellRechargeBean;
import com.tormedex.view.ActionImageCellView;

import app.helper.DeviceHelper;

import mode.ModeManager;

import com.dz.lib.utils.debug.DebugLogger;

public class ShelfBottomCellView extends ActionImageCellView {


    public boolean limitWlView = false;
    /**
     * Starts as the screen width only through the two-argument constructor; the one-argument
     * constructor leaves it at 0 unless a LinearLayout parent replaces it during an animation.
     */
    public int parentWidth = 0;

    public ShelfBottomCellView(Context context) {
        super(context);
    }

    public ShelfBottomCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public final void initData() {
        parentWidth = DeviceHelper.getScreenWidth(getContext());
    }

    public void startScrollAnim() {
        // A LinearLayout parent's measured width takes priority over the stored screen width.
        if (getParent() instanceof LinearLayout) {
            parentWidth = ((LinearLayout) getParent()).getMeasuredWidth();
        }
        int left = getLeft();
        int widthSelf = getMeasuredWidth();
        int distanse = parentWidth - left - widthSelf;


        // Example: parent 1080, left 900, width 160 gives distance 20 and move 120 + 20 = 140,
        // putting the left edge at 1040, so 40 px (a quarter of 160) stays visible.
        int moveWidth = widthSelf * 3 / 4 + distanse;
        DebugLogger.log("ShelfBottomCellView", "startScrollAnim width:" + parentWidth + "  widthSelf:" + widthSelf);

        // Animates from the partly hidden offset back to 0, sliding the cell in.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationX", moveWidth, 0);
        animator1.setDuration(200);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.start();
    }

    public void startStopAnim() {
        if (getParent() instanceof LinearLayout) {
            parentWidth = ((LinearLayout) getParent()).getMeasuredWidth();
        }
        int left = getLeft();
        int widthSelf = getMeasuredWidth();
        int distanse = parentWidth - left - widthSelf;
        int moveWidth = widthSelf * 3 / 4 + distanse;
        DebugLogger.log("ShelfBottomCellView", "startStopAnim width:" + parentWidth + "  widthSelf:" + widthSelf);

        // Animates the reverse way, from 0 out to the partly hidden offset.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationX", 0, moveWidth);
        animator1.setDuration(200);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.start();
    }

    @Override
    public void setData(CellRechargeBean mCellRechargeBean, String fpage, String frpage, String fmodel, String frmodel, String frmpos) {
        // Gated on limitWlView, so setLimitWlView(true) has to come before this call for the
        // content to be bound.
        if (!limitWlView || ModeManager.getInstance().isLimitMode()) {
            setVisibility(GONE);
        } else {
            super.setData(mCellRechargeBean, fpage, frpage, fmodel, frmodel, frmpos);

        }
    }

    public void setLimitWlView(boolean limitWlView) {
        this.limitWlView = limitWlView;
    }
}
