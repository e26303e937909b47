/*
 * Loads a preference catalogue and a recommendation list over the network, and keeps the user's
 * current picks in selectedItems. Until loadPreferenceSet succeeds, beanInfo is null. While it is
 * null, getMaxNum and getTips fall back to built-in values, getAllItemText returns an empty
 * string, and the save methods do nothing. Both loads run their BookApi call on the io scheduler
 * and deliver results on the main thread. Each registers its observer with requestManager, so
 * cancelRequests can dispose them. loadRecommend sends the comma-joined selection from
 * getSelectedParam as its tag.
 */
package app.presenter;

import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.PreferenceSetBeanInfo;
import com.tormedex.bean.PreferenceSetInfo.PreferenceSetItemBean;
import com.tormedex.bean.PreferenceSetRecommendInfo;

import app.api.BookApi;
import app.helper.NetworkUtils;
import app.helper.RequestManager2;
import app.helper.ToastUtils;
import app.view.PreferenceSetView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PreferenceSetPresenter {
    /**
     * Holds in-flight subscriptions under string keys; each load registers under its own fixed
     * key.
     */
    public RequestManager2 requestManager = new RequestManager2();
    public PreferenceSetView view;
    /**
     * Last successful catalogue response; set only when loadPreferenceSet's onNext sees a success.
     */
    public PreferenceSetBeanInfo beanInfo;
    /**
     * Ordered user picks; addItem keeps ids unique, and the list order sets the order of values in
     * getSelectedParam and getSelectedIds.
     */
    public ArrayList<PreferenceSetItemBean> selectedItems = new ArrayList<>();

    public PreferenceSetPresenter(PreferenceSetView view) {
        this.view = view;
    }

    public void loadPreferenceSet(final String sex) {
        // With no network, failure is reported at once and nothing is subscribed, so no progress
        // indicator appears.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showMessage(R.string.net_work_notuse);
            view.setLoadFail();
            return;
        }
        Observable observable = Observable.create(new ObservableOnSubscribe<PreferenceSetBeanInfo>() {

            @Override
            public void subscribe(ObservableEmitter<PreferenceSetBeanInfo> emitter) throws Exception {
                // Exceptions from the API call are logged and turned into onError, so the
                // observer's failure path handles them.
                try {
                    BookApi api = BookApi.getInstanceFor(view.getContext());
                    PreferenceSetBeanInfo beanInfo = api.getPreferenceSet(sex);
                    emitter.onNext(beanInfo);
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.I(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<PreferenceSetBeanInfo> observer = new DisposableObserver<PreferenceSetBeanInfo>() {

            // Runs when subscribe is called, before the io work starts, so progress shows
            // immediately.
            @Override
            public void onStart() {
                view.showLoadProgresss();
            }

            @Override
            public void onNext(PreferenceSetBeanInfo t) {
                view.dismissProgress();
                // A null or unsuccessful response takes the failure path. Only a success replaces
                // beanInfo, so an earlier good catalogue survives a later bad one.
                if (t != null && t.isSuccess()) {
                    beanInfo = t;
                    view.bindListData(t);
                } else {
                    view.setLoadFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgress();
                view.setLoadFail();
            }

            @Override
            public void onComplete() {
                // dismissProgress also runs in onNext, so a normal run calls it twice.
                view.dismissProgress();
            }
        };
        observable.subscribe(observer);
        // Registering lets cancelRequests dispose this observer, after which no further callbacks
        // reach the view.
        requestManager.addDisposable("getPreferenceSetInfo", observer);
    }

    /**
     * Appends unless an entry with the same id exists, compared with TextUtils.equals; picking id
     * 12 twice leaves one entry. There is no limit check here; isFull reports the limit.
     */
    public void addItem(PreferenceSetItemBean itemBean) {
        int size = selectedItems.size();
        if (size == 0) {
            selectedItems.add(itemBean);
        } else {
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(itemBean.id, selectedItems.get(i).id)) {
                    return;
                }
            }
            selectedItems.add(itemBean);
        }
    }

    /**
     * Removes at most the first 'all' entry whose sex value matches itemBean's. It then records
     * itemBean through saveAllItemDefault. The break stops the loop before it indexes past the
     * shortened list.
     */
    public void replaceAllItem(PreferenceSetItemBean itemBean) {
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            if (itemBean.sex == selectedItems.get(i).sex) {
                if (selectedItems.get(i).isAll()) {
                    selectedItems.remove(i);
                    break;
                }
            }
        }
        saveAllItemDefault(itemBean);
    }

    /**
     * Removes only the first entry with a matching id, which is enough because addItem keeps ids
     * unique; no match changes nothing.
     */
    public void removeItem(PreferenceSetItemBean itemBean) {

        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(itemBean.id, selectedItems.get(i).id)) {
                selectedItems.remove(i);
                break;
            }
        }
    }

    public void saveItemSelectDefault(PreferenceSetItemBean itemBean) {
        if (beanInfo != null && itemBean != null) {
            beanInfo.setItemSelectDefault(itemBean);
        }
    }

    public void saveAllItemDefault(PreferenceSetItemBean itemBean) {
        if (beanInfo != null) {
            beanInfo.setAllItemDefault(itemBean);
        }
    }

    /**
     * Collects the matches first and removes them with one removeAll, so the list is not shrunk
     * while it is being indexed. Example: picks [A sex 1, B sex 2, C sex 1] with itemBean sex 1
     * leave [B]. itemBean is then saved as the select default.
     */
    public void removeItemsOfSex(final PreferenceSetItemBean itemBean) {
        ArrayList<PreferenceSetItemBean> fileterItems = new ArrayList<>();
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            if (itemBean.sex == selectedItems.get(i).sex) {
                fileterItems.add(selectedItems.get(i));
            }
        }
        selectedItems.removeAll(fileterItems);
        saveItemSelectDefault(itemBean);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Before a catalogue loads the limit is 9, so nine picks make it full; >= keeps it true if the
     * list ever exceeds the limit.
     */
    public boolean isFull() {
        return getSelectedCount() >= getMaxNum();
    }

    public void loadRecommend() {
        // Unlike loadPreferenceSet, a missing network here only shows a message and does not call
        // setLoadFail.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showMessage(R.string.net_work_notuse);
            return;
        }
        Observable observable = Observable.create(new ObservableOnSubscribe<PreferenceSetRecommendInfo>() {

            @Override
            public void subscribe(ObservableEmitter<PreferenceSetRecommendInfo> emitter) throws Exception {
                try {
                    // Built on the io thread from selectedItems as it stands when the request
                    // runs.
                    String tag = getSelectedParam();
                    BookApi api = BookApi.getInstanceFor(view.getContext());
                    PreferenceSetRecommendInfo recommendInfo = api.getPreferenceRecommend(tag);
                    emitter.onNext(recommendInfo);
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.I(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<PreferenceSetRecommendInfo> observer = new DisposableObserver<PreferenceSetRecommendInfo>() {

            @Override
            public void onStart() {
                view.showLoadProgresss();
            }

            @Override
            public void onNext(PreferenceSetRecommendInfo t) {
                view.dismissProgress();
                // A null or unsuccessful response is dropped without feedback. A success with no
                // books shows a short toast instead of the dialog.
                if (t != null && t.isSuccess()) {
                    if (t.bookList == null || t.bookList.size() <= 0) {
                        ToastUtils.showShort("暂无可推荐书籍");
                    } else {
                        view.bindDialogData(t);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only dismiss progress; no failure state is shown for recommendations.
                view.dismissProgress();
            }

            @Override
            public void onComplete() {
                view.dismissProgress();
            }
        };
        observable.subscribe(observer);
        requestManager.addDisposable("getRecommendInfo", observer);
    }

    // Comma-separated selection; an "all" item contributes its default value instead of its id
    public final String getSelectedParam() {
        // Example: ids 3 and 7 followed by an 'all' item whose default is D give "3,7,D". A comma
        // precedes every entry but the first, and an empty list gives "".
        StringBuffer buffer = new StringBuffer();
        if (selectedItems != null && selectedItems.size() > 0) {
            int size = selectedItems.size();
            for (int i = 0; i < size; i++) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                if (selectedItems.get(i).isAll()) {
                    buffer.append(getAllItemText(selectedItems.get(i)));
                } else {
                    buffer.append(selectedItems.get(i).id);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Asks beanInfo for the value an 'all' item stands for, or gives "" before a catalogue has
     * loaded.
     */
    public final String getAllItemText(PreferenceSetItemBean item) {

        if (beanInfo != null) {
            return beanInfo.getAllItemDefault(item);
        }
        return "";
    }

    public void cancelRequests() {
        requestManager.disposeAll();
    }

    /**
     * Joins like getSelectedParam but always uses raw ids, so an 'all' item contributes its own
     * id; ids 3 and 7 give "3,7".
     */
    public String getSelectedIds() {
        StringBuffer buffer = new StringBuffer();
        if (selectedItems != null && selectedItems.size() > 0) {
            int size = selectedItems.size();
            for (int i = 0; i < size; i++) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(selectedItems.get(i).id);
            }
        }
        return buffer.toString();
    }

    /**
     * Uses 9 until a catalogue arrives, then the server's maxNum as given.
     */
    public int getMaxNum() {

        return beanInfo == null ? 9 : beanInfo.maxNum;
    }

    public String getTips() {
        // The built-in tip, used before a catalogue loads, names the same limit of 9 as
        // getMaxNum's fallback.
        return beanInfo == null ? "客官兴趣广泛，请最多选9个，或只选“随便看看”" : beanInfo.tips;
    }
}
