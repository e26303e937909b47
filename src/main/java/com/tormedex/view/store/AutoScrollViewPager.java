/*
 * Advances a ViewPager one page at a time from a Handler on the main looper, wrapping from the
 * last page back to page 0. The flag autoScroll and the single Runnable nextPage are the shared
 * state. schedule clears any pending post before posting again, so at most one move is queued at a
 * time, and each move queues the next. Touch, attach and detach only cancel or re-arm that same
 * Runnable, while startAutoScroll and stopAutoScroll also flip the flag.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that moves to the next page every few seconds. A finger on the pager holds it;
 * it stops while detached and when stopAutoScroll is called.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Default delay between moves in milliseconds; interval starts at this value and is read each
     * time schedule posts.
     */
    public static final long INTERVAL = 4000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    public boolean autoScroll = false;
    public long interval = INTERVAL;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // A queued move stops here without rescheduling, so a pager whose adapter has dropped
            // to one page or none ends its own timer.
            if (!autoScroll || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            // Example with 3 pages: from page 2, next is 3, which is past the end, so the pager
            // animates back to page 0.
            setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns auto scrolling on and starts the timer.
     */
    public void initAutoScroll() {
        startAutoScroll();
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPage);
    }

    private void schedule() {
        handler.removeCallbacks(nextPage);
        if (autoScroll) {
            handler.postDelayed(nextPage, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down cancels the pending move; lifting or a cancelled gesture restarts the full
        // interval, but only while autoScroll is on.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
