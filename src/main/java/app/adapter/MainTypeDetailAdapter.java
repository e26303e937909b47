package app.adapter;

import android.app.Activity;

import com.tormedex.bean.MainTypeDetailBean;

import java.util.ArrayList;

/**
 * The books of a category detail page, with a footer row that says more are loading. A tap opens
 * the book and tells the click listener (for the click statistics).
 */
public class MainTypeDetailAdapter extends CategoryBookListAdapter<MainTypeDetailBean.BookItem> {

    public MainTypeDetailAdapter(Activity activity) {
        super(activity);
    }

    public MainTypeDetailAdapter(Activity activity, MainTypeDetailBean.FilterBean filterBean, boolean isFull) {
        super(activity);
    }

    /**
     * append adds a further page, otherwise the books replace the list; null clears it.
     */
    public void setData(ArrayList<MainTypeDetailBean.BookItem> list, boolean append) {
        setBooks(list, append);
    }

    @Override
    void bind(Holder holder, MainTypeDetailBean.BookItem book) {
        bind(holder, book.bookId, book.bookName, book.author, book.introduction, book.coverWap);
    }
}
