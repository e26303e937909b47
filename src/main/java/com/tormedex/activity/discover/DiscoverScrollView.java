/*
 * Shows a horizontal strip of discover banners and opens a screen chosen by each banner's type
 * when it is tapped. The constructor inflates the layout and finds the scroll view and its inner
 * row. bindData then adds one image per Discover entry and gives each image its own click
 * listener. All listeners share the lastClickTime field, so taps across the whole strip are
 * debounced together, and each tap ends with a Sensors Data click track.
 */
package com.tormedex.activity.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.helper.Analytics;
import app.helper.ImageLoader;
import app.router.ActionRouter;
import ui.main.DiscoverFragment;

import java.util.HashMap;
import java.util.List;

public class DiscoverScrollView extends RelativeLayout {
    private Context mContext;
    private HorizontalScrollView mScrollview;
    private LinearLayout mLinearLayout;
    private ImageView mImageView;
    private DiscoverInfo.Discover discover;
    /**
     * Time in ms of the last accepted tap on any image in the strip; it starts at 0, so the first
     * tap passes the 500 ms check.
     */
    private long lastClickTime = 0;

    public DiscoverScrollView(Context context) {
        this(context, null);
    }

    public DiscoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initData();
    }

    private void initData() {

    }

    /**
     * Logs a click on a discover banner.
     */
    private void addDiscoverClickLog(String id, String url, String type, String title) {
        // Callers pass an empty string for whichever of id or url does not apply to the banner
        // type, so the map carries the same three keys for every banner click.
        HashMap<String, String> discoverClickMap = new HashMap<String, String>();
        discoverClickMap.put("id", id);
        discoverClickMap.put("title", title);
        discoverClickMap.put("url", url);
        StatisticsManager.getInstance().logEvent("fx", "banner", type, discoverClickMap, null);
    }

    private void initView() {
        // Inflating with this view as root attaches the layout directly to it, which is why the
        // scroll view and row are looked up on the returned tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_discover_style14, this);
        mScrollview = view.findViewById(R.id.scrollview);
        mLinearLayout = view.findViewById(R.id.linearlayout);
    }

    /**
     * Appends one image per entry to the row without removing any first, so calling it again adds
     * to the images already shown; a null list leaves the strip unchanged.
     */
    public void bindData(List<DiscoverInfo.Discover> list) {

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The discover and mImageView fields are overwritten on each pass and end up
                // holding the last entry; each listener receives its own entry as a parameter, so
                // every image keeps its own target.
                discover = list.get(i);
                mImageView = new ImageView(getContext());
                // Each banner is 302 by 120 dp with 15 dp top and left margins, converted to
                // pixels for the current screen density.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dip2px(mContext, 302), DensityUtils.dip2px(mContext, 120));
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 15);
                layoutParams.leftMargin = DensityUtils.dip2px(mContext, 15);
                mImageView.setLayoutParams(layoutParams);
                mLinearLayout.addView(mImageView);
                // A nonzero local resource id takes precedence over the remote img address; the
                // loader path casts the context, so it needs an Activity context.
                if (discover.localResStyle11 != 0) {
                    mImageView.setImageResource(discover.localResStyle11);
                } else {
                    ImageLoader.getInstance().loadImage((Activity) mContext, mImageView, discover.img);
                }
                setListener(mImageView, discover);
            }
        }

    }

    private void setListener(ImageView mImageView, final DiscoverInfo.Discover mDiscover) {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last accepted one are dropped without updating the
                // time: after a tap accepted at 1000, a tap at 1300 is ignored (300) and one at
                // 1600 passes (600).
                if (System.currentTimeMillis() - lastClickTime > 500 * 1) {
                    lastClickTime = System.currentTimeMillis();
                    if (mDiscover != null) {
                        if (!TextUtils.isEmpty(mDiscover.type)) {
                            // Type 1 opens the book page for strId and logs the click with only
                            // the id; type 2 does nothing beyond the final tracking call.
                            if ("1".equals(mDiscover.type)) {//BookDetailActivity
                                Intent intent = new Intent();
                                intent.setClass(getContext(), BookDetailActivity.class);
                                intent.putExtra("bookId", mDiscover.strId);
                                getContext().startActivity(intent);
                                addDiscoverClickLog(mDiscover.strId, "", mDiscover.type, "");
                                Analytics.onEventDuration(getContext(), "find_page", "b_detail_value", 1L);
                                Analytics.onEventDuration(getContext(), "from_findfrom_bd", null, 1L);
                                IssActivity.showActivity(getContext());
                            } else if ("2".equals(mDiscover.type)) {
                                // type 2 is not handled here
                            } else if ("3".equals(mDiscover.type)) {
                                Analytics.onEventDuration(getContext(), "find_page", "jinji_msg_value", 1L);
                                Analytics.onEventDuration(getContext(), "from_findfrom_center", null, 1L);
                                addDiscoverClickLog("", mDiscover.url, mDiscover.type, mDiscover.strTitle);
                                Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                                if (mDiscover.url.startsWith("http://")) {
                                    mDiscover.url = mDiscover.url.substring(7, mDiscover.url.length());
                                    ALog.printLog("mImageViewNet:mDiscover.url:" + mDiscover.url);
                                }
                                intent.putExtra("url", mDiscover.url);
                                intent.putExtra("web", "1010");
                                intent.putExtra("notiTitle", mDiscover.strTitle);
                                intent.putExtra("operatefrom", DiscoverFragment.class.getSimpleName());
                                getContext().startActivity(intent);
                                IssActivity.showActivity(getContext());
                            } else if ("10".equals(mDiscover.type)) {
                                if (mDiscover.url.startsWith("http://")) {
                                    mDiscover.url = mDiscover.url.substring(7, mDiscover.url.length());
                                }
                                // Type 10 hands the url, title and p_type to the router; a null
                                // intent means nothing is started, but the tap is still tracked
                                // before returning.
                                Intent intentRecharge = ActionRouter.getInstance()
                                        .buildIntent(getContext(), 2, mDiscover.url, mDiscover.strTitle, "53", mDiscover.p_type);
                                if (intentRecharge == null) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                getContext().startActivity(intentRecharge);
                                IssActivity.showActivity(getContext());
                            }
                        }
                    }
                }
                // Runs for every tap that reaches the end, including dropped ones and those with a
                // null entry or an empty or unknown type.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


}
