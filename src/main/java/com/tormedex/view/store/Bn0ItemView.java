/*
 * Shows one carousel picture over a blurred backdrop made from the bottom strip of the view
 * itself. loadImage tags the view with the URL, blanks the backdrop to white and starts the image
 * load. Once the image is ready, BlurImageListener calls loadBlur. loadBlur reuses a cached blur,
 * or else snapshots the view on the main thread, crops, shrinks and blurs the snapshot on an io
 * thread, then caches it and shows it in backImage. The view tag is the shared state that lets
 * each stage drop results meant for a URL the view no longer shows.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;

import app.helper.AdSwitchUtils;
import app.helper.BlurBitmapHelper;
import app.helper.DeviceHelper;
import app.helper.ImageLoader;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 首页视图轮播ImageView
 */
public class Bn0ItemView extends BnItemView {

    public ImageView contentImage;

    public ImageView backImage;

    /**
     * Pixel height of the bottom strip that cropBitmap keeps; it is set from the dp_20 dimension
     * at the end of initView, so it is 0 until then.
     */
    public int cropHeight = 0;

    public Context context;

    public Bn0ItemView(Context context) {
        this(context, null);
    }

    public Bn0ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public static void callLoadBlur(Bn0ItemView view, String url) {
        view.loadBlur(url);
    }

    public static ImageView getBackImage(Bn0ItemView view) {
        return view.backImage;
    }

    @Override
    public void loadImage(final String imageUrl) {
        // An empty URL does not replace the tag, so the tag checks in loadBlur keep comparing
        // against the previous URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            setTag(imageUrl);
        }
        // Clears any blur left from an earlier URL before the new one is ready.
        backImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        ImageLoader.getInstance().loadImageWithListener(context, contentImage, imageUrl, -10, new BlurImageListener(this, imageUrl));
    }

    /**
     * Glide callback that starts the blur once the content image has been delivered; returning
     * false in both methods lets Glide go on to set the image on its target as usual.
     */
    static class BlurImageListener implements RequestListener<BitmapDrawable> {

        private Bn0ItemView bn0ItemView;
        private String imageUrl;

        BlurImageListener(Bn0ItemView bn0ItemView, String imageUrl) {
            this.bn0ItemView = bn0ItemView;
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onResourceReady(BitmapDrawable resource, Object model, Target<BitmapDrawable> target, DataSource dataSource, boolean isFirstResource) {
            bn0ItemView.loadBlur(imageUrl);
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<BitmapDrawable> target, boolean isFirstResource) {
            return false;
        }
    }


    /**
     * 保留图片底部 cropHeight 高度的部分
     *
     * @param bitmap 原图
     * @return 裁剪后的图片
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int x = 0;
        int y = 0;
        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();

        // Keeps only the bottom cropHeight rows: for a 300-pixel-tall snapshot and cropHeight 60,
        // y becomes 240 and the height 60. A bitmap no taller than cropHeight is copied whole.
        if (newHeight > cropHeight) {
            y = newHeight - cropHeight;
            newHeight = cropHeight;
        }
        return Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight, null, false);

    }


    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        View view;
        // The layout depends on the global style switch, read once at construction.
        if ("style8".equals(AdSwitchUtils.getStyle())) {
            view = LayoutInflater.from(context).inflate(R.layout.view_bn0_item_style8, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_bn0_item, this);
        }
        contentImage = (ImageView) view.findViewById(R.id.imageview_content);
        backImage = (ImageView) view.findViewById(R.id.imageview_back);

        // Style7 gives the image a fixed 119dp height with 15dp side margins and hides the blurred
        // backdrop.
        if ("style7".equals(AdSwitchUtils.getStyle())) {
            int dp_1 = DensityUtils.dip2px(getContext(), 1);
            LayoutParams layoutParamsContentImage = new LayoutParams(LayoutParams.MATCH_PARENT, dp_1 * 119);
            int margins = dp_1 * 15;
            layoutParamsContentImage.setMargins(margins, 0, margins, 0);
            contentImage.setLayoutParams(layoutParamsContentImage);
            backImage.setVisibility(GONE);
        } else {
            //20dp+20dp
            int width = DeviceHelper.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 40);
            // Height is 13/36 of the screen width minus 40dp; on a 1080-pixel screen at 3x density
            // the width is 960 and the height 346 after integer division.
            int height = width * 13 / 36;
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
            layoutParams1.height = height;
            contentImage.setLayoutParams(layoutParams1);
        }

        cropHeight = (int) getResources().getDimension(R.dimen.dp_20);
    }


    public final void loadBlur(final String url) {
        // The blur needs API 17 or later; older devices keep the white backdrop.
        if (!isBlurSupported()) {
            return;
        }

        // Drops the call if the view has since been rebound to a different URL.
        if (!TextUtils.equals((String) getTag(), url)) {
            return;
        }
        // The key is built from the URL and the current width and height, so the cached blur is
        // looked up per size.
        final String key = BlurBitmapHelper.getInstance(getContext()).buildKey(url, getWidth(), getHeight());

        Bitmap bitmap = BlurBitmapHelper.getInstance(getContext()).getBitmap(key);
        if (bitmap != null) {
            ALog.i("高斯模糊缓存命中：" + url);
            backImage.setImageBitmap(bitmap);
            return;
        }
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                // Runs on the main thread once the content image has been set. A view that has
                // moved on to another URL is not drawn.
                if (!TextUtils.equals((String) getTag(), url)) {
                    emitter.onError(new RuntimeException());
                    return;
                }
                // If the view has no size yet, createBitmap rejects the zero dimension and
                // Single.create routes that exception to onError, so nothing is blurred or cached.
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                draw(canvas);
                emitter.onSuccess(bitmap);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, Bitmap>() {
            @Override
            public Bitmap apply(Bitmap bitmap) {
                bitmap = cropBitmap(bitmap);

                // Scaling to half the width and 60% of the height before blurring cuts the work: a
                // 1000×60 crop becomes 500×36.
                float scaleWidth = 0.5f;
                float scaleHeight = 0.6f;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scaleWidth),
                        Math.round(bitmap.getHeight() * scaleHeight), false);
                // A false result from the helper is turned into an error, which the empty onError
                // swallows, so nothing is cached or shown.
                boolean reusable = BlurBitmapHelper.getInstance(getContext()).blurBitmap(bitmap, 24.8f);
                if (!reusable) {
                    throw new RuntimeException();
                }
                return bitmap;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The result is cached even if the view has moved on, so a later return to
                        // this URL at the same size hits the cache.
                        BlurBitmapHelper.getInstance(getContext()).putBitmap(key, bitmap);
                        if (!TextUtils.equals((String) getTag(), url)) {
                            return;
                        }
                        backImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public final boolean isBlurSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
