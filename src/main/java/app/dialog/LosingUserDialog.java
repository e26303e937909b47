/*
 * initData sets the title and buttons; setBookInfo fills the text and gives "去看看" a book. Without
 * a book, confirm only dismisses.
 */
package app.dialog;

import android.app.Activity;

import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.dialog.ShelfCommonDialog;

/**
 * Welcomes a returning (lapsed) user with the book the server offers; "read" opens its page.
 */
public class LosingUserDialog extends ShelfCommonDialog {
    public Activity activity;
    public BookDetailInfoResBean bookInfo;

    public LosingUserDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void initData() {
        setTexts("欢迎回来", "", "关闭", "去看看");
    }

    public void setBookInfo(BookDetailInfoResBean bookInfo) {
        // The book must be non-null, since its name is read at once.
        this.bookInfo = bookInfo;
        contentView.setText("为你准备了《" + bookInfo.getBookName() + "》");
    }

    @Override
    public void onConfirm() {
        if (bookInfo != null) {
            BookDetailActivity.launch(activity, bookInfo.getBookId());
        }
        dismiss();
    }
}
