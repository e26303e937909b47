/*
 * Handles the recommendation shown when leaving the reader. The static showQuitRecommend checks
 * the activity, the network and that the current book is not local. It then fetches a
 * recommendation on an IO thread and opens ReaderQuitReCommandActivity with it, provided the bean
 * is valid and no H5 dialog is showing. An instance binds a bean from an intent through
 * bindIntentData, and requestNextBook swaps in another book using the read count that
 * showQuitRecommend stored in the static currentReadCount. Only requestNextBook's subscription
 * goes into compositeDisposable, so release() cancels that request but not the static one.
 */
package app.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.reader.ReaderQuitReCommandActivity;
import com.tormedex.bean.QuitReCommandBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.utils.H5ActivityManager;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.NetworkUtils;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.view.QuitRecommendView;

/**
 * 书籍退出页推荐页逻辑
 *
 */
public class QuitRecommendPresenter {
    public QuitRecommendView view;
    /**
     * Static, so one value is shared by every instance and kept between calls; null until a bundle
     * supplies it.
     */
    public static String currentReadCount;

    private static String getCurrentReadCount() {
        return currentReadCount;
    }

    private static String setCurrentReadCount(String str) {
        currentReadCount = str;
        return currentReadCount;
    }

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * clear() disposes pending requests and leaves the container usable for later ones.
     */
    public void release() {
        compositeDisposable.clear();
    }

    public QuitRecommendPresenter(QuitRecommendView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public static void showQuitRecommend(final Activity activity, final Bundle bundle) {
        if (activity == null) {
            return;
        }
        // Without a network connection the recommendation is skipped silently.
        if (!NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
            return;
        }
        BookInfo bookInfo = BookDao.findBook(AppContext2.getAppContext(), AppContext2.currentBookId);
        // Local books get no recommendation; an unknown book id, where BookInfo is null, still
        // proceeds.
        if (bookInfo != null && bookInfo.isLocalBook()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<QuitReCommandBean>() {
            @Override
            public void subscribe(ObservableEmitter<QuitReCommandBean> emitter) throws Exception {
                try {
                    // Without a bundle, the read count from the previous call is kept.
                    if (bundle != null) {
                        setCurrentReadCount(bundle.getString("currentReadCount"));
                    }
                    long currentTime = System.currentTimeMillis();
                    QuitReCommandBean quitReCommandBean = BookApi.getInstanceFor(AppContext2.getAppContext()).getQuitRecommend(AppContext2.currentBookId, getCurrentReadCount());
                    ALog.debug("requestReaderQuitReCommandData  -->use time = " + (System.currentTimeMillis() - currentTime));
                    // On success, emission is held back 400 ms on the IO thread after the response
                    // arrives.
                    Thread.sleep(400);
                    emitter.onNext(quitReCommandBean);
                    emitter.onComplete();
                } catch (Exception exception) {
                    ALog.printStackTrace(exception);
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<QuitReCommandBean>() {
                    @Override
                    public void onNext(QuitReCommandBean object) {
                        // An invalid bean or a visible H5 dialog suppresses the screen; a null
                        // bean never arrives here, because RxJava turns a null item into an error.
                        if (object != null && object.isValid() && !H5ActivityManager.getInstance().isDialogShown()) {
                            ReaderQuitReCommandActivity.launch(object, activity);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求下本书
     *
     * @param nextBookId nextBookId
     */
    public void requestNextBook(final String nextBookId) {
        // Shown before subscribing; both onNext and onError dismiss it.
        view.showLoadProgress();

        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<QuitReCommandBean.BookInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QuitReCommandBean.BookInfo> emitter) {
                try {
                    // Sends the current book, the stored read count and the requested next book
                    // id.
                    emitter.onNext(BookApi.getInstanceFor(AppContext2.getAppContext()).getQuitRecommendBook(AppContext2.currentBookId,
                            getCurrentReadCount(),
                            nextBookId));
                    emitter.onComplete();
                } catch (Exception exception) {
                    ALog.printStackTrace(exception);
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<QuitReCommandBean.BookInfo>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(QuitReCommandBean.BookInfo result) {
                view.dissMissDialog();
                // A result without a book id is treated like a failed request and gets the same
                // toast.
                if (result != null && !TextUtils.isEmpty(result.bookId)) {
                    view.changeBookSuccess(result);
                } else {
                    ToastUtils.showText("无更多推荐书籍");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A null result from the API also ends here, because RxJava rejects null items
                // with an error.
                view.dissMissDialog();

                ToastUtils.showText("无更多推荐书籍");
            }
        }));
    }

    public void bindIntentData(Intent intent) {
        // A null intent leaves the view untouched; a missing or invalid bean shows the error view.
        if (intent != null) {
            QuitReCommandBean bean = (QuitReCommandBean) intent.getSerializableExtra("bean");
            if (bean != null && bean.isValid()) {
                view.bindData(bean);

            } else {
                view.showError();
            }
        }
    }
}
