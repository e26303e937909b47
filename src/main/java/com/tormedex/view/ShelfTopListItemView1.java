/*
 * A list-style shelf banner item that shows a name, a description, a cover and a row of tags built
 * from the entry's category, hot tag and recommend tag. The constructor inflates the layout and
 * finds the children. bindData rebuilds the tags, stores the entry and position, and fills the
 * texts and cover. A click on the item and each attach to a window send tracking events for the
 * stored entry.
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

import app.helper.ImageLoader;
import app.helper.ListUtils;
import app.helper.TextViewUtils;
import app.helper.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class ShelfTopListItemView1 extends RelativeLayout {
    public TextView descView;
    public ImageView coverView;
    public TextView nameView;
    public TipFlowLayout tagLayout;
    public int position;
    public BookShelfBannerBean bannerData;

    public ShelfTopListItemView1(Context context) {
        this(context, null);
    }

    public ShelfTopListItemView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfTopListItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The order is required, because initViews needs the inflated layout.
        inflateLayout();
        initViews();
        initData();
        initListeners();
    }

    public final void initData() {

    }

    private void setTagView(List<String> tagList) {
        // Old tags are cleared first so that rebinding never stacks them. An empty or null list
        // hides the row.
        tagLayout.removeAllViews();
        if (!ListUtils.isEmpty(tagList)) {
            tagLayout.setVisibility(VISIBLE);
            // The loop stops at six tags. bindData supplies at most three.
            for (int i = 0; i < tagList.size() && i < 6; i++) {
                // The tag is inflated with no parent, so XML root layout params are dropped and
                // addView gives it default ones.
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_baner_tag, null);
                tv.setText(tagList.get(i));
                tagLayout.addView(tv);
            }
        } else {
            tagLayout.setVisibility(GONE);
        }
    }

    /**
     * @param pos          pos
     * @param bannerDataIn bannerDataIn
     */
    public void bindData(int pos, BookShelfBannerBean bannerDataIn) {

        // Tags are removed even for a null entry. The texts and cover are not, and they keep their
        // previous values.
        tagLayout.removeAllViews();

        if (bannerDataIn != null) {
            this.position = pos;

            ArrayList<String> tagList = new ArrayList<>();
            // Empty fields are skipped. A category with an empty hot tag and an empty recommend
            // tag gives one tag.
            if (!TextUtils.isEmpty(bannerDataIn.category)) {
                tagList.add(bannerDataIn.category);
            }
            if (!TextUtils.isEmpty(bannerDataIn.hotTag)) {
                tagList.add(bannerDataIn.hotTag);
            }
            if (!TextUtils.isEmpty(bannerDataIn.recommendTag)) {
                tagList.add(bannerDataIn.recommendTag);
            }

            setTagView(tagList);

            this.bannerData = bannerDataIn;
            TextViewUtils.setTextIfNotEmpty(descView, bannerDataIn.desc);
            TextViewUtils.setTextIfNotEmpty(nameView, bannerDataIn.name);

            // The cover comes from coverWap, while the H5 item and the second list item use
            // ad_img1_url. An empty value keeps the old cover.
            if (!TextUtils.isEmpty(bannerDataIn.coverWap)) {
                ImageLoader.getInstance().loadImageFromContext(getContext(), coverView, bannerDataIn.coverWap);
            }
        } else {
            this.bannerData = null;
        }
    }

    public final void initViews() {
        RelativeLayout rlRoot = findViewById(R.id.rl_root);
        descView = findViewById(R.id.textView_otherDesc);
        coverView = findViewById(R.id.imageView_otherCover);
        nameView = findViewById(R.id.textView_otherName);
        tagLayout = findViewById(R.id.flowlayout_tips);
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_mainshelf_topview_scroll_list_view1, this);
    }

    public final void initListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tracking happens only when an entry is bound, and the SDK hook runs on every
                // click.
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
        // This fires on every attach, so a reattached view reports its entry again.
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
