/*
 * Shows a single discover image and opens a screen chosen by the bound entry when it is tapped.
 * The constructor inflates the layout, then attaches the click listener, which reads the discover
 * field at tap time. bindData fills that field and sets the image. A tap before any bindData finds
 * discover null and only records the Sensors Data click. Entries with a local resource id are
 * routed as menu items by mType, and the rest follow the banner types 1, 3 and 10, the same
 * routing as the scrolling strip.
 */
package com.tormedex.activity.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.helper.Analytics;
import app.helper.ImageLoader;
import app.router.ActionRouter;
import ui.main.DiscoverFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DiscoverStyle11View extends RelativeLayout {
    private Context mContext;
    private ImageView imageView;
    private DiscoverInfo.Discover discover;
    /**
     * Time of the last accepted tap; a tap counts only if more than 500 ms have passed since then,
     * e.g. accepted at 2000, ignored at 2400, accepted at 2501.
     */
    private long lastClickTime = 0;

    /**
     * Logs a click on a discover banner.
     */
    private void addDiscoverClickLog(String id, String url, String type, String title) {
        // Banner clicks go to the fx/banner event with the type as third argument and an
        // id/title/url map, while menu taps log fx/menu with the entry name and no map.
        HashMap<String, String> discoverClickMap = new HashMap<String, String>();
        discoverClickMap.put("id", id);
        discoverClickMap.put("title", title);
        discoverClickMap.put("url", url);
        StatisticsManager.getInstance().logEvent("fx", "banner", type, discoverClickMap, null);
    }

    public DiscoverStyle11View(Context context) {
        this(context, null);
    }

    public DiscoverStyle11View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // initView must run before setListener, because the listener is attached to the imageView
        // that initView looks up.
        initView();
        initData();
        setListener();
    }

    private void initData() {

    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_discover_style11, this);
        imageView = view.findViewById(R.id.imageview);
    }

    private void setListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    lastClickTime = System.currentTimeMillis();
                    if (discover != null) {
                        // A nonzero local resource id marks a menu entry; such entries are routed
                        // by mType and titled by name rather than by type and strTitle.
                        if (discover.localResStyle11 != 0) {
                            StatisticsManager.getInstance().logEvent("fx", "menu", discover.name, null, null);
                            if (TextUtils.equals("9", discover.mType)) {
                                // mType 9 launches MainTypeActivity with only the context and no
                                // extras.
                                MainTypeActivity.launch(mContext);
                            } else {
                                Intent mIntent = new Intent(mContext, CenterDetailActivity.class);
                                mIntent.putExtra("notiTitle", discover.name);
                                mIntent.putExtra("url", discover.url);
                                // mType selects the web code and priMap contents: 4 gives web 1007
                                // with type 2, 5 gives 1008 with type 1, 6 gives 1009 with an
                                // empty map, and any other value sends no web extra and an empty
                                // map.
                                Map<String, String> mMap = new HashMap<>();
                                if (TextUtils.equals(discover.mType, "4")) {
                                    mMap.put("type", "2");
                                    mIntent.putExtra("web", "1007");
                                } else if (TextUtils.equals(discover.mType, "5")) {
                                    mMap.put("type", "1");
                                    mIntent.putExtra("web", "1008");
                                } else if (TextUtils.equals(discover.mType, "6")) {
                                    mIntent.putExtra("web", "1009");
                                }
                                // HashMap is Serializable, so the cast lets the map travel as a
                                // single intent extra.
                                mIntent.putExtra("priMap", (Serializable) mMap);
                                mIntent.putExtra("operatefrom", DiscoverFragment.class.getSimpleName());
                                mContext.startActivity(mIntent);
                                IssActivity.showActivity(mContext);
                            }
                        } else {
                            // Entries without a local resource follow the banner routing; a null
                            // or empty type, type 2, or any value other than 1, 3 or 10 leads only
                            // to the final tracking call.
                            if (!TextUtils.isEmpty(discover.type)) {
                                if ("1".equals(discover.type)) {//BookDetailActivity
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), BookDetailActivity.class);
                                    intent.putExtra("bookId", discover.strId);
                                    getContext().startActivity(intent);
                                    addDiscoverClickLog(discover.strId, "", discover.type, "");
                                    Analytics.onEventDuration(getContext(), "find_page", "b_detail_value", 1L);
                                    Analytics.onEventDuration(getContext(), "from_findfrom_bd", null, 1L);
                                    IssActivity.showActivity(getContext());
                                } else if ("2".equals(discover.type)) {
                                    // type 2 is not handled here
                                } else if ("3".equals(discover.type)) {
                                    Analytics.onEventDuration(getContext(), "find_page", "jinji_msg_value", 1L);
                                    Analytics.onEventDuration(getContext(), "from_findfrom_center", null, 1L);
                                    addDiscoverClickLog("", discover.url, discover.type, discover.strTitle);
                                    Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                                    if (discover.url.startsWith("http://")) {
                                        discover.url = discover.url.substring(7, discover.url.length());
                                        ALog.printLog("mImageViewNet:mDiscover.url:" + discover.url);
                                    }
                                    intent.putExtra("url", discover.url);
                                    intent.putExtra("web", "1010");
                                    intent.putExtra("notiTitle", discover.strTitle);
                                    intent.putExtra("operatefrom", DiscoverFragment.class.getSimpleName());
                                    getContext().startActivity(intent);
                                    IssActivity.showActivity(getContext());
                                } else if ("10".equals(discover.type)) {
                                    if (discover.url.startsWith("http://")) {
                                        discover.url = discover.url.substring(7, discover.url.length());
                                    }
                                    Intent intentRecharge = ActionRouter.getInstance()
                                            .buildIntent(getContext(), 2, discover.url, discover.strTitle, "53", discover.p_type);
                                    // A null intent from the router skips starting anything but
                                    // still tracks the tap before returning.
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
                }
                // Reached by every tap that does not return early, whether it was dropped by the
                // debounce, found no entry or started a screen.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A null argument keeps the previously bound entry and image. Otherwise the entry replaces the
     * one the listener reads, and the image comes from the local resource when nonzero or else
     * from img through the loader, which needs an Activity context.
     */
    public void bindData(DiscoverInfo.Discover discovers) {
        if (discovers != null) {
            discover = discovers;
            if (discovers.localResStyle11 != 0) {
                imageView.setImageResource(discovers.localResStyle11);
            } else {
                ImageLoader.getInstance().loadImage((Activity) mContext, imageView, discover.img);
            }
        }

    }
}
