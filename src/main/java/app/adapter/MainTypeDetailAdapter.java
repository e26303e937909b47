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
import com.tormedex.bean.MainTypeDetailBean;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageLoader;

/**
 * The books of a category detail page, with a footer row that says more are loading. A tap opens
 * the book and tells the click listener (for the click statistics).
 */
public class MainTypeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickListener {
        void onClick();
    }

    private static final int TYPE_BOOK = 1;
    private static final int TYPE_FOOTER = 2;

    private final Activity activity;
    private final List<MainTypeDetailBean.BookItem> books = new ArrayList<>();
    private ClickListener clickListener;
    private boolean footerVisible = true;
    private boolean loading;

    public MainTypeDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    public MainTypeDetailAdapter(Activity activity, MainTypeDetailBean.FilterBean filterBean, boolean isFull) {
        this.activity = activity;
    }

    /**
     * append adds a further page, otherwise the books replace the list; null clears it.
     */
    public void setData(ArrayList<MainTypeDetailBean.BookItem> list, boolean append) {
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
        Holder holder = (Holder) viewHolder;
        final MainTypeDetailBean.BookItem book = books.get(position);
        holder.title.setText(book.bookName);
        holder.sub.setText(book.author);
        holder.intro.setText(book.introduction);
        ImageLoader.getInstance().loadImage(activity, holder.cover, book.coverWap);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailActivity.launch(activity, book.bookId);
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

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView sub;
        final TextView intro;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.imageview_item_cover);
            title = view.findViewById(R.id.textview_item_title);
            sub = view.findViewById(R.id.textview_item_sub);
            intro = view.findViewById(R.id.textview_item_intro);
        }
    }
}
