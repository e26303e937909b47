/*
 * Decodes the two book corner-mark bitmaps once and hands them out from a shared instance. init
 * must store the Application before the first getInstance call, because the constructor decodes
 * only when an Application is present.
 */
package app.helper;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dianzhong.bmsy01.R;

import java.util.HashMap;

/**
 * 书籍角标位图缓存
 *
 */

public class MarkBitmaps {

    private static final String BITMAP_VIP_MARK = "bitmap_vip_mark";
    private static final String BITMAP_SING_MARK = "bitmap_sing_mark";
    public static volatile MarkBitmaps instance = null;
    public HashMap<String, Bitmap> bitmaps;
    public static Application application;

    public static void init(Application application) {
        MarkBitmaps.application = application;
    }

    public MarkBitmaps() {
        // Without an Application, bitmaps stays null; because the instance is kept, both getters
        // go on returning null even if init runs later.
        if (application == null) {
            return;
        }
        bitmaps = new HashMap<>();
        // Each resource is decoded once here and then reused by every caller.
        Bitmap bitmapVipMark = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_vip_bookmark);
        Bitmap bitmapSingMark = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_book_audio_small);
        bitmaps.put(BITMAP_VIP_MARK, bitmapVipMark);
        bitmaps.put(BITMAP_SING_MARK, bitmapSingMark);
    }

    public static MarkBitmaps getInstance() {
        if (instance == null) {
            synchronized (BlurBitmapHelper.class) {
                if (instance == null) {
                    instance = new MarkBitmaps();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the constructor skipped decoding.
     */
    public Bitmap getVipMarkBitmap() {
        if (bitmaps != null)
            return bitmaps.get(BITMAP_VIP_MARK);
        return null;
    }

    public Bitmap getSingMarkBitmap() {
        if (bitmaps != null)
            return bitmaps.get(BITMAP_SING_MARK);
        return null;
    }
}
