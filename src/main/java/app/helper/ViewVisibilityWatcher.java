/*
 * Watches one view's visibility with the same test as ViewUtils.observeVisibility: shown, partly
 * on screen, and measured over 10 px each way. The callback is supplied later through setCallback,
 * so layout passes before that are checked but reported to no one.
 */
package app.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * ViewVisibilityWatcher，监听view可见度，每次布局变化时回调显示或隐藏
 */
public class ViewVisibilityWatcher {
    public View view;

    public ViewVisibilityWatcher(View view) {
        this.view = view;
        // The listener is registered at construction; a null view means no listener is ever added.
        registerLayoutListener();
    }

    public final void registerLayoutListener() {
        if (view == null) {
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                boolean localVisible = view.getGlobalVisibleRect(rect);
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();

                if (view.isShown() && localVisible && measuredWidth > 10 && measuredHeight > 10) {
                    if (callback != null) {
                        callback.onShow();
                    }
                } else {
                    if (callback != null) {
                        callback.onHide();
                    }
                }
            }
        });
    }

    /**
     * May be null; it is checked on each layout pass, so it can be set or replaced at any time.
     */
    public VisibilityCallback callback;

    public void setCallback(VisibilityCallback value) {
        callback = value;
    }

    public interface VisibilityCallback {
        void onShow();

        void onHide();
    }

}
