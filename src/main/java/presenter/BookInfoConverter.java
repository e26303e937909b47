package presenter;

import com.tormedex.activity.detail.BookDetailActivity;

import app.helper.UserSettings;

/**
 * What the book detail header asks of its page: whether the user is a VIP (which decides whether
 * the VIP tip may be tapped) and what a tap on the cover does (start reading, as the read button).
 */
public class BookInfoConverter {

    public BookDetailActivity activity;

    public BookInfoConverter(BookDetailActivity activity) {
        this.activity = activity;
    }

    public boolean isVip() {
        return UserSettings.getInstance(activity).isVip();
    }

    public void onCoverClick() {
        activity.readBook();
    }
}
