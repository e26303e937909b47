/*
 * Decides for each gesture whether the refresh layout may intercept it. On touch-down it records
 * the start point and clears sideways; on each move it compares the distance dragged along both
 * axes. Once a move is judged sideways, every later move in that gesture goes to the child until
 * the next touch-down.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout of the store pages. A mostly sideways drag (a banner or carousel swipe)
 * is left to the child instead of starting a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean sideways;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (sideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // A drag counts as sideways when its horizontal distance exceeds the touch slop
                // and is larger than the vertical distance. With a slop of 16, dx 30 and dy 10 is
                // sideways, while dx 30 and dy 40 goes on to the refresh logic.
                if (dx > touchSlop && dx > dy) {
                    sideways = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
