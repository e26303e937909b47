/*
 * Process-wide helper that blurs bitmaps in place with RenderScript and keeps results in a
 * byte-bounded LRU cache keyed by buildKey. One RenderScript context is created with the first
 * instance and is reused by every blur.
 */
package app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.LruCache;

/**
 * 缓存类
 *
 */

public class BlurBitmapHelper {

    public RenderScript renderScript;
    public static volatile BlurBitmapHelper instance = null;
    /**
     * Because sizeOf returns getByteCount, the limit is in bytes: a 100x200 ARGB_8888 bitmap costs
     * 80,000 of the 4,194,304 bytes, and the least recently used entries are evicted once the
     * total exceeds the limit.
     */
    public LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        public int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static BlurBitmapHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BlurBitmapHelper.class) {
                if (instance == null) {
                    instance = new BlurBitmapHelper(context);
                }
            }
        }
        return instance;
    }

    public BlurBitmapHelper(Context context) {
        // The application context is used so the long-lived RenderScript does not keep an activity
        // alive.
        renderScript = RenderScript.create(context.getApplicationContext());
    }

    public void putBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    /**
     * Writes the blurred pixels back into the given bitmap and returns true; below API 17 it
     * returns false and leaves the bitmap untouched. The platform accepts radius values above 0 up
     * to 25.
     */
    public boolean blurBitmap(Bitmap bitmap, float radius) {
        if (Build.VERSION.SDK_INT >= 17) {
            // 计算模糊处理后的bitmap
            Allocation allocationFrom = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation allocationTo = Allocation.createTyped(renderScript, allocationFrom.getType());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.setInput(allocationFrom);
            scriptIntrinsicBlur.forEach(allocationTo);
            allocationTo.copyTo(bitmap);
            // The allocations and the script are destroyed after each blur to free their native
            // memory.
            allocationFrom.destroy();
            allocationTo.destroy();
            scriptIntrinsicBlur.destroy();
            return true;
        }
        return false;
    }

    public Bitmap getBitmap(String key) {
        return bitmapCache.get(key);
    }

    /**
     * The url is followed by "_", the width, "x" and the height; for example ("u", 100, 200)
     * gives "u_100x200".
     */
    public String buildKey(String url, int w, int h) {
        return url + "_" + w + "x" + h;
    }
}
