/*
 * Carousel row with a fixed 128dp height that hosts a FocusView; in the Mjp style it tints its own
 * background by blending the palette colours of adjacent pages as the user swipes. setData records
 * the template, items and item count and passes them to FocusView. FocusView receives this view as
 * its LifecycleView, whose isViewActive reports the presenter's visibility. Each blended colour is
 * applied locally, stored in PaletteCache and announced through an event bus message. Clicks are
 * throttled to one per 500 ms and logged, and shown items are logged as impressions.
 */
package com.tormedex.view.store;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;

import app.helper.PaletteCache;
import app.helper.VersionChecker;

import java.util.List;

import app.view.LifecycleView;

import app.presenter.ChannelPresenter2;

/**
 * 轮播焦点图控件
 */
public class Bn3View extends RelativeLayout implements LifecycleView {

    public Context context;
    public FocusView focusView;
    /**
     * 内容
     */
    public List<SubTempletInfo> items;
    public ChannelPresenter2 presenter;
    public TempletInfo templet;
    public int position;
    public int itemCount;

    // 增加变量用户避免快速点击
    public long lastClickTime = 0;


    public Bn3View(Context context, ChannelPresenter2 presenter) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        initView();
        initExtra();
        initListeners();
    }

    /**
     * Static forwarders for outside callers; setLastClickTime returns the time it stored.
     */
    public static long getLastClickTime(Bn3View view) {
        return view.lastClickTime;
    }

    public static long setLastClickTime(Bn3View view, long time) {
        view.lastClickTime = time;
        return time;
    }

    public static ChannelPresenter2 getPresenter(Bn3View view) {
        return view.presenter;
    }

    public static TempletInfo getTemplet(Bn3View view) {
        return view.templet;
    }

    public static int getPosition(Bn3View view) {
        return view.position;
    }

    public static int getItemCount(Bn3View view) {
        return view.itemCount;
    }

    public static Context contextOf(Bn3View view) {
        return view.context;
    }

    public static void callApplyBackgroundColor(Bn3View view, int color) {
        view.applyBackgroundColor(color);
    }

    public static void callHandleReferenceClick(Bn3View view, SubTempletInfo temp, int position) {
        view.handleReferenceClick(temp, position);
    }

    public final void initView() {
        //由于背景色变化 统一设置一下
        if (VersionChecker.isMjpStyle()) {
            setBackgroundColor(getResources().getColor(R.color.color_100_475793));
        } else if (VersionChecker.isMjpStyle2()) {
            setBackgroundColor(getResources().getColor(R.color.color_mjpstyle2));
        } else if (VersionChecker.isMjpStyle3()) {
            setBackgroundColor(getResources().getColor(R.color.color_mjpstyle3));
        } else {
            setBackgroundColor(getResources().getColor(R.color.color_100_475793));
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_bn3, this);
        focusView = (FocusView) contentView.findViewById(R.id.focusview);
        focusView.setPresenter(presenter);
        // Registers this view as the LifecycleView, whose isViewActive answers with the
        // presenter's visibility.
        focusView.setBn3UI(this);
    }

    public final void initExtra() {

    }

    public String getPageType() {
        return presenter.getPageType();
    }

    public void setData(TempletInfo templet, int position) {
        if (templet == null) {
            return;
        }
        this.templet = templet;
        this.items = templet.items;
        this.position = position;
        // Stored for the page-change listener, which wraps colour lookups at this count; 0 without
        // items.
        this.itemCount = items == null ? 0 : items.size();
        focusView.setData(templet, items, presenter.getChannelInfo());
    }


    @Override
    public boolean isViewActive() {
        return presenter.isViewVisible();
    }

    public void setBackgroundColorValue(int color) {
        setBackgroundColor(color);
    }

    /**
     * Sets the sample count to 2, applies the colour, then stores it as the primary colour before
     * the event is sent, so the stored value is updated ahead of the message.
     */
    public final void applyBackgroundColor(int color) {
        PaletteCache.getInstance(context).setSampleCount(2);
        setBackgroundColorValue(color);
        EventMessage eventMessage = new EventMessage(460001);
        //存储主题色值
        PaletteCache.getInstance(context).setPrimaryColor(color);
        EventBusUtils.sendMessage(eventMessage);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 128dp tall whatever the parent allows; only the width spec is passed through.
        int height = DensityUtils.dip2px(context, 128);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public final void initListeners() {
        focusView.setItemClickListener(new FocusView.OnItemClickListener() {
            @Override
            public void onItemClick(SubTempletInfo subTempletInfo, int position) {
                long currentTime = System.currentTimeMillis();
                // Same 500 ms throttle as Bn0View; dropped clicks do not move lastClickTime.
                if (currentTime - lastClickTime > 500) {
                    if (subTempletInfo != null) {
                        presenter.handleItemClick(subTempletInfo.action,
                                subTempletInfo.type, subTempletInfo.title, "轮播图");
                        if (templet != null) {
                            // Click logs use position - 1 as the item index.
                            presenter.logItemClick(templet,
                                    Bn3View.this.position,
                                    subTempletInfo,
                                    position - 1,
                                    "轮播图",
                                    templet.type);

                        }

                    }
                    lastClickTime = currentTime;
                }

            }
        });
        // The colour-following listener is added only at construction and only in the Mjp style,
        // so a later style change does not affect this view.
        if (VersionChecker.isMjpStyle()) {
            focusView.getAutoscrollviewpager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    ALog.p("addOnPageChangeListener:position:" + position);
                    int finalCurvalue = 0;
                    ArgbEvaluator evaluator = new ArgbEvaluator();
                    // The loop acts only at i equal to position, so it runs the blend once when
                    // position lies between 0 and itemCount inclusive, and not at all otherwise.
                    for (int i = 0; i <= itemCount; i++) {
                        if (i == position) {
                            //当前值
                            int startValue = PaletteCache.getInstance(context).getSwatchColorAt(position);

                            // Blends this page's swatch colour toward the next page's and wraps to
                            // page 0 after the last: with itemCount 4, position 3 blends toward 0,
                            // and at offset 0.25 the result is a quarter of the way from colour 3
                            // to colour 0.
                            int nextposition = position + 1;
                            int endValue = (nextposition < itemCount) ? nextposition : 0;
                            //下一个值
                            int endvalues = PaletteCache.getInstance(context).getSwatchColorAt(endValue);
                            finalCurvalue = (int) evaluator.evaluate(positionOffset, startValue, endvalues);
                            // The background is tinted, and the event sent, only while the page is
                            // visible.
                            if (presenter != null && presenter.isViewVisible()) {
                                applyBackgroundColor(finalCurvalue);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        focusView.setReferenceOutSideListener(new FocusView.ReferenceOutSideListener() {
            @Override
            public void onItemShow(SubTempletInfo temp, int position) {
                // Each item FocusView reports as shown goes to handleReferenceClick for impression
                // logging.
                handleReferenceClick(temp, position);
            }
        });
    }

    /**
     * 处理item展示事件
     *
     * @param temp     Item数据
     * @param position Item position
     */
    public final void handleReferenceClick(SubTempletInfo temp, int position) {
        // Logs only when there is a presenter and an item and show logging is enabled; the
        // impression index is the position as reported, without the - 1 used for clicks.
        if (presenter == null) {
            return;
        }
        if (temp == null) {
            return;
        }

        if (presenter.isShowLogDisabled()) {
            return;
        }

        presenter.logItemShow(templet,
                this.position,
                temp,
                position,
                "轮播图", "");
    }

    public void pauseAutoScroll() {
        if (focusView != null) {
            focusView.pauseAutoScroll();
        }
    }

    public void resumeAutoScroll() {
        if (focusView != null) {
            focusView.resumeAutoScroll();
        }
    }
}
