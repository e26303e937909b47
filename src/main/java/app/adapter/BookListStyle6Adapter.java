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
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.RankTopResBeanInfo;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageLoader;

/**
 * A rank's books in the server's order (style 6): cover, name (after its place in the rank when
 * showRank), author and introduction. A tap tells the listener.
 */
public class BookListStyle6Adapter extends RecyclerView.Adapter<BookListStyle6Adapter.Holder> {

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
        holder.title.setText(showRank ? (position + 1) + "  " + book.bookName : book.bookName);
        holder.sub.setText(book.author);
        holder.intro.setText(book.introduction);
        ImageLoader.getInstance().loadImage(activity, holder.cover, book.coverWap);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
