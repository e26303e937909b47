/*
 * Draws five stars side by side, grey underneath with orange filled up to a fractional score, and
 * lets the user set a whole-star score by tapping when the view is clickable. setStar clamps the
 * score and redraws. onMeasure sizes the view from starSize and starGap, and setStarSize changes
 * both before asking for a new layout. onDraw reuses one shared Path, which buildStar rebuilds for
 * each star in turn.
 */
package com.tormedex.view.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dz.lib.utils.DensityUtils;

/**
 * Five stars filled up to a score of 0 to 5 in half steps. When made clickable, a tap sets the
 * score to the whole star under the finger.
 */
public class CommentRatingBarView extends View {

    public static final int STAR_COUNT = 5;

    public float star;
    public Paint paint;
    public Path starPath = new Path();
    public int starSize;
    public int starGap;

    public CommentRatingBarView(Context context) {
        this(context, null);
    }

    public CommentRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        starSize = DensityUtils.dip2px(context, 14);
        starGap = DensityUtils.dip2px(context, 3);
    }

    public void setStar(float star) {
        // Clamps to 0..5, so setStar(7) stores 5 and setStar(-1) stores 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    /**
     * Bigger stars for the page where the user gives a score.
     */
    public void setStarSize(int sizePx) {
        starSize = sizePx;
        // The gap stays a quarter of the star size, so a 40px star gets a 10px gap.
        starGap = sizePx / 4;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default 14dp stars and 3dp gaps this is 5*14 + 4*3 = 82dp wide plus padding.
        int width = starSize * STAR_COUNT + starGap * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Each star owns its width plus the gap after it. With 14px stars and 3px gaps, x = 40
            // gives 40 / 17 = 2, so index 3, the third star.
            int index = (int) (x / (starSize + starGap)) + 1;
            // Taps left of the first star or past the last still give 1 or 5, so a tap never sets
            // a score of 0.
            setStar(Math.max(1, Math.min(STAR_COUNT, index)));
            performClick();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view so the ACTION_UP arrives.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float x = left + i * (starSize + starGap);
            buildStar(x, top);
            paint.setColor(Color.parseColor("#E0E0E0"));
            canvas.drawPath(starPath, paint);
            // How much of star i is orange: a score of 3.5 gives 1 for stars 0 to 2, 0.5 for star
            // 3 and 0 for star 4.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                // The clip cuts the orange copy at the fill fraction, so a half star is orange
                // only on its left half. The save and restore keep the clip from reaching later
                // stars.
                canvas.clipRect(x, top, x + starSize * fill, top + starSize);
                paint.setColor(Color.parseColor("#FF8512"));
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float r = starSize / 2f;
        float cx = left + r;
        float cy = top + r;
        // Inner points sit at 0.45 of the outer radius, which sets how thin the arms look.
        float inner = r * 0.45f;
        for (int k = 0; k < 10; k++) {
            // Starting at PI/2 puts the first point straight up; ten steps of 36 degrees alternate
            // outer and inner points.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float radius = k % 2 == 0 ? r : inner;
            float px = (float) (cx + radius * Math.cos(angle));
            // The sine is subtracted because screen y grows downward.
            float py = (float) (cy - radius * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }
}
