/*
 * Keeps a one-line TextView scrolling its text without end by reporting itself focused while
 * marquee is enabled; turning marquee off ends overflowing text with an ellipsis.
 */
package com.iss.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text view whose text scrolls sideways while marquee is enabled (the default), even
 * without focus.
 */
public class MarqueeTextView extends TextView {
    private boolean enableMarquee = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        // -1 repeats the scroll forever instead of stopping after a few passes.
        setMarqueeRepeatLimit(-1);
        applyMarquee();
    }

    public void setEnableMarquee(boolean enableMarquee) {
        this.enableMarquee = enableMarquee;
        applyMarquee();
    }

    private void applyMarquee() {
        setEllipsize(enableMarquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // Selecting the view starts the marquee; deselecting stops it when marquee is switched
        // off.
        setSelected(enableMarquee);
    }

    @Override
    public boolean isFocused() {
        // TextView scrolls a marquee only on a focused or selected view, so claiming focus while
        // enabled keeps it moving when real focus is elsewhere.
        return enableMarquee || super.isFocused();
    }
}
