package com.tormedex.view.store.CarouseViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the Sj13 carousel. Its pages draw in their own order (getChildAt(i) is page i, which
 * Sj13View styles by distance), and neighbours outside its bounds stay visible.
 */
public class CarouselViewPager extends ViewPager {

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
