/*
 * Home-page carousel row that hosts a FocusView, sized to 13/36 of the screen width less 40dp.
 * Construction inflates the layout, applies the style7 tweaks and wires the FocusView callbacks.
 * setData then hands the template's items and the presenter's channel info to FocusView. Clicks
 * are throttled and forwarded to the presenter for handling and logging; each shown item toggles
 * the ad label and is logged as an impression. The presenter must come through the two-argument
 * presenter constructor before setData or a click, since both use it without a null check.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;

import app.helper.AdSwitchUtils;
import app.helper.DeviceHelper;

import app.presenter.ChannelPresenter2;

import java.util.List;

/**
 * 首页banner增加焦点图控件
 */
public class Bn0View extends RelativeLayout {

    public FocusView focusView;

    /**
     * 内容
     */
    public List<SubTempletInfo> items;

    public ChannelPresenter2 presenter;

    public TempletInfo templet;

    public View greenBg;

    public int position;

    /**
     * 广告提示字符串
     */
    public TextView adText;

    // 增加变量用户避免快速点击
    public long lastClickTime = 0;

    public Bn0View(Context context) {
        super(context);
        initView();
        initExtra();
        initListeners();
    }

    public Bn0View(Context context, ChannelPresenter2 presenter) {
        super(context);
        this.presenter = presenter;
        initView();
        initExtra();
        initListeners();
    }

    /**
     * Static forwarders that read or set this view's fields and call handleItemShow from outside
     * the class; setLastClickTime returns the value it stored.
     */
    public static long getLastClickTime(Bn0View view) {
        return view.lastClickTime;
    }

    public static long setLastClickTime(Bn0View view, long time) {
        view.lastClickTime = time;
        return time;
    }

    public static ChannelPresenter2 getPresenter(Bn0View view) {
        return view.presenter;
    }

    public static TempletInfo getTemplet(Bn0View view) {
        return view.templet;
    }

    public static int getPosition(Bn0View view) {
        return view.position;
    }

    public static TextView getAdText(Bn0View view) {
        return view.adText;
    }

    public static void dispatchItemShow(Bn0View view, SubTempletInfo temp, int position) {
        view.handleItemShow(temp, position);
    }

    public final void initView() {

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        LayoutInflater.from(getContext()).inflate(R.layout.view_banner0, this);

        greenBg = findViewById(R.id.v_green_bg);

        // Only style7 shows the green backdrop and adds 3dp of top padding to the carousel.
        if ("style7".equals(AdSwitchUtils.getStyle())) {
            greenBg.setVisibility(VISIBLE);
        } else {
            greenBg.setVisibility(GONE);
        }

        focusView = (FocusView) findViewById(R.id.focusview);

        if ("style7".equals(AdSwitchUtils.getStyle())) {
            int dp_1 = DensityUtils.dip2px(getContext(), 1);
            focusView.setPadding(0, dp_1 * 3, 0, 0);
        }

        adText = findViewById(R.id.textview_ad);

        // In the presenter constructor the field is assigned before initView runs; the other
        // constructors pass null here.
        focusView.setPresenter(presenter);

    }

    public final void initExtra() {

    }


    public void setData(TempletInfo templet, int position) {
        if (templet == null) {
            return;
        }
        this.templet = templet;
        this.items = templet.items;
        this.position = position;
        focusView.setData(templet, items, presenter.getChannelInfo());
        // The ad label first matches the first item; later onItemShow calls update it as the
        // carousel moves.
        if (items != null && items.size() > 0) {
            SubTempletInfo itemtemp = items.get(0);
            if (itemtemp != null && itemtemp.isAd()) {
                adText.setVisibility(View.VISIBLE);
            } else {
                adText.setVisibility(View.GONE);
            }

        }
    }

    public final void initListeners() {
        focusView.setItemClickListener(new FocusView.OnItemClickListener() {
            @Override
            public void onItemClick(SubTempletInfo subTempletInfo, int position) {
                long currentTime = System.currentTimeMillis();
                // Ignores clicks within 500 ms of the last accepted one: a click at 1000 ms after
                // one accepted at 700 ms is dropped and does not reset the timer.
                if (currentTime - lastClickTime > 500) {
                    if (subTempletInfo != null) {
                        presenter.handleItemClick(subTempletInfo.action,
                                subTempletInfo.type, subTempletInfo.title, "轮播图");
                        if (templet != null) {
                            // Click logs send the item index as position - 1, while impressions in
                            // handleItemShow send the position unchanged.
                            presenter.logItemClick(templet,
                                    Bn0View.this.position,
                                    subTempletInfo,
                                    position - 1,
                                    "轮播图",
                                    templet.type);

                        }

                    }
                    // The timer resets on every accepted click, even when the item is null.
                    lastClickTime = currentTime;
                }

            }
        });
        focusView.setReferenceOutSideListener(new FocusView.ReferenceOutSideListener() {
            @Override
            public void onItemShow(SubTempletInfo temp, int position) {
                // Keeps the ad label in step with the item now showing.
                if (temp.isAd()) {
                    adText.setVisibility(VISIBLE);
                } else {
                    adText.setVisibility(GONE);
                }
                handleItemShow(temp, position);

            }

        });
    }

    /**
     * 处理item展示事件
     *
     * @param temp     Item数据
     * @param position Item position
     */
    public final void handleItemShow(SubTempletInfo temp, int position) {
        // Logs an impression only when there is a presenter and an item and show logging is
        // enabled; both the row's own position and the item's position are sent.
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


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to 13/36 of the screen width minus 40dp whatever the parent's spec,
        // matching the image height Bn0ItemView computes; the width spec passes through unchanged.
        int width = DeviceHelper.getScreenWidth(getContext());
        //20dp+20dp
        width = width - DensityUtils.dip2px(getContext(), 40);
        int height = width * 13 / 36;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Constructor used for layout inflation; like the one-argument constructor, it leaves
     * presenter null.
     */
    public Bn0View(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView();
        initExtra();
        initListeners();
    }

}
