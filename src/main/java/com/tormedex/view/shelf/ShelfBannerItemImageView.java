/*
 * Shows one shelf banner image inside a RelativeLayout. setData stores the bean and position, then
 * Glide loads the bean's ad_img1_url into the inflated ImageView, rounding the corners when
 * setCorner was called beforehand. A shared Glide listener hides the whole view when loading fails
 * and shows it when loading succeeds, passing each outcome on to an optional ImageLoadListener.
 * Attaching to a window reports a banner impression, and a tap on the image goes to the banner
 * click handler; both happen only once a bean has been stored.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.BookShelfBannerBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.BannerNavigator;

public class ShelfBannerItemImageView extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public ImageView imageView;
    /**
     * Time in ms of the last accepted click; together with the 500 ms gap in onClick it drops
     * rapid repeat taps.
     */
    public long lastClickTime = 0;

    /**
     * Corner radius passed through DensityUtils.dip2px; only setData reads it, so it must be set
     * before setData to take effect, and 0 means no rounding.
     */
    public int corner;
    public BookShelfBannerBean bannerBean;
    public int position;
    public ImageLoadListener imageLoadListener;

    /**
     * Both callbacks return false, so Glide still carries out its normal target update after them.
     */
    public RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

            Log.d("loadImage", "onFailed");
            // Hides the whole item, not just the image, so a failed banner takes up no space.
            setVisibility(GONE);
            if (imageLoadListener != null) {
                imageLoadListener.onLoadFailed();
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Shows the view again in case an earlier failed load on this same view set it GONE.
            setVisibility(VISIBLE);

            Log.d("loadImage", "onResourceReady");
            if (imageLoadListener != null) {
                imageLoadListener.onLoadSuccess();
            }

            return false;
        }
    };

    public ShelfBannerItemImageView(Context context) {
        this(context, null);
    }

    public ShelfBannerItemImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run before bindListeners, because bindListeners uses the imageView found
        // during inflation.
        initView();
        bindListeners();
    }

    public final void bindListeners() {
        imageView.setOnClickListener(this);
    }

    public final void initView() {
        // Inflating with this as the parent attaches the layout's contents to this view, and root
        // is this view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.view_action_image_cell, this);
        imageView = root.findViewById(R.id.iv_gift_cell);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is attached again reports another impression; while
        // no bean is stored, nothing is reported.
        if (bannerBean != null) {
            BannerNavigator.reportBannerShow(getContext(), "sj", "sj", "cell_shelf_banner", "书架Banner", bannerBean, position);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gift_cell) {
            long now = System.currentTimeMillis();
            // Example: taps at 1000, 1300 and 1600 ms; the 1300 tap is ignored (300 ≤ 500), and
            // because lastClickTime only moves on an accepted tap, the 1600 tap passes (600 >
            // 500).
            if (now - lastClickTime > 500) {
                if (bannerBean != null) {
                    BannerNavigator.handleBannerClick(getContext(), "sj", "sj", "cell_shelf_banner", "书架BannerItem", bannerBean, position);
                }
                lastClickTime = now;
            }
        }
        // Analytics tracking runs for every click, including taps dropped by the time check.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setData(BookShelfBannerBean bean, int position) {
        // The position is stored even for a null bean, and in that case the previously stored
        // bannerBean stays in place.
        this.position = position;

        if (bean == null) {
            return;
        }
        Log.d("loadImage", "setData");
        bannerBean = bean;
        // With no URL, the bean is still kept for clicks and impressions, but no load starts, so
        // the view keeps its current image and visibility.
        if (TextUtils.isEmpty(bean.ad_img1_url)) {
            return;
        }

        if (corner > 0) {
            int new_corner = DensityUtils.dip2px(getContext(), corner);
            // RoundedCorners takes its radius in pixels, hence the conversion above.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(new_corner));
            Glide.with(this).load(bean.ad_img1_url).apply(options).listener(glideListener).into(imageView);
        } else {
            Glide.with(this).load(bean.ad_img1_url).listener(glideListener).into(imageView);
        }


    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }


    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
