/*
 * A simpler list-style shelf banner item that shows a name, a description and the entry's ad
 * image, with no tags. The constructor inflates the layout, finds the three children and sets a
 * click handler. bindData stores the entry and position that the click handler and
 * onAttachedToWindow pass to the tracking calls.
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

public class ShelfTopListItemView2 extends RelativeLayout {
    public TextView descView;
    public ImageView coverView;
    public TextView nameView;
    public int position;
    public BookShelfBannerBean bannerData;

    public ShelfTopListItemView2(Context context) {
        this(context, null);
    }

    public ShelfTopListItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfTopListItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The order is required, because initViews needs the inflated layout.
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
        // A null entry only clears bannerData, so tracking stops while the previous texts, image
        // and position remain.
        if (bannerDataIn != null) {
            this.position = pos;
            this.bannerData = bannerDataIn;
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
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_mainshelf_topview_scroll_list_view2, this);
    }

    public final void initListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A click is recorded only when an entry is bound, while the SDK hook below runs
                // for every click.
                if (bannerData != null) {
                    TrackUtils.trackBannerClick(getContext(), "sj", "sj", "cell_shelf_banner",
                            "书架Banner列表", bannerData, position);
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
            TrackUtils.trackExpose(getContext(), "sj", "sj", "cell_shelf_banner", "书架Banner列表", bannerData, position);
        }
    }

    /**
     * @param clickListener clickListener
     */
    public void setOnItemAllClickListener(AllClickListener clickListener) {
    }

    public interface AllClickListener {
    }
}
