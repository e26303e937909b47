/*
 * Builds a footer row for the bookshelf list that shows a zone label and reacts to taps. Both the
 * label and the tap behaviour read the static Interface9000BeanInfo.shelfMoreActionInfo, so they
 * follow whatever that shared object holds when the row is built or tapped. A tap either runs the
 * configured action or falls back to the presenter's add-book flow. Shows and taps are logged
 * through StatisticsManager with the same action value. setMainShelfPresenter must be called
 * before the first tap, because the click handler uses the presenter.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.ShelfMoreActionInfo;

import analytics.StatisticsManager;
import app.helper.ChannelUtils2;
import app.helper.DateUtils;
import app.helper.VersionChecker;
import app.helper.ViewUtils;
import app.presenter.MainShelfPresenter;

public class ShelfBottomListItemView extends RelativeLayout {

    TextView titleView;
    private MainShelfPresenter mainShelfPresenter;

    /**
     * initView must run before initData, because initData writes to titleView, which is only found
     * after inflation.
     */
    public ShelfBottomListItemView(Context context) {
        super(context);
        initView();
        initData();
        initClickListeners();
    }

    private void initData() {
        ViewUtils.observeVisibility(ShelfBottomListItemView.this, new ViewUtils.VisibilityListener() {
            @Override
            public void onShow() {
                // "0" is used when there is no action info or its action is empty; trackShow then
                // maps it to trace code "2".
                String action = "0";
                if (Interface9000BeanInfo.shelfMoreActionInfo != null) {
                    if (!TextUtils.isEmpty(Interface9000BeanInfo.shelfMoreActionInfo.action)) {
                        action = Interface9000BeanInfo.shelfMoreActionInfo.action;
                    }
                }
                trackShow(action);
            }

            @Override
            public void onHide() {

            }
        });



        // The label is set once, at construction, so later changes to shelfMoreActionInfo do not
        // update it.
        titleView.setText(getFreeTxt());
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_shelf_recyclerview_list_bottom_item, this);
        titleView = (TextView) findViewById(com.dzpay.R.id.tv_title);
    }


    private void trackClick(String action) {
        // maps the action type to its ad trace code
        String adstrace = "2";
        // Only "1" and "2" get their own codes, and any other action keeps "2". For example,
        // action "1" logs adstrace "9", while "0" logs "2".
        switch (action){
            case "1":
                adstrace = "9";
                break;
            case "2":
                adstrace = "1";
                break;
        }
        // The second argument "2" marks a click, whereas trackShow passes "1"; the other fields
        // are the same.
        StatisticsManager.getInstance().logEvent("sj", "2", "sj", "书架", "0", "fsj_mfzq", "免费专区", "0", "fsj_mfzq", "免费专区", action, adstrace, DateUtils.nowCompact());
    }
    private void trackShow(String action) {
        // maps the action type to its ad trace code
        String adstrace = "2";
        switch (action){
            case "1":
                adstrace = "9";
                break;
            case "2":
                adstrace = "1";
                break;
        }

        StatisticsManager.getInstance().logEvent("sj", "1", "sj", "书架", "0", "fsj_mfzq", "免费专区", "0", "fsj_mfzq", "免费专区", action, adstrace, DateUtils.nowCompact());
    }
    private void initClickListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "0";
                if (Interface9000BeanInfo.shelfMoreActionInfo != null && !TextUtils.isEmpty(Interface9000BeanInfo.shelfMoreActionInfo.action)) {
                    action = Interface9000BeanInfo.shelfMoreActionInfo.action;
                    // The configured action runs only when its action string is non-empty;
                    // otherwise the presenter handles the tap, and both paths are logged
                    // afterwards.
                    Interface9000BeanInfo.shelfMoreActionInfo.doAction(mainShelfPresenter.getActivity());
                } else {
                    mainShelfPresenter.onAddBookClick();
                }
                trackClick(action);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so releasing it does not also fire the
                // click handler.
                return true;
            }
        });
    }

    public void setMainShelfPresenter(MainShelfPresenter mainShelfPresenter) {
        this.mainShelfPresenter = mainShelfPresenter;
    }

    private String getFreeTxt() {

        boolean isSign8 = TextUtils.equals(ChannelUtils2.getStyle(), "style10");
        boolean isStyle14 = VersionChecker.isStyle14();
        String freeTxt = "免费专区";

        // The style10 channel or style 14 forces "精选专区"; otherwise the action info's title is
        // used.
        if (isSign8 || isStyle14) {
            freeTxt = "精选专区";
        } else {
            if (Interface9000BeanInfo.shelfMoreActionInfo != null) {
                freeTxt = Interface9000BeanInfo.shelfMoreActionInfo.title;
            }
        }
        // A null or empty title falls back to "免费专区"; for example, with no style match and a null
        // title, the label is "免费专区".
        if (TextUtils.isEmpty(freeTxt)) {
            freeTxt = "免费专区";
        }
        return freeTxt;
    }

    public void release() {
    }

}
