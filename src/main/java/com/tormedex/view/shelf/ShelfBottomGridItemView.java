/*
 * Builds the add cell at the bottom of the shelf grid. It picks one of two layouts, then adjusts
 * the add button's margins, background and free-area label from VersionChecker style flags. A tap
 * runs the shared static shelfMoreActionInfo when it has a non-empty action, and otherwise asks
 * the presenter to add a book. Each tap and each show callback logs a statistics event whose type
 * is derived from the action code. setMainShelfPresenter must be called before the first tap,
 * because the click handler uses the presenter without a null check.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.shelf.ShelfAdapter;
import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.ShelfMoreActionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.DateUtils;
import app.helper.VersionChecker;
import app.helper.ChannelUtils2;
import app.helper.ViewUtils;

import analytics.StatisticsManager;

import app.presenter.MainShelfPresenter;

public class ShelfBottomGridItemView extends RelativeLayout {

    public View addView;
    public MainShelfPresenter presenter;

    public ShelfBottomGridItemView(Context context) {
        this(context, null);
    }

    public ShelfBottomGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
        bindVisibilityListener();
        bindClickListeners();
    }

    /**
     * Label priority: style10 channel or featured style gives the featured label; otherwise the
     * title of shelfMoreActionInfo is used when it exists; an empty or null result falls back to
     * "免费专区".
     */
    private String getFreeTxt() {
        String freeTxt = "免费专区";
        if (TextUtils.equals(ChannelUtils2.getStyle(), "style10") || VersionChecker.isFeaturedStyle()) {
            freeTxt = "精选专区";
        } else {
            if (Interface9000BeanInfo.shelfMoreActionInfo != null) {
                freeTxt = Interface9000BeanInfo.shelfMoreActionInfo.title;
            }
        }
        if (!TextUtils.isEmpty(freeTxt)) {
            return freeTxt;
        }
        return "免费专区";
    }

    public final void bindVisibilityListener() {
        ViewUtils.observeVisibility(this, new ViewUtils.VisibilityListener() {

            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
                // Uses "0" when no action info exists or its action is empty, so the switch in
                // reportTrackShow never receives null.
                String action = "0";
                if (Interface9000BeanInfo.shelfMoreActionInfo != null && !TextUtils.isEmpty(Interface9000BeanInfo.shelfMoreActionInfo.action)) {
                    action = Interface9000BeanInfo.shelfMoreActionInfo.action;
                }
                reportTrackShow(action);
            }
        });
    }

    public final void initLayout(AttributeSet attrs) {
        View view = null;
        // The free-area TextView exists only in the second layout, which is why it is looked up
        // only in that branch below.
        if (useSecondLayout()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.main_shelf_gridbottom_bookitem2, this);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.main_shelf_gridbottom_bookitem, this);
        }

        RelativeLayout rootView = view.findViewById(R.id.relativelayout_root);
        addView = view.findViewById(R.id.imagevie_add);

        // The style checks run in order, and later ones override earlier ones: free-area style
        // resets the margins to 0, and plus-style-13 replaces the free-area background.
        if (VersionChecker.isWideMarginStyle()) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) addView.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 15);
            layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 15);
            addView.setLayoutParams(layoutParams);
        }

        if (VersionChecker.isFeaturedStyle()) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) addView.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 15);
            layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 15);
            addView.setLayoutParams(layoutParams);
        }

        if (VersionChecker.isFreeAreaStyle()) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) addView.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 0);
            layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 0);
            addView.setLayoutParams(layoutParams);

            if (useSecondLayout()) {
                TextView tv = view.findViewById(R.id.tv_free_area);
                tv.setText(getFreeTxt());
            } else {
                addView.setBackgroundResource(R.drawable.com_common_button_free_selector_style1);
            }
        }

        if (VersionChecker.isPlusStyle13()) {
            addView.setBackgroundResource(R.drawable.ic_plus_style13);
        }
    }

    public final boolean useSecondLayout() {
        if (VersionChecker.hasFreeAreaLayout()) {
            return true;
        }
        return false;
    }

    public final void reportTrackClick(String action) {
        // Maps the action to an event type: "1" gives "9", "2" keeps "1", and anything else, such
        // as the default "0", gives "2".
        String type = "1";
        switch (action) {
            case "1":
                type = "9";
                break;
            case "2":
                break;
            default:
                type = "2";
                break;
        }
        // Differs from reportTrackShow only in the second argument, "2" here and "1" there.
        StatisticsManager.getInstance().logEvent("sj", "2", "sj", "书架", "0", "fsj_mfzq", "免费专区", "0", "fsj_mfzq", "免费专区", action, type, DateUtils.nowCompact());
    }

    public final void reportTrackShow(String action) {
        String type = "1";
        switch (action) {
            case "1":
                type = "9";
                break;
            case "2":
                break;
            default:
                type = "2";
                break;
        }
        StatisticsManager.getInstance().logEvent("sj", "1", "sj", "书架", "0", "fsj_mfzq", "免费专区", "0", "fsj_mfzq", "免费专区", action, type, DateUtils.nowCompact());
    }

    public final void bindClickListeners() {
        addView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String action = "0";
                if (Interface9000BeanInfo.shelfMoreActionInfo != null && !TextUtils.isEmpty(Interface9000BeanInfo.shelfMoreActionInfo.action)) {
                    ShelfMoreActionInfo shelfMoreActionInfo = Interface9000BeanInfo.shelfMoreActionInfo;
                    action = shelfMoreActionInfo.action;
                    // The action string is captured before doAction runs, so the logged value is
                    // the one that was used.
                    shelfMoreActionInfo.doAction(presenter.getActivity());
                } else {
                    presenter.onAddBookClick();
                }
                reportTrackClick(action);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Returning true consumes every long press, so no further long-click handling follows on
        // the button.
        addView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    public void onBindItem(ShelfAdapter.Item data) {
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inflating with this as the parent adds a single child; any extra child makes layout
        // throw.
        if (getChildCount() > 1) {
            throw new RuntimeException("只能有一个孩子view");
        }
        super.onLayout(changed, l, t, r, b);
    }


    public void setMainShelfPresenter(MainShelfPresenter presenter) {
        this.presenter = presenter;
    }
}
