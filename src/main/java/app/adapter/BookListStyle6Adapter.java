/*
 * Keeps its own list of BookSimpleBean and draws each book as a CategoryBookListAdapter.Holder row
 * from item_category_book. There is no footer, so getItemCount is just the list size. setBookList
 * replaces or extends the list and redraws every row. onBindViewHolder fills a row and loads its
 * cover through ImageLoader, using the activity given at construction. Unlike
 * CategoryBookListAdapter, a tap does not open the book; it only reaches the listener, if one is
 * set.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.RankTopResBeanInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CategoryBookListAdapter.Holder;
import app.helper.ImageLoader;

/**
 * A rank's books in the server's order (style 6): cover, name (after its place in the rank when
 * showRank), author and introduction. A tap tells the listener.
 */
public class BookListStyle6Adapter extends RecyclerView.Adapter<Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, BookSimpleBean bookSimpleBean, int position);
    }

    private final Activity activity;
    private final boolean showRank;
    private final RankTopResBeanInfo.RandTopBean top;
    private final List<BookSimpleBean> books = new ArrayList<>();
    private OnItemClickListener listener;

    public BookListStyle6Adapter(Activity activity, boolean showRank, RankTopResBeanInfo.RandTopBean top) {
        this.activity = activity;
        this.showRank = showRank;
        this.top = top;
    }

    /**
     * isClear replaces the list (a first page), otherwise the page is appended.
     */
    public void setBookList(List<BookSimpleBean> list, boolean isClear, String secondName) {
        // With isClear and a null list, the adapter ends up empty; without isClear, a null list
        // changes nothing but still redraws.
        if (isClear) {
            books.clear();
        }
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_category_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final BookSimpleBean book = books.get(position);
        final int index = position;
        // With showRank, the 1-based place and two spaces come before the name: position 0 and
        // "Book" give "1  Book".
        holder.bind(showRank ? (position + 1) + "  " + book.bookName : book.bookName, book.author, book.introduction);
        ImageLoader.getInstance().loadImage(activity, holder.cover, book.coverWap);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets taps.
                // index is the position from the last bind, and it stays correct because every
                // list change redraws all rows.
                if (listener != null) {
                    listener.onItemClick(v, book, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
