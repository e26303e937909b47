/*
 * Loads the channel template data for a store page and hands it to a ShelfNotifyView. It tries a
 * preloaded copy first, then the network, then the local HTTP cache entry "258", and it shows an
 * empty or no-network state when nothing usable is found. Each load runs on an RxJava IO thread
 * and delivers on the main thread. Network errors and unusable responses both fall back to the
 * cache, and each outcome is logged as a "258_dtxfjg" event with is_success/has_data codes. Once
 * templates are handled, shelf notifications are also fetched when the store tab is the default;
 * the class also logs channel and fallback clicks.
 */
package app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.bean.MakeUp231BeanInfo;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.database.bean.HttpCacheInfo;

import java.util.HashMap;

import org.json.JSONObject;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.BookDao;
import app.helper.MainTabManager2;
import app.helper.NetworkUtils;
import app.view.ShelfNotifyView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChannelTempletsPresenter {

    /**
     * Read on the IO thread (for getActivity) as well as on the main thread, so it must stay valid
     * while a request is in flight.
     */
    private ShelfNotifyView view;

    public ChannelTempletsPresenter(ShelfNotifyView view) {
        this.view = view;
    }

    /**
     * 加载推荐
     */
    public final void loadMakeUpNotification() {
        // Runs the request on an IO thread and uses only the shelf notification list, and only
        // when it has at least one entry. Failures are logged on the worker thread and then
        // ignored by the observer, so the view is left as it is.
        Observable.create(new ObservableOnSubscribe<MakeUp231BeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<MakeUp231BeanInfo> emitter) {
                try {
                    MakeUp231BeanInfo makeUpBeanInfo = BookApi.getInstanceFor(view.getActivity())
                            .getMakeUp231Group("", "f1", 2, -1, 0);
                    // RxJava 2 refuses null here and turns a null result into an onError call,
                    // which this observer ignores.
                    emitter.onNext(makeUpBeanInfo);
                } catch (Exception e) {
                    ALog.I(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MakeUp231BeanInfo>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MakeUp231BeanInfo makeUp231BeanInfo) {
                if (view != null && makeUp231BeanInfo.shelfNotificationBean != null &&
                        makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList != null &&
                        makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList.size() > 0) {
                    view.showNotifications(makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList);
                }
            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Picks the data source. A preload, when requested and present, skips the activity and
     * connectivity checks entirely. Otherwise connectivity at call time decides between a network
     * load and a cache load.
     */
    public void loadTempletsData(String cateIds, int visitCount, boolean preload) {

        if (preload && AppContext.getPreloadTempletsInfo() != null) {
            handleTemplets(AppContext.getPreloadTempletsInfo());
            return;
        }

        // A null or finishing activity starts no load at all, so the view keeps whatever it
        // currently shows.
        if (isActivityGone()) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(view.getActivity())) {
            loadTempletsFromNetwork(cateIds, visitCount);
        } else {
            loadCachedTemplets();
        }
    }

    /**
     * True when the activity is null or finishing. It is also checked on the IO thread inside
     * loadCachedTemplets, so it must not touch views.
     */
    private boolean isActivityGone() {
        Activity activity = view.getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * Does not check isActivityGone itself, unlike loadTempletsData. A caller using it directly
     * needs a live activity, because view.getActivity() is dereferenced on the IO thread.
     */
    public final void loadTempletsFromNetwork(String cateIds, int visitCount) {
        Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> emitter) {
                try {
                    TempletsInfo templetsInfo = BookApi.getInstanceFor(view.getActivity())
                            .getBookCityHome(view.getActivity(), cateIds, visitCount, "");
                    // A null response becomes an RxJava 2 error and takes the onError path below.
                    emitter.onNext(templetsInfo);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TempletsInfo>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TempletsInfo templetsInfo) {
                ChannelTempletsPresenter.this.handleTemplets(templetsInfo);
            }


            // A failed request falls back to the cache and logs is_success=2, has_data=2. No
            // notification load happens on this path, because only handleTemplets starts one.
            @Override
            public void onError(Throwable e) {
                view.hideLoadding();
                ChannelTempletsPresenter.this.loadCachedTemplets();
                HashMap<String, String> map = new HashMap<>();
                map.put("is_success", "2");
                map.put("has_data", "2");
                StatisticsManager.getInstance().logEvent("258_dtxfjg", map, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Data counts as usable only when it is non-null, reports success and contains channels.
     * Usable data is pushed to the view and logged as 1/1. Anything else hides the loader, falls
     * back to the cache and is logged as 1/2, meaning the request came back but had no data.
     */
    private void handleTemplets(TempletsInfo templetsInfo) {
        if (templetsInfo != null && templetsInfo.isSuccess() && templetsInfo.isContainChannel()) {
            view.setChannelDatas(templetsInfo);
            HashMap<String, String> map = new HashMap<>();
            map.put("is_success", "1");
            map.put("has_data", "1");
            StatisticsManager.getInstance().logEvent("258_dtxfjg", map, "");
        } else {
            view.hideLoadding();
            ChannelTempletsPresenter.this.loadCachedTemplets();
            HashMap<String, String> map = new HashMap<>();
            map.put("is_success", "1");
            map.put("has_data", "2");
            StatisticsManager.getInstance().logEvent("258_dtxfjg", map, "");
        }

        // Runs after both branches, so notifications are fetched even when the channel data had to
        // come from the cache.
        if (MainTabManager2.getInstance().isStoreDefault()) {
            loadMakeUpNotification();
        }
    }

    /**
     * subTempletInfo must be non-null; its id goes into the event map and its title is the logged
     * label.
     */
    public void reportChannelClick(final SubTempletInfo subTempletInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channelid", subTempletInfo.id);
        StatisticsManager.getInstance().logClick("nsc", "pd0", subTempletInfo.title, map, "");
    }

    /**
     * Logged under position "nsc" with an empty label and no extra map; reportFallbackClick
     * differs only in its action id.
     */
    public void reportSuccessClick() {
        String position_id = "nsc";
        String action_id = "nscss";
        StatisticsManager.getInstance().logClick(position_id, action_id, "", null, "");
    }

    public void reportFallbackClick() {
        String position_id = "nsc";
        String action_id = "nscfl";
        StatisticsManager.getInstance().logClick(position_id, action_id, "", null, "");
    }

    /**
     * Reads and parses the cached "258" response on an IO thread, then shows it on the main thread
     * when usable. Otherwise it shows the empty or no-network view.
     */
    private void loadCachedTemplets() {
        Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> emitter) {
                try {
                    // Returning here emits nothing, not even an error, so no observer callback
                    // runs and the view keeps its current state.
                    if (isActivityGone()) {
                        return;
                    }
                    HttpCacheInfo httpsCacheInfo =
                            BookDao.findHttpCache(view.getActivity(), "258");
                    TempletsInfo source = null;
                    if (httpsCacheInfo != null) {
                        if (!TextUtils.isEmpty(httpsCacheInfo.response)) {
                            if (!TextUtils.isEmpty(httpsCacheInfo.response)) {
                                JSONObject datas = new JSONObject(httpsCacheInfo.response);
                                source = new TempletsInfo();
                                source.parseJSON(datas);
                            }
                        }
                    }
                    // When there is no cache entry or the response is empty, source stays null.
                    // RxJava 2 turns that into a NullPointerException delivered to onError, which
                    // ends the same way as an unusable result.
                    emitter.onNext(source);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TempletsInfo>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TempletsInfo temps) {
                // Unlike handleTemplets, showing cached data logs no statistics event and starts
                // no notification load.
                if (temps != null && temps.isSuccess() && temps.isContainChannel()) {
                    view.setChannelDatas(temps);

                } else {
                    // Connectivity is checked again at delivery time, so the same missing cache
                    // shows "empty" when online and "no network" when offline.
                    if (NetworkUtils.isNetworkAvailable(view.getActivity())) {
                        //--展示空
                        view.showEmptyView();
                    } else {
                        //--展示网络错误
                        view.showNoNetView();
                    }
                }
            }


            @Override
            public void onError(Throwable e) {
                // Covers JSON parse failures and a null cache result, choosing the view by
                // connectivity in the same way as onNext.
                if (NetworkUtils.isNetworkAvailable(view.getActivity())) {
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
}
