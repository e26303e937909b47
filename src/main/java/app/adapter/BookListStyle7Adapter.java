package app.adapter;

import android.app.Activity;

import com.tormedex.bean.RankTopResBeanInfo;

/**
 * A rank's books in the server's order on a style-7 rank page: the same list as style 6.
 */
public class BookListStyle7Adapter extends BookListStyle6Adapter {

    public BookListStyle7Adapter(Activity activity, boolean showRank, RankTopResBeanInfo.RandTopBean top) {
        super(activity, showRank, top);
    }
}
