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
 * The category index on the left of the category page: one name a row, the selected row
 * highlighted; a tap selects the row and tells the listener.
 */
public class MainTypeLeftAdapter extends RecyclerView.Adapter<MainTypeLeftAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(MainTypeBean.CategoryIndexBean item, int position);
    }

    private final Context context;
    private final List<MainTypeBean.CategoryIndexBean> list = new ArrayList<>();
    private int selectedPosition;
    private OnItemClickListener listener;

    public MainTypeLeftAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<MainTypeBean.CategoryIndexBean> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        final MainTypeBean.CategoryIndexBean item = list.get(position);
        final int index = position;
        holder.title.setText(item.categoryName);
        holder.title.setSelected(position == selectedPosition);
        holder.title.setTextColor(position == selectedPosition ? Color.parseColor("#FF6A3F") : Color.parseColor("#333333"));
        holder.title.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#F5F5F5"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(index);
                if (listener != null) {
                    listener.onItemClick(item, index);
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
