/*
 * A ProgressBar that also paints a caption string over its bar with a 10dp anti-aliased paint
 * created once in the constructor.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

public class StoreProgressBar extends ProgressBar {

    public String progressStr = "";
    public Paint textPaint;
    public Context context;


    public StoreProgressBar(Context context) {
        this(context, null);
    }

    public StoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public final void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.color_100_3a4a5a));
        textPaint.setTextSize(DensityUtils.dip2px(getContext(), 10));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(progressStr)) {

            int measuredHeight = getMeasuredHeight();
            int start = DensityUtils.dip2px(context, 4);
            // Text starts 4dp from the left with its baseline at three quarters of the height,
            // e.g. a 40 px bar puts the baseline at y 30; null or empty text is skipped.
            canvas.drawText(progressStr, start, measuredHeight*3/4, textPaint);
        }
    }

    public void setProgressStr(String progressStr) {
        // No redraw is requested here, so the new text shows on the bar's next draw.
        this.progressStr = progressStr;
    }
}
