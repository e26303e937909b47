/*
 * A tab-like item that shows a sub-template title and marks it as selected with an indicator image
 * and a Chinese font. bindData stores the item and applies text plus selection styling;
 * updateSelectedState reapplies only the styling for the passed item and does not store it. The
 * getter returns the last bound item, null before the first bindData.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.Store.SubTempletInfo;

import app.helper.PinyinInitial;

public class Xm0HTItemView extends RelativeLayout {
    public Context context;
    public TextView titleView;
    public SubTempletInfo subTempletInfo;
    public ImageView selectedView;

    public Xm0HTItemView(Context context) {
        this(context, null);
    }

    public Xm0HTItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public void bindData(SubTempletInfo subTempletInfo) {
        this.subTempletInfo = subTempletInfo;
        titleView.setText(subTempletInfo.title);
        // The passed item must not be null.
        if (subTempletInfo.isXm0Selected) {
            selectedView.setVisibility(VISIBLE);
            PinyinInitial.setChineseFont(titleView);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            selectedView.setVisibility(INVISIBLE);
            // Resetting to the default typeface undoes the font set while selected, which matters
            // when the view is rebound.
            titleView.setTypeface(Typeface.DEFAULT);
        }
    }

    public final void initView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View viewContent = mInflater.inflate(R.layout.view_xm0_itemview, this);
        titleView = (TextView) viewContent.findViewById(R.id.textview_title);
        selectedView = (ImageView) viewContent.findViewById(R.id.view_selected);

    }

    public void updateSelectedState(SubTempletInfo subTempletInfo) {
        if (subTempletInfo.isXm0Selected) {
            selectedView.setVisibility(VISIBLE);
            PinyinInitial.setChineseFont(titleView);
        } else {
            selectedView.setVisibility(INVISIBLE);
            titleView.setTypeface(Typeface.DEFAULT);
        }
    }

    public SubTempletInfo getSubTempletInfo() {
        return subTempletInfo;
    }
}
