/*
 * Supplies keyword cells for the search label grid. setKeys copies at most eight non-empty
 * keywords and refreshes the list, and each bound cell shows one keyword. Tapping a cell posts a
 * search log event and, when a presenter is set, starts a category search for that keyword.
 * setSearchPresenter should precede the first tap, or only the log event is sent.
 */
package com.tormedex.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.search.SearchLog;
import com.tormedex.event.EventBusUtils;

import holder.LabelViewHolder;

import app.helper.ListUtils;
import app.presenter.SearchView;

import java.util.ArrayList;

public class SearchLabelViewAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    public ArrayList<String> keys = new ArrayList<>();
    public Context context;
    public SearchView presenter;

    public SearchLabelViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the first eight entries are examined and empty ones are skipped, so ten entries with
     * the second one empty give seven keys; the list is cleared first, so earlier keys never
     * remain.
     */
    public void setKeys(ArrayList<String> keyList) {
        keys.clear();
        if (keyList.size() > 8) {
            for (int i = 0; i < 8; i++) {
                String obServerString = keyList.get(i);
                if (!TextUtils.isEmpty(obServerString)) {
                    keys.add(obServerString);
                }
            }
        } else {
            for (String obServerString : keyList) {
                if (!TextUtils.isEmpty(obServerString)) {
                    keys.add(obServerString);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSearchPresenter(SearchView searchPresenter) {
        this.presenter = searchPresenter;
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // These guards skip a position past the end of keys, leaving the cell as it was.
        if (ListUtils.isEmpty(keys)) {
            return;
        }
        if (keys.size() - 1 < position) {
            return;
        }
        // position is captured by the click listener, so the logged index is the one at bind time.
        final String keyword = keys.get(position);
        if (!TextUtils.isEmpty(keyword)) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(keyword);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上报搜索日志
                    SearchLog searchLog = new SearchLog();
                    searchLog.id = keyword;
                    searchLog.type = "recommendtag";
                    searchLog.index = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("searchlog", searchLog);
                    // The log goes out as event 500007 with the SearchLog under "searchlog",
                    // before the search starts, so it is sent even when no presenter is set.
                    EventBusUtils.sendMessage(500007, null, bundle);
                    if (presenter != null) {
                        presenter.searchByCategory(keyword, "hotss", "", true);
                    }
                }
            });

        } else {
            holder.textView.setVisibility(View.GONE);
        }
    }


    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the size and margins come from the params set here, built
        // from DensityUtils units: 32 by 12 base units.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_search_lebal_textview, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.getBaseUnit(context) * 32, DensityUtils.getBaseUnit(context) * 12);
        layoutParams.setMargins(DensityUtils.getHorizontalUnit(context) * 2, DensityUtils.getBaseUnit(context) * 4, 0, DensityUtils.getBaseUnit(context) * 4);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        return new LabelViewHolder(textView);
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }


}
