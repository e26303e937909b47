package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place for a chapter ad in the reader. The ad SDK stands in without ads, so the view stays
 * empty and hidden; the reader hides it on event 410010 as well.
 */
public class ADReaderView extends FrameLayout {

    public ADReaderView(Context context) {
        this(context, null);
    }

    public ADReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
