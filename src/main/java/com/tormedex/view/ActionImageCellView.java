/*
 * setData stores the bean and the report names, then loads the picture with Glide. The
 * ImageLoadListener is told of success or failure so the caller can show the cell, and a missing
 * url reports failure at once. A tap on a collapsed cell only expands it; otherwise the
 * ImageClickListener runs and ActivityClickTracker opens the bean's action. collapse and expand
 * animate translationX and share the collapsed flag. setShowTime posts a hide, which is dropped
 * when the time is set again or the view leaves the window.
 */
package com.tormedex.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tormedex.bean.CellRechargeBean;

import app.helper.ActivityClickTracker;

/**
 * A floating operation cell: the picture of a CellRechargeBean that opens the bean's action when
 * tapped. It shows once its picture has loaded, can slide mostly out of sight (collapse) and back
 * (expand), and can hide itself after a number of seconds.
 */
public class ActionImageCellView extends FrameLayout {

    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailed();
    }

    public interface ImageClickListener {
        void onImageClick();
    }

    public ImageView imageView;
    public CellRechargeBean cellRechargeBean;
    public String fpage;
    public String frpage;
    public String fmodel;
    public String frmodel;
    public String frmpos;
    public ImageLoadListener imageLoadListener;
    public ImageClickListener imageClickListener;
    /**
     * True while slid out. collapse and expand check it so repeated calls don't animate twice, and
     * the click handler uses it to expand instead of opening the action.
     */
    public boolean collapsed = false;

    /**
     * A single instance, so removeCallbacks cancels exactly the hide that was posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ActionImageCellView(Context context) {
        this(context, null);
    }

    public ActionImageCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // The picture is 72 dp wide, e.g. 216 px at density 3. Its height follows the image's
        // proportions through adjustViewBounds, and it sits in the bottom end corner.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.BOTTOM));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setData has supplied a bean do nothing.
                if (cellRechargeBean == null) {
                    return;
                }
                if (collapsed) {
                    expand();
                    return;
                }
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
                // Only an Activity context opens the action. With any other context the click
                // listener still runs, but nothing opens.
                if (getContext() instanceof Activity) {
                    // Of the stored report names, only frmodel and frpage go with the click.
                    ActivityClickTracker.handleClick((Activity) getContext(), cellRechargeBean, frmodel, frpage);
                }
            }
        });
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Shows the bean's picture; the page and position names go with its click and show reports.
     */
    public void setData(CellRechargeBean bean, String fpage, String frpage, String fmodel, String frmodel, String frmpos) {
        this.cellRechargeBean = bean;
        this.fpage = fpage;
        this.frpage = frpage;
        this.fmodel = fmodel;
        this.frmodel = frmodel;
        this.frmpos = frmpos;
        // With no bean or no picture url, failure is reported right away and Glide is never
        // called.
        if (bean == null || TextUtils.isEmpty(bean.getImgUrl())) {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadFailed();
            }
            return;
        }
        Glide.with(getContext()).load(bean.getImgUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadFailed();
                }
                // Returning false lets Glide go on to handle the result itself and update the
                // ImageView.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadSuccess();
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * Hides the cell seconds after now; 0 or less leaves it shown.
     */
    public void setShowTime(int seconds) {
        // Any earlier timer is cancelled first, so each call restarts the countdown; e.g. 5 posts
        // the hide 5000 ms from now.
        removeCallbacks(hideRunnable);
        if (seconds > 0) {
            postDelayed(hideRunnable, seconds * 1000L);
        }
    }

    /**
     * Slides the cell to the right until a quarter of it stays in sight.
     */
    public void collapse() {
        if (collapsed) {
            return;
        }
        collapsed = true;
        // The cell moves right by three quarters of its measured width: a 216 px cell moves 162
        // px, leaving 54 px in sight. Before the first measure the width is 0, so nothing moves.
        ObjectAnimator.ofFloat(this, "translationX", 0, getMeasuredWidth() * 3f / 4f).setDuration(200).start();
    }

    public void expand() {
        if (!collapsed) {
            return;
        }
        collapsed = false;
        // The animation starts from the current offset, so an expand during a collapse returns
        // smoothly to 0.
        ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0).setDuration(200).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending hide is dropped so it does not run after the view has left the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
