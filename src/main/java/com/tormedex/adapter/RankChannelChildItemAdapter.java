package com.tormedex.adapter;

import android.content.Context;

import com.tormedex.bean.RankTopResBeanInfo;

/**
 * The second-level ranks of one rank top (style 15), one a row: the style-6 list; a tap tells the listener.
 */
public class RankChannelChildItemAdapter extends RankTopLeftStyle6Adapter {

    public interface OnItemClickListener {
        void onItemClick(RankTopResBeanInfo.RandSecondBean secondBean);
    }

    public RankChannelChildItemAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(RankTopResBeanInfo.RandSecondBean secondBean) {
                listener.onItemClick(secondBean);
            }
        });
    }
}
