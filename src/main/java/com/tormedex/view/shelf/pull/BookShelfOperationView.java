/*
 * Shows one operation as a 60dp image beside three lines of text: name, description and a status
 * line. bindOperation stores the operation and fills the views. refreshView rebuilds only the
 * status line from the stored operation and the stored reading time, so it can be rerun without
 * binding again. A tap on the view opens the stored operation, and startAnimation pulses the image
 * once.
 */
package com.tormedex.view.shelf.pull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.BookShelfOperation;
import com.tormedex.view.shelf.ShelfTopViewLayout;

import app.helper.ImageLoader;
import app.helper.UserSettings;
import app.startup.AppContext2;

/**
 * The header the shelf's pull view opens: the server's shelf operation (image, name, text; a tap
 * opens it), the sign days and today's reading minutes.
 */
public class BookShelfOperationView extends LinearLayout {
    public ImageView imageView;
    public TextView nameView;
    public TextView descView;
    public TextView statusView;
    /**
     * Set only by bindOperation and only to a non-null value; the click handler and refreshView
     * read it, and it stays null until the first bind.
     */
    public BookShelfOperation operation;

    public BookShelfOperationView(Context context) {
        this(context, null);
    }

    public BookShelfOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 15);
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        int size = DensityUtils.dip2px(context, 60);
        addView(imageView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(Color.parseColor("#222222"));
        descView = new TextView(context);
        statusView = new TextView(context);
        statusView.setTextColor(Color.parseColor("#FF5213"));
        texts.addView(nameView);
        texts.addView(descView);
        texts.addView(statusView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored operation as it is, which is null if no bind has happened yet.
                ShelfTopViewLayout.openOperation(getContext(), operation, 0);
            }
        });
    }

    public void bindOperation(BookShelfOperation op, boolean finished) {
        if (op == null) {
            // A null operation keeps the previous content and the stored operation.
            return;
        }
        operation = op;
        nameView.setText(op.name);
        descView.setText(op.desc);
        // Prefers the large image and falls back to the small one.
        String url = TextUtils.isEmpty(op.ad_img1_url) ? op.ad_img_url_small : op.ad_img1_url;
        if (!TextUtils.isEmpty(url) && getContext() instanceof Activity) {
            ImageLoader.getInstance().loadImage((Activity) getContext(), imageView, url);
        }
        refreshView();
    }

    /**
     * Sign days and today's reading minutes (stored in ms).
     */
    public void refreshView() {
        // Integer division drops partial minutes: 150000 ms gives 2.
        long minutes = UserSettings.init(AppContext2.getAppContext()).getReadingTime() / 60000L;
        // The sign part appears only when an operation is stored and isSign holds, and it comes
        // before the reading minutes.
        String sign = operation != null && operation.isSign() ? "已签到" + operation.sign_days + "天  " : "";
        statusView.setText(sign + "今日阅读" + minutes + "分钟");
    }

    public void startAnimation() {
        // Scales around the image's centre as measured now, so the pivot is right only after
        // layout has given the image its size.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, imageView.getWidth() / 2f,
                imageView.getHeight() / 2f);
        animation.setDuration(300);
        // One reverse repeat grows the image by 10% over 300 ms, then shrinks it back over the
        // next 300 ms.
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        imageView.startAnimation(animation);
    }
}
