package com.tormedex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.RankTopResBeanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-level ranks of one rank top (style 15), one a row; a tap tells the listener.
 */
public class RankChannelChildItemAdapter extends RecyclerView.Adapter<RankChannelChildItemAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(RankTopResBeanInfo.RandSecondBean secondBean);
    }

    private final Context context;
    private final List<RankTopResBeanInfo.RandSecondBean> list = new ArrayList<>();
    private int selectedPosition;
    private OnItemClickListener listener;

    public RankChannelChildItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RankTopResBeanInfo.RandSecondBean> data, int selectedPosition) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final RankTopResBeanInfo.RandSecondBean item = list.get(position);
        final int index = position;
        boolean selected = position == selectedPosition;
        holder.title.setText(item.name);
        holder.title.setSelected(selected);
        holder.title.setTextColor(selected ? Color.parseColor("#FF6A3F") : Color.parseColor("#333333"));
        holder.title.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = index;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.textview_item_title);
        }
    }
}
