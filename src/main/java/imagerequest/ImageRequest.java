/*
 * Describes one image load: create binds the target view, the setters fill in the rest, and
 * ImageRequestDispatcher.load reads the package-private fields directly. By default caching is on
 * and there is no placeholder and no rounding.
 */
package imagerequest;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestListener;

/**
 * One image load for ImageRequestDispatcher: the target view, what to load (url, uri or resource)
 * and how (placeholder, corner radius, caching, listener).
 */
public class ImageRequest {

    /**
     * Load type 1: a plain drawable load into the view.
     */
    public static final int LOAD_NORMAL = 1;

    /**
     * Package-private so the dispatcher in this package can read them without getters. The setters
     * return void, so calls can't be chained.
     */
    ImageView imageView;
    FragmentActivity activity;
    Context context;
    String url;
    Uri uri;
    /**
     * Used only when url and uri are both null.
     */
    int resource;
    int loadType = LOAD_NORMAL;
    boolean cache = true;
    /**
     * -1 means no placeholder, because the dispatcher applies it only when it is at least 0.
     */
    int placeholder = -1;
    /**
     * -1 means square corners, because the dispatcher rounds only when it is above 0.
     */
    int radius = -1;
    RequestListener<BitmapDrawable> listener;

    /**
     * Private, so create is the only way to build one, and a view is always given.
     */
    private ImageRequest(ImageView imageView) {
        this.imageView = imageView;
    }

    public static ImageRequest create(ImageView imageView) {
        return new ImageRequest(imageView);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setListener(RequestListener<BitmapDrawable> listener) {
        this.listener = listener;
    }
}
