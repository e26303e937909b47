package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.iss.app.IssActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.store.VipTwoLevelActivity;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletActionInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.functions.rights.ui.RightsCenterActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.BookDao;
import app.helper.DateUtils;
import app.helper.LoginManager;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.view.ChannelStoreView;
import app.view.FreeAreaView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of one store channel page (ChannelPageFragment) and of the template views in it:
 * loads the channel's templates ("258" with the channel id, its cache when the server fails),
 * pages through "load more" templates, opens what an item points at and logs shows and clicks.
 */
public class ChannelPresenter2 {

    /**
     * The template that carries the next page's address in its action url.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 20;

    public ChannelStoreView view;
    public final StorePresenter store;
    /**
     * Next pages fetched ahead by prepareNextPage, by address; the value is taken once.
     */
    public final Map<String, TempletsInfo> preparedPages = new HashMap<>();

    public ChannelPresenter2(ChannelStoreView view) {
        this.view = view;
        this.store = new StorePresenter((FreeAreaView) view);
    }

    /**
     * Loads the channel's templates. refresh replaces the list, otherwise the page is added. When
     * the request fails or the answer has no templates, the channel's cached answer is shown; with
     * no cache the empty view (online) or the no-network view.
     */
    public void loadChannelData(final String templetId, final String channelId, final int readPref, final boolean refresh,
                                final String logModule, final String channelType) {
        final Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        final String id = channelId == null ? "" : channelId;
        Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> emitter) {
                TempletsInfo templetsInfo = null;
                try {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        templetsInfo = BookApi.getInstanceFor(activity).getBookCityHome(activity, id, readPref, "");
                    }
                } catch (Exception e) {
                    ALog.I(e);
                }
                if (templetsInfo == null || !templetsInfo.isSuccess() || !templetsInfo.isContainTemplet()) {
                    templetsInfo = readCache(activity, id);
                }
                if (templetsInfo == null) {
                    emitter.onError(new IllegalStateException("no templets for channel " + id));
                } else {
                    emitter.onNext(templetsInfo);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TempletsInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TempletsInfo templetsInfo) {
                view.hideLoadding();
                view.setTempletList(templetsInfo.getSection(), refresh);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadding();
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    view.showEmptyView();
                } else {
                    view.showNoNetView();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The cached "258" answer of a channel (the key is "258" plus the channel id), or null.
     */
    public static TempletsInfo readCache(Activity activity, String channelId) {
        try {
            HttpCacheInfo cacheInfo = BookDao.findHttpCache(activity, "258" + channelId);
            if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.response)) {
                TempletsInfo cached = new TempletsInfo().parseJSON(new JSONObject(cacheInfo.response));
                if (cached.isSuccess() && cached.isContainTemplet()) {
                    return cached;
                }
            }
        } catch (Exception e) {
            ALog.I(e);
        }
        return null;
    }

    /**
     * The template announcing a next page, or null when the list has none.
     */
    public TempletInfo findLoadMoreTemplet(List<TempletInfo> templetInfos) {
        if (templetInfos == null) {
            return null;
        }
        for (TempletInfo templetInfo : templetInfos) {
            if (templetInfo != null && templetInfo.viewType == VIEW_TYPE_LOAD_MORE) {
                return templetInfo;
            }
        }
        return null;
    }

    /**
     * Fetches the next page ahead, so it is there when the list reaches its end. Without
     * prefetch only the address is remembered.
     */
    public void prepareNextPage(final String url, boolean prefetch) {
        if (TextUtils.isEmpty(url) || !prefetch || preparedPages.containsKey(url)) {
            return;
        }
        final Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        nextPage(activity, url).subscribe(new Observer<TempletsInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TempletsInfo templetsInfo) {
                if (templetsInfo.isSuccess() && templetsInfo.isContainTemplet()) {
                    preparedPages.put(url, templetsInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                ALog.I(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The page at url, asked for off the main thread and answered on it.
     */
    public final Observable<TempletsInfo> nextPage(final Activity activity, final String url) {
        return Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> emitter) throws Exception {
                emitter.onNext(BookApi.getInstanceFor(activity).getNextPageTemplets(url));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the page at url to the list: the prepared one when there is one, else it is asked for.
     * A failed page marks the list failed, so the next scroll to the end tries again.
     */
    public void loadNextPage(final String url) {
        TempletsInfo prepared = preparedPages.remove(url);
        if (prepared != null) {
            view.setTempletList(prepared.getSection(), false);
            return;
        }
        final Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        nextPage(activity, url).subscribe(new Observer<TempletsInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TempletsInfo templetsInfo) {
                if (templetsInfo.isSuccess() && templetsInfo.isContainTemplet()) {
                    view.setTempletList(templetsInfo.getSection(), false);
                } else {
                    view.setRefreshing2(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.setRefreshing2(false);
                view.showToastMsg("网络异常，请稍后重试");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Opens the VIP store page of this channel.
     */
    public void openVipStore(String tabId) {
        Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        reportClick("vipstore", view.getChannelID());
        if (TextUtils.isEmpty(tabId)) {
            VipTwoLevelActivity.launch(activity, "会员书城", view.getChannelID());
        } else {
            VipTwoLevelActivity.launch(activity, "会员书城", view.getChannelID(), tabId);
        }
    }

    /**
     * Opens what an item's action points at, through the store's dispatch (StorePresenter.jumpByType).
     */
    public void handleItemClick(TempletActionInfo action, String type, String title, String from) {
        if (view.getActivity() != null) {
            store.jumpByType(action, view.getChannelTemID());
        }
    }

    /**
     * A template title's "more": its action opens like an item's.
     */
    public void clickMore(TempletActionInfo action, String title, String from) {
        handleItemClick(action, action == null ? "" : action.type, title, from);
    }

    public void clickMoreWithIndex(int index, int subIndex, TempletInfo templetInfo, String from) {
        if (templetInfo == null) {
            return;
        }
        StatisticsManager.getInstance().logTemplateEvent(view.getLogModule(), "2", view.getChannelID(), view.getChannelName(),
                view.getChannelPosition(), templetInfo.id, templetInfo.title, String.valueOf(index), "more", "更多",
                String.valueOf(subIndex), templetInfo.action == null ? "" : templetInfo.action.type, DateUtils.nowCompact());
    }

    /**
     * Opens a book from a template: its detail page, or what its action says when it has one of
     * another kind. The click is logged first.
     */
    public void clickBook(TempletInfo templetInfo, int position, SubTempletInfo bookInfo, int subPosition, String from) {
        Activity activity = view.getActivity();
        if (activity == null || bookInfo == null) {
            return;
        }
        logItemClick(templetInfo, position, bookInfo, subPosition, from, templetInfo == null ? "" : templetInfo.type);
        if (bookInfo.action != null && !TextUtils.isEmpty(bookInfo.action.type) && !"3".equals(bookInfo.action.type)) {
            handleItemClick(bookInfo.action, bookInfo.type, bookInfo.title, from);
        } else {
            String bookId = bookInfo.action != null && !TextUtils.isEmpty(bookInfo.action.data_id) ? bookInfo.action.data_id : bookInfo.id;
            BookDetailActivity.launch(activity, bookId);
        }
    }

    /**
     * Marks the item as clicked, so the click log that follows carries the click type.
     */
    public void markClickedBook(SubTempletInfo bookInfo) {
        if (bookInfo != null) {
            bookInfo.setCommonType("2");
        }
    }

    public void clickLogin() {
        Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        IssActivity.showActivity(activity);
    }

    /**
     * Opens the VIP page; when VIP pay needs a bound account and there is none, login comes first
     * and the VIP page is its pending action (8).
     */
    public void clickVip(int vipType) {
        Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        UserSettings userSettings = UserSettings.getInstance();
        if (userSettings.isVipPayNoLogin() && !userSettings.isBindAccountLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            IssActivity.showActivity(activity);
            LoginManager.getInstance().setPendingAction(8);
        } else {
            RightsCenterActivity.launch(activity);
        }
    }

    public void reportClick(String positionId, String actionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channelid", view.getChannelID());
        StatisticsManager.getInstance().logClick(view.getLogModule(), positionId, actionId, map, "");
    }

    public void logItemClick(TempletInfo templetInfo, int position, SubTempletInfo item, int subPosition, String from, String templetType) {
        reportTemplet("2", templetInfo, position, item, subPosition, templetType);
    }

    public void logItemShow(TempletInfo templetInfo, int position, SubTempletInfo item, int subPosition) {
        reportTemplet("1", templetInfo, position, item, subPosition, "");
    }

    public void logItemShow(TempletInfo templetInfo, int position, SubTempletInfo item, int subPosition, String from, String templetType) {
        reportTemplet("1", templetInfo, position, item, subPosition, templetType);
    }

    private void reportTemplet(String eventType, TempletInfo templetInfo, int position, SubTempletInfo item, int subPosition, String templetType) {
        if (templetInfo == null || item == null) {
            return;
        }
        String itemId = TextUtils.isEmpty(item.id) && item.action != null ? item.action.data_id : item.id;
        StatisticsManager.getInstance().logTemplateEvent(view.getLogModule(), eventType, view.getChannelID(), view.getChannelName(),
                view.getChannelPosition(), templetInfo.id, templetInfo.title, String.valueOf(position), itemId, item.title,
                String.valueOf(subPosition), TextUtils.isEmpty(templetType) ? item.getCommenActionType() : templetType,
                DateUtils.nowCompact());
    }

    /**
     * The channel the template views belong to (its id), so a banner knows when it is rebound to
     * another channel.
     */
    public String getChannelInfo() {
        return view.getChannelID();
    }

    public boolean isViewVisible() {
        return view.isLoading();
    }

    /**
     * Shows are not logged while the page is not the one the user sees.
     */
    public boolean isShowLogDisabled() {
        return !isViewVisible();
    }

    public boolean shouldSkipLog() {
        return !isViewVisible();
    }

    public String getPageType() {
        return view.getLogModule();
    }

    /**
     * The channel type; "10" is the VIP store look.
     */
    public String getStyleId() {
        return view.getChannelSource();
    }

    /**
     * "10" on the VIP store channel, where titles take the VIP look.
     */
    public String getVipStatus() {
        return view.getChannelSource();
    }
}
