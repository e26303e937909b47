/*
 * Keeps its first child scrolled out of view above the top and measures the second child to the
 * full height below it. A scroll position of 0 means the header is fully open, and the header's
 * height means it is shut. Touch handling intercepts vertical drags past the touch slop, follows
 * the finger with clamped scrolling, and on release animates to open or shut. Animations run
 * through the Scroller and computeScroll, which fires a one-shot end listener. setShowStatus keeps
 * the open flag, the title view's visibility and the change listener in step.
 */
package com.tormedex.view.shelf.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * The shelf's pull-down container: its first child (the operation header) sits above the visible
 * area and is pulled open over the list below it, then pushed back. Manage mode and a list that
 * is not at its top keep it shut.
 */
public class PullView extends LinearLayout {

    public interface ScrollEndListener {
        void onScrollEnd();
    }

    public interface OnPullDownChangeListener {
        void onPullDownChanged(boolean visible);
    }

    /**
     * Drives the 300 ms open and close animations that computeScroll reads.
     */
    public Scroller scroller;
    public View titleView;
    public boolean managerStatus = false;
    public boolean pullEnabled = true;
    /**
     * True once the header has been set open, including while it animates open.
     */
    public boolean showStatus = false;
    public float lastY;
    public float downY;
    public int touchSlop;
    public ScrollEndListener scrollEndListener;
    public OnPullDownChangeListener pullDownChangeListener;

    public PullView(Context context) {
        this(context, null);
    }

    public PullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The height of the header that can be pulled open.
     */
    public int getParentViewSize() {
        // With a single child there is no header, and a GONE header also counts as height 0.
        View header = getChildCount() > 1 ? getChildAt(0) : null;
        return header == null || header.getVisibility() == GONE ? 0 : header.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-hides the header only on a layout change while it is shut and no animation runs, so
        // an open header or a running animation is not snapped back.
        if (changed && !showStatus && scroller.isFinished()) {
            scrollTo(0, getParentViewSize());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list below the header fills the whole visible height.
        if (getChildCount() > 1) {
            View list = getChildAt(1);
            // The second child is measured again to the exact height given to this view, so
            // scrolling by the header's height shows it filling the view.
            list.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.EXACTLY));
        }
    }

    public boolean getShowStatus() {
        return showStatus;
    }

    public void setManagerStatus(boolean managerStatus) {
        this.managerStatus = managerStatus;
        // Entering manage mode closes an open header.
        if (managerStatus && showStatus) {
            scrollToTop(null);
        }
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setScrollEndListener(ScrollEndListener listener) {
        scrollEndListener = listener;
    }

    public void setOnPullDownChangeListener(OnPullDownChangeListener listener) {
        pullDownChangeListener = listener;
    }

    /**
     * Pushes the header back; the listener hears when the movement ends.
     */
    public void scrollToTop(ScrollEndListener listener) {
        // Replaces any pending listener; passing null clears it.
        scrollEndListener = listener;
        startScroll(getParentViewSize());
        setShowStatus(false);
    }

    public final void setShowStatus(boolean show) {
        if (showStatus != show) {
            showStatus = show;
            if (titleView != null) {
                // INVISIBLE hides the title while the header is open but keeps its space.
                titleView.setVisibility(show ? INVISIBLE : VISIBLE);
            }
            if (pullDownChangeListener != null) {
                // The listener receives the reverse flag: true when the header closes and false
                // when it opens.
                pullDownChangeListener.onPullDownChanged(!show);
            }
        }
    }

    public final void startScroll(int targetY) {
        // Animates from the current scroll position to targetY over 300 ms; invalidate starts the
        // computeScroll calls.
        scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else if (scrollEndListener != null) {
            // The field is cleared before the call, so the listener runs once and may register a
            // new one.
            ScrollEndListener listener = scrollEndListener;
            scrollEndListener = null;
            listener.onScrollEnd();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted in manage mode, or when there is no header to open.
        if (managerStatus || getParentViewSize() == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Opening needs a downward drag past the slop while shut and with pull enabled;
                // closing needs an upward drag past the slop while open and ignores pullEnabled.
                if ((pullEnabled && dy > touchSlop && !showStatus) || (showStatus && dy < -touchSlop)) {
                    // lastY restarts here, so onTouchEvent scrolls by the movement after
                    // interception, not by the whole drag.
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a negative dy and opens the header: with a 300px
                // header at scroll 300, a 40px downward move scrolls to 260.
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                // Clamped between fully open (0) and shut (the header's height).
                int y = Math.max(0, Math.min(getParentViewSize(), getScrollY() + dy));
                scrollTo(0, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // More than a third pulled opens the header, less pushes it back.
                if (getScrollY() < getParentViewSize() * 2 / 3) {
                    startScroll(0);
                    setShowStatus(true);
                } else {
                    startScroll(getParentViewSize());
                    setShowStatus(false);
                }
                return true;
            default:
                // All other events, ACTION_DOWN included, are consumed.
                return true;
        }
    }
}
