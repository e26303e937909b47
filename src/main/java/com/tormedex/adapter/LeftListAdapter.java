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

import java.util.ArrayList;
import java.util.List;

/**
 * A list of names on the left of a page, one a row, the selected row highlighted; subclasses
 * give the row's name and handle the tap.
 */
abstract class LeftListAdapter<T> extends RecyclerView.Adapter<LeftListAdapter.Holder> {

    private final Context context;
    private final List<T> list = new ArrayList<>();
    int selectedPosition;

    LeftListAdapter(Context context) {
        this.context = context;
    }

    /** The name shown in the row of the item. */
    abstract String nameOf(T item);

    /** Called when the row of the item at position is tapped. */
    abstract void onRowClick(T item, int position);

    /** Shows the items (none for null) with the row at selectedPosition selected. */
    void setItems(List<T> data, int selectedPosition) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        select(selectedPosition);
    }

    /** Selects the row at position and redraws the list. */
    void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final T item = list.get(position);
        final int index = position;
        boolean selected = position == selectedPosition;
        holder.title.setText(nameOf(item));
        holder.title.setSelected(selected);
        holder.title.setTextColor(selected ? Color.parseColor("#FF6A3F") : Color.parseColor("#333333"));
        holder.title.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(item, index);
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
