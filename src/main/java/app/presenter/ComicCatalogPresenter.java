/*
 * Loads a book's comic chapter catalog from the local database on an IO thread, splits it into
 * tags of 20-chapter pages for the view, and queues chapters for download. The catalogList field
 * is the state these methods share. loadFromDb fills it, and getCatalogList, getPageList,
 * buildTagList and downloadAll read it, so loadFromDb must have delivered before those are used.
 * downloadSelected picks chapters and passes them to downloadList, which resolves them through
 * BookLoader and then hands them to DownloadManager. Each async request is kept in requestManager
 * under its own key, so release can dispose of all of them.
 */
package app.presenter;

import android.app.Activity;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.comic.ComicTagBean;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.database.bean.ComicCatalogPic;

import io.reactivex.disposables.Disposable;
import download.DownloadManager;
import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import io.reactivex.observers.DisposableObserver;
import task.LoadParams;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.helper.RequestManager2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.view.ComicCatalogView;

import java.util.ArrayList;
import java.util.List;

public class ComicCatalogPresenter {

    /**
     * Holds the disposables of the running requests by key; release clears it.
     */
    public final RequestManager2 requestManager;
    public ComicCatalogView view;
    /**
     * Null until loadFromDb runs, and assigned on the IO thread inside that request's subscribe.
     */
    public ArrayList<ComicCatalogInfo> catalogList;
    /**
     * Built by buildTagList only once loadFromDb has a non-null catalog; getTag returns null
     * before then.
     */
    public List<ComicTagBean> tagList;

    public ComicCatalogPresenter(ComicCatalogView view) {
        this.requestManager = new RequestManager2();
        this.view = view;
    }

    /**
     * Queues every marked chapter of the loaded catalog that still has pending pictures and a
     * download rate other than 100; with no network it shows a message and starts nothing.
     */
    public void downloadAll() {
        if (!NetworkUtils.isNetworkConnected(view.getContext())) {
            view.showMessage(R.string.net_work_notuse);
            return;
        }
        Disposable Callback
                = Observable.create(new ObservableOnSubscribe<List<ComicCatalogInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ComicCatalogInfo>> emitter) throws Exception {
                // Reads the catalogList field, so nothing is queued if loadFromDb has not
                // delivered yet; the emitted list is then empty.
                List<ComicCatalogInfo> dataFromDb = getCatalogList();
                List<ComicCatalogInfo> workList = new ArrayList<>();
                if (dataFromDb != null && dataFromDb.size() > 0) {
                    for (ComicCatalogInfo comicCatalogInfo : dataFromDb) {

                        // Each chapter's picture records are read from the database on the IO
                        // thread, once per chapter.
                        ArrayList<ComicCatalogPic> picList = BookDao.getComicCatalogPics(view.getContext(),
                                comicCatalogInfo);

                        if ((picList != null && picList.size() > 0) && (picList != null && picList.size() > 0)) {
                            // only marked chapters that still have pictures left to download
                            ArrayList<ComicCatalogPic> list = DownloadManager.getPendingPics(picList);
                            if (list != null && list.size() > 0) {
                                // A chapter is queued only if it has pending pictures, is marked
                                // for download and is not at rate 100; for example, a marked
                                // chapter at rate 60 with two pending pictures is added.
                                if (comicCatalogInfo != null && comicCatalogInfo.isMarkDownload() && comicCatalogInfo.getDownloadRate() != 100) {
                                    workList.add(comicCatalogInfo);
                                }
                            }
                        }
                    }
                }
                // An empty list is still emitted, so onNext shows the message that no chapters are
                // available to start.
                emitter.onNext(workList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<ComicCatalogInfo>>() {
                    @Override
                    public void onStart() {
                        // onStart runs on subscription before the IO work, so the dialog covers
                        // the whole database scan.
                        view.showDialogByType(2);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        view.dissMissDialog();
                    }

                    @Override
                    public void onNext(List<ComicCatalogInfo> comicCatalogInfos) {
                        if (comicCatalogInfos != null && comicCatalogInfos.size() > 0) {
                            DownloadManager.getInstance().startDownload(view.getHostActivity(), comicCatalogInfos);
                        } else {
                            view.showMessage("没有可供开始下载的章节");
                        }
                    }
                });
        requestManager.add("startDownload", Callback);
    }


    /**
     * Runs BookLoader.loadChapters for the given chapters on the IO thread and, on success, starts
     * downloading the books it returns; the view's context must be an Activity, since a failed
     * cast ends in onError.
     */
    public final void downloadList(final List<ComicCatalogInfo> dataFromDB) {
        Disposable Callback = Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> emitter) throws Exception {
                String bookId = view.getBookId();
                LoadParams orderParams = new LoadParams("4", null);
                // The activity's simple class name and the view's order source are stored on the
                // load parameters along with the fixed values passed to the constructor.
                orderParams.className = ((Activity) view.getContext()).getClass().getSimpleName();
                orderParams.orderFrom = view.getOrderFrom();
                BookLoadResult bookLoadResult = BookLoader.getInstance()
                        .loadChapters((Activity) view.getContext(), bookId, dataFromDB, orderParams);
                emitter.onNext(bookLoadResult);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BookLoadResult>() {
            @Override
            public void onStart() {
                view.showDialogByType(2);
            }

            @Override
            public void onNext(BookLoadResult loadResult) {
                // onComplete does nothing here, so the dialog is dismissed in onNext and again in
                // onError.
                view.dissMissDialog();
                if (loadResult == null) {
                    ALog.p("LoadResult null");
                    view.showMessage(R.string.str_add_downlist_failed);
                    return;
                }
                // On success the returned books go to DownloadManager and the bottom view is
                // refreshed; otherwise the result's own message is shown.
                if (loadResult.isSuccess()) {
                    DownloadManager.getInstance().startDownload(view.getHostActivity(), loadResult.books);
                    view.buyRefreshBottomView();
                } else {
                    ALog.p("LoadResult:" + loadResult.code);
                    view.showMessage(loadResult.getMessage(view.getContext()));
                }

            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                view.showMessage(R.string.str_add_downlist_failed);
            }

            @Override
            public void onComplete() {

            }
        });
        requestManager.add("downloadList", Callback);
    }

