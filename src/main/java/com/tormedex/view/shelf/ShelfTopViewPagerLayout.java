/*
 * Turns one operation's banner list into pager pages and passes the same list to a list layout
 * stacked below the pager. A tap on a page's "all" opens that list scrolled to the banner's index.
 * While the list is open the pager is gone, and tapping a list item closes the list again. Each
 * open and close is passed on to the outer PagerVisibilityListener. With no banners the whole view
 * is hidden.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.BookShelfBannerBean;
import com.tormedex.bean.BookShelfOperation;
import com.tormedex.view.ScrollerViewpager;
import com.tormedex.view.ShelfTopH5ScrollItemView;
import com.tormedex.view.ShelfTopScrollItemView;
import com.tormedex.view.ShelfTopViewPagerListLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Style3's shelf header: the operation's banners as rotating cards; "all" opens them as a list
 * over the shelf, and the listener hears when that list opens and closes.
 */
public class ShelfTopViewPagerLayout extends LinearLayout {

    public interface PagerVisibilityListener {
        /**
         * Receives true when the banner list opens and false when it closes.
         */
        void onVisibilityChanged(boolean visible);
    }

    public ScrollerViewpager pager;
    public ShelfTopViewPagerListLayout listLayout;
    public PagerVisibilityListener pagerVisibilityListener;

    public ShelfTopViewPagerLayout(Context context) {
        this(context, null);
    }

    public ShelfTopViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ScrollerViewpager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 138)));
        listLayout = new ShelfTopViewPagerListLayout(context);
        addView(listLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listLayout.setOnViewVisibilityListener(new ShelfTopViewPagerListLayout.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isShow) {
                // The pager and the list swap places: the pager is hidden whenever the list is
                // shown.
                pager.setVisibility(isShow ? GONE : VISIBLE);
                if (pagerVisibilityListener != null) {
                    pagerVisibilityListener.onVisibilityChanged(isShow);
                }
            }
        });
        listLayout.setOnPagerListClickListener(new ShelfTopViewPagerListLayout.ItemClickListener() {
            @Override
            public void onItemClick(View item) {
                // Any item tap closes the list, and through the visibility listener that brings
                // the pager back.
                listLayout.setViewVisibility(false);
            }
        });
    }

    public void setPagerVisibilityListener(PagerVisibilityListener listener) {
        pagerVisibilityListener = listener;
    }

    public void bindOperation(BookShelfOperation operation) {
        // A null operation counts as having no banners.
        ArrayList<BookShelfBannerBean> banners = operation == null ? null : operation.bookShelfBannerBeans;
        if (banners == null || banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        List<View> pages = new ArrayList<>();
        // The pager keeps a page on each side of the shown one, each with its own view. With two
        // banners both sides would need the same view, so each banner is built twice.
        int pageTotal = banners.size() == 2 ? 4 : banners.size();
        for (int i = 0; i < pageTotal; i++) {
            // Maps a page back to its banner: with two banners, pages 0 to 3 use banners 0, 1, 0,
            // 1, and each copy opens the list at the same index as its original.
            final int position = i % banners.size();
            BookShelfBannerBean bean = banners.get(position);
            // Each banner picks its page type from isH5, and both page types report an "all" tap
            // that opens the list.
            if (bean.isH5()) {
                ShelfTopH5ScrollItemView item = new ShelfTopH5ScrollItemView(getContext(), null);
                item.bindData(position, bean);
                item.setOnItemAllClickListener(new ShelfTopH5ScrollItemView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        openList(position);
                    }
                });
                pages.add(item);
            } else {
                ShelfTopScrollItemView item = new ShelfTopScrollItemView(getContext());
                item.bindBanner(position, bean);
                item.setOnItemAllClickListener(new ShelfTopScrollItemView.OnItemAllClickListener() {
                    @Override
                    public void onItemAllClick(View view) {
                        openList(position);
                    }
                });
                pages.add(item);
            }
        }
        // The list gets the original banners, not the doubled pages, so its indices match the
        // position passed to openList.
        listLayout.setData(banners);
        // The position callback is empty, so page changes are not acted on here.
        pager.initBanner(pages, 4, new ScrollerViewpager.PageIndexListener() {
            @Override
            public void onPositionChanged(int position) {
            }
        });
    }

    public final void openList(int position) {
        // Shows the list, then scrolls it to the banner's index.
        listLayout.setViewVisibility(true);
        listLayout.setScrollPosition(position);
    }
}
