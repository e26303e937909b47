/*
 * Wraps image loading in two styles. Blocking Glide fetches hand a Bitmap to a DownloadCallback on
 * the UI thread. Fire-and-forget ImageRequest objects are passed to ImageRequestDispatcher to fill
 * an ImageView. The download wrappers move work off the main thread, because the Impl methods
 * block on Glide's get() and deliver callbacks only when running off the main thread with a live
 * activity. The load methods build a request with load type 1 and an optional placeholder or
 * radius, then post it through ThreadHelper.post; the activity-based ones drop the request when
 * the activity is null or finishing.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dz.lib.utils.ALog;

import imagerequest.ImageRequest;
import imagerequest.ImageRequestDispatcher;
import app.helper.ThreadHelper;

public class ImageLoader {

    /**
     * Receives the outcome of a blocking download; both methods are invoked through
     * Activity.runOnUiThread.
     */
    public interface DownloadCallback {

        void downloadFailed();

        void downloadSuccess(Bitmap bitmap);

    }

    /**
     * Lazily created singleton; volatile so that the double-checked locking in getInstance
     * publishes a fully built instance to other threads.
     */
    public static volatile ImageLoader sInstance;

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (null == sInstance) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Downloads url at its original size; a null or finishing activity returns at once with no
     * callback.
     */
    public void downloadBitmap(final Activity activity, final String url, final DownloadCallback callback,
                               final boolean cache) {
        if (!isActivityAlive(activity)) {
            return;
        }
        // On the main thread the blocking fetch is handed to ThreadHelper.execute; already off it,
        // the fetch runs inline on the caller's thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    downloadBitmapImpl(activity, null, url, callback, cache);
                }
            });
        } else {
            downloadBitmapImpl(activity, null, url, callback, cache);
        }
    }

    /**
     * Same flow as downloadBitmap, but Glide sizes the result to width by height pixels.
     */
    public void downloadBitmapWithSize(final Activity activity, final String url, final int width, final int height,
                                       final DownloadCallback callback, final boolean cache) {
        if (!isActivityAlive(activity)) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    downloadBitmapWithSizeImpl(activity, null, url, width, height, callback, cache);
                }
            });
        } else {
            downloadBitmapWithSizeImpl(activity, null, url, width, height, callback, cache);
        }
    }

    /**
     * Blocks until Glide returns the bitmap. With cache false both memory and disk caching are
     * off, and with true only the decoded resource is disk cached. Exceptions are logged and
     * reported, and the callback then receives downloadFailed under the same conditions.
     */
    public final void downloadBitmapWithSizeImpl(final Activity activity, final Fragment fragment, final String url, final int w, final int h, final DownloadCallback callback, final boolean cache) {
        try {
            // A fragment can stand in for the activity here, but with a null activity the check
            // after the fetch returns early, so such a caller never receives a callback.
            final RequestManager requestManager = activity != null ? Glide.with(activity) : Glide.with(fragment);

            DiskCacheStrategy diskCacheStrategy = !cache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE;
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(!cache).diskCacheStrategy(diskCacheStrategy);

            // into(w, h) yields a future target, and get() blocks this thread until the bitmap is
            // ready or the load throws.
            final Bitmap bitmap = requestManager.asBitmap()
                    .load(url)
                    .apply(requestOptions)
                    .into(w, h)
                    .get();
            // A result obtained on the main thread, or for a missing or finishing activity, is
            // dropped without calling either success or failure.
            if (Looper.getMainLooper() == Looper.myLooper() || activity == null || activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null bitmap is reported as a failure rather than passed to
                    // downloadSuccess.
                    if (bitmap != null) {
                        callback.downloadSuccess(bitmap);
                    } else {
                        callback.downloadFailed();
                    }

                }
            });
        } catch (Exception e) {
            ALog.printStackTrace(e);
            Analytics.reportException(new Exception("dz:downloadImageBitmapFromUrlByWidthAndHeightImpl", e));
            // Failure is delivered only under the same thread and activity conditions as success,
            // so some calls end with no callback at all.
            if (Looper.getMainLooper() != Looper.myLooper() && isActivityAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadFailed();
                    }
                });
            }
        }
    }

    /**
     * Full-size counterpart of downloadBitmapWithSizeImpl with the same cache mapping and delivery
     * rules; here exceptions thrown by the callback itself are also caught and reported.
     */
    public final void downloadBitmapImpl(final Activity activity, final Fragment fragment, final String url, final DownloadCallback callback, final boolean cache) {
        try {
            final RequestManager requestManager = activity != null ? Glide.with(activity) : Glide.with(fragment);

            DiskCacheStrategy diskCacheStrategy = !cache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE;
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(!cache).diskCacheStrategy(diskCacheStrategy);

            // SIZE_ORIGINAL in both dimensions keeps the source pixel size instead of scaling to a
            // target size.
            final Bitmap bitmap = requestManager.asBitmap()
                    .load(url)
                    .apply(requestOptions)
                    .into(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL)
                    .get();

            if (Looper.getMainLooper() == Looper.myLooper() || activity == null || activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bitmap != null) {
                            callback.downloadSuccess(bitmap);
                        } else {
                            callback.downloadFailed();
                        }
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                        Analytics.reportException(new Exception("dz:downloadImageBitmapFromUrlImpl", e));
                    }
                }
            });
        } catch (Exception e) {
            ALog.printStackTrace(e);
            Analytics.reportException(new Exception("dz:downloadImageBitmapFromUrlImpl", e));
            if (Looper.getMainLooper() != Looper.myLooper() && isActivityAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A throwing downloadFailed is only logged here, not reported like the
                        // other failures.
                        try {
                            callback.downloadFailed();
                        } catch (Exception ex) {
                            ALog.printStackTrace(ex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads a drawable resource into imageView with caching forced on. There is no liveness check,
     * and errors are only logged.
     */
    public void loadResImage(final Context context, final ImageView imageView, final int resId) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageRequest imageRequest = ImageRequest.create(imageView);
                    imageRequest.setContext(context);
                    imageRequest.setResource(resId);
                    imageRequest.setLoadType(1);
                    imageRequest.setCache(true);
                    ImageRequestDispatcher.getInstance().load(imageRequest);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Loads a content Uri. activity must be a FragmentActivity; otherwise the cast inside the
     * runnable throws, and the exception is only logged and reported.
     */
    public void loadUriImage(final Activity activity, final ImageView imageView, final Uri uri, final int placeholderResId, final boolean cache) {
        if (!isActivityAlive(activity)) {
            return;
        }
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageRequest imageRequest = ImageRequest.create(imageView);
                    imageRequest.setActivity((FragmentActivity) activity);
                    imageRequest.setUri(uri);
                    imageRequest.setLoadType(1);
                    imageRequest.setCache(cache);
                    // Negative ids mean no placeholder; the convenience overloads pass -10 for
                    // that.
                    if (placeholderResId >= 0) {
                        imageRequest.setPlaceholder(placeholderResId);
                    }
                    ImageRequestDispatcher.getInstance().load(imageRequest);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    Analytics.reportException(new Exception("dz:glideImageLoadFromUri", e));
                }
            }
        });
    }

    /**
     * URL load with no placeholder, because -10 fails the >= 0 check in loadImageWithPlaceholder.
     */
    public void loadImage(final Activity activity, final ImageView imageView, final String url) {
        loadImageWithPlaceholder(activity, imageView, url, -10);
    }

    /**
     * Unlike loadUriImage, no cache flag is set on the request, and failures are only logged.
     */
    public void loadImageWithPlaceholder(final Activity activity, final ImageView imageView, final String url, final int placeholderResId) {
        if (!isActivityAlive(activity)) {
            return;
        }
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageRequest imageRequest = ImageRequest.create(imageView);
                    imageRequest.setActivity((FragmentActivity) activity);
                    imageRequest.setUrl(url);
                    imageRequest.setLoadType(1);
                    if (placeholderResId >= 0) {
                        imageRequest.setPlaceholder(placeholderResId);
                    }
                    ImageRequestDispatcher.getInstance().load(imageRequest);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Context-based variant with no placeholder.
     */
    public void loadImageWithContext(final Context context, final ImageView imageView, final String url) {
        loadImageWithContextPlaceholder(context, imageView, url, -10);
    }

    /**
     * Has no activity check, so the request is posted even when the context belongs to a finishing
     * activity; failures are logged and reported.
     */
    public void loadImageWithContextPlaceholder(final Context context, final ImageView imageView, final String url, final int placeholderResId) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageRequest imageRequest = ImageRequest.create(imageView);
                    imageRequest.setContext(context);
                    imageRequest.setUrl(url);
                    imageRequest.setLoadType(1);
                    if (placeholderResId >= 0) {
                        imageRequest.setPlaceholder(placeholderResId);
                    }
                    ImageRequestDispatcher.getInstance().load(imageRequest);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    Analytics.reportException(new Exception("dz:glideImageLoadFromUrl", e));
                }
            }
        });
    }

    /**
     * Same as loadImageWithContextPlaceholder, but attaches a Glide RequestListener for
     * BitmapDrawable results.
     */
    public void loadImageWithListener(final Context context, final ImageView imageView, final String url, final int placeholderResId, final RequestListener<BitmapDrawable> listener) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageRequest imageRequest = ImageRequest.create(imageView);
                    imageRequest.setContext(context);
                    imageRequest.setUrl(url);
                    imageRequest.setLoadType(1);
                    imageRequest.setListener(listener);
                    if (placeholderResId >= 0) {
                        imageRequest.setPlaceholder(placeholderResId);
                    }
                    ImageRequestDispatcher.getInstance().load(imageRequest);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    Analytics.reportException(new Exception("dz:glideImageLoadFromUrl", e));
                }
            }
        });
    }

    /**
     * Behaves exactly like loadImage.
     */
    public void loadImageDefault(final Activity activity, final ImageView imageView, final String newURL) {
        loadImageWithPlaceholder(activity, imageView, newURL, -10);
    }

    public void loadImageFromContext(final Context context, final ImageView ivBg, final String url) {
        // Throws ClassCastException to the caller when context is not an Activity, before any
        // liveness check.
        Activity activity = (Activity) context;
        loadImageWithPlaceholder(activity, ivBg, url, -10);
    }

    /**
     * Passes radius to the request only when it is zero or more and sets no placeholder; failures
     * are only logged.
     */
    public void loadImageScaled(final Activity activity, final ImageView imageView, final String url, final int radius) {
        if (!isActivityAlive(activity)) {
            return;
        }
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final ImageRequest imageRequest = ImageRequest.create(imageView);
                    imageRequest.setActivity((FragmentActivity) activity);
                    imageRequest.setUrl(url);
                    imageRequest.setLoadType(1);
                    if (radius >= 0) {
                        imageRequest.setRadius(radius);
                    }
                    ImageRequestDispatcher.getInstance().load(imageRequest);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Checks only for null and isFinishing.
     */
    public final boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

}