    /**
     * Uses the given chapters if any; otherwise it scans the view's full list for chapters that
     * are marked for download and have currentDownLoadStatus 0, and shows a prompt if none are
     * found.
     */
    public void downloadSelected(List<ComicCatalogInfo> downloadCache) {
        if (!NetworkUtils.isNetworkConnected(view.getContext())) {
            view.showMessage(R.string.net_work_notuse);
            return;
        }
        ArrayList<ComicCatalogInfo> list = new ArrayList<ComicCatalogInfo>();
        if (downloadCache != null && downloadCache.size() > 0) {
            // The chapters are copied into a new list, so the caller's list is never handed to
            // downloadList itself.
            list.addAll(downloadCache);
        } else {
            List<ComicCatalogInfo> listDownloadCatalogTemp = view.getAllList();
            if (listDownloadCatalogTemp != null && listDownloadCatalogTemp.size() > 0) {
                for (ComicCatalogInfo cI : listDownloadCatalogTemp) {
                    if (cI == null) {
                        continue;
                    }
                    if (cI.isMarkDownload()) {
                        if (cI.currentDownLoadStatus == 0) {
                            list.add(cI);
                        }
                    }
                }
            }
        }
        if (list != null && list.size() > 0) {
            downloadList(list);
        } else {
            view.showMessage("请先选择下载的章节！");
        }
    }

    /**
     * Disposes the requests kept in requestManager, "startDownload", "downloadList" and
     * "getDataFromDBLotDownload".
     */
    public void release() {
        requestManager.clear();
    }


    public RequestManager2 getRequestManager() {
        return requestManager;
    }

    /**
     * Tag index 0 returns the whole catalog list itself, not a copy; any other tag i returns a
     * copy of dis chapters starting at (i-1)*20. For example, with 45 chapters, tag 3 with dis 5
     * returns chapters 41 to 45, and null is returned once the start is past the end.
     */
    public List<ComicCatalogInfo> getPageList(ComicTagBean comicTagBean) {
        int index = comicTagBean.index;
        if (index == 0) {
            return catalogList;
        }
        // every tag after the first covers a page of 20 chapters
        index -= 1;
        int startIndex = index * 20;
        if (startIndex < catalogList.size()) {
            int endIndex = startIndex + comicTagBean.dis;
            return new ArrayList<ComicCatalogInfo>(catalogList.subList(startIndex, endIndex));
        }
        return null;
    }

    /**
     * Reads the book's catalog on the IO thread, then on the main thread builds the tags and
     * passes both lists to the view; if the query fails, the view is left untouched.
     */
    public void loadFromDb(final String bookId) {
        Disposable Callback = Observable.create(new ObservableOnSubscribe<ArrayList<ComicCatalogInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ComicCatalogInfo>> emitter) throws Exception {
                catalogList = BookDao.getComicCatalogList(view.getContext(),
                        bookId);
                emitter.onNext(catalogList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ArrayList<ComicCatalogInfo>>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ArrayList<ComicCatalogInfo> comicCatalogInfos) {
                if (catalogList != null) {
                    tagList = buildTagList();
                    view.setContentViewData(tagList, catalogList);
                }
            }
        });
        requestManager.add("getDataFromDBLotDownload", Callback);
    }

    public List<ComicCatalogInfo> getCatalogList() {
        return catalogList;
    }

    /**
     * Returns null until tagList is built, or when the index is at or beyond its size.
     */
    public ComicTagBean getTag(int index) {
        if (tagList != null && index < tagList.size()) {
            return tagList.get(index);
        }
        return null;
    }

    /**
     * The first tag is always index 0 with length 20, followed by one tag per started block of 20
     * chapters. For example, 45 chapters give 45/20 = 2 with a remainder, so 3 tags labelled
     * "1-20", "21-40" and "41-45" with lengths 20, 20 and 5. An empty or null catalog yields only
     * the first tag.
     */
    public final List<ComicTagBean> buildTagList() {
        List<ComicTagBean> result = new ArrayList<ComicTagBean>();
        result.add(new ComicTagBean(0, 20, "全部", true));
        if (catalogList != null && catalogList.size() > 0) {
            // Ceiling division: exactly 40 chapters gives 2 tags, while 41 gives 3.
            int size = catalogList.size() % 20 == 0 ? catalogList.size() / 20 : catalogList.size() / 20 + 1;
            for (int i = 1; i <= size; i++) {
                int secondIndex = (i - 1) * 20 + 1;
                int firstIndex = i * 20;
                // The last block is clamped to the catalog size, so its label and length match the
                // chapters that exist.
                if (firstIndex > catalogList.size()) {
                    firstIndex = catalogList.size();
                }
                String dispose = secondIndex + "-" + firstIndex;
                int len = firstIndex - secondIndex + 1;
                result.add(new ComicTagBean(i, len, dispose, false));
            }
        }
        return result;
    }
}
