/*
 * Shows the recommended books of the preference dialog and keeps each book's chosen state on the
 * book object itself. Callers therefore read the choice back from the same
 * PreferenceSetRecommendInfo.BookInfo instances they passed in. Items are only ever added, through
 * addItems.
 */
package com.tormedex.adapter.preferenceAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.PreferenceSetRecommendInfo;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageLoader;

/**
 * Grid of recommended books in the reading-preference dialog: cover, name and a check mark;
 * a tap flips the book's isSelect.
 */
public class DialogPreferenceAdapter extends RecyclerView.Adapter<DialogPreferenceAdapter.Holder> {

    private final Context context;
    private final List<PreferenceSetRecommendInfo.BookInfo> items = new ArrayList<>();

    public DialogPreferenceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the books; the caller refreshes the list.
     */
    public void addItems(ArrayList<PreferenceSetRecommendInfo.BookInfo> books) {
        // No notify call is made here, so the new rows stay hidden until the caller refreshes the
        // adapter.
        if (books != null) {
            items.addAll(books);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_preference_book, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PreferenceSetRecommendInfo.BookInfo book = items.get(position);
        holder.textViewName.setText(book.bookName);
        holder.imageViewSelect.setSelected(book.isSelect);
        // The Activity overload is used when the context is an Activity; any other context goes
        // through the context-based loader with the same placeholder.
        if (context instanceof Activity) {
            ImageLoader.getInstance().loadImageWithPlaceholder((Activity) context, holder.imageViewCover, book.coverWap, R.drawable.aa_default_icon);
        } else {
            ImageLoader.getInstance().loadImageWithContextPlaceholder(context, holder.imageViewCover, book.coverWap, R.drawable.aa_default_icon);
        }
        // h is the holder this bind received. The tap updates its check mark directly rather than
        // notifying the adapter, so only this row changes.
        final Holder h = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the book, so a rebind after recycling shows the same state:
                // false becomes true on the first tap and false again on the second.
                book.isSelect = !book.isSelect;
                h.imageViewSelect.setSelected(book.isSelect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageViewCover;
        final ImageView imageViewSelect;
        final TextView textViewName;

        Holder(View itemView) {
            super(itemView);
            imageViewCover = itemView.findViewById(R.id.iv_preference_cover);
            imageViewSelect = itemView.findViewById(R.id.iv_preference_select);
            textViewName = itemView.findViewById(R.id.tv_preference_name);
        }
    }
}
