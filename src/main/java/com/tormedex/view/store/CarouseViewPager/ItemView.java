/*
 * Stacks a fixed 105 by 140 dp cover and a white view of the same size in a frame. The carousel
 * sets the opacity of the white view from a distance level, and the page's distance and side are
 * set from outside. bindData stores the template, the book and both positions, which a click hands
 * back to the presenter, and loads the first cover URL. Clicks reach the presenter only for the
 * page at distance 0, and at most once in 500 ms.
 */
package com.tormedex.view.store.CarouseViewPager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.AdapterImageView;

import app.helper.ImageLoader;
import app.presenter.ChannelPresenter2;

/**
 * One book cover of the Sj13 carousel. A white veil grows with the distance from the selected
 * page (setWhiteZZType 0..3); only the selected page opens its book, a side page is brought to
 * the centre by the pager instead.
 */
public class ItemView extends FrameLayout {

    /**
     * Veil alpha on a 0 to 255 scale for distance levels 0 to 3; level 0 leaves the cover
     * uncovered.
     */
    private static final int[] VEIL_ALPHA = {0, 0x55, 0x88, 0xAA};

    public ChannelPresenter2 presenter;
    public AdapterImageView coverView;
    public View veilView;
    public TempletInfo templetInfo;
    public SubTempletInfo bookInfo;
    public int templetPosition;
    public int pagePosition;
    /**
     * Side of the selected page this page lies on: 0 right, 1 left, -10 none.
     */
    public int location = -10;
    /**
     * Distance from the selected page, 0 for the selected one, -10 when far away.
     */
    public int position = -10;
    public long lastClickTime = 0;

    public ItemView(Context context, ChannelPresenter2 presenter) {
        super(context);
        this.presenter = presenter;
        int width = DensityUtils.dip2px(context, 105);
        int height = DensityUtils.dip2px(context, 140);
        coverView = new AdapterImageView(context);
        addView(coverView, new LayoutParams(width, height, Gravity.CENTER));
        veilView = new View(context);
        veilView.setBackgroundColor(Color.WHITE);
        veilView.setAlpha(0f);
        addView(veilView, new LayoutParams(width, height, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // All four checks must hold. lastClickTime moves only on an accepted click, so a
                // tap on a side page, or with no book or presenter, does not restart the 500 ms
                // window.
                if (now - lastClickTime > 500 && position == 0 && ItemView.this.presenter != null && bookInfo != null) {
                    lastClickTime = now;
                    ItemView.this.presenter.markClickedBook(bookInfo);
                    ItemView.this.presenter.clickBook(templetInfo, templetPosition, bookInfo, pagePosition, "");
                }
            }
        });
    }

    public void bindData(TempletInfo templetInfo, SubTempletInfo bookInfo, int templetPosition, int pagePosition) {
        this.templetInfo = templetInfo;
        this.bookInfo = bookInfo;
        this.templetPosition = templetPosition;
        this.pagePosition = pagePosition;
        // The fields are stored first, so a null book still blocks clicks through the bookInfo
        // check, while the cover and mark keep what was shown before.
        if (bookInfo == null) {
            return;
        }
        coverView.setMark(bookInfo.isVipBook() ? "VIP" : "");
        // Only a non-empty first URL starts a load; otherwise the image view is left as it is.
        if (bookInfo.img_url != null && bookInfo.img_url.size() > 0 && !TextUtils.isEmpty(bookInfo.img_url.get(0))) {
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, bookInfo.img_url.get(0), -10);
        }
    }

    public void setWhiteZZType(int type) {
        // A level outside 0 to 3 gets the strongest veil. Example: type 2 gives 0x88 = 136, so the
        // alpha is 136/255 ≈ 0.53, while type 5 falls back to 0xAA = 170, about 0.67.
        int alpha = type >= 0 && type < VEIL_ALPHA.length ? VEIL_ALPHA[type] : VEIL_ALPHA[VEIL_ALPHA.length - 1];
        veilView.setAlpha(alpha / 255f);
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
