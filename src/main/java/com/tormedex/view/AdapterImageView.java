/*
 * Draws an optional coloured text badge at the top-right corner and an optional play sign at the
 * bottom-left corner over the cropped cover picture. The setters store the badge text, the badge
 * colour and the singBook flag, then call invalidate. onDraw repaints from these fields after the
 * image itself has been drawn.
 */
package com.tormedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import android.widget.ImageView;

/**
 * Book cover that draws a corner mark over the picture: a text badge ("VIP", "免费", "限免") and,
 * for listen books, a small play sign.
 */
public class AdapterImageView extends ImageView {

    private static final int DEFAULT_MARK_COLOR = 0xFFE8B454;

    private String markText = "";
    private int markColor = DEFAULT_MARK_COLOR;
    private boolean singBook;
    /**
     * Shared by the badge and the circle; onDraw sets its colour before each use, so the order of
     * the two drawings does not matter.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White paint for the text, also used to fill the play triangle; the constructor gives it a 10
     * dp text size.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF markRect = new RectF();

    public AdapterImageView(Context context) {
        this(context, null);
    }

    public AdapterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows text in the default badge colour; an empty text removes the badge.
     */
    public void setMark(String text) {
        setBookMark(text, null);
    }

    /**
     * Shows text on a badge of the given colour ("#RRGGBB"); an unreadable colour keeps the default.
     */
    public void setBookMark(String text, String color) {
        markText = text == null ? "" : text;
        // Reset first so that a colour from an earlier call never carries over when the new colour
        // is empty or unreadable.
        markColor = DEFAULT_MARK_COLOR;
        if (!TextUtils.isEmpty(color)) {
            try {
                markColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                markColor = DEFAULT_MARK_COLOR;
            }
        }
        invalidate();
    }

    public String getMark() {
        return markText;
    }

    public void setSingBook(boolean singBook) {
        this.singBook = singBook;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (!TextUtils.isEmpty(markText)) {
            float pad = 4 * density;
            float textWidth = textPaint.measureText(markText);
            float height = textPaint.getTextSize() + pad;
            // The badge is as wide as the text plus one pad on each side, and as tall as the text
            // size plus one pad. Example at density 2: pad is 8 px, text size 20 px and height 28
            // px, so a text 30 px wide gives a rect from width minus 46 to the right edge.
            markRect.set(getWidth() - textWidth - 2 * pad, 0, getWidth(), height);
            bgPaint.setColor(markColor);
            canvas.drawRoundRect(markRect, 2 * density, 2 * density, bgPaint);
            // The baseline sits half a pad above the bottom, less the descent, so descenders stay
            // inside the badge.
            canvas.drawText(markText, markRect.left + pad, height - pad / 2 - textPaint.descent(), textPaint);
        }
        if (singBook) {
            // The circle has a radius of 9 dp and its edge stays 4 dp from the left and bottom
            // edges. At density 2 the centre is 26 px from the left and 26 px above the bottom.
            float r = 9 * density;
            float cx = r + 4 * density;
            float cy = getHeight() - r - 4 * density;
            bgPaint.setColor(0x99000000);
            canvas.drawCircle(cx, cy, r, bgPaint);
            Path play = new Path();
            // A right-pointing triangle inside the circle, from a third of the radius left of the
            // centre to half the radius right of it, filled white by the text paint.
            play.moveTo(cx - r / 3, cy - r / 2);
            play.lineTo(cx + r / 2, cy);
            play.lineTo(cx - r / 3, cy + r / 2);
            play.close();
            canvas.drawPath(play, textPaint);
        }
    }
}
