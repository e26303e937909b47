/*
 * Shows one book's detail page and runs its actions. initData reads the book id from the intent,
 * and loadDetail fetches the book on an io thread. setPageData then fills the header,
 * introduction, current chapter block, recommendations and shelf state, creates the
 * BookDetailPresenter and loads the first comments. Chapter paging goes through the presenter, and
 * addItem swaps in a new block. Adding to the shelf and opening the catalog store the book through
 * BookAddHelper or ComicAddHelper on io threads. Every Rx subscription is kept in disposables,
 * which onDestroy clears after releasing the presenter.
 */
package com.tormedex.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.iss.app.IssActivity;
import com.tormedex.AbsLoadActivity;
import com.tormedex.activity.comic.ComicLotDownloadActivity;
import com.tormedex.activity.comment.BookCommentMoreActivity;
import com.tormedex.activity.reader.ReaderCatelogActivity;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.comment.BookCommentInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.view.bookdetail.DetailContentZZView;
import com.tormedex.view.bookdetail.DetailHorizonPeopleView;
import com.tormedex.view.bookdetail.DetailTopViewStyle12;
import com.tormedex.view.comment.CommentItemView;

import java.util.ArrayList;
import java.util.List;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.BookDao;
import app.helper.ListUtils;
import app.helper.NetworkUtils;
import app.init.BookAddHelper;
import app.init.ComicAddHelper;
import app.init.ChapterLoadInfo;
import app.presenter.BookDetailPresenter;
import app.presenter.CommentSendPresenter;
import app.view.BookDetailPageView;
import app.view.ChapterListView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import presenter.BookInfoConverter;

/**
 * The book detail page (call 277): header, introduction, a block of chapters with the previous and
 * next blocks (BookDetailPresenter), the first comments, recommended books, and the bottom bar to
 * add the book to the shelf, open the catalog or start reading.
 */
public class BookDetailActivity extends AbsLoadActivity implements BookDetailPageView, ChapterListView, View.OnClickListener {

    /**
     * Intent key that both launch overloads write and initData reads.
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    /**
     * Comments shown on the page itself; the rest are on the comment list page.
     */
    public static final int PAGE_COMMENTS = 3;

    /**
     * Set once in initData; an empty id closes the activity before any request is made.
     */
    public String bookId;
    public String fromSource;
    /**
     * Stays null until a load succeeds. onResume, readBook, addToShelf, openCatalog and the
     * write-comment click test it to tell whether the page has data.
     */
    public BookDetailInfoResBean bookDetail;
    public BookInfoResBeanInfo.BookInfoResBean bookInfoResBean;
    /**
     * Chapters of the block now shown. setPageData and addItem replace it wholesale, and its first
     * and last chapter ids are the anchors for the previous and next block requests.
     */
    public List<BookInfoResBeanInfo.ChapterInfo> chapterList = new ArrayList<>();
    /**
     * Built on the first successful setPageData with that load's detail; later reloads reuse it
     * rather than build another.
     */
    public BookDetailPresenter presenter;
    /**
     * Mirrors the shelf button and is written only by setBookShelfMenu; refreshMenu receives it as
     * 1 or 0.
     */
    public boolean isInShelf;

    public DetailTopViewStyle12 topView;
    public TextView introView;
    public DetailContentZZView introShadeView;
    public TextView catalogTitleView;
    public LinearLayout chaptersLayout;
    public TextView prevBlockView;
    public TextView nextBlockView;
    public LinearLayout commentsLayout;
    public TextView writeCommentView;
    public TextView moreCommentsView;
    public DetailHorizonPeopleView recommendView;
    public TextView addShelfView;
    public TextView readView;
    public TextView catalogView;
    public TextView emptyView;
    public View contentView;
    public TextView titleView;

