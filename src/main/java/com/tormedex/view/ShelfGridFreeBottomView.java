/*
 * Draws a shelf grid cell with an icon centred horizontally and a title below it, in a box whose
 * height is its width divided by 0.75. The title comes from the XML attribute when one is given.
 * Otherwise it is chosen by theme: a fixed label for two styles, else the title of the shared
 * ShelfMoreActionInfo, else a default label. init measures the title and loads the icon once, so
 * onDraw only positions them, and style 13 draws nothing.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.ShelfMoreActionInfo;

import app.helper.AdSwitchUtils;
import app.helper.ImageLoader2;
import app.helper.VersionChecker;

public class ShelfGridFreeBottomView extends View {
    public float ratio;
    public int bottomHeight;
    public int textOffset;
    public int textWidth;
    public int iconSize;
    public String title;

    public RectF iconRect;
    public Bitmap icon;

    public Paint bitmapPaint;
    public TextPaint textPaint;

    /**
     * @param context context
     */
    public ShelfGridFreeBottomView(Context context) {
        super(context);

        init();
    }

    /**
     * @param context context
     * @param attrs   attributes
     */
    public ShelfGridFreeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes load before init, so an XML title wins over the chosen default.
        loadAttributes(attrs);
        init();
    }

    /**
     * @param context      context
     * @param attrs        attributes
     * @param defStyleAttr style attribute
     */
    public ShelfGridFreeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(attrs);
        init();
    }

    private String getFreeTxt() {
        String freeStr;
        if (TextUtils.equals(AdSwitchUtils.getThemeStyle(), "style10") || VersionChecker.isStyle14()) {
            freeStr = "精选专区";
        } else {
            ShelfMoreActionInfo shelfMoreActionInfo = Interface9000BeanInfo.shelfMoreActionInfo;

            if (shelfMoreActionInfo != null) {
                freeStr = shelfMoreActionInfo.title;
            } else {
                freeStr = "免费专区";
            }
        }
        // Always returns a non-empty label, because a null or empty ShelfMoreActionInfo title also
        // falls back to the default.
        return TextUtils.isEmpty(freeStr) ? "免费专区" : freeStr;
    }

    public final void init() {
        if (TextUtils.isEmpty(title)) {
            title = getFreeTxt();
        }
        ratio = 0.75f;
        bottomHeight = DensityUtils.dp2px(getContext(), 52);
        textOffset = DensityUtils.dp2px(getContext(), 47);
        iconSize = DensityUtils.dp2px(getContext(), 28);

        iconRect = new RectF();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // Text colour depends on style 1, as the icon choice below does.
        textPaint.setColor(Color.parseColor(VersionChecker.isStyle1() ? "#FFD7D7D7" : "#AABBCC"));
        textPaint.setTextSize(DensityUtils.dp2px(getContext(), 13));

        // The title is measured once here, and onDraw centres it with this width. Changing title
        // later needs a new measurement.
        textWidth = (int) textPaint.measureText(title);
        icon = ImageLoader2.loadBitmap(VersionChecker.isStyle1() ? R.drawable.ic_shelf_cross_style1 : R.drawable.icon_feedback_add, true);
    }

    public final void loadAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Only the styleable's first attribute is read, as the title. A null result leaves init to
        // choose one.
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.ishugui.R.styleable.ShelfGridFreeBottomView, 0, 0);
        title = a.getString(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (VersionChecker.isStyle13()) {
            return;
        }
        // draw icon
        iconRect.left = (getMeasuredWidth() - iconSize) / 2;
        // The icon's top is centred in the space above a 52 dp bottom band. For a 300 px tall view
        // with a 156 px band, (300 - 156) / 2 puts it at 72 px. The text baseline sits 47 dp below
        // that.
        iconRect.top = (getMeasuredHeight() - bottomHeight) / 2;
        iconRect.right = iconRect.left + iconSize;
        iconRect.bottom = iconRect.top + iconSize;
        canvas.drawBitmap(icon, null, iconRect, bitmapPaint);
        canvas.drawText(title, (getMeasuredWidth() - textWidth) / 2, iconRect.top + textOffset, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. A width of 240 px gives 240 / 0.75 = 320 px of height.
        setMeasuredDimension(width, (int) (width / ratio));
    }
}
