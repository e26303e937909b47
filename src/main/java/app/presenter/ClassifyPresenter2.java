/*
 * Loads the category list on an IO thread and hands the result to the ClassifyListView on the main
 * thread. The list comes from a caller-supplied JSON string when one is given, otherwise from
 * BookApi. The view is moved into a loading, content, empty or error state based on the response
 * status and the list size. A response with status "0" is kept in classifyBean, and its raw JSON
 * is written to the HTTP cache on a background thread.
 */
package app.presenter;

import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.PublicResBean;
import com.tormedex.bean.classify.ClassifyBean;
import com.tormedex.database.bean.HttpCacheInfo;

import java.util.List;

import org.json.JSONObject;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.RequestManager2;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.ClassifyListView;

public class ClassifyPresenter2 {

    public ClassifyListView view;
    /**
     * Holds the last response accepted with status "0". It is set only in onNext, so it stays null
     * until a load succeeds.
     */
    public ClassifyBean classifyBean;

    public RequestManager2 httpRequest = new RequestManager2();

    public ClassifyPresenter2(ClassifyListView view) {
        this.view = view;
    }


    /**
     * A non-empty json is parsed locally and no network call is made. Null or ""
     * (TextUtils.isEmpty covers both) falls back to getClassifyAll. A parse failure or a network
     * failure goes to onError.
     */
    public void loadClassifyInfo(final String json) {
        Observable observable = Observable.create(new ObservableOnSubscribe<ClassifyBean>() {
            @Override
            public void subscribe(ObservableEmitter<ClassifyBean> emitter) {
                try {
                    if (!TextUtils.isEmpty(json)) {
                        emitter.onNext(new ClassifyBean().parseJSON(new JSONObject(json)));
                    } else {
                        emitter.onNext(BookApi.getInstanceFor(view.getContext()).getClassifyAll());
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.I(e);
                    emitter.onError(e);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        DisposableObserver callbackObserver = new DisposableObserver<ClassifyBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Runs at subscription, before the background work starts, so the loading state
                // appears first.
                view.showLoading();
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed only on a terminal event (here or in onError), never in
                // onNext.
                view.dissMissDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                view.onError();
                view.showMessage(R.string.net_work_notcool);
                ALog.G(e);
            }

            @Override
            public void onNext(ClassifyBean classifyBeans) {
                // TextUtils.equals is null-safe, so a missing status is treated as a failure
                // rather than throwing.
                if (classifyBeans != null && classifyBeans.publicBean != null && TextUtils.equals(classifyBeans.publicBean.getStatus(), "0")) {
                    classifyBean = classifyBeans;
                    List mClassifyData = classifyBeans.getCategory_list();
                    if (mClassifyData != null && mClassifyData.size() > 0) {
                        view.showClassify(classifyBean);
                        view.showView();
                    } else {
                        view.showEmpty();
                    }
                    // Caching runs for every status "0" response, including one whose category
                    // list is empty.
                    cacheClassifyInfo(classifyBeans);
                } else {                                                                     //服务器错误或者获取不到数据
                    view.onError();
                    ToastUtils.show(R.string.net_work_notcool);
                }
            }
        };
        observable.subscribe(callbackObserver);
        httpRequest.add("getClassifyInfo", callbackObserver);
    }

    /**
     * @param classifyBeans 要缓存的bean
     */
    public final void cacheClassifyInfo(final ClassifyBean classifyBeans) {
        // classifyBeans must be non-null because it is dereferenced on the worker thread. The save
        // runs through ThreadHelper, which keeps the database write off the caller's thread. The
        // entry stores the JSON text under the fixed url key "264" and the current epoch
        // milliseconds as a string.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (classifyBeans.jsonObj != null && !TextUtils.isEmpty(classifyBeans.jsonObj.toString())) {
                    HttpCacheInfo info = new HttpCacheInfo();
                    info.url = "264";
                    info.gmt_create = System.currentTimeMillis() + "";
                    info.response = classifyBeans.jsonObj.toString();
                    BookDao.saveHttpCache(view.getContext(), info);
                }
            }
        });
    }
}
