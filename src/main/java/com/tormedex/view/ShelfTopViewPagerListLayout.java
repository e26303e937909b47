/*
 * A vertical list of shelf banners that expands and collapses by animating the RecyclerView height
 * in dp while fading the root between 0.8 and 1 alpha. setData picks the collapsed and expanded
 * heights from the first item's type and passes the list to the adapter. setViewVisibility runs
 * both 300 ms animations in the same direction. VisibilityListener hears true when an expansion
 * starts and false when a collapse reaches the minimum height, at which point the layout is also
 * set to GONE. The layout starts GONE, and the OK button forwards taps to ItemClickListener.
 */
package com.tormedex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.shelf.ShelfTopViewPagerAdapter;
import com.tormedex.bean.BookShelfBannerBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ListUtils;

import java.util.ArrayList;

/**
 * 书架 顶部viewPage体验Layout
 */
public class ShelfTopViewPagerListLayout extends RelativeLayout {

    public RelativeLayout rootLayout;
    public RecyclerView recyclerView;
    public RelativeLayout okLayout;
    public ShelfTopViewPagerAdapter adapter;
    public ItemClickListener itemClickListener;
    public VisibilityListener visibilityListener;

    public AlphaAnimation alphaAnimation;
    public ValueAnimator heightAnimator;

    /**
     * Both heights are in dp and are converted to pixels on each animation frame; both stay 123
     * until setData runs.
     */
    public int minHeight = 123;
    public int maxHeight = 123;

    /**
     * The number of rows the expanded height is sized for, as capped in setData.
     */
    public int visibleCount = 0;

    public ShelfTopViewPagerListLayout(Context context) {
        this(context, null);
    }

    public ShelfTopViewPagerListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAdapter needs recyclerView and setListeners needs okLayout, so both must follow
     * findViews, which also starts the layout hidden.
     */
    public ShelfTopViewPagerListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        findViews();
        initAdapter();
        setListeners();
    }


    public final void initAdapter() {

        adapter = new ShelfTopViewPagerAdapter(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    public final void findViews() {
        rootLayout = findViewById(R.id.rl_root);
        recyclerView = findViewById(R.id.recyclerView);
        okLayout = findViewById(R.id.rl_ok);
        setVisibility(GONE);
    }


    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview_pager_list, this);
    }


    public final void setListeners() {
        okLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Any running fade is cancelled first so that two animations do not fight. Expanding fades 0.8
     * to 1 and collapsing fades 1 to 0.8. fillAfter keeps the final alpha once the 300 ms are
     * over.
     */
    public void animateAlpha(boolean isDown) {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }

        if (isDown) {
            alphaAnimation = new AlphaAnimation(0.8f, 1);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0.8f);
        }
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rootLayout.startAnimation(alphaAnimation);

    }

    /**
     * Expanding makes the layout and the OK button visible and notifies the listener before the
     * height grows. Collapsing hides the OK button at once and defers hiding the layout until the
     * last frame.
     */
    public final void animateHeight(final boolean isDown) {

        if (heightAnimator != null) {
            heightAnimator.cancel();
        }

        if (isDown) {
            heightAnimator = ValueAnimator.ofInt(minHeight, maxHeight);
            setVisibility(VISIBLE);
            okLayout.setVisibility(View.VISIBLE);

            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        } else {
            heightAnimator = ValueAnimator.ofInt(maxHeight, minHeight);
            okLayout.setVisibility(GONE);
        }
        heightAnimator.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int intValue = (int) animation.getAnimatedValue();
                ALog.A("king--mValueAnimator  ", " " + intValue);
                // Each frame converts the dp value to pixels and writes it into the RecyclerView's
                // layout params; requestLayout is needed for the new height to take effect.
                recyclerView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), intValue);
                recyclerView.requestLayout();

                // A collapse only hides the layout when a frame reaches minHeight. If an expansion
                // cancels it before that, the layout stays visible.
                if (!isDown && intValue == minHeight) {

                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                    setVisibility(GONE);
                }


            }
        });
        heightAnimator.start();
    }


    /**
     * visibleCount is reset first. An empty list keeps the previous heights but is still passed to
     * the adapter.
     */
    public void setData(ArrayList<BookShelfBannerBean> bannerBeans) {
        visibleCount = 0;

        if (!ListUtils.isEmpty(bannerBeans)) {

            // The first item's type decides the heights for the whole list. For H5 items the
            // collapsed height is 89 dp and the list holds up to four 84 dp rows, for example 4
            // items give 336. Otherwise it is 138 dp with up to three 123 dp rows, for example 3
            // items give 369.
            if (bannerBeans.get(0).isH5()) {
                minHeight = 89;
                visibleCount = Math.min(4, bannerBeans.size());
                maxHeight = visibleCount * 84;
            } else {
                visibleCount = Math.min(3, bannerBeans.size());
                minHeight = 138;
                maxHeight = visibleCount * 123;
            }

        }

        adapter.addItems(bannerBeans);
    }

    public void setOnPagerListClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnViewVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setScrollPosition(int position) {
        if (recyclerView != null) {
            // scrollToPositionWithOffset with offset 0 then pins the item to the top edge rather
            // than just bringing it into view.
            recyclerView.scrollToPosition(position);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            }
        }

    }

    public void setViewVisibility(boolean isShow) {
        animateHeight(isShow);
        animateAlpha(isShow);
    }

    public interface ItemClickListener {
        void onItemClick(View item);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isShow);
    }


}