    /**
     * Collects every request of the page so onDestroy can cancel them together; clear disposes the
     * members but leaves the container usable.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public static void launch(Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        // startActivity from a context that is not an Activity needs the new-task flag, or the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    public static void launch(Activity activity, String bookId, String fromSource) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        // Adds the fromSource extra, which initData copies into the field of the same name.
        intent.putExtra("fromSource", fromSource);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
    }

    @Override
    public void initView() {
        // Every view the page uses is looked up once here. setListener and setPageData dereference
        // these fields, so they need this to have run first.
        titleView = findViewById(R.id.tv_detail_title);
        contentView = findViewById(R.id.sv_detail_content);
        topView = findViewById(R.id.detail_top_view);
        introView = findViewById(R.id.tv_detail_intro);
        introShadeView = findViewById(R.id.view_detail_intro_shade);
        catalogTitleView = findViewById(R.id.tv_detail_catalog_title);
        chaptersLayout = findViewById(R.id.ll_detail_chapters);
        prevBlockView = findViewById(R.id.tv_detail_prev_block);
        nextBlockView = findViewById(R.id.tv_detail_next_block);
        commentsLayout = findViewById(R.id.ll_detail_comments);
        writeCommentView = findViewById(R.id.tv_detail_write_comment);
        moreCommentsView = findViewById(R.id.tv_detail_more_comments);
        recommendView = findViewById(R.id.detail_recommend_view);
        addShelfView = findViewById(R.id.tv_detail_add_shelf);
        readView = findViewById(R.id.tv_detail_read);
        catalogView = findViewById(R.id.tv_detail_catalog);
        emptyView = findViewById(R.id.tv_detail_empty);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        fromSource = intent.getStringExtra("fromSource");
        // Without a book id there is nothing to request, so the page closes instead of showing the
        // empty view.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        loadDetail();
    }

    @Override
    public void setListener() {
        // All clickable views share onClick, which dispatches on the view id.
        findViewById(R.id.iv_detail_back).setOnClickListener(this);
        introView.setOnClickListener(this);
        prevBlockView.setOnClickListener(this);
        nextBlockView.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        moreCommentsView.setOnClickListener(this);
        addShelfView.setOnClickListener(this);
        readView.setOnClickListener(this);
        catalogView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a comment written meanwhile shows when the page comes back
        if (bookDetail != null) {
            loadComments();
            // The shelf state is reread from the database, so a book added from another page shows
            // as in the shelf when this one returns.
            refreshShelfState();
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is still null when no detail ever loaded.
        if (presenter != null) {
            presenter.release();
        }
        // Disposing pending requests keeps their observers from touching the views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "BookDetailActivity";
    }

    @Override
    public IssActivity getHostActivity() {
        return this;
    }

    // ---- loading ----

    public void loadDetail() {
        // When offline, the no-network text shows at once and no request is sent; tapping that
        // text calls loadDetail again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNoNetView();
            return;
        }
        disposables.add(Observable.create(new ObservableOnSubscribe<BookInfoResBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookInfoResBeanInfo> emitter) throws Exception {
                // Runs on the io thread because of subscribeOn; an exception thrown here reaches
                // onError on the main thread.
                emitter.onNext(BookApi.getInstanceFor(getApplicationContext()).getBookInfo(bookId, 1));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookInfoResBeanInfo>() {
                    @Override
                    public void onStart() {
                        // onStart runs when the observer subscribes, before the request starts, so
                        // the loading dialog covers the whole fetch.
                        showLoadDataDialog();
                    }

                    @Override
                    public void onNext(BookInfoResBeanInfo info) {
                        dismissLoadDataDialog();
                        // A failed status, or a missing book or detail object, counts as an empty
                        // page, not as a network error.
                        if (info != null && info.isSuccess() && info.getBookInfoBean() != null
                                && info.getBookInfoBean().getBookDetailInfoResBean() != null) {
                            setPageData(info.getBookInfoBean());
                        } else {
                            showEmptyPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception, from the network or from parsing, ends in the no-network
                        // text, which can be tapped to retry.
                        ALog.printStackTrace(e);
                        dismissLoadDataDialog();
                        showNoNetView();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Requests page 1 with PAGE_COMMENTS comments. setPageData calls it, and so does every resume
     * once the detail has loaded. Errors are only logged, so the comments shown before stay on
     * screen.
     */
    public void loadComments() {
        disposables.add(Observable.create(new ObservableOnSubscribe<BookCommentInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookCommentInfo> emitter) throws Exception {
                emitter.onNext(BookApi.getInstanceFor(getApplicationContext()).getBookComments(bookId, 1, PAGE_COMMENTS));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookCommentInfo>() {
                    @Override
                    public void onNext(BookCommentInfo info) {
                        // An unsuccessful response is passed on as null, so the no-comments text
                        // replaces any comments shown before.
                        showComments(info != null && info.isSuccess() ? info.getBookCommentInfo() : null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.printStackTrace(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public void showComments(List<BookCommentInfo> comments) {
        // Rows are rebuilt from scratch on each call, so repeated loads on resume never duplicate
        // comments.
        commentsLayout.removeAllViews();
        if (ListUtils.isEmpty(comments)) {
            TextView none = new TextView(this);
            none.setText(R.string.str_comment_qx);
            // Padding is given in raw pixels, not dp.
            none.setPadding(0, 20, 0, 20);
            commentsLayout.addView(none);
            return;
        }
        for (BookCommentInfo comment : comments) {
            CommentItemView itemView = new CommentItemView(this);
            // Passes false for the flag that CommentListAdapter holds as showBookName.
            itemView.bindData(comment, false);
            commentsLayout.addView(itemView);
        }
    }

    public void refreshShelfState() {
        // Shelf membership comes from the local database. A stored book with isAddBook 2 counts as
        // in the shelf; any other value, or no row at all, counts as not.
        BookInfo stored = BookDao.findBook(this, bookId);
        setBookShelfMenu(stored != null && stored.isAddBook == 2);
    }

    // ---- BookDetailPageView ----

    @Override
    public void setPageData(BookInfoResBeanInfo.BookInfoResBean bean) {
        // Both fields are set first because the views below, readBook, addToShelf and openCatalog
        // all read them.
        bookInfoResBean = bean;
        bookDetail = bean.getBookDetailInfoResBean();
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        titleView.setText(bookDetail.getBookName());

        topView.setPresenter(new BookInfoConverter(this));
        topView.bindData(bookDetail);

        introView.setText(bookDetail.introduction);
        // The introduction starts collapsed at four lines with the shade visible. onClick uses the
        // shade's visibility as the collapsed flag, so the two must change together.
        introView.setMaxLines(4);
        introShadeView.setVisibility(View.VISIBLE);

        // The first block of chapters arrives with the detail response; a missing list leaves the
        // block empty.
        chapterList.clear();
        if (bean.getBookChapterBeanList() != null) {
            chapterList.addAll(bean.getBookChapterBeanList());
        }
        // On a retry after an earlier success, the existing presenter is kept, built with the
        // first load's detail.
        if (presenter == null) {
            presenter = new BookDetailPresenter(this, bookDetail);
        }
        // Runs after chapterList is filled, because the rows are built from that list; the block
        // only supplies the total and the paging bounds.
        showChapterBlock(bean.blockBean);

        recommendView.fillBooks(bean.otherBooks, bookDetail);
        // The recommendation strip is hidden when the response has no other books.
        recommendView.setVisibility(ListUtils.isEmpty(bean.otherBooks) ? View.GONE : View.VISIBLE);

        // Runs before refreshMenu so that isInShelf is current when it is passed on as 1 or 0.
        refreshShelfState();
        // A resFormat of 3 is passed as the comic flag, which switches the catalog button's label.
        refreshMenu(bookDetail, isInShelf ? 1 : 0, BookDao.findBook(this, bookId), false, bookDetail.resFormat == 3);
        loadComments();
        // Logs a show event once per successful detail load, not on resume.
        StatisticsManager.getInstance().logEvent("sjxq", "show", bookId, null, "");
    }

    @Override
    public void showEmptyPage() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Also serves as the retry control: its click calls loadDetail.
        emptyView.setText(R.string.load_data_failed);
    }

    @Override
    public void showNoNetView() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.net_work_notcool);
    }

    @Override
    public void showLoadDataDialog() {
        showDialogByType(2);
    }

    @Override
    public void dismissLoadDataDialog() {
        dissMissDialog();
    }

    @Override
    public void setBookShelfMenu(boolean isAddBookSelf) {
        // Once the book is in the shelf, the button is disabled, so addToShelf cannot be started
        // from it again.
        isInShelf = isAddBookSelf;
        addShelfView.setText(isAddBookSelf ? R.string.str_detail_in_shelf : R.string.str_detail_add_shelf);
        addShelfView.setEnabled(!isAddBookSelf);
    }

    @Override
    public void initTitleColor(int childIndex) {
        // The title shows only for a positive childIndex; index 0 hides it but keeps its space.
        titleView.setVisibility(childIndex > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void skipToCommentList() {
        // Before the detail loads, an empty book name is passed.
        BookCommentMoreActivity.launch(this, bookId, bookDetail != null ? bookDetail.getBookName() : "");
    }

    @Override
    public void refreshMenu(BookDetailInfoResBean detail, int isInBookshelves, BookInfo bookInfo, boolean godMode, boolean isComicType) {
        // a comic's chapters are picked on its batch download page
        catalogView.setText(isComicType ? R.string.str_comic_lot_title : R.string.str_detail_catalog);
        // The continue-read label shows when a stored book has a current chapter id, otherwise the
        // plain read label.
        readView.setText(bookInfo != null && !TextUtils.isEmpty(bookInfo.currentCatelogId) ? R.string.str_detail_continue_read : R.string.str_detail_read);
    }

    // ---- chapter blocks (ChapterListView) ----

    public void showChapterBlock(BookInfoResBeanInfo.BlockBean block) {
        // Rebuilds the chapter rows and the paging buttons. The total comes from the block, or
        // from the list size when there is no block. Previous is disabled when the list is empty,
        // there is no block, or the block's startId equals the first shown chapter id; next works
        // the same way with endId and the last chapter. Example: block start a and end z with
        // chapters a to k shown gives previous off and next on.
        chaptersLayout.removeAllViews();
        for (final BookInfoResBeanInfo.ChapterInfo chapter : chapterList) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_detail_chapter, chaptersLayout, false);
            row.setText(chapter.chapterName);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hands the presenter the whole shown block together with the tapped
                    // chapter.
                    presenter.showChapters(chapterList, chapter);
                }
            });
            chaptersLayout.addView(row);
        }
        int total = block != null ? block.total : chapterList.size();
        catalogTitleView.setText(getString(R.string.str_detail_catalog_total, total));
        boolean atFirst = chapterList.isEmpty() || block == null || TextUtils.equals(block.startId, chapterList.get(0).chapterId);
        boolean atLast = chapterList.isEmpty() || block == null
                || TextUtils.equals(block.endId, chapterList.get(chapterList.size() - 1).chapterId);
        prevBlockView.setEnabled(!atFirst);
        nextBlockView.setEnabled(!atLast);
    }

    @Override
    public void addItem(BookInfoResBeanInfo.ChapterInfoResBeanInfo chapterInfo, boolean isMustRefresh, BookInfoResBeanInfo.BlockBean blockBean) {
        // An empty or missing result keeps the current block and only shows a no-more-data
        // message.
        if (chapterInfo == null || ListUtils.isEmpty(chapterInfo.getChapterInfoList())) {
            showMessage(R.string.no_more_data);
            return;
        }
        chapterList.clear();
        chapterList.addAll(chapterInfo.getChapterInfoList());
        // When the response carries no block, the detail's first block is used, so the total and
        // bounds fall back to the first load.
        showChapterBlock(chapterInfo.blockBean != null ? chapterInfo.blockBean : bookInfoResBean.blockBean);
    }

    @Override
    public void intoReaderCatelogInfo(CatelogInfo catelogInfo) {
        // Opening the reader needs the book stored locally; without a stored row, only a failure
        // message shows.
        BookInfo bookInfo = BookDao.findBook(this, catelogInfo.bookid);
        if (bookInfo == null) {
            showMessage(R.string.str_openreader_fail);
            return;
        }
        ChapterLoadInfo loadInfo = new ChapterLoadInfo("1", bookInfo);
        loadInfo.pageName = getTagName();
        loadChapter(this, catelogInfo, bookInfo, loadInfo);
    }

    @Override
    public void intoReaderComicCatelogInfo(ComicCatalogInfo catelogInfo) {
        // A comic catalog entry becomes a plain CatelogInfo from its book and catalog ids and
        // opens the same way as a book chapter.
        CatelogInfo catelog = new CatelogInfo(catelogInfo.bookid, catelogInfo.catalogid);
        intoReaderCatelogInfo(catelog);
    }

    // ---- actions ----

    /**
     * Reads on from the stored chapter, or from the first chapter of the book.
     */
    public void readBook() {
        // Does nothing before the detail and its first block have loaded.
        if (bookDetail == null || presenter == null || chapterList.isEmpty()) {
            return;
        }
        BookInfo stored = BookDao.findBook(this, bookId);
        // The first chapter of the detail response is preferred; the first shown chapter is the
        // fallback when that list is absent or empty.
        BookInfoResBeanInfo.ChapterInfo start = bookInfoResBean.getBookChapterBeanList() != null
                && !bookInfoResBean.getBookChapterBeanList().isEmpty() ? bookInfoResBean.getBookChapterBeanList().get(0) : chapterList.get(0);
        // A stored current chapter that is still in the database takes priority over the start
        // chapter and opens directly.
        if (stored != null && !TextUtils.isEmpty(stored.currentCatelogId)) {
            CatelogInfo current = BookDao.findCatalog(this, bookId, stored.currentCatelogId);
            if (current != null) {
                intoReaderCatelogInfo(current);
                return;
            }
        }
        presenter.showChapters(bookInfoResBean.getBookChapterBeanList(), start);
    }

    public void addToShelf() {
        if (bookDetail == null) {
            return;
        }
        // The chapter list is read on the main thread, while the add itself runs on the io thread.
        final List<BookInfoResBeanInfo.ChapterInfo> chapters = bookInfoResBean.getBookChapterBeanList();
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // A resFormat 3 book goes through ComicAddHelper with the comic chapters, any
                // other through BookAddHelper. The true flag here is the only argument that
                // differs from the same call in openCatalog.
                BookInfo added = isComic()
                        ? ComicAddHelper.addBook(getApplicationContext(), bookInfoResBean.getComicChapters(), bookDetail, true, null)
                        : BookAddHelper.addBook(getApplicationContext(), chapters, bookDetail, true, null);
                // A null BookInfo from the helper counts as failure.
                emitter.onNext(added != null);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean ok) {
                        if (ok) {
                            // Success updates the button directly rather than rereading the
                            // database.
                            setBookShelfMenu(true);
                            showMessage(R.string.str_detail_added_shelf);
                        } else {
                            showMessage(R.string.str_addshelf_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.printStackTrace(e);
                        // An exception gives the same message as a null result.
                        showMessage(R.string.str_addshelf_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public boolean isComic() {
        // resFormat 3 is what this page treats as a comic; before the detail loads, the answer is
        // false.
        return bookDetail != null && bookDetail.resFormat == 3;
    }

    /**
     * The catalog page lists the stored chapters, so the book (not on the shelf) is stored first.
     */
    public void openCatalog() {
        // Stores the book with the false flag, unlike addToShelf, before the catalog opens.
        if (bookDetail == null) {
            return;
        }
        final List<BookInfoResBeanInfo.ChapterInfo> chapters = bookInfoResBean.getBookChapterBeanList();
        disposables.add(Observable.create(new ObservableOnSubscribe<BookInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookInfo> emitter) {
                BookInfo book = isComic()
                        ? ComicAddHelper.addBook(getApplicationContext(), bookInfoResBean.getComicChapters(), bookDetail, false, null)
                        : BookAddHelper.addBook(getApplicationContext(), chapters, bookDetail, false, null);
                // With no book stored, nothing is emitted, so the catalog does not open and no
                // message shows.
                if (book != null) {
                    emitter.onNext(book);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookInfo>() {
                    @Override
                    public void onNext(BookInfo book) {
                        // Comics open the batch download page; other books open the reader catalog
                        // at the stored book's current chapter.
                        if (isComic()) {
                            ComicLotDownloadActivity.launch(BookDetailActivity.this, book.bookid);
                        } else {
                            ReaderCatelogActivity.launch(BookDetailActivity.this, book.bookid, book.currentCatelogId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.printStackTrace(e);
                        showMessage(R.string.load_data_failed);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_detail_back) {
            finish();
        } else if (id == R.id.tv_detail_intro) {
            // The shade's visibility is the collapsed state. A tap on a collapsed introduction
            // lifts the line limit and hides the shade, and the next tap restores four lines and
            // the shade.
            boolean collapsed = introShadeView.getVisibility() == View.VISIBLE;
            introView.setMaxLines(collapsed ? Integer.MAX_VALUE : 4);
            introShadeView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_detail_prev_block) {
            if (presenter != null && !chapterList.isEmpty()) {
                // The previous block is requested from the first shown chapter id with false, the
                // next from the last with true; an empty list sends no request.
                presenter.loadMoreChapters(chapterList.get(0).chapterId, false, 2, null);
            }
        } else if (id == R.id.tv_detail_next_block) {
            if (presenter != null && !chapterList.isEmpty()) {
                presenter.loadMoreChapters(chapterList.get(chapterList.size() - 1).chapterId, true, 2, null);
            }
        } else if (id == R.id.tv_detail_write_comment) {
            if (bookDetail != null) {
                // Allowed only after the detail has loaded, because the call needs the book name.
                CommentSendPresenter.checkAndSendComment(this, bookId, bookDetail.getBookName(), 1);
            }
        } else if (id == R.id.tv_detail_more_comments) {
            skipToCommentList();
        } else if (id == R.id.tv_detail_add_shelf) {
            addToShelf();
        } else if (id == R.id.tv_detail_read) {
            readBook();
        } else if (id == R.id.tv_detail_catalog) {
            openCatalog();
        } else if (id == R.id.tv_detail_empty) {
            // The empty view doubles as the retry control and reloads the whole detail.
            loadDetail();
        }
    }
}
