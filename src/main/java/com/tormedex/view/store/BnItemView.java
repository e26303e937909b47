/*
 * Base for carousel items with two no-op hooks; Bn0ItemView overrides loadImage, and Bn3ItemView
 * overrides both to load its image and keep the UI object.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.view.LifecycleView;

/**
 * 首页视图轮播ImageView
 */
public class BnItemView extends LinearLayout {
    public BnItemView(Context context) {
        super(context);
    }

    public BnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(final String imageUrl) {
    }

    public void setBn3UI(LifecycleView bn3UI) {
    }
}
