/*
 * Turns an ImageRequest into a Glide call in load: it picks a RequestManager, builds
 * RequestOptions from the cache, placeholder and radius settings, then lets source choose the
 * model before loading into the view. A single shared instance comes from getInstance.
 */
package imagerequest;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Runs ImageRequests with Glide: the request manager comes from the activity, else the context,
 * else the view; the source is the url, else the uri, else the resource id.
 */
public class ImageRequestDispatcher {

    /**
     * Volatile for the same double-checked lazy creation as in getInstance.
     */
    private static volatile ImageRequestDispatcher sInstance;

    public static ImageRequestDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (ImageRequestDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new ImageRequestDispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads into the request's view. A finishing or destroyed activity gets no load.
     */
    public void load(ImageRequest request) {
        // A request with no view loads nothing.
        if (request == null || request.imageView == null) {
            return;
        }
        RequestManager manager;
        if (request.activity != null) {
            // Glide.with refuses a destroyed activity, so such requests stop here without loading.
            if (request.activity.isFinishing() || request.activity.isDestroyed()) {
                return;
            }
            manager = Glide.with(request.activity);
        } else if (request.context != null) {
            Context context = request.context;
            // A plain context may still be an Activity, so it gets the same lifecycle check.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return;
            }
            manager = Glide.with(context);
        } else {
            // With neither an activity nor a context, Glide takes the lifecycle from the view's
            // host.
            manager = Glide.with(request.imageView);
        }

        // With cache false, both the memory cache and the disk cache are bypassed.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(!request.cache)
                .diskCacheStrategy(request.cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        if (request.placeholder >= 0) {
            options = options.placeholder(request.placeholder);
        }
        if (request.radius > 0) {
            options = options.transform(new RoundedCorners(request.radius));
        }

        // The listener is typed for BitmapDrawable, so the load must decode to that type to attach
        // it. Without a listener, any Drawable is accepted.
        if (request.listener != null) {
            RequestBuilder<BitmapDrawable> builder = source(manager.as(BitmapDrawable.class), request);
            builder.apply(options).listener(request.listener).into(request.imageView);
        } else {
            RequestBuilder<Drawable> builder = source(manager.asDrawable(), request);
            builder.apply(options).into(request.imageView);
        }
    }

    /**
     * Generic in T so both builder types above share it. The url wins over the uri, and the uri
     * over the resource id. With neither set, the resource id is loaded as it stands, 0 by
     * default.
     */
    private <T> RequestBuilder<T> source(RequestBuilder<T> builder, ImageRequest request) {
        if (request.url != null) {
            return builder.load(request.url);
        }
        if (request.uri != null) {
            return builder.load(request.uri);
        }
        return builder.load(request.resource);
    }
}
