package com.tormedex.view.common.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over cells: each cell names the view class that shows it. Views come from an
 * ItemViewFactory; views that implement ItemView get their cell's data on bind.
 */
public class SRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Makes the view for a view class; null when the factory does not know the class.
     */
    public abstract static class ItemViewFactory {
        public abstract View createView(ViewGroup parent, Class viewClass);
    }

    /**
     * A cell view: data is the cell's item, parent the object the list of items came from.
     */
    public interface ItemView {
        void bindData(Object data, Object parent);
    }

    /**
     * One row: the view class that shows it, its item and the item's parent.
     */
    public static class Cell {
        public final Class viewClass;
        public final Object data;
        public final Object parent;

        public Cell(Class viewClass, Object data, Object parent) {
            this.viewClass = viewClass;
            this.data = data;
            this.parent = parent;
        }
    }

    private final ItemViewFactory factory;
    private final List<Cell> cells = new ArrayList<>();
    private final List<Class> viewClasses = new ArrayList<>();

    public SRecyclerViewAdapter(ItemViewFactory factory) {
        this.factory = factory;
    }

    public void setCells(List<Cell> list) {
        cells.clear();
        if (list != null) {
            cells.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Class viewClass = cells.get(position).viewClass;
        int type = viewClasses.indexOf(viewClass);
        if (type < 0) {
            viewClasses.add(viewClass);
            type = viewClasses.size() - 1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = factory.createView(parent, viewClasses.get(viewType));
        if (view == null) {
            // An unknown class still needs a holder; it shows nothing.
            view = new View(parent.getContext());
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof ItemView) {
            Cell cell = cells.get(position);
            ((ItemView) holder.itemView).bindData(cell.data, cell.parent);
        }
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }
}
