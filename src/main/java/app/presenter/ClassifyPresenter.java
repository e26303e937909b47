/*
 * Drives a category browsing list. It keeps the selected filter values (oid, cid, tid, sort,
 * status) and a page number, fetches pages of books on an IO thread, and routes each result to a
 * ClassifyView according to an action code. loadByOid and an untyped applyFilter use 17, loadMore
 * uses 18, and a typed filter change uses 19. initHeader puts the filter header in a container as
 * the list's header, and showBookList adds a top-three view above the other books for every call
 * except load-more. Each filter change is copied into a shared ClassifyFilter that the adapter and
 * top-three view also receive. Exposure and click events are logged once per screen index from
 * background tasks, and requests are tracked so dispose can cancel them.
 */
package app.presenter;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.classify.ClassifyBean;
import com.tormedex.bean.classify.ClassifyBook;
import com.tormedex.bean.classify.ClassifyLevelThree;
import com.tormedex.bean.classify.ClassifyLevelTwo;
import com.tormedex.bean.classify.ClassifyRank;
import com.tormedex.bean.classify.ClassifyStatus;
import com.tormedex.view.ClassifyChannelTop3View;
import com.tormedex.view.ClassifyHeaderView;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.StatisticsManager;
import app.adapter.ClassifyBookAdapter;
import app.api.BookApi;
import app.presenter.ClassifyFilter;
import app.helper.RequestManager2;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.ClassifyView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ClassifyPresenter {

    private ClassifyView view;
    private ClassifyHeaderView headerView;

    private PullLoadMoreRecyclerViewLinearLayout loadMoreView;
    private ClassifyBookAdapter adapter;
    /**
     * Shared with the adapter and the top-three view. applyFilter writes into it without a null
     * check, so it must be set before any typed filter is applied.
     */
    private ClassifyFilter filterState;

    /**
     * Filter values may be null or empty. They are sent to the API as they are, and buildStatKey
     * substitutes "-1" for them.
     */
    private String oid;
    private String cid;
    private String tid;
    private String sort;
    private String status;
    /**
     * One-based page number. It is changed on the IO thread when a request subscribes: advanced
     * for 18 and reset to 1 for any other code.
     */
    private int page = 1;
    private ClassifyChannelTop3View channelTop3View;
    private LinearLayout headerContainer;

    /**
     * Screen indices already reported. Nothing here ever clears them, so each index is logged at
     * most once per presenter for exposure and once for clicks.
     */
    List<Integer> exposedScreens = new ArrayList<>();
    List<Integer> clickedScreens = new ArrayList<>();

    private RequestManager2 disposables = new RequestManager2();

    /**
     * Set only by a typed applyFilter call and true only after a "cid" change. For code 19 it
     * decides whether the category marks are rebuilt.
     */
    private boolean cidChanged;

    public ClassifyPresenter(ClassifyView view) {
        this.view = view;
    }

    public void setFilterState(ClassifyFilter filterState) {
        this.filterState = filterState;
    }

    /**
     * Must be called before showBookList or initHeader, because both dereference loadMoreView
     * without a null check.
     */
    public void setLoadMoreView(PullLoadMoreRecyclerViewLinearLayout loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void showFooterLoading() {
        if (adapter != null) {
            adapter.setLoading(true);
        }
    }

    public void hideFooterLoading() {
        if (adapter != null) {
            adapter.setFooterVisible(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * visitCount 18 means an appended page; any other value is treated as a fresh list. The
     * adapter is created and attached the first time the list has none. Exposure is reported for
     * fresh lists even when the batch is empty, and an empty batch returns before the loading flag
     * is cleared.
     */
    public void showBookList(int visitCount, ArrayList<ClassifyBook> classifyBooks) {

        if (loadMoreView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new ClassifyBookAdapter(view.getActivity(), filterState);
                adapter.setClickListener(new ClassifyBookAdapter.ClickListener() {

                    @Override
                    public void onClick() {
                        reportClick();
                    }
                });
            }

            loadMoreView.setAdapter(adapter);
        }

        if (visitCount != 18) {
            reportExposure();
        }

        if (classifyBooks == null || classifyBooks.size() == 0) {
            return;
        }

        adapter.setLoading(false);

        List<ClassifyBook> top3 = classifyBooks;
        List<ClassifyBook> book_list = classifyBooks;

        // except when loading more, the first three books go to the top view
        if (visitCount != 18) {
            // Example: with 10 books, the top view gets books 0–2 and the adapter gets the other
            // 7. With 3 or fewer books, all of them go to the top view and the adapter gets null.
            book_list = null;
            if (classifyBooks.size() > 3) {
                top3 = classifyBooks.subList(0, 3);
                book_list = classifyBooks.subList(3, classifyBooks.size());
            }
            // A new top view is created on each fresh list. The old one is removed only by
            // restoreTop3View for codes 17 and 19, or by initHeader clearing all headers.
            channelTop3View = new ClassifyChannelTop3View(view.getActivity(), filterState);
            channelTop3View.bindData(top3);
            loadMoreView.addHeaderView(channelTop3View);
        }

        adapter.setBooks(book_list, visitCount == 18);
    }

    /**
     * Builds the filter header, then wraps it in a container that is MATCH_PARENT wide and
     * WRAP_CONTENT high (-1 and -2) so it fits as a RecyclerView header. The adapter is attached
     * here too if the list has none.
     */
    public void initHeader(ArrayList<ClassifyLevelTwo> levelTwos,
                           ArrayList<ClassifyRank> ranks,
                           ArrayList<ClassifyStatus> statusList,
                           String cid, String tid, String status) {
        headerView = new ClassifyHeaderView(view.getContext());
        headerView.setPresenter(this);
        headerView.setCategoryId(cid);
        headerView.setLevelTwos(levelTwos);
        headerView.setStatusList(statusList);
        headerView.setRanks(ranks);

        headerContainer = new LinearLayout(view.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        headerContainer.setLayoutParams(lp);
        headerContainer.addView(headerView);
        view.addHeaderView(headerView);

        if (loadMoreView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new ClassifyBookAdapter(view.getActivity(), filterState);
                adapter.setClickListener(new ClassifyBookAdapter.ClickListener() {

                    @Override
                    public void onClick() {
                        reportClick();
                    }
                });
            }
            loadMoreView.setAdapter(adapter);
        }

        // Clears every existing header, including any top-three view, so the container becomes the
        // only header.
        loadMoreView.removeAllHeaderViews();
        loadMoreView.addHeaderView(headerContainer);
    }

    /**
     * When the bean has category marks, a default tag is put in front of them, which changes the
     * bean's own list. A null or empty list is still passed on as it is. The view is updated even
     * when no header exists yet.
     */
    private void setCategoryMark(ClassifyBean classifyBean) {
        if (headerView != null) {
            ArrayList<ClassifyLevelThree> categoryMark = classifyBean.getCategory_mark();
            if (categoryMark != null && categoryMark.size() > 0) {
                categoryMark.add(0, ClassifyLevelThree.generateDefaultTag());

            }
            headerView.setCategoryMarks(categoryMark);
        }

        view.setHeaderView(headerView);
    }

    /**
     * Runs on a ThreadHelper task and reads the current screen index there. Example: a first
     * report at screen 0 logs an event, and any later report while still on screen 0 logs nothing.
     */
    public void reportExposure() {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (loadMoreView != null) {
                    final int screenIndex = loadMoreView.getScreenIndex();
                    if (!exposedScreens.contains(screenIndex)) {
                        exposedScreens.add(screenIndex);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("screenIndex", screenIndex + "");
                        map.put("name", view.getTagName());
                        map.put("oid", oid);
                        StatisticsManager.getInstance().logEvent("screen_exposure", map, "");
                    }
                }

            }
        });
    }

    /**
     * Example: sort "2", an empty cid and status "1" give "2_-1_1".
     */
    public String buildStatKey() {
        String key = (TextUtils.isEmpty(sort) ? "-1" : sort) + "_" + (TextUtils.isEmpty(cid) ? "-1" : cid) + "_" + (TextUtils.isEmpty(status) ? "-1" : status);
        return key;
    }

    /**
     * Only for codes 17 and 19, and only when the adapter, list and top view all exist. It removes
     * the top-three header, shows the footer and clears the adapter's books before the new result
     * arrives.
     */
    public void restoreTop3View(int actionType) {
        if (actionType == 17 || actionType == 19) {
            if (adapter != null && loadMoreView != null && channelTop3View != null) {
                loadMoreView.removeHeaderView(channelTop3View);
                adapter.setFooterVisible(true);
                adapter.setBooks(null, false);
            }
        }
    }

    public void dispose() {
        if (disposables != null) {
            disposables.disposeAll();
        }
    }

    /**
     * restoreTop3View runs at once on the calling thread, while the page change and the request
     * run later on the IO thread. Ten books are requested per page.
     */
    public final void loadData(final int actionType) {
        restoreTop3View(actionType);
        Observable<ClassifyBean> objectObservable = Observable.create(new ObservableOnSubscribe<ClassifyBean>() {
            @Override
            public void subscribe(ObservableEmitter<ClassifyBean> emitter) {
                try {
                    if (actionType == 18) {
                        page++;
                    } else if (actionType == 19) {
                        page = 1;
                    } else {
                        page = 1;
                    }
                    ClassifyBean classifyBean = BookApi.getInstanceFor(view.getContext()).
                            getClassifyList(oid, cid, tid, sort, status, "" + page, "" + 10);

                    emitter.onNext(classifyBean);

                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.I(e);
                    // Example: page 3 becomes 4 for a load-more, and a thrown exception sets it
                    // back to 3. A response with a non-"0" status leaves the advanced page in
                    // place.
                    if (actionType == 18) {
                        page--;
                    }
                    emitter.onError(e);
                }
            }
        });

        Disposable disposable = objectObservable.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableObserver<ClassifyBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(ClassifyBean classifyBean) {
                        // A public status of "0" is treated as success, and every other value goes
                        // to the failure branch.
                        if (classifyBean != null && classifyBean.publicBean != null
                                && TextUtils.equals(classifyBean.publicBean.getStatus(), "0")) {
                            if (actionType == 18) {
                                if (classifyBean.checkBookList() && classifyBean.getBook_list().size() != 0) {
                                    view.addClassifyBooks(actionType, classifyBean.getBook_list());
                                } else {
                                    view.noMore();
                                }
                            } else if (actionType == 19) {
                                // Category marks are rebuilt only when the last typed filter
                                // changed "cid".
                                if (ClassifyPresenter.this.cidChanged) {
                                    setCategoryMark(classifyBean);
                                }
                                if (classifyBean.checkBookList() && classifyBean.getBook_list().size() != 0) {
                                    view.addClassifyBooks(actionType, classifyBean.getBook_list());
                                } else {
                                    view.showEmpty();
                                }
                            } else {
                                // Code 17 shows the empty state but still passes the book list,
                                // which may be null, to the view.
                                if (!classifyBean.checkBookList() || classifyBean.getBook_list().size() == 0) {
                                    view.showEmpty();
                                }
                                view.addClassifyBooks(actionType, classifyBean.getBook_list());
                            }
                            view.showView();
                        } else {
                            // Only code 17 switches the view to its error state; every code shows
                            // the toast.
                            if (17 == actionType) {
                                view.onError();
                            }
                            ToastUtils.showShort(R.string.net_work_notcool);
                        }

                        // stopLoad is called again in onComplete, which follows this onNext
                        // because subscribe emits onComplete after the value.
                        view.stopLoad();
                    }

                    @Override
                    public void onComplete() {
                        view.dissMissDialog();
                        view.stopLoad();
                    }

                    // Also reached when the API returns null, because RxJava 2 rejects a null
                    // onNext value.
                    @Override
                    public void onError(Throwable e) {
                        view.dissMissDialog();
                        if (17 == actionType) {
                            view.onError();
                        }
                        view.showMessage(R.string.net_work_notcool);
                        view.stopLoad();
                    }
                });

        // The request is stored under a fixed key, so dispose can cancel whatever is still
        // tracked.
        disposables.addDisposable("getClassifyInfo", disposable);
    }

    public void loadByOid(String oid) {
        this.oid = oid;
        loadData(17);
    }

    /**
     * An empty type reloads with code 17 and leaves every filter value untouched. Otherwise the
     * cid parameter carries the new value for whichever field type names. Choosing "cid" clears
     * tid, and choosing "oid" clears both tid and cid. An unknown type changes nothing but still
     * copies the values and reloads with code 19.
     */
    public void applyFilter(String type, String cid, String extra) {
        if (TextUtils.isEmpty(type)) {
            loadData(17);
            return;
        }

        cidChanged = false;
        switch (type) {
            case "status":
                this.status = cid;
                break;
            case "cid":
                cidChanged = true;
                this.cid = cid;
                this.tid = "";
                break;
            case "oid":
                this.oid = cid;
                this.tid = "";
                this.cid = "";
                break;
            case "tid":
                this.tid = cid;
                break;
            case "sort":
                this.sort = cid;
                break;
        }

        // Copies the current selection into the shared filter so the adapter and top view read the
        // same values; extra is overwritten on every typed call.
        this.filterState.oid = this.oid;
        this.filterState.cid = this.cid;
        this.filterState.tid = this.tid;
        this.filterState.sort = this.sort;
        this.filterState.status = this.status;
        this.filterState.extra = extra;

        loadData(19);
    }

    public void loadMore() {
        loadData(18);
    }

    /**
     * Works the same way as reportExposure but keeps its own set, so a screen's first click is
     * logged even when its exposure was already logged.
     */
    public void reportClick() {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (loadMoreView != null) {
                    final int screenIndex = loadMoreView.getScreenIndex();
                    if (!clickedScreens.contains(screenIndex)) {
                        clickedScreens.add(screenIndex);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("screenIndex", screenIndex + "");
                        map.put("name", view.getTagName());
                        map.put("oid", oid);
                        StatisticsManager.getInstance().logEvent("screen_click", map, "");
                    }
                }
            }
        });
    }
}
