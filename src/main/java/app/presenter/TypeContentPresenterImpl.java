/*
 * Loads paged rank or category book lists and routes item clicks for a RankDetailView. loadList
 * moves the page counter, then loadBookList fetches that page from BookApi on an IO thread and
 * posts it to the view on the main thread. A failed request decrements page again, so the next
 * load more asks for the same page. onItemClick picks a target screen by bean type, and topic
 * items go through handleTopicItem, which picks by topic type. Each click is logged through
 * StatisticsManager before navigating. Requests are kept under "getBookListInfo", and destroy
 * clears them.
 */
package app.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.MainTypeDetailActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.activity.store.CommonTwoLevelActivity;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.recharge.ui.RechargeListActivity;
import com.iss.app.IssActivity;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.api.BookApi;
import io.reactivex.disposables.Disposable;
import app.helper.DateUtils;
import app.helper.TrackData;
import com.tormedex.bean.RankBookItem;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.helper.RequestManager2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.helper.ToastUtils;
import app.helper.UrlUtils;
import app.view.RankDetailView;

import java.util.HashMap;

public class TypeContentPresenterImpl implements TypeContentPresenter {
    public RankDetailView view;
    public RequestManager2 requestManager;
    /**
     * One-based page number; it is read when the request actually runs on the IO thread.
     */
    public Integer page;
    /**
     * Fixed at 20 and sent to the API as the count for each page.
     */
    public Integer pageSize;
    public MainTypeBean.RankTypeBean rankTypeBean;

    public TypeContentPresenterImpl(RankDetailView view) {
        requestManager = new RequestManager2();
        page = 1;
        pageSize = 20;
        this.view = view;
    }

    @Override
    public void loadList(String rankId, String sortId, boolean isLoadMore) {
        // A refresh restarts at page 1, while a load more asks for the next page; for example,
        // from page 2 a load more requests page 3.
        if (!isLoadMore) {
            page = 1;
        } else {
            page++;
        }
        loadBookList(rankId, sortId, isLoadMore, pageSize);
    }

    @Override
    public void setRankType(MainTypeBean.RankTypeBean rankTypeBean) {
        this.rankTypeBean = rankTypeBean;
    }

    @Override
    public void onItemClick(RankBookItem rankBookItem, int itemPosition, String chargeTypeStr, String pageName, String netType) {
        if (rankBookItem == null) {
            return;
        }

        HashMap<String, String> map;
        // Types 5, 2 and 1 are cast to their item classes, so the item's bean type must match its
        // class; other types do nothing.
        int bean_type = rankBookItem.getBeanType();
        switch (bean_type) {
            case 5:
                BookSimpleBean bookSimpleResBean = (BookSimpleBean) rankBookItem;
                map = new HashMap<>();
                map.put("index", "" + itemPosition);
                // The logged position is itemPosition minus one; for example, position 3 is logged
                // as "2".
                StatisticsManager.getInstance().trackClick("flyj", "2", chargeTypeStr, pageName, netType, "rank", "排行榜书籍", "0", bookSimpleResBean.bookId, bookSimpleResBean.bookName, "" + (itemPosition - 1), "3", DateUtils.nowCompact());
                TrackData.trackPageShow(view.getContext());
                openBookDetail(bookSimpleResBean.bookId);
                break;
            case 2: {
                MainTypeBean.CategoryDetailItemBean categoryDetailItemBean = (MainTypeBean.CategoryDetailItemBean) rankBookItem;
                // An invalid cid or title shows a toast and returns before any tracking or
                // navigation.
                if (UrlUtils.isInvalid(categoryDetailItemBean.cid, categoryDetailItemBean.title)) {
                    ToastUtils.show(R.string.load_data_failed);
                    return;
                }
                String chargeType = "";
                // A null or empty charge type becomes an empty string before it is tracked and
                // passed to the detail screen.
                chargeType = TextUtils.isEmpty(chargeTypeStr) ? "" : chargeTypeStr;
                StatisticsManager.getInstance().trackClick("flyj", "2", chargeType, pageName, netType, "fl", "一级分类", "0", categoryDetailItemBean.cid, categoryDetailItemBean.title, "" + (itemPosition - 1), "7", DateUtils.nowCompact());
                MainTypeDetailActivity.launch(view.getContext(), categoryDetailItemBean.title, categoryDetailItemBean.cid, chargeType);
                break;
            }
            case 1:
                handleTopicItem(rankBookItem, itemPosition, chargeTypeStr, pageName, netType);
                break;
            default:
                break;
        }
    }


