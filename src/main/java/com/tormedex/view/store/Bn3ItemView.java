/*
 * Carousel item whose loaded image feeds colour extraction. loadImage tags the view with the URL
 * and loads into imageView with an ImageReadyListener, which may post snapshotToCache.
 * snapshotToCache snapshots the view on the UI thread and hands the bitmap to PaletteCache on a
 * background thread, unless colours for the URL are already cached. The view tag ties each
 * snapshot to the URL the view currently shows.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dianzhong.bmsy01.R;
import com.tormedex.view.AdapterImageView;

import app.helper.ImageLoader;
import app.helper.PaletteCache;

import app.view.LifecycleView;

import app.helper.ThreadHelper;

/**
 * 首页视图轮播ImageView
 */
public class Bn3ItemView extends BnItemView {

    public Context context;

    public AdapterImageView imageView;
    /**
     * UI接口对象
     */
    public LifecycleView bn3UI;

    public Bn3ItemView(Context context) {
        this(context, null);
    }

    public Bn3ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public static LifecycleView getBn3UI(Bn3ItemView view) {
        return view.bn3UI;
    }

    public static void callSnapshotToCache(Bn3ItemView view, String imageUrl) {
        view.snapshotToCache(imageUrl);
    }

    public static Context contextOf(Bn3ItemView view) {
        return view.context;
    }

    /**
     * The UI object is also kept here because ImageReadyListener reads it through getBn3UI to
     * decide whether to snapshot.
     */
    @Override
    public void setBn3UI(LifecycleView bn3UI) {
        super.setBn3UI(bn3UI);
        this.bn3UI = bn3UI;
    }

    @Override
    public void loadImage(final String imageUrl) {
        // Unlike Bn0ItemView, an empty URL leaves the tag and the image untouched and starts no
        // load.
        super.loadImage(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        setTag(imageUrl);
        ImageLoader.getInstance().loadImageWithListener(context, imageView, imageUrl, -10, new ImageReadyListener(this, imageUrl));
    }

    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        final View view = LayoutInflater.from(context).inflate(R.layout.view_bnitem3, this);
        imageView = (AdapterImageView) view.findViewById(R.id.imageview);
    }

    /**
     * 对Item截图取色并存到缓存当中（已缓存的图片不再重复取色）
     */
    public final void snapshotToCache(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Skips the snapshot if the view was rebound to another URL before the posted task ran.
        if (!TextUtils.equals((String) getTag(), imageUrl)) {
            return;
        }
        // The key is built with zero for width and height, unlike the blur key in Bn0ItemView,
        // which passes the view size.
        String key = PaletteCache.getInstance(context).buildCacheKey(imageUrl, 0, 0);
        if (PaletteCache.getInstance(context).getColors(key) != null) {
            return;
        }
        // 未布局(宽或高为0)时无从截图
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // The snapshot is drawn here on the UI thread, as the view is now; only the colour
        // extraction runs in the background.
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                PaletteCache.getInstance(context).extractPalette(imageUrl, bitmap);
            }
        });
    }


}
