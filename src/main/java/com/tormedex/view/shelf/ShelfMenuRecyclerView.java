/*
 * A RecyclerView whose measured width is forced to five sixths of the screen width, whatever width
 * the parent offers.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.DeviceHelper;

/**
 * 宽度固定为屏幕宽度的 5/6
 */
public class ShelfMenuRecyclerView extends RecyclerView {

    public ShelfMenuRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ShelfMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080*5/6 =
        // 900 px as an EXACTLY spec, while the height spec passes through unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(DeviceHelper.getScreenWidth(getContext()) * 5 / 6, MeasureSpec.EXACTLY), heightSpec);
    }
}
