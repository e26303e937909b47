/*
 * Adds a fixed bottom block to the search page by inflating view_search_searchbottom into a
 * vertical layout that fills the width and wraps its height; initData and initEvents run after the
 * layout but do nothing.
 */
package com.tormedex.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dianzhong.bmsy01.R;

/** 占位的view */


public class SearchPhbBottomView extends LinearLayout {

    public Context mContext;

    public SearchPhbBottomView(Context context) {
        this(context, null);
    }

    public SearchPhbBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLayout();
        initData();
        initEvents();

    }

    public final void initData() {

    }

    /**
     * Inflating with this as root attaches the layout as this view's child.
     */
    public final void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(mContext).inflate(R.layout.view_search_searchbottom, this);
    }

    public final void initEvents() {

    }
}
