/*
 * Forwards ScrollView's onScrollChanged to a single listener field; the last setListener wins and
 * null stops the calls.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener each scroll change.
 */
public class ScrollListenerScrollView extends ScrollView {

    public ScrollListener listener;

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView's own handling runs first, then the listener gets the same offsets, new
        // before old.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Receives the new and old scroll offsets.
     */
    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
