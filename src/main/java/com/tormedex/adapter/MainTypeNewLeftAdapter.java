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
import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank types on the left of the new category page; a tap selects one and tells the listener.
 */
public class MainTypeNewLeftAdapter extends RecyclerView.Adapter<MainTypeNewLeftAdapter.Holder> {

    public interface OnRankTypeClickListener {
        void onRankTypeClick(MainTypeBean.RankTypeBean rankTypeBean);
    }

    private final Context context;
    private final List<MainTypeBean.RankTypeBean> list = new ArrayList<>();
    private int selectedPosition;
    private OnRankTypeClickListener listener;

    public MainTypeNewLeftAdapter(Context context) {
        this.context = context;
    }

    public void setRankTypeList(List<MainTypeBean.RankTypeBean> rankTypeList) {
        list.clear();
        list.addAll(rankTypeList);
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnRankTypeClickListener(OnRankTypeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final MainTypeBean.RankTypeBean item = list.get(position);
        final int index = position;
        boolean selected = position == selectedPosition;
        holder.title.setText(item.title);
        holder.title.setSelected(selected);
        holder.title.setTextColor(selected ? Color.parseColor("#FF6A3F") : Color.parseColor("#333333"));
        holder.title.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == selectedPosition) {
                    return;
                }
                selectedPosition = index;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRankTypeClick(item);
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
