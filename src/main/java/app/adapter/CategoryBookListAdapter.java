package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.detail.BookDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageLoader;

/**
 * A category book list over a bean type T, with a footer row that says more are loading. A tap
 * opens the book and tells the click listener (for the click statistics). A subclass only says
 * which fields of its bean show in a row.
 */
public abstract class CategoryBookListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickListener {
        void onClick();
    }

    private static final int TYPE_BOOK = 1;
    private static final int TYPE_FOOTER = 2;

    private final Activity activity;
    private final List<T> books = new ArrayList<>();
    private ClickListener clickListener;
    private boolean footerVisible = true;
    private boolean loading;

    protected CategoryBookListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the book in the row: calls {@link #bind(Holder, String, String, String, String, String)}
     * with the bean's fields.
     */
    abstract void bind(Holder holder, T book);

    /**
     * append adds a further page, otherwise the books replace the list; null clears it.
     */
    public void setBooks(List<T> list, boolean append) {
        if (!append) {
            books.clear();
        }
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return footerVisible && !books.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return position < books.size() ? TYPE_BOOK : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_category_text, parent, false)) {
            };
        }
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_category_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof Holder)) {
            ((TextView) viewHolder.itemView).setText(loading ? "正在加载..." : "");
            return;
        }
        bind((Holder) viewHolder, books.get(position));
    }

    /**
     * Fills the row and makes a tap open the book bookId.
     */
    final void bind(Holder holder, final String bookId, String bookName, String author, String introduction, String coverWap) {
        holder.bind(bookName, author, introduction);
        ImageLoader.getInstance().loadImage(activity, holder.cover, coverWap);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailActivity.launch(activity, bookId);
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size() + (hasFooter() ? 1 : 0);
    }

    /**
     * A row of cover, name, second line and introduction, shared with the rank list and the category
     * pages; their grid rows have no introduction and a heading row has only the name.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;
        public final TextView sub;
        public final TextView intro;

        public Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.imageview_item_cover);
            title = view.findViewById(R.id.textview_item_title);
            sub = view.findViewById(R.id.textview_item_sub);
            intro = view.findViewById(R.id.textview_item_intro);
        }

        /**
         * Shows the texts; third is left out where the row has no introduction.
         */
        public void bind(String name, String second, String third) {
            title.setText(name);
            sub.setText(second);
            if (intro != null) {
                intro.setText(third);
            }
        }

        /**
         * Shows the texts and loads the cover img with the row's context.
         */
        public void bind(String img, String name, String second, String third) {
            bind(name, second, third);
            ImageLoader.getInstance().loadImageWithContext(itemView.getContext(), cover, img);
        }
    }
}
