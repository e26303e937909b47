/*
 * Shows a looping banner carousel with page-indicator dots. For more than one item, setData2
 * builds a BannerAdapter that places a copy of the last item in front and a copy of the first item
 * at the end, so pager page p shows item p-1. A page listener tracks the selected page and
 * refreshes the dots. When scrolling settles on either copy, it jumps without animation to the
 * matching real page, which makes the loop appear seamless. Pages are ShelfBannerItemImageView
 * instances recycled through a small pool inside the adapter.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.BookShelfBannerBean;
import com.tormedex.view.store.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShelfBannerView extends LinearLayout {


    public AutoScrollViewPager viewPager;
    public LinearLayout dotLayout;
    public Context context;
    public BannerAdapter adapter;
    /**
     * -10 is the value before any page is selected; it matches no dot index in updateDots, so
     * every dot is then enabled.
     */
    public int currentPosition = -10;

    public ShelfBannerView(Context context) {
        super(context);
        init(context);
    }

    public ShelfBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShelfBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public final void init(Context context) {
        this.context = context;
        initChildViews();
        initHook();
        addPageListener();
    }

    public final void initChildViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_banner, this);

        //固定10dp的距离
        float dotConfigDimenY = DensityUtils.dip2px(context, 10);
        float dotConfigDimenX = DensityUtils.dip2px(context, 10);
        dotLayout = findViewById(R.id.ad_layout_dot);
        // Gives the dot row a fixed 10 dp gap on the right and the bottom.
        dotLayout.setPadding(0, 0, (int) dotConfigDimenX, (int) dotConfigDimenY);
        viewPager = findViewById(R.id.view_pager);
        viewPager.initAutoScroll();

    }

    public final void initHook() {

    }


    /**
     * Creates one dot per real item; with one or no items the row is made INVISIBLE rather than
     * GONE, so it keeps its space.
     */
    public final void addDots(int count) {
        if (count > 1) {

            dotLayout.setVisibility(VISIBLE);
            dotLayout.removeAllViews();
            LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // This 10 is in raw pixels, unlike the 10 dp padding above.
            dotLayoutParams.setMargins(0, 0, 10, 0);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(context);
                dot.setLayoutParams(dotLayoutParams);
                // updateDots marks the current dot by disabling it and enabling the others, so
                // this selector's enabled and disabled states tell them apart.
                dot.setBackgroundResource(R.drawable.selector_shelf_banner_dot_focus);
                dotLayout.addView(dot);
            }

            updateDots();
        } else {
            dotLayout.setVisibility(INVISIBLE);
        }
    }

    public final void updateDots() {
        int childrenCount = dotLayout.getChildCount();
        if (childrenCount > 1) {

            for (int i = 0; i < childrenCount; i++) {
                ImageView dot = (ImageView) dotLayout.getChildAt(i);
                // Maps looping pages to dots: with 3 items the count is 5; page 0 (copy of the
                // last item) marks dot 2, page 4 (copy of the first item) marks dot 0, and page 2
                // marks dot 1.
                if (adapter.isLooping()) {
                    if (currentPosition == 0) {
                        if (i == childrenCount - 1) {
                            dot.setEnabled(false);
                        } else {
                            dot.setEnabled(true);
                        }
                    } else if (currentPosition == adapter.getCount() - 1) {
                        if (i == 0) {
                            dot.setEnabled(false);
                        } else {
                            dot.setEnabled(true);
                        }
                    } else {
                        if (i == currentPosition - 1) {
                            dot.setEnabled(false);
                        } else {
                            dot.setEnabled(true);
                        }
                    }
                } else {
                    // Without looping, the page index equals the dot index.
                    if (i == currentPosition) {
                        dot.setEnabled(false);
                    } else {
                        dot.setEnabled(true);
                    }
                }
            }
        }

    }

    public final void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateDots();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example with 3 items (count 5): settling on page 0 jumps to page 3, which shows
                // the same last item, and settling on page 4 jumps to page 1; the jump is not
                // animated, so the switch is not visible, and it calls onPageSelected again to
                // resync the dots.
                if (adapter.isLooping() && state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(adapter.getCount()-2, false);
                    } else if (currentPosition == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setData2(ArrayList<BookShelfBannerBean> items) {
        // A null or empty list hides the whole banner.
        if (items != null && items.size() > 0) {

            setVisibility(VISIBLE);
            adapter = new BannerAdapter(items);
            // setAdapter comes before addDots, because updateDots reads the adapter, and ViewPager
            // calls getCount here, which sets looping.
            viewPager.setAdapter(adapter);
            addDots(items.size());
            // Starts on page 1, the first real item, because page 0 is the copy of the last item;
            // with a single item there is only page 0, and ViewPager clamps to it.
            viewPager.setCurrentItem(1);
            // getCount overwrites looping on every call, so the value that takes effect still
            // depends on the item count.
            adapter.setLooping(true);
        } else {
            setVisibility(GONE);
        }


    }

    public class BannerAdapter extends PagerAdapter {
        public List<BookShelfBannerBean> items = new ArrayList<>();
        /**
         * Recomputed by each getCount call: true only when there are two or more items.
         */
        public boolean looping =false;

        public boolean isLooping() {
            return looping;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        public BannerAdapter(ArrayList<BookShelfBannerBean> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            // Example: 1 item gives 1 page with no copies; 3 items give 5 pages.
            int realCount = 0;
            if (items.size() > 1) {
                looping = true;
                realCount = items.size() + 2;
            } else {
                looping = false;
                realCount = items.size();
            }
            return realCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reuses a pooled view when one is available; views created here get corner 0, so
            // banner images are not rounded.
            View itemView = viewPool.acquire();

            if (itemView == null) {
                ShelfBannerItemImageView itemView2 = new ShelfBannerItemImageView(container.getContext());
                itemView2.setCorner(0);
                itemView = itemView2;
            }

            BookShelfBannerBean bean = null;
            // Page 0 and the last page show the wrap-around copies; with a single item the count
            // is 1 and page 0 maps to items.get(0).
            if (position == 0) {
                bean = items.get(items.size() - 1);
            } else if (position == getCount() - 1) {
                bean = items.get(0);
            } else {
                bean = items.get(position - 1);
            }


            ((ShelfBannerItemImageView) itemView).setData(bean, position);


            container.addView(itemView, new ViewPager.LayoutParams());

            return itemView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page instead of
            // keeping the existing views.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            final View view = (View) object;
            container.removeView(view);
            // Destroyed pages go back to the pool for instantiateItem to reuse.
            viewPool.release(view);
        }

        /**
         * Holds at most 4 idle item views; a release when the pool is full is not kept.
         */
        public final Pools.SimplePool<View> viewPool = new Pools.SimplePool<>(4);

    }
}
