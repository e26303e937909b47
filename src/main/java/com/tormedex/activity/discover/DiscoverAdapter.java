package com.tormedex.activity.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.helper.ChannelUtils2;

/**
 * The discover tab's tiles. Style 14 shows every entry in one horizontal banner strip
 * (DiscoverScrollView, the whole row); the other styles show one tile an entry
 * (DiscoverStyle11View, two a row). A tile opens its entry's target when tapped.
 */
public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<DiscoverInfo.Discover> list = new ArrayList<>();
    private final boolean strip;

    public DiscoverAdapter(Context context) {
        this.context = context;
        this.strip = "style14".equals(ChannelUtils2.getStyle());
    }

    public void setData(DiscoverInfo discoverInfo) {
        list.clear();
        if (discoverInfo != null && discoverInfo.list != null) {
            list.addAll(discoverInfo.list);
        }
        notifyDataSetChanged();
    }

    /**
     * Of the two columns: the banner strip takes both, a tile one.
     */
    public int getSpanSize(int position) {
        return strip ? 2 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = strip ? new DiscoverScrollView(context) : new DiscoverStyle11View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (strip) {
            ((DiscoverScrollView) holder.itemView).bindData(list);
        } else {
            ((DiscoverStyle11View) holder.itemView).bindData(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (strip) {
            return list.isEmpty() ? 0 : 1;
        }
        return list.size();
    }
}
