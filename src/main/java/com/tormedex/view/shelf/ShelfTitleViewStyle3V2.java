/*
 * Extends the shelf title row with a text sign-in entry. refreshSign sets its visibility and text
 * from whether the user is ad-free.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dz.lib.utils.DensityUtils;

import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.router.ActionRouter;

/**
 * Style3's shelf title: the title bar with a sign-in entry at its end.
 */
public class ShelfTitleViewStyle3V2 extends ShelfTitleView {
    public TextView signView;

    public ShelfTitleViewStyle3V2(Context context) {
        this(context, null);
    }

    public ShelfTitleViewStyle3V2(Context context, AttributeSet attrs) {
        super(context, attrs);
        signView = new TextView(context);
        signView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dip2px(context, 8);
        signView.setPadding(padding, 0, padding, 0);
        // Index 1 places it right after the title and ahead of the search and menu icons the
        // parent constructor already added.
        addView(signView, 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        signView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time, so an ad-free user does not open sign-in even if the
                // entry has not been refreshed since that status changed.
                if (!UserSettings.init(getContext()).isAdFreeUser()) {
                    ActionRouter.getInstance().openSignIn("sj", "书架", getContext());
                }
            }
        });
        refreshSign();
    }

    /**
     * The sign entry shows the platform's sign text; ad-free users get none.
     */
    public void refreshSign() {
        if (UserSettings.init(getContext()).isAdFreeUser()) {
            signView.setVisibility(GONE);
        } else {
            signView.setVisibility(VISIBLE);
            // Shown whenever the user is not ad-free; refreshSign must be called again to follow a
            // change in that status.
            signView.setText(DeviceHelper.getPlatformTag(getContext()));
        }
    }
}
