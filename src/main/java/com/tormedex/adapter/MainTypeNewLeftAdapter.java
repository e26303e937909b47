/*
 * Shows the rank types as a left list built on LeftListAdapter, which owns the rows, the highlight
 * and selectedPosition. Each new list starts with its first row selected. A tap on another row
 * moves the highlight before the listener hears of the new rank type.
 */
package com.tormedex.adapter;

import android.content.Context;

import com.tormedex.bean.MainTypeBean;

import java.util.List;

/**
 * The rank types on the left of the new category page; a tap selects one and tells the listener.
 */
public class MainTypeNewLeftAdapter extends LeftListAdapter<MainTypeBean.RankTypeBean> {

    public interface OnRankTypeClickListener {
        void onRankTypeClick(MainTypeBean.RankTypeBean rankTypeBean);
    }

    private OnRankTypeClickListener listener;

    public MainTypeNewLeftAdapter(Context context) {
        super(context);
    }

    public void setRankTypeList(List<MainTypeBean.RankTypeBean> rankTypeList) {
        // Passing 0 resets the highlight to the first row on every new list, whereas
        // MainTypeLeftAdapter.setData keeps whatever position was selected before.
        setItems(rankTypeList, 0);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnRankTypeClickListener(OnRankTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    String nameOf(MainTypeBean.RankTypeBean item) {
        return item.title;
    }

    @Override
    void onRowClick(MainTypeBean.RankTypeBean item, int position) {
        // A tap on the row already selected returns early, so the listener is not told twice about
        // the same rank type.
        if (position == selectedPosition) {
            return;
        }
        select(position);
        if (listener != null) {
            listener.onRankTypeClick(item);
        }
    }
}
