/*
 * Glide listener for Bn3ItemView that, once an image is ready, posts a snapshot of the item for
 * colour extraction. It does so only when the item has a UI object, the Mjp style is on and that
 * UI reports itself active.
 */
package com.tormedex.view.store;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.helper.VersionChecker;

public class ImageReadyListener implements RequestListener<BitmapDrawable> {
    public final Bn3ItemView bn3ItemView;
    public final String key;

    public ImageReadyListener(Bn3ItemView bn3ItemView, String key) {
        this.bn3ItemView = bn3ItemView;
        this.key = key;
    }

    @Override
    public boolean onResourceReady(BitmapDrawable resource, Object model, Target<BitmapDrawable> target, DataSource dataSource, boolean isFirstResource) {
        if (Bn3ItemView.getBn3UI(bn3ItemView) != null && VersionChecker.isMjpStyle() && Bn3ItemView.getBn3UI(bn3ItemView).isViewActive()) {
            // Posting defers snapshotToCache until after the current message, by which point Glide
            // has set the loaded image on the view.
            bn3ItemView.post(new SnapshotTask(this));
        }
        // Returning false lets Glide still deliver the image to its target.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<BitmapDrawable> target, boolean isFirstResource) {
        return false;
    }

    private class SnapshotTask implements Runnable {
        private ImageReadyListener imageReadyListener;

        SnapshotTask(ImageReadyListener imageReadyListener) {
            this.imageReadyListener = imageReadyListener;
        }

        @Override
        public void run() {
            imageReadyListener.bn3ItemView.snapshotToCache(imageReadyListener.key);
        }
    }
}
