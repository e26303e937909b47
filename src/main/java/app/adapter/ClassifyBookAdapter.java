package app.adapter;

import android.app.Activity;

import com.tormedex.bean.classify.ClassifyBook;
import app.presenter.ClassifyFilter;

/**
 * The books of a filtered category list, with a footer row that says more are loading. A tap
 * opens the book and tells the click listener (for the click statistics).
 */
public class ClassifyBookAdapter extends CategoryBookListAdapter<ClassifyBook> {

    public ClassifyBookAdapter(Activity activity, ClassifyFilter filter) {
        super(activity);
    }

    @Override
    void bind(Holder holder, ClassifyBook book) {
        bind(holder, book.bookId, book.bookName, book.author, book.introduction, book.coverWap);
    }
}
