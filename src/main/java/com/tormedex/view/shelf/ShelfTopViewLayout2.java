/*
 * Stacks two rows. The first is rebuilt from the bound top operation, with an icon and a name for
 * each entry, and a tap on an entry opens it; below it sits a sign-in text. bindTopOperation
 * stores the data and rebuilds the first row. refreshStatus redraws both rows from the stored data
 * and the current user settings, so it can be called again after a sign-in or ad-free change.
 * Ad-free users get no sign entry, and a tap on it while ad-free shows a tip instead of opening
 * sign-in.
 */
package com.tormedex.view.shelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.BookShelfOperation;
import com.tormedex.bean.BookShelfTopOperation;

import app.helper.DeviceHelper;
import app.helper.ImageLoader;
import app.helper.ToastUtils;
import app.helper.UserSettings;
import app.router.ActionRouter;
import app.startup.AppContext2;

/**
 * Style1/18's shelf header: a row of the server's top operations (each opens its book or page)
 * and the sign-in entry.
 */
public class ShelfTopViewLayout2 extends LinearLayout {
    public LinearLayout operationRow;
    public TextView signView;
    /**
     * The last bound data; refreshBanner reads it, so later refreshes reuse it without a new bind.
     */
    public BookShelfTopOperation topOperation;

    public ShelfTopViewLayout2(Context context) {
        this(context, null);
    }

    public ShelfTopViewLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DensityUtils.dip2px(context, 15);
        setPadding(padding, padding / 2, padding, padding / 2);
        operationRow = new LinearLayout(context);
        operationRow.setId(R.id.shelf_top_operation);
        operationRow.setOrientation(HORIZONTAL);
        addView(operationRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        signView = new TextView(context);
        signView.setId(R.id.shelf_top_sign);
        signView.setGravity(Gravity.CENTER_VERTICAL);
        signView.setTextColor(Color.parseColor("#FF5213"));
        // Only top padding, half of 15dp, separates the sign text from the operation row.
        signView.setPadding(0, padding / 2, 0, 0);
        addView(signView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        signView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSettings.init(getContext()).isAdFreeUser()) {
                    String tip = AppContext2.adFreeUserTip;
                    // A non-empty tip from AppContext2 is shown; a null or empty one falls back to
                    // the string resource.
                    ToastUtils.showText(TextUtils.isEmpty(tip) ? getContext().getString(R.string.str_ad_free_user_tip) : tip);
                } else {
                    // Passes the same two fixed arguments as the sign entry in the style3 title.
                    ActionRouter.getInstance().openSignIn("sj", "书架", getContext());
                }
            }
        });
        refreshSignStatus();
    }

    public void bindTopOperation(BookShelfTopOperation operation) {
        topOperation = operation;
        refreshBanner();
    }

    /**
     * Rebuilds the operation row from the last top operations.
     */
    public void refreshBanner() {
        // Clearing first keeps repeated calls from adding the same items twice.
        operationRow.removeAllViews();
        // A missing list hides the row, while an empty but present list leaves it visible with no
        // items.
        if (topOperation == null || topOperation.list == null) {
            operationRow.setVisibility(GONE);
            return;
        }
        operationRow.setVisibility(VISIBLE);
        for (final BookShelfOperation op : topOperation.list) {
            // Null entries are skipped, so they take no slot in the row.
            if (op == null) {
                continue;
            }
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(getContext());
            int size = DensityUtils.dip2px(getContext(), 44);
            item.addView(image, new LayoutParams(size, size));
            // Prefers the small image and falls back to ad_img1_url, the reverse of the choice in
            // the pull-down header.
            String url = TextUtils.isEmpty(op.ad_img_url_small) ? op.ad_img1_url : op.ad_img_url_small;
            // Without a URL or an Activity context, the 44dp image is left blank.
            if (!TextUtils.isEmpty(url) && getContext() instanceof Activity) {
                ImageLoader.getInstance().loadImage((Activity) getContext(), image, url);
            }
            TextView name = new TextView(getContext());
            name.setText(op.name);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.addView(name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShelfTopViewLayout.openOperation(getContext(), op, 0);
                }
            });
            // Width 0 with weight 1 shares the row equally, so four entries each take a quarter.
            operationRow.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The sign entry shows the platform's sign text, and "signed" once the user signed in today;
     * ad-free users get none.
     */
    public void refreshSignStatus() {
        if (UserSettings.init(getContext()).isAdFreeUser()) {
            signView.setVisibility(GONE);
            return;
        }
        signView.setVisibility(VISIBLE);
        String tag = DeviceHelper.getPlatformTag(getContext());
        // Signing in today adds a check mark after the platform tag.
        signView.setText(UserSettings.getInstance().isTodaySigned() ? tag + " ✓" : tag);
    }

    public void refreshStatus() {
        // Refreshes the sign entry first, then rebuilds the operation row from the stored data.
        refreshSignStatus();
        refreshBanner();
    }
}
