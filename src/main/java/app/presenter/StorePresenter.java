/*
 * Drives a store or free-area page behind a FreeAreaView. It loads template pages from BookApi,
 * routes taps on template actions to other screens, and reports exposure and click events to
 * StatisticsManager. Network work runs in RxJava chains that subscribe on the io scheduler and
 * deliver on the main thread. Each observer is kept in disposables so that dispose() can cancel
 * it. Navigation and tracking read the channel id, name, position and log module back from the
 * view, so the view must return a usable activity while these methods run.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.RankTopActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.store.CommonStorePageActivity;
import com.tormedex.activity.store.CommonTwoLevelActivity;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletActionInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.event.EventBusUtils;
import com.iss.app.IssActivity;

import app.router.AppActions;
import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.DateUtils;
import app.startup.AppContext2;
import app.view.FreeAreaView;
import app.helper.RequestManager2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import ui.main.MainStoreFragment;

import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.Disposable;

/**
 * 书城页面 逻辑处理
 */

public class StorePresenter {

    public FreeAreaView view;
    /**
     * Holds the loadFreeArea observer under "loadFreeList" and the loadNextPage disposable under
     * "getNextPageData" until dispose() runs.
     */
    public RequestManager2 disposables = new RequestManager2();

    public StorePresenter(FreeAreaView view) {
        this.view = view;
    }


    /**
     * jumpByType
     *
     * @param action     TempletActionInfo action
     * @param templateId String templateId
     */
    public void jumpByType(TempletActionInfo action, String templateId) {
        // A null action or empty type is ignored; types other than 1, 2, 3, 4, 7, 8 and 9 fall to
        // default and do nothing.
        if (action == null || TextUtils.isEmpty(action.type)) {
            return;
        }
        switch (action.type) {
            // Type 1 logs the source, then opens action.url in CenterDetailActivity with fixed
            // extras that name the store fragment as the origin.
            case "1":
                AdErrorReporter.logSource("免费专区");
                Intent catFictionLeaderboardIntent = new Intent(view.getActivity(), CenterDetailActivity.class);
                catFictionLeaderboardIntent.putExtra("url", action.url);
                catFictionLeaderboardIntent.putExtra("paramAppend", true);
                catFictionLeaderboardIntent.putExtra("web", "1021");
                catFictionLeaderboardIntent.putExtra("p_type", action.p_type);
                catFictionLeaderboardIntent.putExtra("need_param", "1");
                catFictionLeaderboardIntent.putExtra("operatefrom", MainStoreFragment.class.getSimpleName());
                catFictionLeaderboardIntent.putExtra("partfrom", "5");
                view.getActivity().startActivity(catFictionLeaderboardIntent);
                IssActivity.showActivity(view.getActivity());
                break;
            case "2":
                // Type 2 opens a second-level list with the current channel id, name and position,
                // plus the template id and action.data_id.
                CommonTwoLevelActivity.launch(view.getActivity(), view.getChannelID(), view.getChannelName(), view.getChannelPosition(), templateId, action.data_id);
                break;
            case "3":
                BookDetailActivity.launch(view.getActivity(), action.data_id);
                break;
            case "4":
                // Type 4 hands action.data_id to AppActions.openBook with fixed remaining
                // arguments.
                AppActions.openBook(view.getActivity(), 1, -1, action.data_id, null, 0, false);
                break;
            case "7":
                MainTypeActivity.launch(view.getActivity());
                break;
            case "8":
                RankTopActivity.lauch(view.getActivity());
                break;
            case "9":
                // Type 9 sends event 30025 to MainShelfPresenterImpl with event_bookstore_type set
                // to "store", then finishes this screen.
                Bundle bundle = new Bundle();
                bundle.putString("event_bookstore_type", "store");
                EventBusUtils.sendMessage(30025, "MainShelfPresenterImpl", bundle);
                view.finishThisActivity();
                break;
            default:
                break;
        }
    }


