/*
 * Backs a chapter-selection view with data read from BookDao. loadBookInfo and loadCatalogs read
 * off the main thread and deliver to the view on the main thread. loadCatalogs marks exactly one
 * entry as selected, either the one matching a given chapter id or the first one, and records its
 * position in selectedIndex. chooseCatalog saves the chosen chapter as the book's current one and
 * closes the view with the updated book.
 */
package app.presenter;

import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import app.helper.BookDao;
import app.view.ChapterSelectView;

import java.util.ArrayList;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

public class CatalogPresenter {
    /**
     * Written on the io thread by loadCatalogs and read through getSelectedIndex; it stays 0, or
     * keeps its previous value, when no entry matches.
     */
    public int selectedIndex = 0;
    public ChapterSelectView view;

    public CatalogPresenter(ChapterSelectView view) {
        this.view = view;
    }

    public void close() {
        // Closes with no book and false; chooseCatalog closes with the saved book and true.
        view.finshSelfByAnim(null, false);
    }

    public void loadBookInfo(final String bookId) {
        Single.create(new SingleOnSubscribe<BookInfo>() {
            @Override
            public void subscribe(SingleEmitter<BookInfo> e) {
                try {
                    BookInfo bookInfo = BookDao.findBook(view.getContext(), bookId);
                    // When the book is missing, neither success nor error is signalled, so the
                    // view is left unchanged.
                    if (bookInfo != null) {
                        e.onSuccess(bookInfo);
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<BookInfo>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BookInfo bookInfo) {
                if (bookInfo != null) {
                    view.setBookInfo(bookInfo);
                }
            }


            // Lookup errors are dropped here; nothing is shown to the user.
            @Override
            public void onError(Throwable e) {

            }
        });

    }

    public void loadCatalogs(final String bookId, final String catelogId) {
        Single.create(new SingleOnSubscribe<ArrayList<CatelogInfo>>() {
            @Override
            public void subscribe(SingleEmitter<ArrayList<CatelogInfo>> e) {
                try {
                    ArrayList<CatelogInfo> catelogInfoArrayList = BookDao.findCatalogs(view.getContext(), bookId);
                    if (catelogInfoArrayList != null) {
                        // A non-empty catelogId comes from reading and selects the matching entry;
                        // otherwise the first entry is selected. Example: ids [a, b, c] with
                        // catelogId "b" marks b and sets selectedIndex to 1. With no match every
                        // entry ends up unselected.
                        boolean isFromRead = !TextUtils.isEmpty(catelogId);
                        for (int j = 0; j < catelogInfoArrayList.size(); j++) {
                            CatelogInfo catelogInfoTemp = catelogInfoArrayList.get(j);
                            if (isFromRead) {
                                if (catelogId.equals(catelogInfoTemp.catelogid)) {
                                    catelogInfoTemp.isSelected = true;
                                    selectedIndex = j;
                                } else {
                                    catelogInfoTemp.isSelected = false;
                                }
                            } else {
                                if (j == 0) {
                                    catelogInfoTemp.isSelected = true;
                                    selectedIndex = j;
                                } else {
                                    catelogInfoTemp.isSelected = false;
                                }
                            }
                        }
                    }
                    // When BookDao returns null, the view ends up showing the load-failed message
                    // rather than a list.
                    e.onSuccess(catelogInfoArrayList);
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ArrayList<CatelogInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ArrayList<CatelogInfo> catelogInfoArrayList) {
                if (catelogInfoArrayList != null) {
                    view.bindData(catelogInfoArrayList);
                } else {
                    view.showMessage(view.getContext().getString(R.string.load_data_failed));
                }
            }


            @Override
            public void onError(Throwable e) {
                // A read error shows the same load-failed message as a missing list.
                view.showMessage(view.getContext().getString(R.string.load_data_failed));
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only the book id and current chapter id are set on the object given to updateBook. The
     * stored record is then read back so the view receives the full book.
     */
    public void chooseCatalog(CatelogInfo data) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.bookid = data.bookid;
        bookInfo.currentCatelogId = data.catelogid;
        BookDao.updateBook(view.getContext(), bookInfo);

        BookInfo outbeen = BookDao.findBook(view.getContext(), data.bookid);
        view.finshSelfByAnim(outbeen, true);
    }

}
