package com.dz.ad.view.ad.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dz.ad.listener.ScrollController;

/**
 * Stand-in for the ad SDK's banner view (com.dz.ad.view.ad.base.BannerAdView), which no registry
 * serves. No banner ever loads: a load request leaves the view empty and hidden.
 */
public class BannerAdView extends FrameLayout {

    private ScrollController listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollController listener) {
        this.listener = listener;
    }

    /**
     * There is no ad to fill the slot, so the view hides itself.
     */
    public void loadAd(int position, int heightDp, int marginLeftDp, int marginRightDp, String bookId, String chapterId) {
        setVisibility(View.GONE);
    }
}
