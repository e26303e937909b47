/*
 * Shows shelf notifications in a single text line. setNotifications stores the list and either
 * shows a lone item at once or starts MarqueeHandler, which shows one item every 4 s in a loop.
 * Each time an item is displayed, setMarqueeView formats it according to the type chosen by the
 * subclass and, while the window and the view are visible, records an exposure through
 * openNotification. A click finds the list entry whose text the line currently shows and routes it
 * by its p_type, activity flag or noticeType to a scheme, a tracker or an activity. Subclasses
 * supply inflateLayout, which the constructor calls first to set contentView and type.
 */
package com.tormedex.view.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.router.SchemeRouter;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.Analytics;
import app.helper.ViewUtils;
import app.helper.UserSettings;
import app.helper.ActivityClickTracker;
import app.helper.DeviceHelper;
import app.helper.NetworkUtils;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;

import app.router.ActionRouter;

import ui.main.MainShelfFragment;

import app.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书架跑马灯基类
 */
public abstract class ShelfMarqueeBaseView extends LinearLayout {

    /**
     * Posts message 10001 to drive the rotation; release removes pending ones and drops the
     * handler.
     */
    public MarqueeHandler handler;

    /**
     * Starts at 0, which equals View.VISIBLE, so before the first callback the window counts as
     * visible for exposure tracking.
     */
    public int windowVisibility;//窗口的可见状态

    /**
     * Items currently rotating, also searched on click to find the displayed one; null after
     * release.
     */
    public List<ShelfNotificationBean.ShelfNotification> notifications;

    public TextView contentView;


    /**
     * Toggled by the visibility observer registered in initListeners; exposures are recorded only
     * while this is true.
     */
    public boolean shown;
    /**
     * Time of the last accepted click, used for the 1000 ms debounce.
     */
    public long lastClickTime = 0L;
    /**
     * Next position to show; it is not reset when a new list arrives, so handleMessage wraps it to
     * 0 once it is past the end.
     */
    public int index = 0;//当前跑马灯显示第几个索引

    /**
     * Set from outside and read only by trackAction, which reports clicks just for values 2 and 3.
     */
    public int style;//位于书架跑马灯的几个样式

    /**
     * Set by the subclass in inflateLayout: 2 shows "title : info", 1 applies the item's color,
     * and other values show the plain info text.
     */
    public int type;

    /**
     * Called from the constructor before the list, handler and listeners exist; implementations
     * inflate into this view and set contentView.
     */
    public abstract void inflateLayout(AttributeSet attrs);

    /**
     * When false, the per-item color of type 1 items is ignored.
     */
    public boolean colorEnabled = true;

    public ShelfMarqueeBaseView(Context context) {
        this(context, null);
    }


