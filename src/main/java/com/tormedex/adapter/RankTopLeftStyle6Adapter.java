package com.tormedex.adapter;

import android.content.Context;

import com.tormedex.bean.RankTopResBeanInfo;

import java.util.List;

/**
 * The second-level ranks on the left of a rank page, the selected one highlighted; a tap selects one and tells the listener.
 */
public class RankTopLeftStyle6Adapter extends LeftListAdapter<RankTopResBeanInfo.RandSecondBean> {

    public interface OnItemSelectedListener {
        void onItemSelected(RankTopResBeanInfo.RandSecondBean secondBean);
    }

    private OnItemSelectedListener listener;

    public RankTopLeftStyle6Adapter(Context context) {
        super(context);
    }

    public void setData(List<RankTopResBeanInfo.RandSecondBean> data, int selectedPosition) {
        setItems(data, selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    String nameOf(RankTopResBeanInfo.RandSecondBean item) {
        return item.name;
    }

    @Override
    void onRowClick(RankTopResBeanInfo.RandSecondBean item, int position) {
        select(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }
}
