/*
 * Draws a white vertical fade that fills the view, going from transparent white at the top to
 * opaque white at the bottom. The constructor sets up one filled, anti-aliased paint. onMeasure
 * fixes the height at 50 dp. Each onDraw builds a new gradient from the measured size and fills
 * the whole rectangle with it.
 */
package com.tormedex.view.bookdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dz.lib.utils.DensityUtils;

public class DetailContentZZView extends View {

    public Paint paint;

    public DetailContentZZView(Context context) {
        this(context, null);
    }

    public DetailContentZZView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public final void drawGradient(Canvas canvas) {
        RectF rect = new RectF();
        rect.top = 0;
        rect.left = 0;
        rect.bottom = getMeasuredHeight();
        rect.right = getMeasuredWidth();

        // Passing null positions spreads the two colours evenly from top to bottom. CLAMP repeats
        // the edge colours outside that span.
        LinearGradient gradient = new LinearGradient(0, rect.top, 0, rect.bottom, new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#ffffff")}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        // Both corner radii are 0, so this fills a plain rectangle.
        canvas.drawRoundRect(rect, 0, 0, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGradient(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width spec passes through unchanged, but the height is forced to EXACTLY 50 dp
        // (converted by DensityUtils.dip2px), whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(getContext(), 50), MeasureSpec.EXACTLY));
    }
}