    public ShelfMarqueeBaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout and contentView must exist before the list, the handler and the
     * click and visibility listeners are set up.
     */
    public ShelfMarqueeBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(attrs);
        initCollections();
        initListeners();
    }

    public void initCollections() {
        notifications = new ArrayList<>();
        handler = new MarqueeHandler();
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisibility = visibility;
    }

    public boolean hasNotifications() {
        if (notifications != null && notifications.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 释放资源，清空数据
     */
    public void release() {
        // After release both fields are null, so hasNotifications returns false and a later
        // setNotifications only hides the view.
        if (notifications != null && notifications.size() > 0) {
            notifications.clear();
        }
        notifications = null;

        if (handler != null) {
            handler.removeMessages(10001);
        }
        handler = null;
    }

    /**
     * 绑定数据与界面
     *
     * @param shelfNotifications 数据
     */
    public void setNotifications(List<ShelfNotificationBean.ShelfNotification> shelfNotifications) {
        // A null or empty new list, or a released view, only hides the view; the old items and any
        // pending rotation are left as they were.
        if (notifications != null && shelfNotifications != null && shelfNotifications.size() > 0) {
            if (notifications.size() > 0) {
                notifications.clear();
            }
            // With one item, pending rotation messages are removed so an earlier multi-item cycle
            // stops, and the item is shown at once; a null single item is dropped, leaving the
            // list empty while the view is still made visible.
            if (shelfNotifications.size() == 1) {
                handler.removeMessages(10001);
                ShelfNotificationBean.ShelfNotification noti = shelfNotifications.get(0);
                if (noti != null) {
                    notifications.add(noti);
                    setMarqueeView(noti);
                }
            } else {
                notifications.addAll(shelfNotifications);
                // Starts the cycle after 10 ms, and handleMessage then reschedules itself every
                // 4000 ms. Example: with 3 items, index goes 0, 1, 2 and then wraps back to 0.
                handler.sendEmptyMessageDelayed(10001, 10);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }


    private void setMarqueeView(ShelfNotificationBean.ShelfNotification noti) {
        // An exposure is recorded each time an item is displayed, but only while the window is
        // visible and the observer reports the view as shown.
        if (windowVisibility == View.VISIBLE && shown) {
            openNotification(noti);
        }
        if (contentView != null) {
            // An item with empty noticeInfo leaves the previous text in place.
            if (noti != null && !TextUtils.isEmpty(noti.noticeInfo)) {
                if (type == 2) {
                    contentView.setText(buildDisplayText(noti));
                } else {
                    contentView.setText(noti.noticeInfo);
                }
            }
        }
        // Only type 1 applies the server color; Color.parseColor throws on an unparseable string,
        // which is logged, and the current color stays.
        if (contentView != null && type == 1 && noti != null) { //通知
            if (colorEnabled && !TextUtils.isEmpty(noti.color)) {
                try {
                    contentView.setTextColor(Color.parseColor(noti.color));
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Falls back to a fixed default label when title is empty. Example: title A and noticeInfo B
     * give "A : B", which still contains B, so the click lookup finds the item.
     */
    public final String buildDisplayText(ShelfNotificationBean.ShelfNotification noti) {
        String title = TextUtils.isEmpty(noti.title) ? "热门" : noti.title;
        return title + " : " + noti.noticeInfo;
    }

    /**
     * 多条数据下，设置不同数据至跑马灯，并且定时4s切换数据源
     */
    public class MarqueeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code, or a released list, is ignored and the cycle ends.
            if (msg.what == 10001 && notifications != null) {
                // The wrap also covers a list that shrank between calls; for example, index 5 with
                // 3 items restarts at 0.
                if (index >= notifications.size()) {
                    index = 0;
                }
                ShelfNotificationBean.ShelfNotification shelfNotification = notifications.get(index);
                if (shelfNotification != null) {
                    setMarqueeView(shelfNotification);
                }
                index++;
                // Removing before re-sending keeps a single pending message even if
                // setNotifications queued another.
                handler.removeMessages(10001);
                handler.sendEmptyMessageDelayed(10001, 4000);
            }
        }
    }


    /**
     * 监听显示状态
     * 绑定点击动作
     */
    public final void initListeners() {
        ViewUtils.observeVisibility(this, new ViewUtils.VisibilityListener() {
            @Override
            public void onShow() {
                shown = true;
            }

            @Override
            public void onHide() {
                shown = false;
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This duration event is sent on every tap, before the debounce check.
                Analytics.onEventDuration(getContext(), "b_shelf_recommend", null, 1L);
                long currentTimeMillis = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted one do nothing beyond analytics.
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis;
                    if (notifications != null && notifications.size() > 0) {

                        for (int i = 0; i < notifications.size(); i++) {
                            ShelfNotificationBean.ShelfNotification shelfNotification = notifications.get(i);
                            if (shelfNotification != null && !TextUtils.isEmpty(shelfNotification.noticeInfo)) {
                                // The clicked item is found by the displayed text containing its
                                // noticeInfo, since the view keeps no reference to the current
                                // item; list order decides which entry matches first.
                                if (contentView != null && !TextUtils.isEmpty(contentView.getText().toString()) && contentView.getText().toString().contains(shelfNotification.noticeInfo)) {
                                    // p_type 99 hands the url to the scheme router; with no url
                                    // nothing opens, but the click still ends here.
                                    if ("99".equals(shelfNotification.p_type)) {
                                        // 路由处理
                                        if (!TextUtils.isEmpty(shelfNotification.url)) {
                                            // getContext is cast to Activity here and below, so
                                            // the view has to be hosted in an Activity context.
                                            SchemeRouter.openScheme((Activity) getContext(), shelfNotification.url);
                                            String statSource = SchemeRouter.getStatSource((Activity) getContext(), shelfNotification.url);
                                            trackAction(statSource);
                                        }
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                    // Recharge activity items are only tracked with their
                                    // cellRechargeBean, and then the click ends.
                                    if (shelfNotification.isNewActivity()) {
                                        ActivityClickTracker.trackClick((Activity) getContext(), "sj", "书架", "pmd", "跑马灯", shelfNotification.cellRechargeBean);
                                        String statSource = ActivityClickTracker.getStatSource((Activity) getContext(), shelfNotification.cellRechargeBean);
                                        trackAction(statSource);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                    // Records the click with code "2", while openNotification uses
                                    // "1" on the display path.
                                    ActivityClickTracker.trackNotification(getContext(), shelfNotification, "2", "sj", "pmd", "书架", "跑马灯");
                                    String statSource = "";
                                    String type = shelfNotification.noticeType;
                                    // Without a noticeType nothing opens and trackAction is not
                                    // called.
                                    if (!TextUtils.isEmpty(type)) {
                                        HashMap<String, String> parm = new HashMap<String, String>();
                                        // The id parameter prefers strId and falls back to id.
                                        if (!TextUtils.isEmpty(shelfNotification.strId)) {
                                            parm.put("id", shelfNotification.strId);
                                        } else {
                                            parm.put("id", shelfNotification.id);
                                        }
                                        parm.put("url", shelfNotification.url);
                                        StatisticsManager.getInstance().logClick("sj", "pmd", type, parm, null);

                                        // The offline check comes after the click is logged, so
                                        // offline taps are still counted.
                                        if (!NetworkUtils.isConnected(getContext())) {
                                            ToastUtils.show("网络连接错误，请检查网络..");
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            return;
                                        }
                                        // Each branch sets the statSource passed to trackAction;
                                        // type 2 and unknown types open nothing and report an
                                        // empty source.
                                        if ("1".equals(type)) { // 跳转目标详情
                                            statSource = "书籍详情";
                                            String bookId = shelfNotification.strId;
                                            Intent intent = new Intent(getContext(), BookDetailActivity.class);
                                            intent.putExtra("bookId", bookId);
                                            getContext().startActivity(intent);
                                            IssActivity.showActivity(getContext());
                                        } else if ("2".equals(type)) {
                                            statSource = "";
                                        } else if ("3".equals(type)) {
                                            statSource = "H5活动页";
                                            AdErrorReporter.setSource("跑马灯");
                                            String url = shelfNotification.url;
                                            String title = shelfNotification.strTitle;
                                            Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("web", "1015");
                                            intent.putExtra("notiTitle", title);
                                            intent.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                            getContext().startActivity(intent);
                                            IssActivity.showActivity(getContext());
                                        } else if ("6".equals(type)) {
                                            statSource = "H5活动页";
                                            // Type 6 needs a logged-in user id; otherwise a toast
                                            // is shown and no tracking follows.
                                            if (TextUtils.isEmpty(UserSettings.init(getContext()).getUserId())) {
                                                ToastUtils.show("您还没登录，请先登录");
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }
                                            AdErrorReporter.setSource("跑马灯");
                                            Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                                            intent.putExtra("notiTitle", shelfNotification.strTitle);
                                            intent.putExtra("url", shelfNotification.url);
                                            intent.putExtra("web", "1016");
                                            intent.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                            HashMap<String, String> priMap = new HashMap<String, String>();
                                            priMap.put("phoneNum", DeviceHelper.getEmptyValue(getContext()));
                                            intent.putExtra("priMap", priMap);
                                            getContext().startActivity(intent);
                                            IssActivity.showActivity(getContext());
                                        } else if ("7".equals(type) || "8".equals(type)) {
                                            statSource = "H5活动页";
                                            if (!NetworkUtils.isConnected(getContext())) {
                                                ToastUtils.show("网络连接错误，请检查网络..");
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }
                                            if (TextUtils.isEmpty(UserSettings.init(getContext()).getUserId())) {
                                                ToastUtils.show("您还没登录，请先登录");
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }
                                            AdErrorReporter.setSource("跑马灯");
                                            Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                                            intent.putExtra("notiTitle", shelfNotification.strTitle);
                                            intent.putExtra("windowType", "1");
                                            intent.putExtra("url", shelfNotification.url);
                                            intent.putExtra("web", "1017");
                                            intent.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                            HashMap<String, String> priMap = new HashMap<>();
                                            priMap.put("phoneNum", DeviceHelper.getEmptyValue(getContext()));
                                            priMap.put("strId", shelfNotification.strId);
                                            intent.putExtra("priMap", priMap);
                                            getContext().startActivity(intent);
                                            IssActivity.showActivity(getContext());
                                            Analytics.onEvent(getContext(), "c101");
                                        } else if ("10".equals(type)) { // 跳转类型
                                            statSource = "H5活动页";
                                            String url = shelfNotification.url;
                                            if (url != null && url.startsWith("http://")) {
                                                url = url.substring(7, url.length());
                                            }
                                            Intent intent = ActionRouter.getInstance().buildIntent(getContext(), 2, url, shelfNotification.strTitle, "52", shelfNotification.p_type);
                                            // A null intent from the router ends the click without
                                            // trackAction.
                                            if (intent == null) {
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }
                                            getContext().startActivity(intent);
                                            IssActivity.showActivity(getContext());
                                        }
                                        trackAction(statSource);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached on every path without an early return, so each tap is reported to the
                // Sensors click hook once.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Reports only for style 2 or 3, sending the style as its decimal string; other styles send
     * nothing.
     */
    public final void trackAction(String action) {

        if (style == 2 || style == 3) {
            AdErrorReporter.trackClick(style + "", action, "跑马灯");
        }
    }

    public final void openNotification(ShelfNotificationBean.ShelfNotification notification) {
        if (notification != null && notification.isNewActivity()) {
            openRechargeActivity(notification);
        } else {
            // When a read-open bid is recorded and read or quit logging is on, the exposure is
            // sent at once; otherwise it is posted after 500 ms on a Handler bound to the calling
            // thread's looper.
            if (!TextUtils.isEmpty(UserSettings.getInstance().getLogReadOpenBid()) && (UserSettings.getInstance().isLogRead() || UserSettings.getInstance().isLogQuit())) {
                ActivityClickTracker.trackNotification(getContext(), notification, "1", "sj", "pmd", "书架", "跑马灯");
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityClickTracker.trackNotification(getContext(), notification, "1", "sj", "pmd", "书架", "跑马灯");
                    }
                }, 500);
            }
        }
    }

    public final void openRechargeActivity(ShelfNotificationBean.ShelfNotification notification) {
        // Items without a cellRechargeBean produce no exposure.
        if (notification == null || notification.cellRechargeBean == null) {
            return;
        }
        ActivityClickTracker.trackShow(getContext(), "sj", "书架", "pmd", "跑马灯", notification.cellRechargeBean);
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Applied once; a later type 1 item with a parseable color overrides it while colorEnabled is
     * true.
     */
    public void setTextColr(int color) {
        if (contentView != null) {
            contentView.setTextColor(color);
        }
    }

    /**
     * TextView.setTextSize with a plain number interprets the value in sp.
     */
    public void setTextSize(int size) {
        if (contentView != null) {
            contentView.setTextSize(size);
        }
    }
}
