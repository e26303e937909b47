package app.presenter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormedex.bean.BookShelfActivityBean;
import com.tormedex.database.bean.BookInfo;

import java.util.List;

/**
 * What the bookshelf tab (MainShelfFragment), its adapter and its item views ask of the shelf
 * presenter.
 */
public interface MainShelfPresenter {

    void initShelf();

    /**
     * Reloads the shelf from the database; fromServer also asks the server ("231").
     */
    void refreshShelfData(boolean fromServer, int operationIndex);

    /**
     * Asks the server for the shelf data ("231"); resumed stops the pull-refresh spinner when the
     * answer comes, reloadLocal first reloads the shelf from the database.
     */
    void requestShelfData(String catalog, boolean resumed, boolean reloadLocal, boolean silent, int operationIndex);

    void requestOperation();

    void requestCellRecharge();

    void requestShelfActivity();

    void requestSignStatus();

    void syncCloudBooks(String json);

    String getCloudSyncData();

    void cacheCloudSyncData();

    void showCloudSyncData(RecyclerView recyclerView);

    void deleteBooks(List<BookInfo> books);

    void handleShelfActivity(BookShelfActivityBean bean);

    void onActivityViewClick();

    void openBook(BookInfo book, ImageView cover);

    /**
     * A long press on a book starts selecting, with that book selected.
     */
    void onBookLongClick(BookInfo book);

    void onBookOpened();

    void onAddBookClick();

    Activity getActivity();

    void onResume();

    void destroy();
}
