package com.tormedex.adapter;

import android.content.Context;

import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;

/**
 * The category index on the left of the category page: one name a row, the selected row
 * highlighted; a tap selects the row and tells the listener.
 */
public class MainTypeLeftAdapter extends LeftListAdapter<MainTypeBean.CategoryIndexBean> {

    public interface OnItemClickListener {
        void onItemClick(MainTypeBean.CategoryIndexBean item, int position);
    }

    private OnItemClickListener listener;

    public MainTypeLeftAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<MainTypeBean.CategoryIndexBean> data) {
        setItems(data, selectedPosition);
    }

    public void setSelectedPosition(int position) {
        select(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    String nameOf(MainTypeBean.CategoryIndexBean item) {
        return item.categoryName;
    }

    @Override
    void onRowClick(MainTypeBean.CategoryIndexBean item, int position) {
        setSelectedPosition(position);
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }
}
