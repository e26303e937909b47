/*
 * Polls a server call that can reassign the app's channel code and hand back a book to offer the
 * user. requestResetChannel starts a timer that calls requestServer(1) up to ten times, and
 * requestHotChannel makes a single requestServer(2) call. Each successful reply may change the
 * channel, log the change and set the reset flag that stops later polling. A returned book is
 * loaded with tracking data and then either shown in a dialog, if the shelf is on screen, or saved
 * in the settings for later.
 */
package app.init;

import android.app.Activity;
import android.text.TextUtils;

import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.startup.AppContext2;
import app.api.BookApi;

import com.dz.lib.utils.ALog;
import com.dz.lib.utils.ActivityStack;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.ResetChannelBean;
import com.google.gson.Gson;

import app.dialog.ImageDialog;
import app.helper.ThreadHelper;
import app.helper.BookLoader;
import app.helper.EventLog;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ResetChannelManager {
    private static final String TAG = "ResetChannelManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile ResetChannelManager instance;
    /**
     * Set once the polling timer subscribes; while it is non-null, requestResetChannel will not
     * start a second timer.
     */
    public Disposable disposable;

    public static ResetChannelManager getInstance() {
        if (instance == null) {
            synchronized (ResetChannelManager.class) {
                if (instance == null) {
                    instance = new ResetChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 带内置书埋点信息加载书籍
     */
    public final void reportInitBook(ResetChannelBean.Book book) {
        // The tracking object is serialized to a string and handed to the loader, so the load
        // carries the channel built-in-book tracking fields and this book's id and name.
        String blockObject = TrackData.buildTrackObject("qc_init_book", "qc_init_book",
                "渠道内置书", "0",
                "zone_init_book", "OCPC内置书",
                "init_book_precision_des", book.bookId, book.bookName,
                "0", "5").toString();

        BookLoader.getInstance().loadBook(AppContext2.getContext(),
                book.bookId,
                book.chapterId,
                true, blockObject, "");
    }

    /**
     * Called from requestServer's worker thread, so the dialog path relies on showBookDialog to
     * post to the main thread.
     */
    public final void openOrSaveBook(ResetChannelBean.Book book) {
        //判断当前是书架，则直接打开书籍。
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        boolean shelf = false;
        if (topActivity instanceof Main2Activity) {
            Main2Activity main2Activity = (Main2Activity) topActivity;
            // The dialog is shown only when the top activity is Main2Activity and it reports the
            // shelf as current; any other screen takes the save path.
            shelf = main2Activity.isCurrentShelf();
        }
        if (shelf) {
            showBookDialog(topActivity, book);
        } else {
            //不在书架，暂存数据
            UserSettings.getInstance().setVipOrderInfo(new Gson().toJson(book));
            EventLog.logPendingBook("ocpc");
        }
    }

    /**
     * The OCPC book prompt (ImageDialog) over the activity, on the main thread: its confirm opens the
     * book's page. The pending offer kept in the settings is used up either way.
     */
    public void showBookDialog(final Activity activity, final ResetChannelBean.Book book) {
        UserSettings.getInstance().setVipOrderInfo("");
        if (activity == null || book == null || TextUtils.isEmpty(book.bookId)) {
            return;
        }
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ImageDialog dialog = new ImageDialog(activity);
                dialog.setConfirmListener(new ImageDialog.OcpcConfirmListener() {
                    @Override
                    public void clickConfirm(Object o) {
                        BookDetailActivity.launch(activity, book.bookId);
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
                dialog.showWithImage("为你找到《" + book.bookName + "》", "");
            }
        });
    }

    public void requestHotChannel() {
        // Type 2 marks this one-off request as "hot" in the reset-channel log, unlike the timer's
        // type 1 ("retry").
        getInstance().requestServer(2);
    }

    public void requestResetChannel() {
        ALog.debug(TAG, "requestResetChannel");
        //华为商店归因已成功，不请求
        if (UserSettings.getInstance().isHwSubChidUploaded()) {
            ALog.debug(TAG, "华为商店归因成功 返回");
            return;
        }
        //安装次数大于1 并且 首次安装大于30分钟，不请求
        int installTimes = UserSettings.getInstance().getIntValue("dz.install.times");
        // The 30-minute cutoff applies only when the install count is above 1. For example, a
        // count of 2 with the install 40 minutes ago (2,400,000 ms ≥ 1,800,000 ms) returns, while
        // a count of 1 always goes on to the next check.
        if (installTimes > 1) {
            long installTimeMillis = UserSettings.getInstance().getInstallTimeMillis();
            if (System.currentTimeMillis() - installTimeMillis >= 30 * 60 * 1000) {
                ALog.debug(TAG, "安装大于30分钟 返回");
                return;
            }
        }
        //重置过渠道,不再请求
        if (UserSettings.getInstance().getBoolValue(UserSettings.resetChannelKey)) {
            ALog.debug(TAG, "已经重置过渠道 返回");
            return;
        }
        if (disposable != null) {
            return;
        }
        // Stores the first request time only once, before the timer starts.
        saveStartTime();
        // The first tick comes after 3 minutes and then every 3 minutes. Ten ticks land at minutes
        // 3, 6, … 30, after which onComplete fires.
        Observable<Long> observable = Observable.interval(3, 3, TimeUnit.MINUTES).take(10);
        //每3分钟执行一次，最多10次
        observable.subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long time) {
                // Rechecked on each tick because a previous tick's request may have set the reset
                // flag, or the install may have passed the allowed window.
                if (UserSettings.getInstance().canResetChannel()) {
                    //华为商店归因成功，跳过本次请求
                    if (UserSettings.getInstance().isHwSubChidUploaded()) {
                        return;
                    }
                    ResetChannelManager.this.requestServer(1);
                } else {
                    //取消条件：1.安装时间>30分钟,  2.已经重置过渠道号
                    ALog.debug(TAG, "安装大于30分钟 或已经重置过渠道号");
                    // Disposing stops later ticks, so no further requests are made once the
                    // condition fails.
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (disposable != null) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * The network call runs through ThreadHelper.execute. Any exception thrown in the worker is
     * only logged, and a null or unsuccessful reply changes nothing.
     */
    public final void requestServer(int times) {
        ALog.debug(TAG, "requestServer type=" + times);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ResetChannelBean resetChannelBean = BookApi.getInstanceFor(AppContext2.getContext()).resetChannel(times);
                    if (resetChannelBean == null) {
                        return;
                    }
                    if (resetChannelBean.isSuccess()) {
                        String channelCode = resetChannelBean.ocpcChannelCode;
                        String bookId = "", chapterId = "";
                        if (resetChannelBean.book != null) {
                            bookId = resetChannelBean.book.bookId;
                            chapterId = resetChannelBean.book.chapterId;
                        }
                        // The event is logged only when the reply carries a channel code or a book
                        // id. The type-2 request is logged as "hot" and every other value as
                        // "retry".
                        if (!TextUtils.isEmpty(channelCode) || !TextUtils.isEmpty(bookId)) {
                            EventLog.logResetChannel(times == 2 ? "hot" : "retry", bookId, chapterId, channelCode);
                        }
                        //有重置的渠道号，则修改
                        if (!TextUtils.isEmpty(resetChannelBean.ocpcChannelCode)) {
                            EventLog.logChannelChangeStart("ocpc");
                            DeviceHelper.setChannel(AppContext2.getContext(), resetChannelBean.ocpcChannelCode);
                            EventLog.logChannelChangeEnd("ocpc");
                            //标记已经重置过渠道
                            UserSettings.getInstance().putBoolean(UserSettings.resetChannelKey, true);
                        }
                        // Loading the book comes before deciding to show or save it, so the
                        // tracked load happens whether or not the user sees the dialog.
                        if (resetChannelBean.book != null) {
                            ResetChannelManager.this.reportInitBook(resetChannelBean.book);
                            ResetChannelManager.this.openOrSaveBook(resetChannelBean.book);
                        }
                    }
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
        });
    }

    public final void saveStartTime() {
        long currentTimeMillis = System.currentTimeMillis();
        // A stored value of 0 (the default) means no time was recorded, so the first call writes
        // the current time and later calls keep it.
        long longValue = UserSettings.getInstance().getLongValue(UserSettings.firstRequestResetChannelKey, 0L);
        if (longValue == 0) {
            UserSettings.getInstance().putLong(UserSettings.firstRequestResetChannelKey, currentTimeMillis);
        }
    }

}
