/*
 * A plain View drawn as a separator line filled with the com_seperate_line colour resource. Each
 * constructor applies that colour, and it is applied again with a redraw each time the window
 * becomes visible, so the view re-reads the resource on every return to view.
 */
package com.tormedex.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dianzhong.bmsy01.R;

public class DzSeperateLine extends View {
    public DzSeperateLine(Context context) {
        super(context);
        setLineBackground();
    }

    public DzSeperateLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLineBackground();
    }

    public DzSeperateLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLineBackground();
    }

    public void setLineBackground() {
        setBackgroundResource(R.color.com_seperate_line);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the VISIBLE transition reapplies the colour; going invisible or gone leaves the
        // background untouched.
        if (visibility == VISIBLE) {
            setLineBackground();
            postInvalidate();
        }
    }
}
