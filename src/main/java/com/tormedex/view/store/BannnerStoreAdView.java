/*
 * Wraps a banner ad in a white row with vertical padding. The constructor inflates the layout and
 * attaches a ScrollController listener to the BannerAdView it finds. refreshAd later asks that
 * view to load an ad when ads are switched on. The constructor's call order matters: bindListener
 * uses bannerAdView, which only initView assigns.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianzhong.bmsy01.R;
import com.dz.ad.config.AdConfig;
import com.dz.ad.listener.ScrollController;
import com.dz.ad.view.ad.base.BannerAdView;
import com.dz.lib.utils.DensityUtils;

public class BannnerStoreAdView extends RelativeLayout {

    public BannerAdView bannerAdView;


    public Context context;

    public BannnerStoreAdView(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
        bindListener();
    }

    public final void initView() {
        setBackgroundColor(Color.WHITE);
        // Five dp of top and bottom padding, converted to pixels for the device density.
        setPadding(0, DensityUtils.dip2px(getContext(), 5), 0, DensityUtils.dip2px(getContext(), 5));
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner_store_ad, this);
        bannerAdView = view.findViewById(R.id.bannerView);
    }

    public final void initData() {
    }

    public final void bindListener() {
        bannerAdView.setListener(new ScrollController() {
        });
    }

    public void refreshAd() {
        // Loading is skipped when the inflated layout gave no bannerView or when AdConfig reports
        // ads disabled.
        if (bannerAdView != null && AdConfig.isAdEnabled()) {
            bannerAdView.loadAd(9,
                    90,
                    16,
                    16,
                    "",
                    "");
        }
    }

}
