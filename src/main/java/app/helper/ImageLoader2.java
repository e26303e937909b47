package app.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.tormedex.view.SelectableRoundedImageView;

import java.io.ByteArrayOutputStream;

import app.startup.AppContext2;

/**
 * The signed-in user's avatar into an image view (Glide), resource bitmaps, and share thumbnails.
 */
public class ImageLoader2 {

    private static final SparseArray<Bitmap> BITMAPS = new SparseArray<>();

    /**
     * Loads the avatar the current user signed in with; without one the view keeps its image.
     */
    public static void loadAvatar(Activity activity, SelectableRoundedImageView imageView) {
        if (activity == null || imageView == null || activity.isFinishing()) {
            return;
        }
        String url = UserSettings.init(activity).getLoginUserPictureForUser();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(activity).load(url).into(imageView);
    }

    public static void loadUserAvatar(Activity activity, SelectableRoundedImageView imageView) {
        loadAvatar(activity, imageView);
    }

    public static void loadCenterAvatar(Activity activity, SelectableRoundedImageView imageView) {
        loadAvatar(activity, imageView);
    }

    public static void loadUserIcon(Activity activity, SelectableRoundedImageView imageView) {
        loadAvatar(activity, imageView);
    }

    /**
     * @param cache keep the decoded bitmap for the next call with the same id
     */
    public static Bitmap loadBitmap(int resId, boolean cache) {
        if (cache) {
            Bitmap cached = BITMAPS.get(resId);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext2.getAppContext().getResources(), resId);
        if (cache && bitmap != null) {
            BITMAPS.put(resId, bitmap);
        }
        return bitmap;
    }

    /**
     * JPEG bytes of the bitmap no larger than maxKb kilobytes (as a share thumbnail must be),
     * lowering the quality and then the size until they fit.
     *
     * @param recycle recycle the bitmap once compressed
     */
    public static byte[] compressBitmap(Activity activity, Bitmap bitmap, int maxKb, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        long limit = maxKb * 1024L;
        Bitmap current = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > limit) {
            out.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                int w = Math.max(1, current.getWidth() * 3 / 4);
                int h = Math.max(1, current.getHeight() * 3 / 4);
                Bitmap smaller = Bitmap.createScaledBitmap(current, w, h, true);
                if (current != bitmap) {
                    current.recycle();
                }
                current = smaller;
                if (w == 1 && h == 1) {
                    current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    break;
                }
            }
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (current != bitmap) {
            current.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