    /**
     * jumpByCode
     *
     * @param action     TempletActionInfo action
     * @param key        String key
     * @param templateId String templateId
     */
    public void jumpByCode(TempletActionInfo action, String key, String templateId) {
        // A null key matches no branch, so nothing happens. Unlike jumpByType, these branches do
        // not check action for null, so keys 2, 8 and 9 need a non-null action.
        if ("1".equalsIgnoreCase(key)) {
            jumpByType(action, templateId);
        } else if ("2".equalsIgnoreCase(key)) {
            AdErrorReporter.logSource("免费专区");
            Intent catFictionLeaderboardIntent = new Intent(view.getActivity(), CenterDetailActivity.class);
            catFictionLeaderboardIntent.putExtra("url", action.url);
            catFictionLeaderboardIntent.putExtra("paramAppend", true);
            catFictionLeaderboardIntent.putExtra("web", "1021");
            catFictionLeaderboardIntent.putExtra("p_type", action.p_type);
            catFictionLeaderboardIntent.putExtra("need_param", "1");
            catFictionLeaderboardIntent.putExtra("operatefrom", MainStoreFragment.class.getSimpleName());
            catFictionLeaderboardIntent.putExtra("partfrom", "5");
            view.getActivity().startActivity(catFictionLeaderboardIntent);
            IssActivity.showActivity(view.getActivity());
        } else if ("3".equalsIgnoreCase(key)) {//排行榜
            RankTopActivity.lauch(view.getActivity());
        } else if ("4".equalsIgnoreCase(key)) {//全部分类
            MainTypeActivity.launch(view.getActivity());
        } else if ("6".equalsIgnoreCase(key)) {//VIP专区
            // Key 6 launches the common store page with the key, an empty string and the VIP store
            // title; key 8 passes action.data_id and templateId in those places instead.
            CommonStorePageActivity.launch(view.getActivity(), key, "", view.getActivity().getString(R.string.str_vipstore));
        } else if ("7".equalsIgnoreCase(key)) {


        } else if ("8".equalsIgnoreCase(key)) {
            CommonStorePageActivity.launch(view.getActivity(), key, action.data_id, templateId);
        } else if ("9".equalsIgnoreCase(key)) {
            BookDetailActivity.launch(view.getActivity(), action.data_id);
        }

    }

    /**
     * 销毁
     */
    public void dispose() {

        // Calls disposeAll on the RequestManager2 that both page loaders register with.
        disposables.disposeAll();
    }


    /**
     * 获取该页面的位置
     */
    public String getChannelPosition() {
        return view.getChannelPosition();
    }


