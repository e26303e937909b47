/*
 * A shelf banner item that shows an entry's name, description and image and reports analytics for
 * it. The constructor inflates the layout, finds the children and wires two click handlers.
 * bindData stores the entry and position that those handlers and onAttachedToWindow pass to
 * tracking. A click on the inner root layout records a more click and forwards to the
 * ItemClickListener, but only when one is set. A click elsewhere on the item only records a banner
 * click.
 */
package com.tormedex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.BookShelfBannerBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ImageLoader;
import app.helper.TextViewUtils;
import app.helper.TrackUtils;

public class ShelfTopH5ScrollItemView extends RelativeLayout {
    public RelativeLayout rootLayout;
    public TextView descView;
    public ImageView coverView;
    public TextView nameView;
    public int position;
    public ItemClickListener clickListener;
    public BookShelfBannerBean bannerData;

    public ShelfTopH5ScrollItemView(Context context) {
        this(context, null);
    }

    public ShelfTopH5ScrollItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfTopH5ScrollItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The order is required, because initViews needs the inflated children and initListeners
        // needs rootLayout.
        inflateLayout();
        initViews();
        initData();
        initListeners();
    }

    public final void initData() {

    }

    /**
     * @param pos          pos
     * @param bannerDataIn bannerDataIn
     */
    public void bindData(int pos, BookShelfBannerBean bannerDataIn) {
        // A null entry clears bannerData, which stops click and exposure tracking. The previous
        // texts, image, position and tag stay as they were.
        if (bannerDataIn != null) {
            this.position = pos;
            this.bannerData = bannerDataIn;
            rootLayout.setVisibility(VISIBLE);
            // The position is stored as a string tag on the root layout.
            rootLayout.setTag(position + "");
            TextViewUtils.setTextIfNotEmpty(descView, bannerDataIn.desc);
            TextViewUtils.setTextIfNotEmpty(nameView, bannerDataIn.name);

            // An empty image URL keeps whatever cover was shown before.
            if (!TextUtils.isEmpty(bannerDataIn.ad_img1_url)) {
                ImageLoader.getInstance().loadImageFromContext(getContext(), coverView, bannerDataIn.ad_img1_url);
            }
        } else {
            this.bannerData = null;
        }
    }

    public final void initViews() {
        descView = findViewById(R.id.textView_otherDesc);
        coverView = findViewById(R.id.imageView_otherCover);
        nameView = findViewById(R.id.textView_otherName);

        findViewById(R.id.top_title);
        rootLayout = findViewById(R.id.rl_all);
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_mainshelf_topview_h5_scroll_view, this);
    }

    public final void initListeners() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Without a listener the click is neither tracked as a more click nor forwarded,
                // though the SDK hook below still runs.
                if (clickListener != null) {
                    if (bannerData != null) {
                        TrackUtils.trackMoreClick(getContext(), "sj", "sj", "cell_shelf_banner",
                                "书架Banner更多按钮", bannerData, position);
                    }
                    clickListener.onItemClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A click is recorded only when an entry is bound, while the SDK hook runs for
                // every click.
                if (bannerData != null) {
                    TrackUtils.trackBannerClick(getContext(), "sj", "sj", "cell_shelf_banner",
                            "书架Banner", bannerData, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This fires on every attach, so a view reattached by a scrolling list reports its entry
        // again.
        if (bannerData != null) {
            TrackUtils.trackExpose(getContext(), "sj", "sj", "cell_shelf_banner", "书架Banner", bannerData, position);
        }
    }

    /**
     * @param clickListener clickListener
     */
    public void setOnItemAllClickListener(ItemClickListener clickListener) {
        // Read only when the root layout is clicked, and it can be set or replaced at any time.
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }

}