    public final void handleTopicItem(RankBookItem rankBookItem, int itemPosition, String chargeTypeStr, String pageName, String netType) {
        MainTypeBean.CategoryTopicBean categoryTopicBean = (MainTypeBean.CategoryTopicBean) rankBookItem;
        int type = categoryTopicBean.type;
        String s = "";
        s = TextUtils.isEmpty(chargeTypeStr) ? "" : chargeTypeStr;
        HashMap<String, String> map = new HashMap<>();
        map.put("action_id", categoryTopicBean.actionId);
        map.put("action_url", categoryTopicBean.actionUrl);
        map.put("type", "" + categoryTopicBean.type);
        // The click is tracked before the type switch, so topics of an unhandled type are still
        // logged but open nothing.
        StatisticsManager.getInstance().trackClick("flyj", "2", s, pageName, netType, "topic", "分类运营位", "0", categoryTopicBean.topicId, categoryTopicBean.actionTitle, "" + (itemPosition - 1), "" + categoryTopicBean.type, DateUtils.nowCompact());
        switch (type) {
            case 3:
                openBookDetail(categoryTopicBean.actionId);
                break;
            case 2:
                openTwoLevel(categoryTopicBean.actionId, categoryTopicBean.actionTitle);
                break;
            case 11:
                openSearch(categoryTopicBean.actionId);
                break;
            case 1:
                // Type 1 topics are reported through AdErrorReporter with the page name and action
                // title before the center detail page opens.
                AdErrorReporter.reportError(pageName + " 分类运营位 " + categoryTopicBean.actionTitle);
                openCenterDetail(categoryTopicBean.actionUrl, categoryTopicBean.actionTitle);
                break;
            case 10:
                openRecharge();
                break;
            default:
                break;
        }
    }


    @Override
    public void destroy() {
        requestManager.clear();
    }

    public final void openCenterDetail(String url, String title) {
        CenterDetailActivity.show(view.getActivity(), url, "1024");
    }

    public final void openBookDetail(String bookId) {
        BookDetailActivity.launch(view.getActivity(), bookId);
    }

    public final void openRecharge() {
        Intent intent = new Intent(view.getActivity(), RechargeListActivity.class);
        // The recharge list is started with FLAG_ACTIVITY_NEW_TASK, and IssActivity.showActivity
        // is then called with the same activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getActivity().startActivity(intent);
        IssActivity.showActivity(view.getActivity());
    }

    public final void openSearch(String keyWord) {

        SearchActivity.toSearch(view.getActivity(), keyWord, "4");
    }

    public final void openTwoLevel(String actionBean, String title) {
        CommonTwoLevelActivity.launch(view.getActivity(), title, actionBean);
    }

    /**
     * 加载列表请求
     */
    public final void loadBookList(final String rankId, final String sortId, final boolean isLoadMore, final int count) {
        ALog.d("requestBookListInfo pageSize  =  " + pageSize);
        Observable<RankTopResBeanInfo> observable =
                Observable
                        .create(new ObservableOnSubscribe<RankTopResBeanInfo>() {


                            @Override
                            public void subscribe(ObservableEmitter<RankTopResBeanInfo> emitter) {
                                try {
                                    // The page is read at request time and the count is sent as a
                                    // string, while the remaining two arguments are fixed at 0 and
                                    // "0".
                                    emitter.onNext(BookApi.getInstanceFor(view.getContext()).getRankTop(rankId, sortId, "" + page, "" + count, 0, "0"));
                                    emitter.onComplete();
                                } catch (Exception e) {
                                    ALog.printStackTrace(e);
                                    emitter.onError(e);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        Disposable Callback = observable.subscribeWith(new DisposableObserver<RankTopResBeanInfo>() {

            @Override
            public void onStart() {
                // The progress view appears only for the first page; a load more relies on the
                // list's own indicator, which is closed by stopLoadMore.
                if (!isLoadMore) {
                    view.showLoadProgresss();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgress();
                if (!isLoadMore) {
                    view.onError();
                } else {
                    //加载失败
                    view.showMessage(R.string.load_data_failed);
                }
                // Undoes the increment from loadList; for example, a failed load more of page 3
                // leaves page at 2. After a failed refresh, page becomes 0, so the next load more
                // requests page 1.
                page--;
                view.stopLoadMore();
            }

            @Override
            public void onComplete() {
                view.dismissProgress();
            }

            @Override
            public void onNext(RankTopResBeanInfo rankTopResBeanInfo) {
                view.dismissProgress();

                if (rankTopResBeanInfo != null && rankTopResBeanInfo.isSuccess()) {//请求成功
                    if (rankTopResBeanInfo != null && rankTopResBeanInfo.rankBooks != null && rankTopResBeanInfo.rankBooks.size() > 0) {//有返回结果

                        view.showView();

                        // rankTypeBean is null unless setRankType was called, and it is passed
                        // with every page so the view can tell whether to append.
                        view.setRankData(rankTypeBean, rankTopResBeanInfo.getRankBooksWhitBeanType(), isLoadMore);
                        view.setRankTopInfo(rankTopResBeanInfo);
                    } else {//第一页无结果，显示空界面；非第一页加载更多，显示'没有更多了'
                        if (!isLoadMore) {
                            view.showEmpty();
                        } else {
                            view.showMessage(R.string.no_more_data);
                        }
                    }
                } else {//请求失败
                    if (!isLoadMore) {
                        view.onError();
                    } else {
                        //加载失败
                        view.showMessage(R.string.load_data_failed);
                    }
                    // Only a response that is not successful rolls the page back; a successful but
                    // empty page keeps the incremented number.
                    page--;
                }
                // Called on every response, so the view's load more state is always ended.
                view.stopLoadMore();
            }

        });
        requestManager.add("getBookListInfo", Callback);
    }
}