    public void loadFreeArea(final String channelId, final int pageNum, final boolean flag) {


        Observable<TempletsInfo> observable =
                Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<TempletsInfo> e) {

                        try {
                            // Requests the given page of the channel with an empty second
                            // argument; pageNum is sent as a string.
                            TempletsInfo templatesInfo = BookApi.getInstanceFor(view.getContext()).getTempletsPage(channelId, "", "" + pageNum);
                            e.onNext(templatesInfo);
                            e.onComplete();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // The original exception is printed here and replaced with a bare
                            // RuntimeException, so onError learns only that the load failed.
                            e.onError(new RuntimeException());
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<TempletsInfo> callbackObserver = new DisposableObserver<TempletsInfo>() {
            @Override
            public void onError(Throwable e) {
                // Every failure, whatever its cause, ends loading, shows the no-network view and
                // stops load-more.
                view.dismissLoading();
                view.showNoNetView();
                view.stopLoadMore();
            }

            @Override
            public void onNext(TempletsInfo templatesInfo) {
                view.dismissLoading();
                // A successful response with templates passes its section and flag to the view;
                // success without templates shows the empty view, and failure shows a message plus
                // the no-network view.
                if (templatesInfo != null && templatesInfo.isSuccess()) {

                    if (templatesInfo.isContainTemplet()) {
                        view.setFreeAreaData(templatesInfo.getSection(), flag);
                    } else {
                        view.showEmptyView();
                    }
                } else {
                    view.showMessage(R.string.request_data_failed);
                    view.showNoNetView();

                }
                view.stopLoadMore();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribe(callbackObserver);
        disposables.add("loadFreeList", callbackObserver);
    }


    /**
     * Returns the first non-null template whose viewType is 20, or null for a null, empty or
     * unmatched list; for viewTypes 5, null, 20, 20 it returns the third entry.
     */
    public TempletInfo findTemplateByViewType(List<TempletInfo> templates) {
        TempletInfo result = null;

        if (templates != null && templates.size() > 0) {
            for (TempletInfo templet : templates) {
                if (templet != null) {
                    if (templet.viewType == 20) {
                        result = templet;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public void loadNextPage(final String pageId) {
        // Fetches the page after pageId; unlike loadFreeArea, the raw exception reaches onError.
        Observable<TempletsInfo> loadObservable = Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> emitter) {
                try {
                    TempletsInfo templatesInfo = BookApi.getInstanceFor(view.getActivity()).getNextPageTemplets(pageId);
                    emitter.onNext(templatesInfo);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });

        Observer<TempletsInfo> observer = new Observer<TempletsInfo>() {
            @Override
            public void onError(Throwable e) {
                view.showNoNetView();
                view.stopLoadMore();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // With a plain Observer the Disposable arrives here, so it is registered under
                // "getNextPageData" for dispose() to cancel.
                if (!d.isDisposed()) {
                    disposables.add("getNextPageData", d);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(TempletsInfo result) {
                // A next page counts only if it succeeded and contains templates; its section goes
                // to the view with flag false and the return-to-top control is shown. Otherwise
                // only a message appears and the current content stays.
                if (result != null && result.isSuccess() && result.isContainTemplet()) {

                    view.setFreeAreaData(result.getSection(), false);
                    view.showReturnTop();
                } else {
                    view.showMessage(R.string.request_data_failed);
                }
                view.stopLoadMore();
            }
        };

        loadObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 当前页面位置不是默认频道位置,并且模块是nsc时返回true
     *
     * @return 返回是否是nsc
     */
    public boolean isNscChannel() {
        // Compares as strings: with defaultChannelPosition 0, position "2" and log module "nsc"
        // this is true, while position "0" gives false.
        return !TextUtils.equals(String.valueOf(AppContext2.defaultChannelPosition), getChannelPosition()) && TextUtils.equals("nsc", view.getLogModule());
    }

    /**
     * trackClickEvent
     *
     * @param parentInfo        parentInfo
     * @param channelPos        channelPos
     * @param childInfo         childInfo
     * @param childPos          childPos
     * @param commenActionType  actionType
     */
    public void trackClickEvent(TempletInfo parentInfo, int channelPos, SubTempletInfo childInfo, int childPos, String commenActionType) {
        if (parentInfo == null) {
            return;
        }
        // Event type "2" marks a click; a non-empty action type passed in overrides the one
        // reportTrack would derive.
        reportTrack("2", parentInfo, channelPos, childInfo, childPos, commenActionType);

    }

    /**
     * @param parentInfo parentInfo
     * @param channelPos channelPos
     * @param childInfo  childInfo
     * @param childPos   childPos
     */
    public void trackExposeEvent(TempletInfo parentInfo, int channelPos, SubTempletInfo childInfo, int childPos) {
        if (parentInfo == null) {
            return;
        }
        // Event type "1" marks an exposure; the empty action type makes reportTrack derive it from
        // childInfo.
        reportTrack("1", parentInfo, channelPos, childInfo, childPos, "");

    }

    /**
     * @param eventType         eventType
     * @param parentInfo        parentInfo
     * @param channelPos        channelPos
     * @param childInfo         childInfo
     * @param childPos          childPos
     * @param commenActionType  actionType
     */
    public void reportTrack(String eventType, TempletInfo parentInfo, int channelPos, SubTempletInfo childInfo, int childPos, String commenActionType) {
        // Any exception while building the event, such as a null childInfo or a null action where
        // one is read, is logged and no event is sent.
        try {
            String logModule = view.getLogModule();
            String channel_id = view.getChannelID();
            String channel_name = view.getChannelName();
            String topLevelPos = view.getChannelPosition();

            // The template id and name both fall back to the template field; for example, id ""
            // and template "t1" give templateId "t1".
            String templateId = parentInfo.id;
            if (TextUtils.isEmpty(templateId)) {
                templateId = parentInfo.template;
            }

            String templateName = parentInfo.title;
            if (TextUtils.isEmpty(templateName)) {
                templateName = parentInfo.template;
            }

            String channelPosStr = String.valueOf(channelPos);

            String itemId = childInfo.id;
            String itemName = childInfo.title;
            String bookPos = String.valueOf(childPos);
            String columnType = childInfo.type;
            String time = DateUtils.nowCompact();

            // When no action type is given, a column of type "1" takes it from childInfo.action,
            // and any other column takes it from childInfo itself.
            String actionType = TextUtils.isEmpty(commenActionType) ? (TextUtils.equals("1", columnType) ? childInfo.action.getCommenActionType() : childInfo.getCommenActionType()) : commenActionType;

            // An item without its own id is reported under its action's data_id.
            if (TextUtils.isEmpty(itemId)) {
                itemId = childInfo.action.data_id;
            }

            // Empty channel fields fall back to the view's template channel id, the parent title
            // and position "0"; an empty template id or name falls back to the item's id or name.
            StatisticsManager.getInstance().logTemplateEvent(
                    logModule,
                    eventType,
                    TextUtils.isEmpty(channel_id) ? view.getChannelTemID() : channel_id,
                    TextUtils.isEmpty(channel_name) ? parentInfo.title : channel_name,
                    TextUtils.isEmpty(topLevelPos) ? "0" : topLevelPos,
                    TextUtils.isEmpty(templateId) ? itemId : templateId,
                    TextUtils.isEmpty(templateName) ? itemName : templateName,
                    TextUtils.isEmpty(channelPosStr) ? "0" : channelPosStr,
                    itemId,
                    itemName,
                    bookPos,
                    actionType,
                    time);
        } catch (Exception e) {
            ALog.I(e);
        }
    }

    /**
     * Opens the detail page for the given id directly, without logging a source.
     */
    public void openBookDetail(String asId) {
        BookDetailActivity.launch(view.getActivity(), asId);
    }
}
