/*
 * Wraps an AutoScrollViewPager and a row of dots in one frame, and feeds the pager from a
 * BannerAdapter that reads this view's items list. setData copies the list, builds a new adapter
 * and new dots, then places the pager on the first real item. From then on, the page listener maps
 * each selected page to an item index with toIndex, lights that item's dot and reports it. When a
 * scroll settles on a copy page, the listener swaps it for the real page without animation.
 * isLooping, true only for two or more items, decides the page count, the wrap pages, the dots and
 * whether auto scrolling runs.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ChannelPresenter2;
import app.view.LifecycleView;

/**
 * Banner of the store (Bn0 and Bn3 templates): an endless auto-scrolling pager of pictures with
 * dots. With more than one item the pages are [last, items..., first], so page p shows item p - 1
 * and the pager jumps from a copy to the real page when it settles there.
 */
public class FocusView extends FrameLayout {

    /**
     * Told which item was tapped, with its 1-based place in the list.
     */
    public interface OnItemClickListener {
        /**
         * position is the item's index plus one, so the first item reports 1.
         */
        void onItemClick(SubTempletInfo subTempletInfo, int position);
    }

    /**
     * Told which item came into view, with its index in the template's list.
     */
    public interface ReferenceOutSideListener {
        void onItemShow(SubTempletInfo subTempletInfo, int position);
    }

    public ChannelPresenter2 presenter;
    public LifecycleView bn3UI;
    public AutoScrollViewPager autoscrollviewpager;
    public LinearLayout dotLayout;
    /**
     * Compared by reference in setData, so an equal but different templet object still rebinds.
     */
    public TempletInfo templet;
    /**
     * Replaced by a copy on each rebind; the adapter, the listener and toIndex all read it.
     */
    public List<SubTempletInfo> items = new ArrayList<>();
    public String channelInfo;
    public OnItemClickListener itemClickListener;
    public ReferenceOutSideListener referenceOutSideListener;
    /**
     * Stays null until the first full setData; a new adapter is made on every rebind.
     */
    public BannerAdapter adapter;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoscrollviewpager = new AutoScrollViewPager(context);
        addView(autoscrollviewpager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = DensityUtils.dip2px(context, 6);
        addView(dotLayout, dotParams);
        autoscrollviewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                int index = toIndex(page);
                // Skips pages that fall outside the current list, for example while items is
                // empty.
                if (index >= 0 && index < items.size()) {
                    selectDot(index);
                    if (referenceOutSideListener != null) {
                        referenceOutSideListener.onItemShow(items.get(index), index);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the idle state so it does not cut into an animation. Example
                // with 3 items: settling on page 0, a copy of the last item, jumps to page 3, and
                // settling on page 4, a copy of the first item, jumps to page 1. The jump selects
                // a new page, so onPageSelected runs again for the same item.
                if (state == ViewPager.SCROLL_STATE_IDLE && isLooping()) {
                    int page = autoscrollviewpager.getCurrentItem();
                    if (page == 0) {
                        autoscrollviewpager.setCurrentItem(items.size(), false);
                    } else if (page == items.size() + 1) {
                        autoscrollviewpager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setPresenter(ChannelPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Pages made after this call are Bn3 pages, which take their colours for the Bn3 background.
     */
    public void setBn3UI(LifecycleView bn3UI) {
        this.bn3UI = bn3UI;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setReferenceOutSideListener(ReferenceOutSideListener listener) {
        this.referenceOutSideListener = listener;
    }

    public ViewPager getAutoscrollviewpager() {
        return autoscrollviewpager;
    }

    /**
     * Shows the items of templet. The same list bound again for the same channel keeps the pager
     * where it is.
     */
    public void setData(TempletInfo templet, List<SubTempletInfo> list, String channelInfo) {
        List<SubTempletInfo> newItems = list == null ? new ArrayList<SubTempletInfo>() : list;
        // The skip needs all four: an existing adapter, the same templet object, an equal list,
        // and an equal channel, where two nulls count as equal. When it skips, the pager position
        // and the timer are left untouched.
        if (adapter != null && this.templet == templet && newItems.equals(items)
                && (channelInfo == null ? this.channelInfo == null : channelInfo.equals(this.channelInfo))) {
            return;
        }
        this.templet = templet;
        // The copy keeps later changes to the caller's list away from the adapter's page count.
        this.items = new ArrayList<>(newItems);
        this.channelInfo = channelInfo;
        adapter = new BannerAdapter();
        autoscrollviewpager.setAdapter(adapter);
        buildDots();
        // With an empty list, the new adapter has no pages and buildDots has left no dots.
        if (items.isEmpty()) {
            return;
        }
        if (isLooping()) {
            // Page 1 holds item 0. Moving there makes the page listener light dot 0 and report
            // item 0, so this branch returns without doing that itself.
            autoscrollviewpager.setCurrentItem(1, false);
            autoscrollviewpager.initAutoScroll();
            return;
        } else {
            // A single item is one page and is already current, so no page selection fires and the
            // dot and the report are done below. With one item buildDots made no dots, so
            // selectDot changes nothing.
            autoscrollviewpager.setCurrentItem(0, false);
        }
        selectDot(0);
        if (referenceOutSideListener != null) {
            referenceOutSideListener.onItemShow(items.get(0), 0);
        }
    }

    public void pauseAutoScroll() {
        autoscrollviewpager.stopAutoScroll();
    }

    public void resumeAutoScroll() {
        // Only a looping banner restarts; pauseAutoScroll stops either kind.
        if (isLooping()) {
            autoscrollviewpager.startAutoScroll();
        }
    }

    public final boolean isLooping() {
        return items.size() > 1;
    }

    /**
     * The item shown on a pager page.
     */
    public final int toIndex(int page) {
        // Without looping, pages map one to one onto items.
        if (!isLooping()) {
            return page;
        }
        if (page == 0) {
            return items.size() - 1;
        }
        if (page == items.size() + 1) {
            return 0;
        }
        return page - 1;
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        if (items.size() <= 1) {
            return;
        }
        // Dots are 6 dp circles with 3 dp margins on each side, giving 6 dp between neighbours.
        int size = DensityUtils.dip2px(getContext(), 6);
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dotLayout.addView(dot, params);
        }
    }

    private void selectDot(int index) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // The current dot is fully opaque and the rest are at 0.4.
            dotLayout.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
        }
    }

    /**
     * Pages of the banner: Bn3 pages when a Bn3 view is set, else Bn0 pages.
     */
    public class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two extra pages are added only when looping: 3 items give 5 pages, 1 item gives 1
            // page, and none gives 0.
            return isLooping() ? items.size() + 2 : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int page) {
            // The check is made for each page as it is built, so pages built before setBn3UI keep
            // their kind.
            BnItemView itemView = bn3UI != null ? new Bn3ItemView(getContext()) : new Bn0ItemView(getContext());
            itemView.setBn3UI(bn3UI);
            // index is fixed when the page is built, so a copy page shows and clicks as its real
            // item.
            final int index = toIndex(page);
            final SubTempletInfo item = items.get(index);
            if (item.img_url != null && item.img_url.size() > 0) {
                itemView.loadImage(item.img_url.get(0));
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, index + 1);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are the views themselves, so removing the object removes the page.
            container.removeView((View) object);
        }
    }
}
