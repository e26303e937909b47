/*
 * Shows up to eight search keywords as a four-column grid on a light grey background. The
 * constructor inflates view_search_hot_key and attaches a SearchLabelViewAdapter. bindData then
 * passes the presenter and the keyword list to that adapter. setSearchPresenter must be called
 * before bindData, because the adapter only gets the presenter there.
 */
package com.tormedex.view.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

import app.helper.ListUtils;
import app.presenter.SearchView;

import java.util.ArrayList;

public class SearchLabelView extends RelativeLayout {

    public RecyclerView recyclerView;
    public SearchLabelViewAdapter adapter;
    public SearchView presenter;
    public Context mContext;

    public SearchLabelView(Context context) {
        this(context, null);
    }


    public void setSearchPresenter(SearchView searchPresenter) {
        this.presenter = searchPresenter;
    }

    public SearchLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initData();
    }

    public final void initData() {

    }


    /**
     * A null or empty list leaves the adapter's keys unchanged, and length is not used; the
     * presenter is handed on every call, so a later setSearchPresenter needs another bindData.
     */
    public void bindData(ArrayList<String> keyList, int length) {
        adapter.setSearchPresenter(presenter);
        if (!ListUtils.isEmpty(keyList)) {
            adapter.setKeys(keyList);
        }
    }

    public final void initView() {
        setBackgroundColor(Color.WHITE);
        // Attaching to this makes the inflated layout a child of this view, so recyclerView is
        // found among its children.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_search_hot_key, this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        recyclerView = layout.findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams paramsRecycler = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRecycler.addRule(RelativeLayout.CENTER_IN_PARENT);
        recyclerView.setLayoutParams(paramsRecycler);
        recyclerView.setPadding(DensityUtils.getHorizontalUnit(getContext()), DensityUtils.getBaseUnit(getContext()) * 2, 0, DensityUtils.getBaseUnit(getContext()) * 2);
        // Four columns with at most eight keys from the adapter gives at most two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SearchLabelViewAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // This colour replaces the white set at the start of the method, so the view ends up light
        // grey.
        this.setBackgroundColor(Color.parseColor("#FFF8F8F8"));
    }

}
