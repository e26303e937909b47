/*
 * initData sets the close button and makes a tap on the picture act as confirm. showNotification
 * fills title, text and picture, shows the dialog and logs action "1". onConfirm routes the
 * notice's url, logs "2" and dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dianzhong.bmsy01.R;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.dialog.ShelfCommonDialog;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.router.ActionRouter;

/**
 * The shelf's picture popup from the server's notices: the picture (or the notice text) opens the
 * notice's page.
 */
public class ShelfNoticeDialog extends ShelfCommonDialog {
    public Activity activity;
    public ShelfNotificationBean.ShelfNotification notification;
    public String from;

    public ShelfNoticeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void initData() {
        setTexts("", "", "关闭", "");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * With animation the popup zooms in.
     */
    public void setAnimated(boolean animated) {
        if (getWindow() != null) {
            // Style 0 clears the window animation.
            getWindow().setWindowAnimations(animated ? R.style.dialogWindowAnim : 0);
        }
    }

    public void showNotification(ShelfNotificationBean.ShelfNotification notification, String from) {
        this.notification = notification;
        this.from = from;
        titleView.setText(notification.title);
        // An empty title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(notification.title) ? View.GONE : View.VISIBLE);
        contentView.setText(notification.noticeInfo);
        if (!TextUtils.isEmpty(notification.imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(notification.imageUrl).into(imageView);
        } else {
            confirmView.setText("查看");
            confirmView.setVisibility(View.VISIBLE);
        }
        show();
        log("1");
    }

    @Override
    public void onConfirm() {
        // A notice without a url only dismisses, and no "2" is logged.
        if (notification != null && !TextUtils.isEmpty(notification.url)) {
            ActionRouter.getInstance().dispatch(activity, notification.url, notification.title);
            log("2");
        }
        dismiss();
    }

    public final void log(String action) {
        HashMap<String, String> map = new HashMap<>();
        // Reads the notice stored by showNotification, so log depends on showNotification having
        // run first.
        map.put("id", notification.id);
        map.put("from", from);
        map.put("action", action);
        StatisticsManager.getInstance().onEvent("shelf_notice", map, null);
    }
}
