package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the VIP pages: it lets the content bounce at its ends.
 */
public class ElasticScrollView extends ScrollView {

    public ElasticScrollView(Context context) {
        super(context);
        init();
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElasticScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setFillViewport(true);
    }
}
