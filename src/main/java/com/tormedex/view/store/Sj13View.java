/*
 * Shows a row as an endlessly looping card carousel. bindData wraps the row's items in
 * CarouselAdapter, which pads the list with three copies at each end. The page-change listener
 * turns each selected page into a title, a "n/total" counter, card styling and an exposure log.
 * When scrolling settles on a padding page, the listener jumps without animation to the matching
 * real page, so the loop never visibly ends. pageIndex and itemCount are shared between bindData
 * and the listener, and the scroll-state handler relies on bindData having set adapter.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.store.CarouseViewPager.CarouselViewPager;
import com.tormedex.view.store.CarouseViewPager.ItemView;

import app.helper.DeviceHelper;
import app.helper.PinyinInitial;

import app.presenter.ChannelPresenter2;

import transformer.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class Sj13View extends LinearLayout {

    public Context context;
    public CarouselViewPager viewPager;
    public TextView titleView;
    public TextView nameView;
    public TextView numView;

    /**
     * Rebuilt on each accepted bindData, and null until the first one.
     */
    public CarouselAdapter adapter;
    /**
     * Adapter position of the selected page. It starts at 3, the first real item after the three
     * leading copies, and keeps the last selection across rebinds.
     */
    public int pageIndex = 3;
    public ChannelPresenter2 templetPresenter;
    /**
     * Row position of this view in the channel list, passed on to logging and to each ItemView.
     */
    public int position;
    public TempletInfo templetInfo;
    /**
     * Number of real items, without the six padding copies; it is the counter's denominator and
     * bounds the logged item numbers.
     */
    public int itemCount = 0;

    public Sj13View(Context context, ChannelPresenter2 templetPresenter) {
        super(context);
        this.context = context;
        this.templetPresenter = templetPresenter;
        initViews();
        initData();
        initListeners();
    }

    /**
     * Skips null data and data that isDataChanged judges the same, so an unchanged rebind keeps
     * the current adapter and selected page.
     */
    public void bindData(TempletInfo templetInfo, int position) {
        if (templetInfo == null || !isDataChanged(templetInfo)) {
            return;
        }
        this.position = position;
        this.templetInfo = templetInfo;
        nameView.setText(templetInfo.title);

        adapter = new CarouselAdapter(templetInfo.items);
        itemCount = templetInfo.items.size();

        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ScalePageTransformer(0.085f, -DeviceHelper.getDensityDependentSize(context)));
        // The limit equals the page count, so every page stays instantiated and updateItemStyles
        // can reach all of them among the pager's children.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Posted so the jump happens after the pager has taken the new adapter; it restores
        // pageIndex rather than resetting to the start.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(pageIndex);
            }
        });
    }

    /**
     * Compares with the last bound data only through the items lists, so a changed title alone
     * counts as unchanged.
     */
    public final boolean isDataChanged(TempletInfo templetInfo) {
        TempletInfo oldData = this.templetInfo;
        // Nothing bound yet, or no old list to compare with, counts as a change.
        if (oldData == null) {
            return true;
        }
        if (templetInfo == null) {
            return true;
        }
        if (oldData.items == null) {
            return true;
        }
        List<SubTempletInfo> oldList = oldData.items;
        List<SubTempletInfo> newList = templetInfo.items;
        if (newList == null) {
            return true;
        }
        if (oldList.size() != newList.size()) {
            return true;
        }
        // Reached only with equal sizes. True only if the new list has an entry with no equal in
        // the old list, so a reordered list counts as unchanged.
        return !oldList.containsAll(newList);
    }

    public final void initViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.view_store_sj13, this);
        viewPager = view.findViewById(R.id.viewpager);
        titleView = view.findViewById(R.id.textview_title);
        nameView = view.findViewById(R.id.textview_name);
        PinyinInitial.setChineseFont(nameView);
        numView = view.findViewById(R.id.textview_num);
        PinyinInitial.setChineseFont(numView);
    }

    public final void reportItemShow(SubTempletInfo subTempletInfo, int index) {
        if (templetPresenter == null) {
            return;
        }
        if (subTempletInfo == null) {
            return;
        }
        if (templetPresenter.shouldSkipLog()) {
            return;
        }
        subTempletInfo.setCommonType("3");
        templetPresenter.logItemShow(templetInfo, position, subTempletInfo, index);
    }

    /**
     * Styles children by their distance from the selected page, treating the i-th child as page i.
     * The selected child gets style 0 and touch 0, with location -10. Children 1 to 3 away get
     * that distance as both style and touch, with location 0 when the child lies after the
     * selection and 1 when before. Farther children get -10 everywhere. Example: with position 5,
     * child 7 gets style 2, touch 2 and location 0.
     */
    public final void updateItemStyles(int position) {
        int count = viewPager.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = viewPager.getChildAt(i);
                if (view != null && view instanceof ItemView) {
                    ItemView itemView = (ItemView) view;
                    int viewPosition = -10;
                    int viewLocation = -10;
                    int viewTouch = -10;
                    if (i == position) {
                        viewPosition = 0;
                        viewLocation = -10;
                        viewTouch = 0;
                    } else {
                        if (position == (i - 1) || position == (i + 1)) {
                            viewPosition = 1;
                            viewTouch = 1;
                            if (position == (i - 1)) {
                                viewLocation = 0;
                            } else {
                                viewLocation = 1;
                            }
                        } else {
                            if (position == (i - 2) || position == (i + 2)) {
                                viewPosition = 2;
                                viewTouch = 2;
                                if (position == (i - 2)) {
                                    viewLocation = 0;
                                } else {
                                    viewLocation = 1;
                                }
                            } else {
                                if (position == (i - 3) || position == (i + 3)) {
                                    viewPosition = 3;
                                    viewTouch = 3;
                                    if (position == (i - 3)) {
                                        viewLocation = 0;
                                    } else {
                                        viewLocation = 1;
                                    }
                                }
                            }
                        }
                    }
                    itemView.setWhiteZZType(viewPosition);
                    itemView.setLocation(viewLocation);
                    itemView.setPosition(viewTouch);
                }
            }
        }
    }

    public final void initListeners() {
        // Touches anywhere on the surrounding layout are handed to the pager, so that area also
        // drives swiping.
        findViewById(R.id.linearlayout_viewpager).setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recorded first so onPageScrollStateChanged can tell whether the pager rests on a
                // padding page.
                pageIndex = position;
                updateItemStyles(position);
                if (adapter != null) {
                    SubTempletInfo subTempletInfo = adapter.getItem(position);
                    if (subTempletInfo != null) {
                        // The title updates for padding pages too, since they hold copies of real
                        // items.
                        titleView.setText(subTempletInfo.title);
                    }

                    // Turns the adapter position into a 1-based item number. With five items,
                    // positions 3 to 7 give 1 to 5. Positions 0 to 2 and 8 to 10 are padding and
                    // return before logging or updating the counter.
                    int index = position + 1 - 3;
                    if (index < 1 || index > itemCount) {
                        return;
                    }

                    // The log gets the 0-based item index.
                    reportItemShow(subTempletInfo, index - 1);
                    numView.setText("今日推荐 " + index + "/" + itemCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only on idle, so the jump happens after the swipe animation ends. With five
                // items the count is 11. Resting on 2, a copy of the last item, jumps to 7, the
                // real last item; resting on 8, a copy of the first, jumps to 3. The jump fires
                // onPageSelected for the real page, which then logs and updates the counter.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageIndex <= 2) {
                        viewPager.setCurrentItem(adapter.getCount() - 4, false);
                    } else if (pageIndex >= (adapter.getCount() - 3)) {
                        viewPager.setCurrentItem(3, false);
                    }
                }
            }
        });
    }

    public final void initData() {
    }

    /**
     * Pages are the real items with the last three copied in front and the first three appended,
     * so n items give n + 6 pages and real item k sits at position k + 3. Example: A,B,C,D,E
     * becomes C,D,E,A,B,C,D,E,A,B,C. The loops index the list directly, so it needs at least three
     * entries.
     */
    public class CarouselAdapter extends PagerAdapter {

        public List<SubTempletInfo> items;

        public CarouselAdapter(List<SubTempletInfo> list) {
            if (items == null) {
                items = new ArrayList<SubTempletInfo>();
            }
            if (items.size() > 0) {
                items.clear();
            }

            for (int i = list.size() - 3; i < list.size(); i++) {
                items.add(list.get(i));
            }

            if (list != null) {
                items.addAll(list);
            }

            for (int i = 0; i < 3; i++) {
                items.add(list.get(i));
            }
        }

        /**
         * Positions at or past the end return null.
         */
        public SubTempletInfo getItem(int position) {
            if (items != null && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a fresh ItemView bound to the row data, the row position and its
            // padded adapter position, not the real item index.
            ItemView itemView = new ItemView(container.getContext(), templetPresenter);

            if (items != null && position < items.size()) {
                itemView.bindData(templetInfo, items.get(position), Sj13View.this.position, position);
            }

            container.addView(itemView);
            return itemView;
        }

    }

}
