/*
 * A text view that counts down whole seconds as "限时 hh:mm:ss" with a CountDownTimer and calls its
 * listener once the count reaches zero. startCountDown replaces any running timer. The timer is
 * cancelled by stopCountDown, or by detaching the view from its window, and a countdown cancelled
 * either way never calls the listener.
 */
package com.tormedex.view.recharge;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * The time left of a limited-time amount ("限时 hh:mm:ss"); tells its listener when it runs out.
 */
public class RechargeLimitTimeTextView extends AppCompatTextView {

    public interface CountDownListener {
        void onCountDown();
    }

    private CountDownListener countDownListener;
    private CountDownTimer timer;

    public RechargeLimitTimeTextView(Context context) {
        super(context);
    }

    public RechargeLimitTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    /**
     * Counts down from the given number of seconds; a running countdown starts over.
     */
    public void startCountDown(long seconds) {
        // Cancelling first keeps only one timer writing to the text.
        stopCountDown();
        // The start value shows at once instead of waiting for the first tick.
        showTime(seconds);
        // One tick per second over seconds * 1000 ms; a value of 0 finishes almost at once.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 5500 ms left shows 5 seconds.
                showTime(millisUntilFinished / 1000L);
            }

            @Override
            public void onFinish() {
                showTime(0);
                // Cleared so a later stopCountDown does not cancel a timer that has already
                // finished.
                timer = null;
                if (countDownListener != null) {
                    countDownListener.onCountDown();
                }
            }
        };
        timer.start();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showTime(long seconds) {
        // Hours are not capped: 3725 seconds gives 1 h, 125 % 3600 / 60 = 2 min and 5 s, shown as
        // "限时 01:02:05".
        setText(String.format(Locale.CHINA, "限时 %02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view that leaves the window stops its timer, so no tick or finish call runs after
        // that.
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
