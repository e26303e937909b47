/*
 * Turns a ViewPager into an endlessly looping banner that advances by itself. initBanner stores
 * the views, installs an adapter whose positions wrap modulo pageCount, and jumps to a position
 * far from zero. With more than one page it also starts a background thread that sleeps
 * scrollInterval seconds and then posts a message, so scrollHandler moves one page forward on the
 * thread that built the view. A page listener interrupts that thread when a user drag starts,
 * which pauses the cycle, and again once the drag ends, which resumes it. autoScrollThread names
 * the single live loop, and clearing or replacing it ends the old one.
 */
package com.tormedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.helper.ThreadHelper;

public class ScrollerViewpager extends ViewPager {
    public List<View> viewList;
    public int pageCount;
    public int scrollInterval;
    @SuppressLint("HandlerLeak")
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 轮播暂停时不切换到下一页
            if (msg.what == 100002 && !bannerStop) {
                setCurrentItem(getCurrentItem() + 1);
            }
        }
    };
    /**
     * Written from the UI thread and the executor, and read in the scroll loop's condition.
     * volatile makes a replacement visible, so a superseded loop notices and exits.
     */
    public volatile Thread autoScrollThread;
    public OnPageChangeListener pageChangeListener;
    /**
     * True while the thread runs its timed sleep cycle, and false while it is parked after a drag.
     * The listener uses it to tell whether an interrupt should pause or resume.
     */
    public boolean autoScroll = true;
    public boolean bannerStop = false;

    public ScrollerViewpager(@NonNull Context context) {
        super(context);
    }

    public ScrollerViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read by both the scroll loop and scrollHandler. initBanner resets it to false.
     */
    public void setBannerStop(boolean bannerStop) {
        this.bannerStop = bannerStop;
    }

    /**
     * Receives the real page index, from 0 to pageCount - 1, never the raw adapter position.
     */
    public interface PageIndexListener {
        void onPositionChanged(int position);
    }

    /**
     * 初始化Banner,页面多于一张时自动轮播
     *
     * @param viewList    循环滑动源数据
     * @param interval    循环滚动的间隔秒数
     * @param myOnPageListener 实现该接口可以方便分析轮播页面变化
     */
    public void initBanner(List<View> viewList, final int interval, final PageIndexListener myOnPageListener) {
        this.viewList = viewList;
        // viewList must be non-null. The adapter and the listener read this stored count rather
        // than the list's current size.
        this.pageCount = viewList.size();
        this.scrollInterval = interval;
        this.bannerStop = false;

        // 上次的轮播线程结束;上次的页面监听也移除
        stopAutoScroll();
        // Removing the stored reference keeps listeners from piling up across repeated initBanner
        // calls.
        removeOnPageChangeListener(pageChangeListener);

        setAdapter(new LoopPagerAdapter());
        // 从第1000轮的第一页开始,向前也能滑动。ViewPager跳转时逐个走过其间的位置,起点取在
        // 1073741823附近会让界面卡住数秒
        int startPosItem = pageCount * 1000;
        setCurrentItem(startPosItem);

        // An empty list or a single page gets no scroll thread.
        if (pageCount > 1) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop ends once a later initBanner or a detach has
                            // replaced autoScrollThread.
                            while (autoScrollThread == Thread.currentThread()) {
                                try {
                                    if (!bannerStop) {
                                        autoScroll = true;
                                        // The interval is in seconds, so 3 becomes a 3000 ms sleep
                                        // before each advance.
                                        Thread.sleep(scrollInterval * 1000);
                                        scrollHandler.sendEmptyMessage(100002);
                                    }
                                } catch (InterruptedException e) {
                                    // stopAutoScroll clears or replaces the field before it
                                    // interrupts. This check tells that case apart from a drag
                                    // interrupt and ends the thread.
                                    if (autoScrollThread != Thread.currentThread()) {
                                        break;
                                    }
                                    // 中断时暂停轮播,再次中断后恢复
                                    autoScroll = false;
                                    try {
                                        // The thread parks here until the listener's resume
                                        // interrupt. That second exception is caught, and the loop
                                        // then restarts the full timed cycle with autoScroll set
                                        // to true.
                                        Thread.sleep(Integer.MAX_VALUE);
                                    } catch (InterruptedException ee) {
                                        ee.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    // Published before start, so the new loop's condition holds on its first
                    // check.
                    autoScrollThread = thread;
                    thread.start();
                }
            });
        }

        // Kept in pageChangeListener so the next initBanner can remove it.
        addOnPageChangeListener(pageChangeListener = new OnPageChangeListener() {
            @Override
            // 第一步ScrollState:1 2 /第二步2 0
            public void onPageScrollStateChanged(int state) {
                // State 1 is dragging. A drag that begins while the cycle runs pauses it, and the
                // next state that is not dragging, whether settling or idle, resumes it.
                if ((!autoScroll && state != 1) || (autoScroll && state == 1)) {
                    if (autoScrollThread != null) {
                        autoScrollThread.interrupt();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the adapter position to the real index. With 3 pages, position 3004
                // reports 1. myOnPageListener must be non-null.
                myOnPageListener.onPositionChanged(position % pageCount);
            }
        });

    }

    /**
     * 离开窗口时结束轮播线程
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scrolling does not restart on reattach until initBanner is called again.
        stopAutoScroll();
    }

    /**
     * 轮播线程不再是autoScrollThread,中断后即结束
     */
    private void stopAutoScroll() {
        // Clearing before interrupting matters. An interrupt that came first would look like a
        // drag pause, and the thread would park instead of exiting.
        Thread oldThread = autoScrollThread;
        autoScrollThread = null;
        if (oldThread != null) {
            oldThread.interrupt();
        }
    }

    /**
     * Every adapter position maps to viewList[position % pageCount], so the same view object
     * serves many positions. With two views the pages on both sides of the shown one would be the
     * same view, so a caller with two pages passes each twice.
     */
    public class LoopPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Integer.MAX_VALUE positions make the loop effectively endless in both directions
            // from the start point. Zero or one page gives an ordinary pager that does not loop.
            return pageCount <= 1 ? pageCount : Integer.MAX_VALUE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // destroyItem removes nothing, so this view may still be attached from another
            // position. It is detached first because a view cannot be added to a container twice.
            int index = position % pageCount;
            View view = viewList.get(index);
            // view已在该容器中时先移除
            if (view.getParent() == container) {
                container.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself, so identity comparison matches page to
            // view.
            return view == object;
        }
    }
}
