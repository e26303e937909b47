/*
 * Renders one shelf banner entry and reports its shows and clicks to TrackUtils. The constructor
 * inflates the layout, looks up the child views and then wires the two click handlers, so the
 * views must exist before the listeners are set. bindBanner fills the name, description, cover and
 * tags from a BookShelfBannerBean and stores the bean and position that the click and attach
 * handlers report. A tap on the inner layout goes to the registered OnItemAllClickListener, while
 * a tap on the view itself only reports a banner click.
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
import com.tormedex.view.tips.TipFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.TrackUtils;
import app.helper.ImageLoader;
import app.helper.ListUtils;
import app.helper.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ShelfTopScrollItemView extends RelativeLayout {
    public TextView descText;
    public ImageView coverImage;
    public TextView nameText;
    public TipFlowLayout tagLayout;

    public OnItemAllClickListener itemAllClickListener;
    public BookShelfBannerBean bannerBean;
    public RelativeLayout allLayout;
    public int position;

    public ShelfTopScrollItemView(Context context) {
        this(context, null);
    }

    public ShelfTopScrollItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order is required: bindListeners uses allLayout, which is only set once inflateLayout
     * and findViews have run.
     */
    public ShelfTopScrollItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        findViews();
        initExtras();
        bindListeners();
    }


    public final void initExtras() {
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_mainshelf_topview_scroll_view, this);
    }

    /**
     * Clears the old tags on every call so that rebinding does not stack them, then hides the tag
     * row when the list is empty.
     */
    private void setTag(List<String> tagLists) {
        tagLayout.removeAllViews();

        if (!ListUtils.isEmpty(tagLists)) {
            tagLayout.setVisibility(VISIBLE);
            // At most six tags are added, although bindBanner never passes more than three.
            for (int i = 0; i < tagLists.size() && i < 6; i++) {
                // Each tag is inflated without a parent root, so layout_ attributes on the tag
                // layout's root element are not applied.
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_baner_tag, null);
                textView.setText(tagLists.get(i));
                tagLayout.addView(textView);
            }
        } else {
            tagLayout.setVisibility(GONE);
        }
    }

    /**
     * Tags are collected in the order category, hotTag, recommendTag, and empty values are
     * skipped. For example, a bean with only a category and a recommendTag shows two tags. A null
     * bean clears bannerBean so that click and show tracking stop, but the old text and cover stay
     * on screen.
     */
    public void bindBanner(int position, BookShelfBannerBean bookShelfBannerBean) {
        tagLayout.removeAllViews();

        if (bookShelfBannerBean != null) {
            this.position = position;

            List<String> tagLists = new ArrayList<>();
            if (!TextUtils.isEmpty(bookShelfBannerBean.category)) {
                tagLists.add(bookShelfBannerBean.category);
            }

            if (!TextUtils.isEmpty(bookShelfBannerBean.hotTag)) {
                tagLists.add(bookShelfBannerBean.hotTag);
            }
            if (!TextUtils.isEmpty(bookShelfBannerBean.recommendTag)) {
                tagLists.add(bookShelfBannerBean.recommendTag);
            }

            setTag(tagLists);

            this.bannerBean = bookShelfBannerBean;

            allLayout.setVisibility(VISIBLE);

            // The position is stored as a string tag, for example 3 becomes "3", so a click
            // handler that only receives the View can still tell which banner was tapped.
            allLayout.setTag(this.position + "");

            TextViewUtils.setTextIfNotEmpty(descText, bookShelfBannerBean.desc);
            TextViewUtils.setTextIfNotEmpty(nameText, bookShelfBannerBean.name);
            // When coverWap is empty the image view is left untouched, so a recycled view keeps
            // the previous cover.
            if (!TextUtils.isEmpty(bookShelfBannerBean.coverWap)) {
                ImageLoader.getInstance().loadImageFromContext(getContext(), coverImage, bookShelfBannerBean.coverWap);
            }
        } else {
            this.bannerBean = null;
        }

    }

    public final void findViews() {
        descText = findViewById(R.id.textView_otherDesc);
        coverImage = findViewById(R.id.imageView_otherCover);
        nameText = findViewById(R.id.textView_otherName);
        tagLayout = findViewById(R.id.flowlayout_tips);
        findViewById(R.id.top_title);
        allLayout = findViewById(R.id.rl_all);
    }

    public final void bindListeners() {
        // Tracking needs both a listener and a bound bean, but the listener is still called when
        // no bean is bound.
        allLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                if (itemAllClickListener != null) {
                    if (bannerBean != null) {
                        TrackUtils.trackMoreClick(getContext(), "sj", "sj", "cell_shelf_banner"
                                , "书架Banner更多按钮", ShelfTopScrollItemView.this.bannerBean, ShelfTopScrollItemView.this.position);
                    }

                    itemAllClickListener.onItemAllClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap anywhere else on the item only reports a banner click when a bean is bound; it
        // does no navigation itself.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //上报用户点击行为
                if (null != bannerBean) {
                    TrackUtils.trackBannerClick(getContext(), "sj", "sj", "cell_shelf_banner"
                            , "书架Banner", bannerBean, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A show is reported on every attach, so a view that is detached and attached again reports it
     * again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (bannerBean != null) {
            TrackUtils.trackBannerShow(getContext(), "sj", "sj", "cell_shelf_banner"
                    , "书架Banner", bannerBean, position);
        }
    }


    public void setOnItemAllClickListener(OnItemAllClickListener itemAllClickListener) {
        this.itemAllClickListener = itemAllClickListener;
    }

    public interface OnItemAllClickListener {
        void onItemAllClick(View view);
    }

}
