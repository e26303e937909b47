/*
 * Runs one reader screen. It keeps the open document, the book record and the reading counters in
 * public mutable fields, and turns ReaderView events into BookDao writes, BookApi calls, analytics
 * events and moves to other screens. Most server and database work runs in RxJava chains on the io
 * scheduler and comes back to the main thread; the disposables that must be cancelled go into
 * requestManager, which onCloseReader clears. Each chapter open goes through onBookOpen, which
 * calls updateChapterStats and saveReadRecord; saveReadRecord reports the end of the previous
 * chapter once the chapter id changes. The ttsMode field is 1 for auto-read, 2 for TTS and 0
 * otherwise, and exit and close handling branch on it; TTS is started by startTts, timed by
 * mainHandler and ttsDisposable, and stopped by stopTts.
 */
package app.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;

import com.dianzhong.bmsy01.R;
import com.dz.ad.AdManager;
import com.dz.ad.config.AdConfig;
import com.dz.lib.utils.ALog;
import com.dz.tts.ExceptionUtil;
import com.dz.tts.TtsConfig;
import com.dz.tts.TtsInitException;
import com.dz.tts.TtsManager;
import com.tormedex.AbsLoadActivity;
import com.tormedex.AppContext;
import com.tormedex.activity.ReaderShareActivity;
import com.tormedex.activity.reader.AudioPartActivity;
import com.tormedex.activity.reader.BookToShelfDialog;
import com.tormedex.activity.reader.ChaseRecommendActivity;
import com.tormedex.activity.reader.ChaseRecommendNewActivity;
import com.tormedex.activity.reader.MissingContentActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.reader.ReaderEnterTipsHelper;
import com.tormedex.activity.reader.ReaderFocusManager;
import com.tormedex.activity.reader.ReaderNoteActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.activity.video.listplay.ListPlayActivity;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BookReadProgressBeanInfo;
import com.tormedex.bean.BookTurnInfo;
import com.tormedex.bean.CellRechargeInfo;
import com.tormedex.bean.ChapterBusinessInfo;
import com.tormedex.bean.PluginSpeechModel;
import com.tormedex.bean.PluginTtsCheckBean;
import com.tormedex.bean.PluginTtsInfo;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.PublicResBean;
import com.tormedex.bean.RecommendBookBean;
import com.tormedex.bean.UserInfoBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.BookNote;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ChapterErrorBeanInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.event.type.BookNoteEvent;
import com.tormedex.exception.NetworkException;
import com.tormedex.exception.ReqRecommendException;
import com.tormedex.exception.Tts405Exception;
import com.tormedex.exception.TtsInitErrorException;
import com.tormedex.exception.TtsNeedUpdateException;
import com.tormedex.exception.TtsNoSectionException;
import com.tormedex.exception.TtsNotFoundException;
import com.tormedex.model.UserGrow;
import com.tormedex.reader.model.DzFile;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.service.CheckCatelogService;
import com.tormedex.service.HwttsNotificationUtils;
import com.tormedex.service.NewInstallIntentService;
import com.tormedex.service.OrderRetainManager;
import com.tormedex.view.ADReaderView;
import com.google.gson.Gson;
import com.iss.app.IssActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import analytics.EventTracker;
import analytics.ReaderLogger;
import analytics.ReaderParams;
import analytics.SensorsTracker;
import analytics.StatisticsManager;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import app.helper.TimeUtils;
import app.view.ReaderView;
import device.NavigationUtils;
import app.dialog.OrderRetainDialog;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import model.ShareBookInfo;
import app.router.AppActions;
import app.api.BookApi;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import app.helper.NetworkStateHelper;
import app.helper.NetworkTypeMapper;
import reader.TaskExecutor;
import com.dz.tts.TtsSection;
import app.helper.RequestManager2;
import request.SchedulerTransformer;
import io.reactivex.schedulers.Schedulers;
import app.init.BookAddHelper;
import task.CatalogUpdateTask;
import task.LoadParams;
import app.init.RechargeRouter;
import app.helper.ToastUtils;
import app.helper.AdTimerHelper;
import app.helper.Analytics;
import app.helper.BookDao;
import utils.BrightnessHelper;
import app.helper.ClipboardHelper;
import app.helper.DeviceHelper;
import app.helper.ListUtils;
import app.helper.NetworkUtils;
import app.helper.RegisterManager;
import utils.SceneHelper;
import app.helper.UserSettings;
import app.helper.StorageUtil;
import app.helper.TrackData;

/**
 * The CheckResult suppression covers Rx subscribe calls whose returned Disposable is not kept,
 * such as the read-log report in reportCloudReadLog. Chains that must be cancelled store their
 * disposable in requestManager or ttsDisposable instead.
 */
@SuppressLint("CheckResult")
public class ReaderPresenter {
    /**
     * Time of the last chase-recommend launch. openChaseRecommend ignores calls that come within
     * 1500 ms of it, so a repeated end-of-book trigger opens only one screen.
     */
    public long lastJumpTime;
    /**
     * Holds the fromType that onBookOpen passes to updateChapterStats. It goes into the
     * chapter-open, chapter-end and reader-close logs.
     */
    public int chapterStatus;
    /**
     * True when the current chapter's catalog row had isread "1" at the moment updateChapterStats
     * read it. That method then rewrites the row to "0", so a later open of the same chapter reads
     * false.
     */
    public boolean isPurchased;
    /**
     * Copied from the stored book's hasRead in onBookOpen before the same worker task writes
     * hasRead = 1 for the book.
     */
    public int bookHasRead;
    /**
     * Characters counted by countTurn since the last chapter end. reportChapterEnd copies this and
     * pageTurnCount, then resets both to zero, so the next chapter starts counting from nothing.
     */
    public int charCount;
    public int pageTurnCount;
    /**
     * Snapshot of the chapter that saveReadRecord last accepted. Together with the last* fields
     * below it holds what reportChapterEnd reports once a different chapter is seen.
     */
    public DzFile lastFile;
    public int lastChapterStatus;
    public boolean lastRead;
    public boolean lastPurchased;
    /**
     * Holds the costLabel value copied by saveReadRecord for the previous chapter;
     * reportChapterEnd sends it in the chapter-end log.
     */
    public String lastFontTag;
    /**
     * Holds the payWay value copied by saveReadRecord for the previous chapter; reportChapterEnd
     * sends it alongside lastFontTag.
     */
    public String lastAnimTag;
    /**
     * Set by updateChapterStats from BookDao.countCatalogs for the current book; it is sent as a
     * string in the chapter-open, chapter-end and close logs.
     */
    public int pageIndex;
    /**
     * Set by updateChapterStats to the size of the book's catalog list. onBookOpen adds the book
     * to the shelf when this is at least 4.
     */
    public int pageTotal;
    /**
     * Speech model returned by the plugin check in startTts. It supplies the engine type, voice
     * fields and id that go into TtsConfig.
     */
    public PluginSpeechModel speechModel;
    /**
     * Set when TTS playback starts. stopTts uses it to compute the listened seconds and then sets
     * it back to 0, so a second stop reports no duration.
     */
    public long playStartTime;
    /**
     * Recently read chapters with the page values added through addChapterRead. The list is
     * created on first use; trimRecentChapters removes the oldest entry when it holds more than
     * three.
     */
    public ArrayList<ChapterPages> chapterPages;
    /**
     * Read by onBackPressed and onExit: while it is true, a back press hides the menu panel first.
     */
    public boolean menuVisible;
    /**
     * Subscription for the five-minute listening timer. startRecordVoiceTime disposes any old one
     * before it starts a new one, and stopTtsSchedule disposes it when TTS ends.
     */
    public Disposable ttsDisposable;
    public int ttsMode;
    /**
     * Set on each onResume. onPause adds the time since then to readDuration, and shouldAddToShelf
     * adds the live span to decide on the shelf.
     */
    public long openTime;
    /**
     * Created on the first retain-dialog show and reused afterwards, so the listener set in
     * showOrderRetainDialog replaces any earlier one.
     */
    public OrderRetainDialog endDialog;
    /**
     * Set to true by updateChapterStats when the stored book has hasRead 2; it is reported in
     * chapter logs and in the chase-end log.
     */
    public boolean chapterRead;
    /**
     * Filled by loadRecommend when its request succeeds. It stays null until then, and it is
     * passed as an intent extra to the chase-recommend and missing-content screens and to
     * BookToShelfDialog.
     */
    public RecommendBookBean recommendBook;
    public ADReaderView adView;
    /**
     * Id of the chapter updateChapterStats last processed. It makes that method run once per
     * chapter change, even if onBookOpen fires again for the same chapter.
     */
    public String lastCatelogId;
    /**
     * Created in loadReaderIntent if missing. It feeds ReaderParams.build for the page event and
     * is passed to BookToShelfDialog.
     */
    public HashMap<String, String> readerParams;
    /**
     * Document now shown. refreshDocument overwrites it from the view, so most methods call
     * refreshDocument first and then read chapter ids from it.
     */
    public DzFile currentFile;
    /**
     * The "lastDocInfo" extra from the launching intent. When it is non-null, onBackPressed
     * returns to that book instead of letting the reader close.
     */
    public DzFile lastFileBeforeOpen;
    public BookInfo bookInfo;
    public String openFrom;
    public String lastOpenFrom;
    /**
     * Id of the converted book that addBookFromH5 sets after a successful conversion. While it is
     * non-empty, refreshProgress maps progress into that book by chapter name, and exitReader
     * skips the cloud sync and shelf handling.
     */
    public String sourceBookId;
    /**
     * Holds named subscriptions so that onCloseReader can cancel all outstanding user-info, TTS
     * init, shelf, download and recommendation requests in one clear call.
     */
    public RequestManager2 requestManager = new RequestManager2();
    /**
     * Reading time carried over from earlier sessions of this book. onPause adds each session to
     * it; getCurrentCatelog moves it to lastReadDuration and zeroes it before another book opens.
     */
    public long readDuration = 0L;
    public long lastReadDuration = 0L;
    /**
     * Chapter opens counted by onBookOpen's worker task. It decides shelf adds in shouldAddToShelf
     * and when onBookOpen resets the ad quota.
     */
    public int readCount = 0;
    public int lastReadCount = 0;
    /**
     * Chapter number sent with analytics; -1 until parseCidNumber fills it from the page
     * parameters or from BookDao.
     */
    public int cidNumb = -1;
    /**
     * Read expiry taken from the last cell-recharge response and used as the retain dialog's
     * countdown; it stays -1 until a response arrives.
     */
    public int readExpireTime = -1;
    /**
     * Start time of a cloud-progress jump attempt. showReadProgressOperate stops retrying once
     * more than 6000 ms have passed since it.
     */
    public long lastRecordTime = 0L;
    /**
     * Makes checkReadProgress ask the server at most once per presenter.
     */
    public boolean progressChecked = false;
    /**
     * Both TTS flags stay -1 until the first chapter-business response. After that, later
     * responses change them only while one of them is still -1.
     */
    public int ttsEnable = -1;
    public int ttsUseType = -1;
    public String costLabel = "";
    public String payWay = "";
    /**
     * Distinct chapter ids opened in this session. The set ignores duplicates, so its size in the
     * close log counts chapters, not opens.
     */
    public HashSet<String> openedChapterIds = new HashSet<>();
    /**
     * Main-thread handler for the TTS auto-close timer. startTtsCloseTimer posts message 1 with a
     * delay; stopTts and onCloseReader remove it so a stale timer cannot stop a later session.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Passes 3 as the close type that trackTtsEnd receives. Exit paths pass 2, and
                // type 4 shows the audio-channel toast.
                stopTts(3);
            }
        }
    };
    /**
     * Chapter ad types cached by chapter id. shouldShowAd clears it before each database lookup,
     * so it holds at most the latest chapter.
     */
    public HashMap<String, String> chapterAdCache = new HashMap<>();
    public ReaderView view;
    public ReaderFocusManager focusManager;
    /**
     * Time this presenter was built. checkAddShelf compares it with the 300000 ms threshold, which
     * is five minutes.
     */
    public long startTime;

    /**
     * Registers with the event bus so the two onEventMainThread handlers receive note and message
     * events. onCloseReader unregisters, so the presenter must be closed to stop receiving events.
     */
    public ReaderPresenter(ReaderView readerView) {
        this.view = readerView;
        focusManager = new ReaderFocusManager(this, readerView.getContext());
        EventBusUtils.register(this);
        startTime = System.currentTimeMillis();
    }

    public PluginSpeechModel getPluginSpeechModel() {
        return speechModel;
    }

    /**
     * Shows the retain dialog only if the view allows it and the "order_retain" flag is still
     * false. The flag is written as soon as the dialog shows, so later exits skip it. It returns
     * true only when the dialog was shown, which tells onExit to stop there.
     */
    public final boolean showOrderRetainDialog() {
        UserSettings instance = UserSettings.getInstance();
        boolean canShow = this.view.OrderRetainDialogCanShow();
        boolean shown = false;
        if (canShow && !instance.getBoolean("order_retain", false)) {
            if (this.endDialog == null) {
                this.endDialog = new OrderRetainDialog(this);
            }
            // The countdown uses readExpireTime, which is still -1 if no cell-recharge response
            // has arrived yet.
            this.endDialog.showCountdown(this.readExpireTime);
            shown = true;
            instance.putBoolean("order_retain", true);
            // Claiming adds the book to the shelf, reloads the cell-recharge info, and sets
            // marketStatus 3 on the in-memory book and in the database on a worker thread.
            // getPriceLabel groups status 3 with 5 and 6.
            this.endDialog.setRetainListener(new OrderRetainDialog.RetainListener() {
                @Override
                public void onClaim() {
                    if (ReaderPresenter.this.currentFile != null) {
                        ReaderPresenter.this.saveBookToShelf(ReaderPresenter.this.currentFile.bookId);
                    }
                    ReaderPresenter.this.loadCellRecharge("");
                    ThreadHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (ReaderPresenter.this.bookInfo != null) {
                                ReaderPresenter.this.bookInfo.marketStatus = 3;
                            }
                            if (!TextUtils.isEmpty(ReaderPresenter.this.getBookId())) {
                                // A new BookInfo carrying only the id and the status is written,
                                // the same partial-update pattern the other shelf writes in this
                                // class use.
                                BookInfo bookInfo = new BookInfo();
                                bookInfo.bookid = ReaderPresenter.this.getBookId();
                                bookInfo.marketStatus = 3;
                                BookDao.updateBook(ReaderPresenter.this.view.getContext(), bookInfo);
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Cancelling skips the shelf check and the install service that onExit would
                    // run, and goes straight to exitReader.
                    ReaderPresenter.this.exitReader();
                }
            });
        }
        return shown;
    }

    /**
     * Fetches the user balance info on io; any exception is logged and becomes null. The
     * subscriber then copies the account fields into preferences and AppContext2 on the main
     * thread. Both steps act only on a successful response.
     */
    public void requestUserInfo() {
        Observable<UserInfoBean> observable = Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) {
                UserInfoBean userInfoBean;
                try {
                    userInfoBean = BookApi.getInstanceFor(AppContext2.getContext()).getUserBalanceInfo();
                } catch (Exception e) {
                    ALog.logThrowable(e);
                    userInfoBean = null;
                }
                // Logged-in users also push readTime to DeviceHelper when it is -1 or more. Both
                // branches store readNum as the read-count summary.
                if (UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).isLogin()) {
                    if (userInfoBean != null && userInfoBean.isSuccess()) {
                        long readTime = userInfoBean.readTime;
                        if (readTime > -1L) {
                            DeviceHelper.notifyTimeChanged(readTime);
                        }
                        UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).putString("dz.sp.book.read.sum", userInfoBean.readNum);
                    }
                } else if (userInfoBean != null && userInfoBean.isSuccess()) {
                    UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).putString("dz.sp.book.read.sum", userInfoBean.readNum);
                }
                emitter.onNext(userInfoBean);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver<UserInfoBean> observer = new DisposableObserver<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean userInfoBean) {
                if (userInfoBean != null && userInfoBean.isSuccess()) {
                    UserSettings prefs = UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext());
                    prefs.setCloseBtn(userInfoBean.isCloseBtn);
                    DeviceHelper.updateUserInfo(userInfoBean);
                    AppContext2.pageStyle = userInfoBean.pageStyle;
                    AppContext2.vipTitle = userInfoBean.vipTitle;
                    AppContext2.vipSubTitle = userInfoBean.vipSubTitle;
                    AppContext2.vipActTitle = userInfoBean.vipActTitle;
                    if (!TextUtils.isEmpty(userInfoBean.level_name)) {
                        prefs.setLevelName(userInfoBean.level_name);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.level_no)) {
                        prefs.setLevelNo(userInfoBean.level_no);
                    }
                    prefs.putVipFlag("dz.sp.is.vip", userInfoBean.isVip);
                    prefs.putVipFlag("dz.is.super.vip", userInfoBean.isSuperVip);
                    // An empty comment count is stored as "0", so readers of that key never see an
                    // empty value after a successful response.
                    String commentSum = !TextUtils.isEmpty(userInfoBean.commentSum) ? userInfoBean.commentSum : "0";
                    UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).putString("dz.sp.book.comment.sum", commentSum);
                    if (!TextUtils.isEmpty(userInfoBean.myVipUrl)) {
                        UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).putString("dz.sp.my.vip.url", userInfoBean.myVipUrl);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.vipExpiredTime)) {
                        UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).putString("dz.sp.vip.expired.time", userInfoBean.vipExpiredTime);
                    }
                    if (!TextUtils.isEmpty(userInfoBean.superVipExpiredTime)) {
                        UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).putString("dz.sp.super_vip.expired.time", userInfoBean.superVipExpiredTime);
                    }
                    // The pay-user flag is true only when is_pay_user equals 1; any other value
                    // stores false.
                    UserSettings.getInstance().setPayUser(userInfoBean.is_pay_user == 1);
                    UserSettings.getInstance().setLifeCycleTag(userInfoBean.life_cycle_tag);
                    ReaderLogger.logUserInfoUpdated();
                    if (!TextUtils.isEmpty(userInfoBean.couponRuleUrl)) {
                        UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).putString("dz.coupon.url", userInfoBean.couponRuleUrl);
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onStart() {
            }
        };
        observable.subscribe(observer);
        // Registered after subscribing, under a fixed key, so onCloseReader can dispose it if the
        // request is still running.
        requestManager.add("getUserInfoRequest", observer);
    }

    public void enableAutoRead() {
        this.ttsMode = 1;
    }

    /**
     * Opens another book from inside the reader. If the book's current chapter is already
     * available locally, it opens at the stored position; if not, loadAndOpenBook fetches it. The
     * progress dialog is dismissed when this method returns, while loadAndOpenBook carries on in
     * the background.
     */
    public void openBookById(String bookId) {
        IssActivity activity = getHostActivity();
        if (activity != null && !TextUtils.isEmpty(bookId)) {
            activity.showDialog();
            BookInfo book = BookDao.findBook(activity, bookId);
            if (book != null) {
                CatelogInfo catelog = BookDao.findCatalog(activity, book.bookid, book.currentCatelogId);
                if (catelog != null && catelog.isAvailable(book.isSing())) {
                    // getCurrentCatelog must run before intoReader: it saves the current position
                    // and moves the read counters into the last* fields that reopenLastBook
                    // restores.
                    CatelogInfo currentCatelog = getCurrentCatelog();
                    this.view.startNextBookAnimation();
                    ReaderUtils.intoReader(activity, catelog, catelog.currentPos, currentCatelog);
                } else {
                    loadAndOpenBook(activity, bookId);
                }
            } else {
                loadAndOpenBook(activity, bookId);
            }
            activity.dissMissDialog();
        }
    }

    /**
     * Local books return at once. For others, the current chapter's catalog is looked up on a
     * worker thread and handed to BookLoader.loadChapter; on success the reader reopens that
     * chapter with position -1 on the main thread. A failure does nothing.
     */
    public void openNextChapterFromCloud() {
        BookInfo bookInfo2 = this.bookInfo;
        if (bookInfo2 == null) {
            return;
        }
        if (bookInfo2.isLocalBook()) {
            return;
        }
        DzFile docInfo = this.currentFile;
        // currentFile is dereferenced here, so it must be set before this is called; only bookInfo
        // is checked above.
        ReaderLogger.logChapterDownload(docInfo.bookName, docInfo.chapterName, docInfo.bookId, docInfo.chapterId);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                final CatelogInfo catelogInfo = BookDao.findCatalog(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile.bookId, ReaderPresenter.this.currentFile.chapterId);
                BookLoader.getInstance().loadChapter(ReaderPresenter.this.view.getHostActivity(), ReaderPresenter.this.bookInfo, catelogInfo, new BookLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        ThreadHelper.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                ReaderUtils.intoReader(ReaderPresenter.this.view.getHostActivity(), catelogInfo, -1L);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    /**
     * Reads "cid_numb" from the page parameters. A value that does not parse is logged, and the
     * old value is kept. If the result is still 0 or less, the chapter's number comes from
     * BookDao. Example: {"cid_numb":"12"} gives 12; no key with cidNumb -1 gives the database
     * number.
     */
    public final void parseCidNumber(CatelogInfo catelogInfo, HashMap<String, String> hashMap) {
        if (hashMap != null) {
            try {
                String cidNumbText = hashMap.get("cid_numb");
                if (!TextUtils.isEmpty(cidNumbText)) {
                    this.cidNumb = Integer.parseInt(cidNumbText);
                }
            } catch (Exception e) {
                ALog.logException(e);
            }
        }
        if (this.cidNumb <= 0) {
            this.cidNumb = BookDao.getCatalogNumber(AppContext2.getContext(), catelogInfo.bookid, catelogInfo.id);
        }
    }

    /**
     * In TTS mode it replaces any running listening timer with a new one; in any other mode it
     * stops the timer. Every exception is caught and printed, so a timer failure never breaks TTS
     * start.
     */
    public void startRecordVoiceTime() {
        try {
            if (isTtsMode()) {
                Disposable disposable = this.ttsDisposable;
                if (disposable != null) {
                    disposable.dispose();
                }
                // every five minutes of listening adds 300000 ms to the stored voice read time
                Observable.interval(5L, 5L, TimeUnit.MINUTES).take(32768L).map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long tick) {
                        // The mapped value counts down from 32767 and is only logged. take(32768)
                        // ends the stream after that many five-minute ticks, about 113 days.
                        return 32767L - tick;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long value) {
                        try {
                            ALog.debug("recordVoiceReadTime startRecordVoiceReadTime  shcedule run");
                            UserSettings prefs = UserSettings.getInstanceFor(AppContext2.getContext());
                            prefs.setVoiceReadTime(prefs.getVoiceReadTime() + 300000L);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        ALog.debug("startRecordVoiceReadTime value:" + value);
                    }

                    @Override
                    public void onComplete() {
                        Disposable disposable = ReaderPresenter.this.ttsDisposable;
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        th.printStackTrace();
                        Disposable disposable = ReaderPresenter.this.ttsDisposable;
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Storing the disposable here lets stopTtsSchedule and the next
                        // startRecordVoiceTime cancel this timer.
                        ReaderPresenter.this.ttsDisposable = disposable;
                    }
                });
                ALog.debug("recordVoiceReadTime startRecordVoiceReadTime");
            } else {
                stopTtsSchedule();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Builds a BookNote from the document and the selection, then acts on the code: 1 saves and
     * highlights it, 2 opens sharing, 3 copies, 4 opens the note editor, 5 deletes it and removes
     * the highlight. Any other code does nothing. The return value is always true.
     */
    public boolean onNoteAction(DzFile dzFile, String showText, String noteText, long startPos, long endPos, int action) {
        BookNote bookNote = new BookNote();
        bookNote.bookId = dzFile.bookId;
        bookNote.bookName = dzFile.bookName;
        bookNote.chapterId = dzFile.chapterId;
        bookNote.chapterName = dzFile.chapterName;
        bookNote.startPos = startPos;
        bookNote.endPos = endPos;
        bookNote.showText = showText;
        bookNote.noteText = noteText;
        bookNote.updateTime = System.currentTimeMillis();
        if (action == 1) {
            BookDao.addNote(this.view.getContext(), bookNote);
            this.view.getReader().addSelection(new DzSelection(startPos, endPos, showText, noteText));
            ReaderLogger.logNoteAction("划线", getBookId(), getBookName(), getCatelogId(), getChapterName(), showText);
            EventTracker.trackNoteAction("action_line", bookNote.bookId, bookNote.chapterId);
        } else if (action == 2) {
            ReaderShareActivity.launch(this.view.getHostActivity(), showText, dzFile.bookId);
            EventTracker.trackNoteAction("action_share", bookNote.bookId, bookNote.chapterId);
        } else if (action == 3) {
            ClipboardHelper.copy(this.view.getContext(), showText);
            this.view.showMessage("复制完成");
            EventTracker.trackNoteAction("action_copy", bookNote.bookId, bookNote.chapterId);
        } else if (action == 4) {
            ReaderNoteActivity.launch(this.view.getContext(), bookNote);
            EventTracker.trackNoteAction("action_note", bookNote.bookId, bookNote.chapterId);
        } else if (action == 5) {
            BookDao.deleteNote(this.view.getContext(), bookNote);
            this.view.getReader().removeSelection(new DzSelection(startPos, endPos, showText, noteText));
            EventTracker.trackNoteAction("action_clear", bookNote.bookId, bookNote.chapterId);
        }
        return true;
    }

    /**
     * Hides the menu, then starts TTS with the stored speech model at the reader's current
     * section.
     */
    public void startTtsReading() {
        view.hideMenuPanel(false);
        startTts(null, null);
    }

    /**
     * Maps the current chapter into the converted book sourceBookId. It first tries a match on the
     * chapter name, then falls back to the same catalog index, and reports either the match or its
     * absence. Nothing happens if the current chapter has no catalog row.
     */
    public final void refreshCatalogFromName() {
        CatelogInfo current = BookDao.findCatalog(this.view.getContext(), this.currentFile.bookId, this.currentFile.chapterId);
        if (current != null) {
            String name = current.catelogname;
            String pattern = "";
            if (!TextUtils.isEmpty(name)) {
                // Spaces, brackets, &, %, *, colons and digits are stripped before matching.
                // Example: "Chapter 12: Start" becomes "ChapterStart", and the loop below builds
                // "%C%h%a%p%t%e%r%S%t%a%r%t", with % before every remaining character.
                String trim = name.replaceAll(" ", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("&", "").replaceAll("%", "").replaceAll("[*]", "").replaceAll("（", "").replaceAll("）", "").replaceAll(":", "").replaceAll("\\d+", "").trim();
                for (int i = 0; i < trim.length(); i++) {
                    pattern = pattern + "%" + trim.charAt(i);
                }
            }
            CatelogInfo catelogInfo = null;
            if (!TextUtils.isEmpty(pattern)) {
                catelogInfo = BookDao.findCatalogByName(this.view.getContext(), this.sourceBookId, pattern);
            }
            if (catelogInfo != null) {
                uploadCatalogInfo(catelogInfo);
                reportCatalogMatch(current, catelogInfo);
                return;
            }
            int index = BookDao.getCatalogIndex(this.view.getContext(), current.bookid, current.id);
            // An index of 0 is treated as 1, so the fallback looks up position 1 of the converted
            // book.
            if (index == 0) {
                index = 1;
            }
            CatelogInfo byIndex = BookDao.findCatalogByIndex(this.view.getContext(), this.sourceBookId, index);
            if (byIndex != null) {
                uploadCatalogInfo(byIndex);
                reportCatalogMatch(current, byIndex);
                return;
            }
            reportCatalogMatch(current, null);
        }
    }

    /**
     * Applies the stored reader settings when the reader opens and tracks them. Free-mode users
     * are forced to portrait, and animation type 5 is replaced by 2; both changes are saved, so
     * they persist.
     */
    public void initReaderSettings() {
        SceneHelper.getInstance().onEnter(view.getHostActivity(), "3", "reader");

        AppContext.initReader();
        NetworkStateHelper settings = NetworkStateHelper.getInstance(view.getContext());
        // Sets the auto-read range to 30 and 120 on each reader start.
        NetworkStateHelper.setAutoReadRange(30, 120);

        boolean isFreeUser = UserSettings.getInstanceFor(view.getContext()).isFreeMode();
        boolean isLandscape = settings.isLandscape();
        if (isFreeUser && isLandscape) {
            settings.setLandscape(false);
            isLandscape = false;
        }

        if (isLandscape) {
            view.applyScreenOrientation(0);
        } else {
            view.applyScreenOrientation(1);
        }

        boolean followSystem = settings.isSystemBrightness();
        int value = settings.getBrightness();
        if (followSystem) {
            // -1 tells BrightnessHelper to follow the system brightness instead of a fixed value.
            BrightnessHelper.setSystemBrightness(view.getHostActivity(), -1);
        } else {
            BrightnessHelper.setBrightness(view.getHostActivity(), value);
        }

        boolean isNight = settings.isNightMode();
        int fontSize = settings.getFontSize();
        int fontFamily = settings.getFontFamily();
        int animType = settings.getAnimType();
        if (isFreeUser && animType == 5) {
            settings.setAnimType(2);
            view.applyAnim(2);
            animType = 2;
        }

        EventTracker.trackReaderSettings(view.getContext(), isLandscape, followSystem, value, isNight, fontSize, fontFamily, animType);
    }

    public void stopTtsSchedule() {
        Disposable disposable = this.ttsDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Marks the book as on the shelf and stores the current tracking data as its readerFrom. The
     * logs below read this.bookInfo, not the bookid parameter, so bookInfo must be non-null when
     * this runs.
     */
    public final void saveBookToShelf(String bookid) {
        BookInfo book = new BookInfo();
        book.bookid = bookid;
        book.addBookToShelf();
        JSONObject source = TrackData.currentTrackData;
        if (source != null) {
            book.readerFrom = source.toString();
        }
        BookDao.updateBook(this.view.getContext(), book);
        String sourceTag = TrackData.getCurrentTrackKey();
        BookInfo bookInfo2 = this.bookInfo;
        ReaderLogger.logAddShelf("加入书架", sourceTag, bookInfo2.bookid, bookInfo2.bookname, bookInfo2.isFreeBookOrUser());
        UserGrow.addShelfGrow(this.view.getContext(), "3");
        StatisticsManager.getInstance().logClick("ydq", "jrsj_qd", this.bookInfo.bookid, null, null);
    }

    /**
     * Checks the network and the speech plugin on io, builds a TtsConfig from the server reply,
     * initialises TtsManager and emits the section to read. On the main thread it takes audio
     * focus and switches to TTS mode. Each failure becomes a typed exception that onError maps to
     * a message.
     */
    public void startTts(final String speechModelId, final TtsSection section) {
        Single.create(new SingleOnSubscribe<TtsSection>() {
            @Override
            public void subscribe(SingleEmitter<TtsSection> emitter) throws Exception {
                if (!NetworkUtils.isAvailable(ReaderPresenter.this.view.getContext())) {
                    emitter.onError(new NetworkException());
                    return;
                }
                // An explicit model id wins; when none is given, the model saved in UserSettings
                // is used.
                String modelId = TextUtils.isEmpty(speechModelId) ? UserSettings.getInstance().getSpeechModelId() : speechModelId;
                String bookId = ReaderPresenter.this.currentFile != null ? ReaderPresenter.this.currentFile.bookId : "";
                PluginTtsCheckBean bean = BookApi.getInstance().checkPluginTts(modelId, bookId);
                if (!bean.isSuccess()) {
                    emitter.onError(new Tts405Exception());
                    return;
                }
                ReaderPresenter.this.speechModel = bean.speechModel;
                // A status other than 1 that carries a message shows that message and saves the
                // returned model id as the user's choice before init.
                if (bean.status != 1 && !TextUtils.isEmpty(bean.msg)) {
                    ToastUtils.show(bean.msg);
                    UserSettings.getInstance().setSpeechModelId(ReaderPresenter.this.speechModel.id);
                }
                PluginTtsInfo ttsInfo = bean.ttsInfo;
                TtsConfig config = new TtsConfig(ttsInfo.appKey, ttsInfo.secretKey);
                // The stored speech rate is divided by 10 with integer division. Example: a rate
                // of 55 gives speed "5".
                int speed = NetworkStateHelper.getInstance(ReaderPresenter.this.view.getContext()).getSpeechRate() / 10;
                config.engineType = ReaderPresenter.this.speechModel.engineType;
                config.speed = String.valueOf(speed);
                // Engine type 0 takes the speaker from voiceName, and type 2 takes a local
                // modelPath. Other types set neither.
                if (ReaderPresenter.this.speechModel.engineType == 0) {
                    config.speaker = ReaderPresenter.this.speechModel.voiceName;
                } else if (ReaderPresenter.this.speechModel.engineType == 2) {
                    config.modelPath = ReaderPresenter.this.speechModel.modelPath;
                    String appId = bean.ttsInfo.appId;
                }
                config.voice = ReaderPresenter.this.speechModel.voiceId;
                String uid = bean.ttsInfo.uid;
                String voiceParam = ReaderPresenter.this.speechModel.voiceParam;
                String voiceStyle = ReaderPresenter.this.speechModel.voiceStyle;
                String voiceRole = ReaderPresenter.this.speechModel.voiceRole;
                String voiceLanguage = ReaderPresenter.this.speechModel.voiceLanguage;
                config.serialNumber = bean.ttsInfo.sn;
                // Only a return of 1 counts as a successful init; any other value ends in
                // TtsInitErrorException.
                if (TtsManager.getInstance().init(ReaderPresenter.this.view.getContext(), config) == 1) {
                    UserSettings.getInstance().setSpeechModelId(ReaderPresenter.this.speechModel.id);
                    TtsSection ttsSection = section;
                    // When no section is passed, playback starts at the reader's current TTS
                    // section. If that is also null, it fails with TtsNoSectionException.
                    if (ttsSection == null) {
                        ttsSection = ReaderPresenter.this.view.getReader().getTtsSection();
                    }
                    if (ttsSection == null) {
                        emitter.onError(new TtsNoSectionException());
                    } else {
                        emitter.onSuccess(ttsSection);
                    }
                } else {
                    emitter.onError(new TtsInitErrorException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<TtsSection>() {
            @Override
            public void onSuccess(TtsSection ttsSection) {
                // Audio focus must be granted before any state changes. If it is refused, ttsMode
                // stays as it was and only the dialog is dismissed.
                if (ReaderPresenter.this.focusManager.requestAudioFocus()) {
                    ReaderPresenter.this.playStartTime = System.currentTimeMillis();
                    ReaderPresenter.this.ttsMode = 2;
                    ReaderPresenter.this.setTtsPaused(false);
                    ReaderPresenter.this.view.setMenuState(3);
                    ReaderPresenter.this.view.speakTtsSection(ttsSection, true, true);
                    int closeType = NetworkStateHelper.getInstance(ReaderPresenter.this.view.getContext()).getTtsCloseType();
                    // Starts the auto-close timer with the stored close type, which may post
                    // message 1 to mainHandler.
                    ReaderPresenter.this.startTtsCloseTimer(closeType);
                    HwttsNotificationUtils.getInstance().show(ReaderPresenter.this.view.getHostActivity(), ReaderPresenter.this.currentFile.bookName, ReaderPresenter.this.currentFile.chapterName, 0);
                    ReaderPresenter.this.refreshDocument();
                    EventTracker.trackTtsStart(ReaderPresenter.this.currentFile);
                    ReaderLogger.logTts("开始", ReaderPresenter.this.getBookId(), ReaderPresenter.this.getBookName(), ReaderPresenter.this.getCatelogId(), ReaderPresenter.this.getChapterName());
                } else {
                    ReaderPresenter.this.view.dissMissDialog();
                    ReaderPresenter.this.view.showMessage("音频被占用，请稍后重试");
                }
            }

            // Each known exception type gets its own toast. Types not matched above fall through
            // to the final message.
            @Override
            public void onError(Throwable th) {
                ReaderPresenter.this.view.dissMissDialog();
                EventTracker.trackTtsError(ExceptionUtil.getErrorCode(th));
                if (th instanceof NetworkException) {
                    ToastUtils.show("网络异常，请检查你的网络状态");
                    return;
                }
                if (th instanceof TtsNotFoundException) {
                    ReaderPresenter.this.view.showPluginDialog();
                    return;
                }
                if (th instanceof TtsNeedUpdateException) {
                    ToastUtils.show("语音插件需要更新");
                    return;
                }
                if (th instanceof TtsNoSectionException) {
                    ToastUtils.show("未获取到语音内容，请稍后重试");
                    return;
                }
                if (th instanceof TtsInitException) {
                    ToastUtils.show("语音初始化失败，请稍后重试");
                    return;
                }
                ReaderPresenter.this.view.showMessage("本书暂无听书资源");
            }

            // Runs before the io work: the request is registered so it can be cancelled on close,
            // any old TTS notification is removed, and loading dialog type 2 is shown.
            @Override
            public void onSubscribe(Disposable disposable) {
                ReaderPresenter.this.requestManager.add("initTts", disposable);
                HwttsNotificationUtils.getInstance().cancel(ReaderPresenter.this.view.getHostActivity());
                ReaderPresenter.this.view.showDialogByType(2);
            }
        });
    }

    /**
     * Reports a name-mapping attempt: the source book and chapter, the target book id and, when a
     * match was found, the target chapter with ismatch "1"; otherwise ismatch is "0".
     */
    public final void reportCatalogMatch(CatelogInfo catelogInfo, CatelogInfo catelogInfo2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sbid", catelogInfo.bookid);
        map.put("scid", catelogInfo.catelogid);
        map.put("scname", catelogInfo.catelogname);
        map.put("dbid", this.sourceBookId);
        if (catelogInfo2 != null) {
            map.put("dcid", catelogInfo2.catelogid);
            map.put("dcname", catelogInfo2.catelogname);
            map.put("ismatch", "1");
        } else {
            map.put("ismatch", "0");
        }
        StatisticsManager.getInstance().logEvent("zisjjdsjzzy", map, "");
    }

    /**
     * Fetches the book from the server, adds it and marks it on the shelf through
     * loadBookInfoObservable. The result sets the shelf state and shows a toast: a null book or an
     * error shows the failure toast.
     */
    public void addBookToShelf(String bookId) {
        Observable<BookInfo> observable = loadBookInfoObservable(bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<BookInfo> observer = new DisposableObserver<BookInfo>() {
            @Override
            public void onNext(BookInfo bookInfo2) {
                if (bookInfo2 != null) {
                    ReaderPresenter.this.view.setBookShelfStatus(true);
                    ToastUtils.showRes(R.string.add_bookshelf_success);
                    UserGrow.addShelfGrow(ReaderPresenter.this.view.getHostActivity(), "3");
                } else {
                    ToastUtils.showRes(R.string.add_bookshelf_fail);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
                ToastUtils.showRes(R.string.add_bookshelf_fail);
            }
        };
        observable.subscribe(observer);
        // The click is logged when the request starts, whatever its result, and uses
        // this.bookInfo, which must be non-null.
        StatisticsManager.getInstance().logClick("ydq", "jrsj_qd", this.bookInfo.bookid, null, null);
        this.requestManager.add("addToShelf", observer);
    }

    public boolean isAutoReading() {
        return this.ttsMode == 1;
    }

    /**
     * Decides whether to run CatalogUpdateTask for the open book. The first call per book, flagged
     * by "<bookId>_upcatalog", always runs it. Later calls branch on hasRead, isUpdate,
     * bookstatus, isEnd and isdefautbook. Example: hasRead 1, isUpdate 1, bookstatus 1 skips every
     * inner branch and reaches the update at the end.
     */
    public final void refreshUpdateStatus() {
        if (this.currentFile != null) {
            BookInfo bookInfo2 = this.bookInfo;
            if (bookInfo2 != null && bookInfo2.bookfrom != 2 && NetworkUtils.isAvailable(this.view.getContext())) {
                if (!UserSettings.getInstance().getBoolean(this.currentFile.bookId + "_upcatalog", false)) {
                    TaskExecutor.getInstance().execute(new CatalogUpdateTask(this.view.getContext(), this.bookInfo.bookid));
                    UserSettings.getInstance().putBoolean(this.currentFile.bookId + "_upcatalog", true);
                } else {
                    BookInfo bookInfo3 = this.bookInfo;
                    if (bookInfo3.hasRead != 2) {
                        int isUpdate = bookInfo3.isUpdate;
                        if (isUpdate != 2) {
                            int bookstatus = bookInfo3.bookstatus;
                            // Only the pair bookstatus 1 with isUpdate 1 skips this block; every
                            // other pair goes into it and returns without the final update.
                            if (bookstatus != 1 || isUpdate != 1) {
                                // For these two cases the update runs only when the reader is on
                                // the book's last catalog entry, so catalogs are refreshed only at
                                // the end of the book.
                                if (bookstatus == 2 && bookInfo3.isEnd != 2 || bookstatus == 1 && bookInfo3.isdefautbook == 2) {
                                    CatelogInfo lastCatalog = BookDao.findLastCatalog(this.view.getContext(), this.currentFile.bookId);
                                    if (lastCatalog != null && TextUtils.equals(lastCatalog.catelogid, this.currentFile.chapterId)) {
                                        TaskExecutor.getInstance().execute(new CatalogUpdateTask(this.view.getContext(), this.bookInfo.bookid));
                                    }
                                    return;
                                }
                                if (isUpdate == 3 && NetworkUtils.isAvailable(this.view.getContext())) {
                                    // Waits 3000 ms, then reads the stored book up to three times,
                                    // 1500 ms apart, and stops early once isUpdate reads 2.
                                    TaskExecutor.getInstance().executeDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < 3; i++) {
                                                BookInfo book = BookDao.findBook(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.bookInfo.bookid);
                                                if (book != null && book.isUpdate == 2) {
                                                    ReaderPresenter.this.view.getContext();
                                                    String bookid = ReaderPresenter.this.bookInfo.bookid;
                                                    break;
                                                }
                                                try {
                                                    Thread.sleep(1500L);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, 3000L);
                                }
                                return;
                            }
                        }
                    }
                    TaskExecutor.getInstance().execute(new CatalogUpdateTask(this.view.getContext(), this.bookInfo.bookid));
                }
            }
        }
    }

    /**
     * Writes the shelf flag for the open book without any analytics, unlike saveBookToShelf. An
     * empty or missing book id does nothing.
     */
    public void addCurrentBookToShelf() {
        DzFile dzFile = this.currentFile;
        if (dzFile != null && !TextUtils.isEmpty(dzFile.bookId)) {
            BookInfo bookInfo2 = new BookInfo();
            bookInfo2.bookid = this.currentFile.bookId;
            bookInfo2.addBookToShelf();
            BookDao.updateBook(this.view.getContext(), bookInfo2);
        }
    }

    public boolean isFreeBook() {
        BookInfo bookInfo2 = bookInfo;
        return bookInfo2 != null && bookInfo2.isFreeBookOrUser();
    }

    /**
     * Shows dialog type 2 and runs the runnable after a catalog update. The runnable must dismiss
     * the dialog, as the one in nextChapter does. Without bookInfo neither the dialog nor the
     * runnable runs.
     */
    public final void showDialogAndRun(final Runnable runnable) {
        if (this.bookInfo != null) {
            this.view.showDialogByType(2);
            TaskExecutor.getInstance().executeThen(new CatalogUpdateTask(this.view.getContext(), this.bookInfo.bookid), runnable);
        }
    }

    /**
     * Returns true when there is a previous book to go back to. It then hides an open menu and
     * animates back, and the caller must not close the reader.
     */
    public boolean onBackPressed() {
        if (this.lastFileBeforeOpen != null) {
            if (this.menuVisible) {
                view.hideMenuPanel(true);
            }
            view.backLastBookWithAnimation();
            return true;
        }
        return false;
    }

    public boolean isTtsMode() {
        return this.ttsMode == 2;
    }

    /**
     * Sets the matched chapter as the current chapter of its own book, and writes a catalog row
     * keyed by sourceBookId that carries the reader's current position. currentFile must be set.
     */
    public final void uploadCatalogInfo(CatelogInfo catelogInfo) {
        if (catelogInfo != null) {
            BookInfo bookInfo2 = new BookInfo();
            bookInfo2.bookid = catelogInfo.bookid;
            bookInfo2.currentCatelogId = catelogInfo.catelogid;
            BookDao.updateBook(this.view.getContext(), bookInfo2);
            CatelogInfo catelogInfo2 = new CatelogInfo(this.sourceBookId, catelogInfo.catelogid);
            catelogInfo2.catelogid = catelogInfo.catelogid;
            catelogInfo2.currentPos = this.currentFile.currentPos;
            BookDao.insertCatalog(this.view.getContext(), catelogInfo2);
        }
    }

    public boolean isChapterAd() {
        return shouldShowAd(currentFile);
    }

    /**
     * Restores the counters that getCurrentCatelog moved aside, so returning to the earlier book
     * continues its counts.
     */
    public void reopenLastBook() {
        this.readCount = this.lastReadCount;
        this.readDuration = this.lastReadDuration;
        ReaderActivity.launch(getHostActivity(), this.lastFileBeforeOpen, this.lastOpenFrom);
    }

    /**
     * A non-empty book-level isLoadAdvertType overrides the chapter value. Otherwise the chapter's
     * type comes from the one-entry cache or the database. An ad shows only for type "1" with no
     * ad quota left. Example: book type empty, chapter "1", hasAdQuota false gives true.
     */
    public boolean shouldShowAd(DzFile dzFile) {
        boolean showAd = false;
        if (dzFile == null) {
            return false;
        }
        BookInfo bookInfo2 = this.bookInfo;
        if (bookInfo2 == null) {
            return false;
        }
        String adType = null;
        if (!TextUtils.isEmpty(bookInfo2.isLoadAdvertType)) {
            adType = this.bookInfo.isLoadAdvertType;
        } else {
            String cid = dzFile.chapterId;
            if (this.chapterAdCache.containsKey(cid)) {
                // A cached null is concatenated into "null", which never equals "1", so no ad is
                // shown for it.
                adType = "" + String.valueOf(this.chapterAdCache.get(cid));
                ALog.debugTag(" chapterCanShowAd:", this.getCatelogId() + " cid:" + cid + "  " + adType);
            } else {
                CatelogInfo catelog = BookDao.findCatalog(AppContext2.getContext(), this.getBookId(), cid);
                // Clearing first keeps at most one entry. A chapter with no catalog row leaves the
                // cache empty, so the next call queries again.
                this.chapterAdCache.clear();
                if (catelog != null) {
                    adType = "" + catelog.isLoadAdvertType;
                    this.chapterAdCache.put(cid, catelog.isLoadAdvertType);
                    ALog.debugTag("showAd:", catelog.catelogname + "  cid:" + cid + "  " + adType);
                }
            }
        }
        if (TextUtils.equals("1", adType) && !AdTimerHelper.hasAdQuota()) {
            showAd = true;
        }
        return showAd;
    }

    /**
     * Opens the audio screen with request code 1000 and pauses the TTS engine so the two do not
     * play at once.
     */
    public void openAudioPage() {
        view.hideMenuPanel(false);
        AudioPartActivity.launch(view.getHostActivity(), 1000);
        TtsManager.getInstance().pause();
    }

    /**
     * Local books only show the last-page message. For others, the chase-end log is written on
     * every call, but the screen opens only if 1500 ms have passed since lastJumpTime. Style 0
     * picks the older activity and any other style the newer one.
     */
    public void openChaseRecommend(final String lastChapterId) {
        BookInfo bookInfo2 = this.bookInfo;
        if (bookInfo2 != null && bookInfo2.isLocalBook()) {
            this.view.showMessage(R.string.str_last_page);
            return;
        }
        ReaderLogger.logChaseEnd(getBookId(), getBookName(), this.chapterRead, this.isFreeBook());
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastJumpTime > 1500L) {
            this.lastJumpTime = currentTimeMillis;
            ThreadHelper.runOnMain(new Runnable() {
                @Override
                public void run() {
                    int style = UserSettings.getInstance().getChaseRecommendStyle();
                    Intent intent = new Intent(ReaderPresenter.this.view.getContext(), style == 0 ? ChaseRecommendActivity.class : ChaseRecommendNewActivity.class);
                    intent.putExtra("chase_recommend_bookinfo", ReaderPresenter.this.bookInfo);
                    intent.putExtra("chase_recommend_last_chapterid", lastChapterId);
                    intent.putExtra("chase_recommend_singlebookinfo", ReaderPresenter.this.recommendBook);
                    ReaderPresenter.this.view.getHostActivity().startActivity(intent);
                    if (style == 1) {
                        // Only style 1 with animation type 5 uses the slide-from-below transition;
                        // every other case uses the default one.
                        if (NetworkStateHelper.getInstance(ReaderPresenter.this.view.getContext()).getAnimType() == 5) {
                            IssActivity.showActivityFromDown(ReaderPresenter.this.view.getHostActivity());
                        } else {
                            IssActivity.showActivity(ReaderPresenter.this.view.getHostActivity());
                        }
                    } else {
                        IssActivity.showActivity(ReaderPresenter.this.view.getHostActivity());
                    }
                }
            });
        }
    }

    /**
     * Loads the whole book on io and, on the main thread, opens the returned chapter at its stored
     * position after saving this book's position through getCurrentCatelog. A missing result, a
     * missing chapter or an error logs the book id and shows the load-failed toast.
     */
    public final void loadAndOpenBook(final Activity activity, final String bookId) {
        Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> emitter) {
                try {
                    emitter.onNext(BookLoader.getInstance().loadBook(activity, bookId, false));
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BookLoadResult>() {
            @Override
            public void onNext(BookLoadResult bookLoadResult) {
                if (bookLoadResult != null && bookLoadResult.isSuccess()) {
                    CatelogInfo catelogInfo = bookLoadResult.catelogInfo;
                    if (catelogInfo != null) {
                        CatelogInfo target = BookDao.findCatalog(activity, catelogInfo.bookid, catelogInfo.catelogid);
                        CatelogInfo currentCatelog = ReaderPresenter.this.getCurrentCatelog();
                        if (target != null) {
                            ReaderPresenter.this.view.startNextBookAnimation();
                            ReaderUtils.intoReader(activity, target, target.currentPos, currentCatelog);
                            return;
                        }
                        ReaderLogger.logBookError("阅读器 书籍信息为空", bookId, "");
                        ToastUtils.showRes(R.string.preload_load_fail);
                        return;
                    }
                }
                ReaderLogger.logBookError("阅读器 获取书籍失败", bookId, "");
                ToastUtils.showRes(R.string.preload_load_fail);
            }

            @Override
            public void onError(Throwable th) {
                ReaderLogger.logBookError("阅读器 onError: " + th.getMessage(), bookId, "");
                ToastUtils.showRes(R.string.preload_load_fail);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Available chapters open at once. Others are ordered from the server on io with LoadParams
     * type "1" and the given trigger, then reopened from the refreshed catalog row. isFirstOpen
     * chooses the start of the chapter over the end in openChapterReader.
     */
    public void openChapter(final CatelogInfo catelogInfo, final boolean isFirstOpen, final String from) {
        if (catelogInfo == null) {
            return;
        }
        if (catelogInfo.isAvailable(false)) {
            openChapterReader(catelogInfo, isFirstOpen);
            return;
        }
        Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> emitter) throws Exception {
                LoadParams params = new LoadParams("1", ReaderPresenter.this.bookInfo);
                params.activityName = ReaderPresenter.this.view.getHostActivity().getClass().getSimpleName();
                params.trigger = from;
                params.fromReader = true;
                BookLoadResult result = BookLoader.getInstance().orderChapter(ReaderPresenter.this.view.getHostActivity(), ReaderPresenter.this.bookInfo, catelogInfo, params);
                if (result != null) {
                    result.catelogInfo = catelogInfo;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BookLoadResult>() {
            @Override
            public void onNext(BookLoadResult bookLoadResult) {
                ReaderPresenter.this.view.dissMissDialog();
                if (bookLoadResult.isSuccess()) {
                    // The catalog is read again after ordering, so openChapterReader gets the row
                    // the order wrote, not the stale argument.
                    ReaderPresenter.this.openChapterReader(BookDao.findCatalog(ReaderPresenter.this.view.getContext(), catelogInfo.bookid, catelogInfo.catelogid), isFirstOpen);
                    return;
                }
                ReaderUtils.dialogOrToast(ReaderPresenter.this.view.getHostActivity(), bookLoadResult.getMessage(ReaderPresenter.this.view.getContext()), true, catelogInfo.bookid);
            }

            @Override
            public void onComplete() {
                ReaderPresenter.this.view.dissMissDialog();
            }

            @Override
            public void onError(Throwable th) {
                ReaderPresenter.this.view.dissMissDialog();
            }

            @Override
            public void onStart() {
                ReaderPresenter.this.view.showDialogByType(2);
            }
        });
    }

    /**
     * Uses "ydq" as the fourth argument and otherwise forwards to recordAction unchanged.
     */
    public void recordActionDefault(String str, int i10, String str2) {
        recordAction(str, i10, str2, "ydq");
    }

    /**
     * The first call only records a snapshot of the chapter and its flags. Later calls report the
     * previous chapter's end when the book or chapter id differs, then take a new snapshot.
     * Repeated calls for the same chapter do nothing.
     */
    public final void saveReadRecord() {
        DzFile dzFile = this.currentFile;
        if (dzFile == null) {
            return;
        }
        if (this.lastFile == null) {
            this.lastFile = dzFile;
            this.lastChapterStatus = this.chapterStatus;
            this.lastRead = this.chapterRead;
            this.lastPurchased = this.isPurchased;
            this.lastFontTag = this.costLabel;
            this.lastAnimTag = this.payWay;
            return;
        }
        if (!TextUtils.equals(this.lastFile.bookId, dzFile.bookId) || !TextUtils.equals(this.lastFile.chapterId, this.currentFile.chapterId)) {
            ALog.warn("检测到翻章了，上一章[" + this.lastFile.chapterName + "," + this.lastFile.chapterId + "],当前章[" + this.currentFile.chapterName + "," + this.currentFile.chapterId + "]");
            reportChapterEnd();
            this.lastFile = this.currentFile;
            this.lastChapterStatus = this.chapterStatus;
            this.lastRead = this.chapterRead;
            this.lastPurchased = this.isPurchased;
            this.lastFontTag = this.costLabel;
            this.lastAnimTag = this.payWay;
        }
    }

    /**
     * Adds the fixed values "DZJH" and "" and forwards to reportChapterAction.
     */
    public void recordAction(String str, int i10, String str2, String str3) {
        reportChapterAction(str, i10, str2, str3, "DZJH", "");
    }

    /**
     * Rejects a missing path, and a regular file of 3 bytes or fewer, with a toast and an error
     * log. Other paths pass only with an allowed extension. The check ignores case, so "Book.TXT"
     * is accepted. Directories skip the size check.
     */
    public boolean checkFileValid(DzFile dzFile) {
        File file = new File(dzFile.path);
        if (!file.exists()) {
            ToastUtils.show("文件不存在。");
            ReaderLogger.logReaderError("阅读器 文件不存在", dzFile.bookId, dzFile.chapterId);
            return false;
        }
        if (file.isFile() && file.length() <= 3L) {
            ToastUtils.show("文件为空或已损坏");
            ReaderLogger.logReaderError("阅读器 文件为空或已损坏", dzFile.bookId, dzFile.chapterId);
            return false;
        }
        String lowerPath = dzFile.path.toLowerCase();
        if (lowerPath.endsWith(".epub") || lowerPath.endsWith(".txt") || lowerPath.endsWith(".kf") || lowerPath.endsWith(".xhtml")
                || lowerPath.endsWith(".html") || lowerPath.endsWith(".htm")) {
            return true;
        }
        ToastUtils.showLong("亲,现在暂时不支持该格式的文件");
        ReaderLogger.logReaderError("阅读器 不支持该格式", dzFile.bookId, dzFile.chapterId);
        return false;
    }

    public void reportChapterAction(String str, int i10, String str2, String str3, String str4, String str5) {
        EventTracker.trackAction(currentFile, str, i10, str2, str3, str4, str5);
    }

    /**
     * The pending flag is cleared before the launch, so list play resumes once per request.
     */
    public final void resumeListPlay() {
        if (AppContext2.listPlayEnabled && AppContext2.listPlayPending) {
            AppContext2.listPlayPending = false;
            ListPlayActivity.launch(this.view.getHostActivity());
        }
    }

    /**
     * Logs the chapter errors as JSON against the book id. Null or empty lists are skipped, and a
     * serialisation failure is only printed.
     */
    public final void processChapterErrors(ArrayList<ChapterErrorBeanInfo> arrayList, String bookId) {
        if (arrayList != null && arrayList.size() != 0) {
            try {
                ReaderLogger.logReaderError("processChapter: " + new Gson().toJson(arrayList), bookId, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the install service at most once per process, and only on a first install when it is
     * not disabled; installServiceStarted blocks repeats.
     */
    public final void startNewInstallService() {
        if (UserSettings.getInstance().isFirstInstall() && !AppContext2.installServiceDisabled && !AppContext2.installServiceStarted) {
            NewInstallIntentService.start(this.view.getContext(), 3);
            AppContext2.installServiceStarted = true;
        }
    }

    /**
     * True after three chapter opens, or after more than 300000 ms of reading. The reading time is
     * the current session plus readDuration. Example: 2 minutes since onResume plus 4 minutes
     * stored gives 6 minutes, which is over 5, so true.
     */
    public final boolean shouldAddToShelf() {
        boolean shouldAdd;
        if (this.readCount >= 3 || (System.currentTimeMillis() - this.openTime) + this.readDuration > 300000L) {
            shouldAdd = true;
        } else {
            shouldAdd = false;
        }
        ALog.error("是否直接加入书架：" + shouldAdd + " 阅读次数：" + this.readCount + "阅读时间：" + ((System.currentTimeMillis() - this.openTime) + this.readDuration));
        return shouldAdd;
    }

    /**
     * Returns early only when the book is already on the shelf (isAddBook 2) and marketingType is
     * negative. In every other case the book is added once five minutes have passed since the
     * presenter was built, measured from startTime, not openTime.
     */
    public void checkAddShelf() {
        if (this.bookInfo == null) {
            return;
        }
        boolean onShelf = this.bookInfo.isAddBook == 2;
        boolean noMarketing = this.bookInfo.marketingType < 0;
        if (onShelf && noMarketing) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 300000L) {
            addCurrentBookToShelf();
        }
    }

    public void onExit(boolean forceExit) {
        // The shelf check runs before any branch, so even a back press that only leaves a mode can
        // add the book.
        checkAddShelf();

        // forceExit decides whether exit continues after leaving a mode. When it is false, the first
        // back press only leaves auto-read or TTS, or hides the menu, and the reader stays open.
        if (this.ttsMode == 1) {
            this.view.finishAutoRead();
            if (!forceExit) {
                return;
            }
        }
        if (this.ttsMode == 2) {
            stopTts(2);
            // Free-mode users with listening time left see how much remains; everyone else sees
            // the leave-TTS message.
            if (UserSettings.getInstance().isFreeMode() && getFreeReadRemain() > 0L) {
                ToastUtils.showLong("您还剩余" + getRemainText() + "可听书时长!");
            } else {
                ToastUtils.show("您已退出语音朗读模式");
            }
            if (!forceExit) {
                return;
            }
        }
        if (this.menuVisible) {
            int menu = view.getMenuState();
            this.view.hideMenuPanel(true);
            boolean hasNavigationBar = NavigationUtils.hasNavigationBar(view.getContext());
            // With the menu open, a plain back press only hides it. Exit goes on only when forceExit is
            // true, or when the menu state was 1 and the device has a navigation bar.
            if (!forceExit && (menu != 1 || !hasNavigationBar)) {
                return;
            }
        }
        // The strategy-2 path hands over to OrderRetainManager and returns, so neither the retain
        // dialog nor exitReader runs here.
        if (OrderRetainManager.getInstance().canShowStrategy2Now()) {
            OrderRetainManager.getInstance().onReaderAttached(this.view.getHostActivity(), this.getBookId(), this.getCatelogId());
            return;
        }
        if (showOrderRetainDialog()) {
            return;
        }
        // exitReader may stop early to show BookToShelfDialog, but the install service and the
        // user-info refresh still run after it.
        this.exitReader();
        this.startNewInstallService();
        this.requestUserInfo();
    }

    /**
     * Only books with bookfrom 1 are preloaded; the database and loader work runs on a worker
     * thread.
     */
    public final void checkPreLoad(final boolean isTurnPage) {
        BookInfo bookInfo2 = this.bookInfo;
        if (bookInfo2 == null) {
            return;
        }
        if (bookInfo2.bookfrom != 1) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                ALog.debugTag("checkToPreLoad", "doPreLoad:isTurnPage:" + isTurnPage);
                ReaderPresenter.this.doPreLoad(isTurnPage);
            }
        });
    }

    /**
     * Opens the next catalog entry at its start with trigger "6". With no next entry: a local book
     * shows the last-page message, bookstatus 2 refreshes the catalog and tries again before the
     * chase screen, and any other book goes straight to the chase screen.
     */
    public void nextChapter() {
        refreshDocument();
        if (this.currentFile != null && this.bookInfo != null) {
            CatelogInfo next = BookDao.findNextCatalog(this.view.getContext(), this.currentFile.bookId, this.currentFile.chapterId);
            if (next != null) {
                openChapter(next, true, "6");
            } else if (this.bookInfo.isLocalBook()) {
                this.view.showMessage(R.string.str_last_page);
            } else if (this.bookInfo.bookstatus == 2) {
                showDialogAndRun(new Runnable() {
                    @Override
                    public void run() {
                        ReaderPresenter.this.view.dissMissDialog();
                        CatelogInfo updated = BookDao.findNextCatalog(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile.bookId, ReaderPresenter.this.currentFile.chapterId);
                        if (updated != null) {
                            ReaderPresenter.this.openChapter(updated, true, "6");
                        } else {
                            ReaderPresenter.this.openChaseRecommend(ReaderPresenter.this.currentFile.chapterId);
                        }
                    }
                });
            } else {
                openChaseRecommend(this.currentFile.chapterId);
            }
        }
    }

    /**
     * Returns false only for a free-mode user whose free listening has run out, who has no ad
     * quota, and where ad position 25 is supported. In that case the listening start is also reset
     * to 0. Every other combination returns true.
     */
    public boolean canPlayAd() {
        boolean isFreeUser = UserSettings.getInstance().isFreeMode();
        long remain = getFreeReadRemain();
        if (isFreeUser && remain < 0L && !AdTimerHelper.hasAdQuota()) {
            if (!AdManager.getInstance().isSupportAdByPosition(25)) {
                return true;
            }
            UserSettings.getInstance().setListenStartTime(0L);
            return false;
        }
        return true;
    }

    /**
     * Opens the previous entry with isFirstOpen false, so openChapterReader places it at the end
     * of the chapter. The first chapter shows a message instead.
     */
    public void previousChapter() {
        refreshDocument();
        if (this.currentFile != null && this.bookInfo != null) {
            CatelogInfo previous = BookDao.findPrevCatalog(this.view.getContext(), this.currentFile.bookId, this.currentFile.chapterId);
            if (previous != null) {
                openChapter(previous, false, "6");
            } else {
                this.view.showMessage(R.string.str_first_page);
            }
        }
    }

    /**
     * Removes one entry per call, the oldest. A list of five becomes four, so the size stays at
     * three only if it is trimmed after each add.
     */
    public void trimRecentChapters() {
        ArrayList<ChapterPages> arrayList = this.chapterPages;
        if (arrayList != null && arrayList.size() > 3) {
            this.chapterPages.remove(0);
        }
    }

    /**
     * Reports the end of the chapter held in the last* snapshot. The counters are copied and
     * zeroed at once, so page turns after this count toward the new chapter. pageIndex, pageTotal,
     * the animation and the display mode are read when the task runs, 200 ms later.
     */
    public void reportChapterEnd() {
        DzFile file = this.lastFile;
        if (file == null) {
            return;
        }
        final String bookId2 = file.bookId;
        final String bookName2 = file.bookName;
        final String catelogId2 = file.chapterId;
        final String catelogName2 = file.chapterName;
        final int chapterStatus2 = this.lastChapterStatus;
        final boolean isRead2 = this.lastRead;
        final boolean isPurchase2 = this.lastPurchased;
        final String fonTag2 = this.lastFontTag;
        final String animTag2 = this.lastAnimTag;
        final int turnCount = this.pageTurnCount;
        final int chars = this.charCount;
        this.pageTurnCount = 0;
        this.charCount = 0;
        UserGrow.onReadChapter(UserGrow.EnumReadChapterAction.CHAPTER_END, bookId2, catelogId2);
        ThreadHelper.executeDelayed(new Runnable() {
            @Override
            public void run() {
                BookInfo bookInfo2 = BookDao.findBook(ReaderPresenter.this.view.getContext(), bookId2);
                CatelogInfo catelogInfo = BookDao.findCatalog(AppContext2.getContext(), bookId2, catelogId2);
                long readTime2 = 0L;
                if (catelogInfo != null) {
                    try {
                        if (!TextUtils.isEmpty(catelogInfo.readTime)) {
                            // A read time that is empty or does not parse leaves 0 in the log.
                            readTime2 = Long.parseLong(catelogInfo.readTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String bookStatus2 = bookInfo2 == null ? "" : bookInfo2.getBookStatus();
                ALog.verbose("readTime:" + readTime2 + ";cid:" + catelogId2);
                ReaderLogger.logChapterEnd(bookId2, bookName2, catelogId2, catelogName2, chapterStatus2, bookStatus2, isRead2, isPurchase2, fonTag2, animTag2, ReaderPresenter.this.getAnimName(), ReaderPresenter.this.getDisplayMode(), readTime2, "" + ReaderPresenter.this.pageIndex,
                        "" + ReaderPresenter.this.pageTotal, turnCount, chars, ReaderPresenter.this.isFreeBook());
                UserGrow.onReadChapter(UserGrow.EnumReadChapterAction.UPLOAD_SUCCESS, bookId2, catelogId2);
            }
        }, 200L);
    }

    /**
     * Sends the current chapter and the milliseconds since book.time to the cloud shelf. A
     * book.time that does not parse ends in the empty onError handler, and nothing is reported.
     */
    public final void syncCloudShelf(final BookInfo book) {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                long duration = System.currentTimeMillis() - Long.parseLong(book.time);
                BookApi api = BookApi.getInstanceFor(ReaderPresenter.this.view.getContext());
                api.syncCloudShelf(book.bookid, book.currentCatelogId, "" + duration);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                ReaderPresenter.this.requestManager.add("syncCloudShelf", disposable);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
            }
        });
    }

    /**
     * Runs each time a chapter is shown. The quick state updates happen on the calling thread, and
     * the worker updates the database, statistics, unlock count and shelf status. Without a
     * document or book it only shows a toast.
     */
    public void onBookOpen(final int fromType) {
        UserGrow.onReadChapter(UserGrow.EnumReadChapterAction.OPEN_BOOK, getBookId(), getCatelogId());
        UserSettings.getInstance().markFlag("reader.is.open.book");
        UserSettings.getInstance().setLastOpenBookId(getBookId());
        AdTimerHelper.updateAdCountdown();
        refreshDocument();
        if (this.currentFile != null && this.bookInfo != null) {
            // readCount is checked before the worker increments it, so the quota resets on the
            // opens seen with counts 0, 3, 6 and so on.
            if (this.readCount % 3 == 0) {
                AdTimerHelper.resetAdQuota();
            }
            this.openedChapterIds.add(this.currentFile.chapterId);
            AppContext2.currentBookId = this.currentFile.bookId;
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    // The worker's order matters: updateChapterStats and saveReadRecord read state
                    // before the writes below, and refreshUpdateStatus checks bookInfo.hasRead
                    // before it is set to 1.
                    UserSettings.getInstanceFor(ReaderPresenter.this.view.getContext()).addReadChapterId(ReaderPresenter.this.currentFile.bookId + ReaderPresenter.this.currentFile.chapterId);
                    BookInfo book = BookDao.findBook(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile.bookId);
                    ReaderPresenter.this.bookHasRead = book.hasRead;
                    ReaderPresenter.this.updateChapterStats(book, fromType);
                    ReaderPresenter.this.readCount++;
                    ReaderPresenter.this.saveReadRecord();
                    ReaderPresenter.this.refreshUpdateStatus();
                    ReaderPresenter.this.bookInfo.hasRead = 1;
                    BookInfo record = new BookInfo();
                    record.bookid = ReaderPresenter.this.currentFile.bookId;
                    record.currentCatelogId = ReaderPresenter.this.currentFile.chapterId;
                    record.time = "" + System.currentTimeMillis();
                    record.hasRead = 1;
                    BookDao.updateBook(ReaderPresenter.this.view.getContext(), record);
                    CatelogInfo catelogInfo = new CatelogInfo(ReaderPresenter.this.currentFile.bookId, ReaderPresenter.this.currentFile.chapterId);
                    if (!ReaderUtils.isPrevContent(ReaderPresenter.this.currentFile)) {
                        catelogInfo.isread = "0";
                        CatelogInfo catelogInfo2 = BookDao.findCatalog(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile.bookId, ReaderPresenter.this.currentFile.chapterId);
                        // one unlocked chapter is consumed when it is opened for the first time
                        int num = UserSettings.getInstance().getUnlockCount(ReaderPresenter.this.currentFile.bookId);
                        // Example: a count of 3 with the chapter flag not "0" drops to 2 and sets
                        // the flag to "0"; opening it again leaves 2.
                        if (num > 0 && !"0".equals(catelogInfo2.isunlockchapter)) {
                            UserSettings.getInstance().setUnlockCount(ReaderPresenter.this.currentFile.bookId, num - 1);
                        }
                        catelogInfo2.isunlockchapter = "0";
                        BookDao.insertCatalog(AppContext2.getContext(), catelogInfo2);
                    }
                    CatelogInfo info = BookDao.findCatalog(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile.bookId, ReaderPresenter.this.currentFile.chapterId);
                    // dlTime is stamped only when the stored row has none, so the first time
                    // stays.
                    if (info != null && TextUtils.isEmpty(info.dlTime)) {
                        catelogInfo.dlTime = "" + TimeUtils.getCurrentTime();
                    }
                    BookDao.insertCatalog(ReaderPresenter.this.view.getContext(), catelogInfo);
                    if (!ReaderUtils.isPrevContent(ReaderPresenter.this.currentFile) && !ReaderPresenter.this.bookInfo.isLocalBook()) {
                        // The chapter-end offer and the cell recharge refresh run only for a
                        // chapter's own content and for non-local books.
                        ReaderPresenter.this.showChapterEndRecommend(info);
                        ReaderPresenter.this.loadCellRecharge("");
                    }
                    ReaderPresenter.this.checkPreLoad(false);
                    if (ReaderPresenter.this.isTtsMode()) {
                        HwttsNotificationUtils.getInstance().update(ReaderPresenter.this.view.getHostActivity(), ReaderPresenter.this.currentFile.bookName, ReaderPresenter.this.currentFile.chapterName, 0);
                    }
                    // pageTotal is the catalog list size from updateChapterStats, so books with
                    // four or more catalog entries are added to the shelf on open.
                    if (ReaderPresenter.this.pageTotal >= 4) {
                        ReaderPresenter.this.addCurrentBookToShelf();
                    }
                }
            });
            return;
        }
        ToastUtils.show("图书信息为空");
    }

    /**
     * Asks the server for cloud progress once per presenter, and only for logged-in users. It
     * shows the progress dialog when the reply succeeds with status "0", has tips, and points to a
     * chapter other than the one on screen.
     */
    public final void checkReadProgress(final BookInfo book) {
        if (!this.progressChecked && UserSettings.getInstanceFor(this.view.getContext()).isLogin()) {
            this.progressChecked = true;
            // A non-local book is checked unless it is on the shelf and unread. Example: isAddBook
            // 2 with hasRead 1 skips; isAddBook 2 with hasRead 2 checks; isAddBook 1 checks.
            boolean shouldCheck = !((book.isAddBook == 2 && book.hasRead != 2) || book.isLocalBook());
            if (shouldCheck) {
                Observable.create(new ObservableOnSubscribe<BookReadProgressBeanInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<BookReadProgressBeanInfo> emitter) throws Exception {
                        BookApi api = BookApi.getInstanceFor(ReaderPresenter.this.view.getContext());
                        emitter.onNext(api.getBookReadProgress("1", book.bookid, book.currentCatelogId, -10));
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BookReadProgressBeanInfo>() {
                    @Override
                    public void onNext(BookReadProgressBeanInfo progressInfo) {
                        if (progressInfo != null) {
                            PublicResBean publicBean = progressInfo.publicBean;
                            if (publicBean != null && publicBean.getStatus() != null
                                    && TextUtils.equals(progressInfo.publicBean.getStatus(), "0")
                                    && !TextUtils.isEmpty(progressInfo.bookId) && !TextUtils.isEmpty(progressInfo.chapterId)) {
                                List<BookReadProgressBeanInfo.BookReadProgressTipsBean> listTips = progressInfo.listTips;
                                if (listTips != null && listTips.size() > 0 && ReaderPresenter.this.currentFile != null
                                        && !TextUtils.equals(ReaderPresenter.this.currentFile.chapterId, progressInfo.chapterId)) {
                                    ReaderPresenter.this.view.showCloudProgressDialog(progressInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable th) {
                    }
                });
            }
        }
    }

    /**
     * Adds the session time since onResume to readDuration and to the stored total, saves the
     * position, and uploads read records on a worker. The shelf check runs first, so leaving the
     * app after five minutes also adds the book.
     */
    public void onPause(boolean isBackground) {
        checkAddShelf();
        UserGrow.setBackground(isBackground);
        UserGrow.onUserGrow(UserGrow.EnumUserGrowAction.PAUSE, "");
        UserGrow.onReadChapter(UserGrow.EnumReadChapterAction.PAUSE, getBookId(), getCatelogId());
        refreshProgress();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                RechargeRouter.uploadReadRecords(ReaderPresenter.this.view.getContext(), null);
            }
        });
        long readTime2 = System.currentTimeMillis() - this.openTime;
        this.readDuration += readTime2;
        long readSum = UserSettings.getInstanceFor(this.view.getContext()).getReadTimeSum() + readTime2;
        UserSettings.getInstanceFor(this.view.getContext()).setReadTimeSum(readSum);
    }

    /**
     * Sends a type-"2" progress call for the current book with no chapter; onErrorComplete turns
     * any failure into completion, so errors are dropped.
     */
    public final void reportCloudReadLog() {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                BookApi.getInstanceFor(ReaderPresenter.this.view.getContext()).getBookReadProgress("2", ReaderPresenter.this.currentFile.bookId, "", 0);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
    }

    public void onResume() {
        // Starts a new session span that onPause and shouldAddToShelf measure against.
        this.openTime = System.currentTimeMillis();
        UserGrow.onUserGrow(UserGrow.EnumUserGrowAction.RESUME, "");
        UserGrow.onReadChapter(UserGrow.EnumReadChapterAction.RESUME, getBookId(), getCatelogId());
    }

    /**
     * On API level 26 and above the catalog check runs through CheckCatelogService; on older
     * levels it runs directly on a worker thread.
     */
    public final void checkCatalogService() {
        if (Build.VERSION.SDK_INT >= 26) {
            CheckCatelogService.start(this.view.getContext());
        } else {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    BookDao.checkCatalogs(ReaderPresenter.this.view.getContext());
                }
            });
        }
    }

    /**
     * Empty or null page text is ignored; otherwise the characters are added and the turn count
     * goes up by one.
     */
    public void countTurn(String pageText) {
        if (!TextUtils.isEmpty(pageText)) {
            this.charCount += pageText.length();
            this.pageTurnCount++;
        }
    }

    /**
     * Reports the last chapter end and the close summary, leaves auto-read or TTS, cancels
     * requests and the timer, unregisters from the event bus, uploads read records and resets the
     * reader flags. The percent is -1 when there is no document.
     */
    public void onCloseReader() {
        reportChapterEnd();
        DzFile dzFile = this.currentFile;
        int percent = dzFile != null ? (int) dzFile.percent : -1;
        ReaderLogger.logReaderClose(getBookId(), getBookName(), getCatelogId(), getChapterName(), this.chapterStatus, getBookStatus(), this.chapterRead, this.isPurchased, this.costLabel, getDocPages(), getAnimName(), getDisplayMode(), (int) (UserGrow.getReadDuration() / 1000L), this.openedChapterIds.size(),
                "" + this.pageIndex, "" + this.pageTotal, percent, isFreeBook());
        if (this.ttsMode == 1) {
            this.view.finishAutoRead();
            ToastUtils.show("您已退出自动阅读模式");
        }
        if (this.ttsMode == 2) {
            this.stopTts(2);
            ToastUtils.show("您已退出语音朗读模式");
        }
        this.requestManager.clear();
        this.mainHandler.removeMessages(1);
        EventBusUtils.unregister(this);
        DzFile dzFile2 = this.currentFile;
        if (dzFile2 != null && !TextUtils.isEmpty(dzFile2.bookId)) {
            RechargeRouter.uploadReadRecords(view.getContext(), null);
        }
        SensorsTracker.bidUpdated = false;
        UserSettings.getInstance().setReaderFlag(false);
        UserSettings.getInstance().setReaderDialogFlag(false);
        UserSettings.getInstance().setReaderExtra("");
    }

    /**
     * Triggers a preload on page indexes 3, 7, 11 and so on, once every four pages.
     */
    public void onPageChangedPreload(int pageIndex, int pageCount) {
        if (pageIndex % 4 == 3) {
            ALog.debugTag("checkToPreLoad", "onTurnNextPageCheckPreLoad pageIndex=" + pageIndex);
            checkPreLoad(true);
        }
    }

    /**
     * Preloads the next catalog entry. On page turns it skips entries whose isdownload is "0"; a
     * call with isTurnPage false preloads regardless.
     */
    public final void doPreLoad(boolean isTurnPage) {
        if (this.currentFile == null) {
            return;
        }
        CatelogInfo next = BookDao.findNextCatalog(this.view.getContext(), this.currentFile.bookId, this.currentFile.chapterId);
        if (next != null) {
            if (isTurnPage && TextUtils.equals("0", next.isdownload)) {
                ALog.debugTag("checkToPreLoad", "doPreLoad:return:isdownload=true");
                return;
            }
            ALog.debugTag("checkToPreLoad", "doPreLoad:");
            BookLoader.getInstance().preloadChapter(this.view.getHostActivity(), this.bookInfo, next);
        }
    }

    /**
     * Converts a qualifying book through the server and adds the result to the shelf. The per-book
     * H5 state in preferences goes to 1 while running, 2 on success and 3 on failure. Only states
     * 0 and 3 start a run, so a failed run is retried and a running or finished one is not.
     */
    public final void addBookFromH5(final BookInfo book) {
        if (book == null) {
            return;
        }
        final String bookId = book.bookid;
        // Conversion needs a non-empty id shorter than 11 characters, bookfrom other than 2, and a
        // book that is neither a comic nor local.
        if (!TextUtils.isEmpty(bookId) && book.bookfrom != 2 && bookId.length() < 11 && !book.isComic() && !book.isLocalBook()) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    UserSettings prefs = UserSettings.getInstanceFor(AppContext2.getContext());
                    int state = prefs.getH5AddState(bookId);
                    if (state == 0 || state == 3) {
                        try {
                            prefs.setH5AddState(bookId, 1);
                            BookTurnInfo turnInfo = BookApi.getInstanceFor(ReaderPresenter.this.view.getContext()).getBookTurn(bookId);
                            BookInfoResBeanInfo.BookInfoResBean bookInfoBean = turnInfo.bookInfoResBean;
                            if (turnInfo != null && bookInfoBean != null) {
                                List<BookInfoResBeanInfo.ChapterInfo> bookChapterBeanList = bookInfoBean.getBookChapterBeanList();
                                if (bookChapterBeanList == null || bookChapterBeanList.size() <= 0) {
                                    prefs.setH5AddState(bookId, 3);
                                    return;
                                }
                                BookDetailInfoResBean bookDetailInfoResBean = bookInfoBean.getBookDetailInfoResBean();
                                // Setting sourceBookId here switches refreshProgress to name
                                // mapping and makes exitReader skip the shelf and cloud handling.
                                ReaderPresenter.this.sourceBookId = bookDetailInfoResBean.bookId;
                                BookAddHelper.addBook(ReaderPresenter.this.view.getContext(), bookChapterBeanList, bookDetailInfoResBean, true, null);
                                BookInfo bookInfo = new BookInfo();
                                bookInfo.bookid = bookDetailInfoResBean.bookId;
                                bookInfo.hasRead = 2;
                                bookInfo.addBookToShelf();
                                bookInfo.readerFrom = book.readerFrom;
                                prefs.setLimitTime(bookInfo.bookid, bookInfoBean.limitTime);
                                bookInfo.time = "" + System.currentTimeMillis();
                                BookDao.updateBook(ReaderPresenter.this.view.getContext(), bookInfo);

                                // The original book's isAddBook is set to 1 once the converted
                                // book has been stored.
                                BookInfo bookInfo1 = new BookInfo();
                                bookInfo1.bookid = book.bookid;
                                bookInfo1.isAddBook = 1;
                                BookDao.updateBook(ReaderPresenter.this.view.getContext(), bookInfo1);

                                prefs.setH5AddState(bookId, 2);
                            } else {
                                prefs.setH5AddState(bookId, 3);
                            }
                        } catch (Exception ex) {
                            prefs.setH5AddState(bookId, 3);
                        }
                    }
                }
            });
        }
    }

    /**
     * Caches the chapters after chapterId on io. Every non-null result, including the "nothing to
     * cache" and "local book" cases, is shown through dialogOrToast. A null result shows the
     * network message.
     */
    public void downloadBook(final String bookId, String chapterId) {
        if (!NetworkUtils.isAvailable(this.view.getContext())) {
            ToastUtils.showRes(R.string.net_work_notcool);
            return;
        }
        Observable<BookLoadResult> observable = loadCacheResult(this.view.getHostActivity(), bookId, chapterId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<BookLoadResult> observer = new DisposableObserver<BookLoadResult>() {
            @Override
            public void onNext(BookLoadResult bookLoadResult) {
                ReaderPresenter.this.view.dissMissDialog();
                if (bookLoadResult == null) {
                    ALog.info("LoadResult null");
                    ReaderPresenter.this.view.showMessage(R.string.net_work_notcool);
                    return;
                }
                ReaderUtils.dialogOrToast(ReaderPresenter.this.view.getHostActivity(), bookLoadResult.getMessage(ReaderPresenter.this.view.getContext()), true, bookId);
                ALog.debug("LoadResult:" + bookLoadResult.code);
            }

            @Override
            public void onComplete() {
                ALog.debug("load onComplete");
            }

            @Override
            public void onError(Throwable th) {
                ReaderPresenter.this.view.dissMissDialog();
                ALog.debug("load ex:" + th.getMessage());
            }

            @Override
            public void onStart() {
                ReaderPresenter.this.view.showDialogByType(2);
            }
        };
        observable.subscribe(observer);
        this.requestManager.add("downloadBook", observer);
    }

    /**
     * Pauses the engine and sets the notification to state 1; resumeTts uses state 0. Outside TTS
     * mode it does nothing.
     */
    public void pauseTts() {
        if (isTtsMode()) {
            TtsManager.getInstance().pause();
            if (this.currentFile != null) {
                HwttsNotificationUtils utils = HwttsNotificationUtils.getInstance();
                ReaderActivity hostActivity = this.view.getHostActivity();
                DzFile dzFile = this.currentFile;
                utils.update(hostActivity, dzFile.bookName, dzFile.chapterName, 1);
            }
        }
    }

    /**
     * Linear search that returns the first entry whose chapterId matches, or null.
     */
    public ChapterPages findRecentChapter(String chapterId) {
        ArrayList<ChapterPages> arrayList = this.chapterPages;
        if (arrayList != null) {
            for (ChapterPages chapterPages : arrayList) {
                if (TextUtils.equals(chapterId, chapterPages.chapterId)) {
                    return chapterPages;
                }
            }
        }
        return null;
    }

    /**
     * Non-local books only. One worker resets isdownload to "1" for rows stuck downloading and,
     * with storage mounted, for downloaded rows whose content is not available. It also checks
     * cloud progress and the book, and a second worker uploads stored chapter errors and clears
     * them when the upload succeeds.
     */
    public void syncChaptersAndAdjust() {
        BookInfo bookInfo2 = this.bookInfo;
        if (bookInfo2 != null && !bookInfo2.isLocalBook()) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<CatelogInfo> downloading = BookDao.listDownloadingCatalogs(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile.bookId);
                    int downloadedFixed = 0;
                    int downloadingFixed;
                    if (downloading != null && downloading.size() > 0) {
                        downloadingFixed = 0;
                        for (CatelogInfo next : downloading) {
                            if (next != null) {
                                CatelogInfo catelogInfo = new CatelogInfo(next.bookid, next.catelogid);
                                catelogInfo.isdownload = "1";
                                BookDao.insertCatalog(ReaderPresenter.this.view.getContext(), catelogInfo);
                                downloadingFixed++;
                            }
                        }
                    } else {
                        downloadingFixed = 0;
                    }
                    if (StorageUtil.isExternalStorageMounted()) {
                        ArrayList<CatelogInfo> downloaded = BookDao.listDownloadedCatalogs(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile.bookId);
                        if (downloaded != null && downloaded.size() > 0) {
                            for (CatelogInfo catelogInfo2 : downloaded) {
                                if (catelogInfo2 != null && !catelogInfo2.isAvailable(ReaderPresenter.this.bookInfo.isSing())) {
                                    CatelogInfo catelogInfo3 = new CatelogInfo(catelogInfo2.bookid, catelogInfo2.catelogid);
                                    catelogInfo3.isdownload = "1";
                                    BookDao.insertCatalog(ReaderPresenter.this.view.getContext(), catelogInfo3);
                                    downloadedFixed++;
                                }
                            }
                        }
                    }
                    // The log counts rows corrected in each pass; downloadedFixed stays 0 when
                    // external storage is not mounted.
                    ALog.trace("图书:" + ReaderPresenter.this.currentFile.bookName + " " + downloadingFixed + "个下载中章节纠正，" + downloadedFixed + "个已下载章节纠正");
                    ReaderPresenter.this.onDownloadStatusCorrected();
                }
            });
            checkReadProgress(this.bookInfo);
            RechargeRouter.checkBook(this.view.getContext(), this.bookInfo.bookid);
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ChapterErrorBeanInfo> errors = BookDao.listChapterErrors(ReaderPresenter.this.view.getContext());
                    if (errors != null && errors.size() > 0) {
                        PublicBean publicBean = null;
                        try {
                            publicBean = BookApi.getInstanceFor(ReaderPresenter.this.view.getContext()).uploadChapterErrors(errors);
                            // The errors are logged after the upload call returns, before its
                            // success is checked.
                            ReaderPresenter.this.processChapterErrors(errors, ReaderPresenter.this.bookInfo.bookid);
                        } catch (Exception e) {
                            ALog.logThrowable(e);
                        }
                        if (publicBean != null && publicBean.isSuccess()) {
                            BookDao.clearChapterErrors(ReaderPresenter.this.view.getContext());
                        }
                    }
                }
            });
        }
    }

    public void resetTtsMode() {
        this.ttsMode = 0;
    }

    /**
     * Reads the document and the previous document from the intent and opens the reader. It
     * returns false when the document, path or book id is missing, when checkFileValid fails, or
     * when the book is not in the database. currentFile and lastFileBeforeOpen are already
     * replaced even when it returns false.
     */
    public boolean loadReaderIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (this.readerParams == null) {
            this.readerParams = ReaderParams.create();
        }
        checkCatalogService();
        this.currentFile = (DzFile) intent.getParcelableExtra("docInfo");
        this.lastFileBeforeOpen = (DzFile) intent.getParcelableExtra("lastDocInfo");
        DzFile dzFile = this.currentFile;
        if (dzFile != null && !TextUtils.isEmpty(dzFile.path) && !TextUtils.isEmpty(this.currentFile.bookId)) {
            RegisterManager.getInstance().register(AppContext2.getContext(), null);
            this.bookInfo = BookDao.findBook(this.view.getContext(), this.currentFile.bookId);
            this.openFrom = intent.getStringExtra("openFrom");
            this.lastOpenFrom = intent.getStringExtra("lastOpenFrom");
            if (!checkFileValid(this.currentFile)) {
                return false;
            }
            if (this.bookInfo == null) {
                return false;
            }
            if (!TextUtils.isEmpty(this.currentFile.bookId)) {
                UserSettings.getInstanceFor(this.view.getContext()).putBoolean("from.h5uri.book.open" + this.currentFile.bookId, false);
            }
            Analytics.onEventWithCount(this.view.getContext(), "dz_reader_page", null, 1);
            Analytics.onEventValue(this.view.getContext(), "dz_reader_page", null, 1L);
            if (!TextUtils.isEmpty(UserSettings.getInstance().getTrackBookId()) && TextUtils.equals(UserSettings.getInstance().getTrackBookId(), this.currentFile.bookId) && SensorsTracker.bidUpdated) {
                SensorsTracker.getInstance().updateMediaName("阅读");
                SensorsTracker.getInstance().updateChannelSource(getBookName());
            }

            if (!view.getExcitationViewShow()) {
                view.applyCopyrightImg(null);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_reader_transparent);
                view.applyCopyrightImg(bitmap);
            }
            view.loadDocument(currentFile);

            addBookFromH5(bookInfo);
            AppContext2.readerOpened = true;
            // The guide shows once per book and only when the switch is 1. The toast depends on
            // the animation name; other names show nothing but still mark the guide as shown.
            if (UserSettings.getInstance().getGuideSwitch() == 1 && !UserSettings.getInstance().isGuideShown(this.currentFile.bookId)) {
                String animName = getAnimName();
                switch (animName) {
                    case "滑动":
                        ToastUtils.show("下滑开始阅读");
                        break;
                    case "覆盖":
                        ToastUtils.showCenter("左滑开始阅读");
                        break;
                    default:
                        break;
                }
                UserSettings.getInstance().setGuideShown(this.currentFile.bookId);
            }
            return true;
        }
        ToastUtils.showLong("文件不存在。");
        DzFile dzFile2 = this.currentFile;
        if (dzFile2 != null) {
            ReaderLogger.logReaderError("阅读器 文件不存在", dzFile2.bookId, dzFile2.chapterId);
        }
        return false;
    }

    /**
     * Without a host activity it does nothing. Audio focus is released on the calling thread, and
     * the UI and engine teardown runs on the UI thread. Close type 4 adds the occupied-channel
     * toast.
     */
    public void stopTts(final int closeType) {
        if (getHostActivity() == null) {
            return;
        }
        this.focusManager.abandonAudioFocus();
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closeType == 4) {
                    ToastUtils.show("音频通道被占用，退出语音朗读，请稍候重试！");
                }
                ReaderPresenter.this.mainHandler.removeMessages(1);
                ReaderPresenter.this.view.dissMissDialog();
                ReaderPresenter.this.view.hideMenuPanel(true);
                ReaderPresenter.this.ttsMode = 0;
                HwttsNotificationUtils.getInstance().cancel(ReaderPresenter.this.view.getHostActivity());
                ReaderPresenter.this.view.getReader().stopTtsHighlight();
                TtsManager.getInstance().stop();
                ReaderPresenter.this.refreshDocument();
                if (ReaderPresenter.this.playStartTime > 0L) {
                    // Seconds are rounded: 2600 ms gives 2.6 + 0.5 = 3.1, which truncates to 3.
                    int seconds = (int) ((System.currentTimeMillis() - ReaderPresenter.this.playStartTime) / 1000.0F + 0.5F);
                    ReaderPresenter.this.playStartTime = 0L;
                    EventTracker.trackTtsEnd(ReaderPresenter.this.view.getContext(), ReaderPresenter.this.currentFile, closeType, seconds);
                }
                ReaderLogger.logTts("退出", ReaderPresenter.this.getBookId(), ReaderPresenter.this.getBookName(), ReaderPresenter.this.getCatelogId(), ReaderPresenter.this.getChapterName());
                ReaderPresenter.this.stopTtsSchedule();
                if (UserSettings.getInstance().isFreeMode() && ReaderPresenter.this.getFreeReadRemain() > 0L) {
                    ThreadHelper.runOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("您还剩余" + ReaderPresenter.this.getRemainText() + "可听书时长!");
                        }
                    }, 500L);
                }
            }
        });
    }

    /**
     * Appends the page value to the chapter's entry, creating the list and the entry when missing.
     * Values are kept in insertion order, with no duplicate check.
     */
    public void addChapterRead(String chapterId, int page) {
        if (chapterPages == null) {
            chapterPages = new ArrayList<>();
        }
        ChapterPages chapterPages = findRecentChapter(chapterId);
        if (chapterPages == null) {
            chapterPages = new ChapterPages();
            chapterPages.chapterId = chapterId;
            chapterPages.pages = new ArrayList<>();
            this.chapterPages.add(chapterPages);
        }
        chapterPages.pages.add(Integer.valueOf(page));
    }

    /**
     * Fetches the book from the server, adds it through BookAddHelper and marks it read and on the
     * shelf. The view context must be an AbsLoadActivity. For market status 2 or 10, or when the
     * book has no chapters, it returns without emitting.
     */
    public Observable<BookInfo> loadBookInfoObservable(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<BookInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookInfo> emitter) throws Exception {
                AbsLoadActivity absLoadActivity = (AbsLoadActivity) ReaderPresenter.this.view.getContext();
                BookInfoResBeanInfo resBeanInfo = BookApi.getInstanceFor(absLoadActivity).getBookInfo(bookId, 1);
                if (resBeanInfo != null && resBeanInfo.getBookInfoBean() != null && resBeanInfo.getBookInfoBean().getBookDetailInfoResBean() != null) {
                    int status = resBeanInfo.getBookInfoBean().getBookDetailInfoResBean().getMarketStatus();
                    // Market status 2 or 10 shows the off-shelf toast, and the book is not added.
                    if (status == 2 || status == 10) {
                        ToastUtils.show(absLoadActivity.getString(R.string.book_down_shelf));
                        absLoadActivity.dissMissDialog();
                        return;
                    }
                }

                if (resBeanInfo != null && resBeanInfo.getBookInfoBean() != null && resBeanInfo.getBookInfoBean().getBookDetailInfoResBean() != null) {
                    List<BookInfoResBeanInfo.ChapterInfo> bookChapterBeanList = resBeanInfo.getBookInfoBean().getBookChapterBeanList();
                    if (ListUtils.isEmpty(bookChapterBeanList)) {
                        ToastUtils.show(absLoadActivity.getResources().getString(R.string.add_book_shelf_fail_retry));
                        return;
                    }
                    BookInfo added = BookAddHelper.addBook(absLoadActivity.getApplicationContext(), bookChapterBeanList, resBeanInfo.getBookInfoBean().getBookDetailInfoResBean(), true, null);
                    if (added != null) {
                        BookInfo bookInfo = new BookInfo();
                        bookInfo.hasRead = 1;
                        bookInfo.addBookToShelf();
                        bookInfo.bookid = added.bookid;
                        BookDao.updateBook(absLoadActivity, bookInfo);
                    }
                    emitter.onNext(added);
                    emitter.onComplete();
                } else {
                    ToastUtils.show(absLoadActivity.getResources().getString(R.string.add_book_shelf_fail_retry));
                }
            }
        });
    }

    /**
     * Runs once per chapter change, guarded by lastCatelogId. It sets the purchase, price and
     * source fields from the chapter's catalog row, writes isread "0" back, and then sends a page
     * event with the chapter number, book ids and last-chapter flag.
     */
    public void updateChapterStats(BookInfo info, int fromType) {
        if (!TextUtils.isEmpty(currentFile.bookId) && !TextUtils.isEmpty(currentFile.chapterId) && !TextUtils.equals(currentFile.chapterId, lastCatelogId)) {
            lastCatelogId = currentFile.chapterId;
            Context context = view.getContext();
            DzFile dzFile = currentFile;
            CatelogInfo catelog = BookDao.findCatalog(context, dzFile.bookId, dzFile.chapterId);
            String notLast = "0";
            if (catelog != null) {
                if (info != null && info.hasRead == 2) {
                    chapterRead = true;
                }
                isPurchased = "1".equals(catelog.isread);
                chapterStatus = fromType;
                // The cost is parsed only when it is all digits: "30" gives 30, while "" or "12.5"
                // gives 0 for the label.
                costLabel = getPriceLabel(!TextUtils.isEmpty(catelog.cost) && TextUtils.isDigitsOnly(catelog.cost) ? Integer.parseInt(catelog.cost) : 0);
                payWay = catelog.payWay;
                catelog.isread = "0";
                BookDao.insertCatalog(AppContext2.getContext(), catelog);
                pageIndex = BookDao.countCatalogs(view.getContext(), currentFile.bookId);
                ArrayList<CatelogInfo> list = BookDao.findCatalogs(view.getContext(), currentFile.bookId);
                if (!ListUtils.isEmpty(list)) {
                    pageTotal = list.size();
                }
                String firstBookId = UserSettings.getInstance().getFirstReadBookId();
                boolean isFirstBook;
                // When no first-read book is stored, the book owning the current chapter id is
                // saved as it, and the comparison uses that id.
                if (TextUtils.isEmpty(firstBookId)) {
                    String chapterBookId = BookDao.findBookIdByChapter(view.getContext(), currentFile.chapterId);
                    UserSettings.getInstance().setFirstReadBookId(chapterBookId);
                    isFirstBook = TextUtils.equals(currentFile.bookId, chapterBookId);
                } else {
                    isFirstBook = TextUtils.equals(currentFile.bookId, firstBookId);
                }
                ReaderLogger.logChapterOpen(getBookId(), getBookName(), getCatelogId(), getChapterName(), fromType, openFrom, getBookStatus(), chapterRead, isPurchased, costLabel, payWay, getAnimName(), getDisplayMode(), "" + pageIndex, "" + pageTotal, isFirstBook, isFreeBook());
            }
            HashMap<String, String> map = new HashMap<>();
            HashMap<String, String> params = ReaderParams.build(view.getContext(), readerParams, info, catelog);
            if (params != null) {
                map.putAll(params);
            }
            parseCidNumber(catelog, params);
            if (info != null) {
                map.put("content_id", info.bookid);
                map.put("content_name", info.bookname);
            }
            map.put("bid", currentFile.bookId);
            map.put("cid", currentFile.chapterId);
            map.put("readNum", "" + UserSettings.getInstanceFor(view.getContext()).getReadCount());
            CatelogInfo lastCatalog = BookDao.findLastCatalog(view.getContext(), currentFile.bookId);
            if (lastCatalog != null) {
                // "1" when the current chapter is the book's last catalog entry, "0" otherwise;
                // the key is left out when there is no last entry.
                map.put("is_lastchapter", currentFile.chapterId.equals(lastCatalog.catelogid) ? "1" : notLast);
            }
            StatisticsManager.getInstance().logPage(view.getHostActivity(), map, null);
            UserSettings.getInstance().increaseOpenCount();
        }
    }

    /**
     * Returns "" when there is no document or its id is empty, so the logging calls never receive
     * null.
     */
    public String getBookId() {
        DzFile docInfo = this.currentFile;
        return (docInfo == null || TextUtils.isEmpty(docInfo.bookId)) ? "" : this.currentFile.bookId;
    }

    /**
     * Reads the document back from the view so that chapter and position fields match what is on
     * screen.
     */
    public DzFile refreshDocument() {
        this.currentFile = this.view.getDocument();
        return this.currentFile;
    }

    public BookInfo getBookInfo() {
        return this.bookInfo;
    }

    /**
     * Shows the chapter-end offer for the current chapter, except for the chapter's own leading
     * content and local books; currentFile and bookInfo must be set.
     */
    public void checkChapterEnd() {
        CatelogInfo current = BookDao.findCatalog(this.view.getContext(), this.currentFile.bookId, this.currentFile.chapterId);
        if (!ReaderUtils.isPrevContent(this.currentFile) && !this.bookInfo.isLocalBook()) {
            showChapterEndRecommend(current);
        }
    }

    public String getBookName() {
        DzFile docInfo = this.currentFile;
        return (docInfo == null || TextUtils.isEmpty(docInfo.bookName)) ? "" : this.currentFile.bookName;
    }

    /**
     * Skipped in limited mode and for local books. A success stores the recommendation for the
     * chase and shelf screens, and errors are ignored.
     */
    public void loadRecommend() {
        if (AppContext2.limitedMode) {
            return;
        }
        BookInfo bookInfo2 = bookInfo;
        if (bookInfo2 != null && bookInfo2.isLocalBook()) {
            return;
        }
        Single.create(new SingleOnSubscribe<RecommendBookBean>() {
            @Override
            public void subscribe(SingleEmitter<RecommendBookBean> emitter) throws Exception {
                String bookId = ReaderPresenter.this.bookInfo != null ? ReaderPresenter.this.bookInfo.bookid : null;
                emitter.onSuccess(BookApi.getInstanceFor(ReaderPresenter.this.view.getContext()).getRecommendBooks(bookId));
            }
        }).compose(SchedulerTransformer.create()).subscribe(new SingleObserver<RecommendBookBean>() {
            @Override
            public void onSuccess(RecommendBookBean recommendBookBean) {
                ReaderPresenter.this.recommendBook = recommendBookBean;
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    public final String getBookStatus() {
        BookInfo bookInfo2 = bookInfo;
        return bookInfo2 != null ? bookInfo2.getBookStatus() : "";
    }

    /**
     * Requests cell recharge info for the current chapter with its catalog number. A success
     * updates readExpireTime when non-null and passes the info to the view; an error passes null.
     */
    public void loadCellRecharge(final String chapterId) {
        BookInfo bookInfo2 = this.bookInfo;
        if (bookInfo2 != null && bookInfo2.isLocalBook()) {
            return;
        }
        if (AppContext2.limitedMode) {
            return;
        }
        Single.create(new SingleOnSubscribe<CellRechargeInfo>() {
            @Override
            public void subscribe(SingleEmitter<CellRechargeInfo> emitter) throws Exception {
                String bookId;
                String catelogId;
                int cidNum;
                if (ReaderPresenter.this.bookInfo != null) {
                    bookId = ReaderPresenter.this.bookInfo.bookid;
                    catelogId = ReaderPresenter.this.getCatelogId();
                    CatelogInfo catelog = BookDao.findCatalog(ReaderPresenter.this.view.getContext(), bookId, catelogId);
                    cidNum = BookDao.getCatalogNumber(ReaderPresenter.this.view.getContext(), catelog.bookid, catelog.id);
                } else {
                    bookId = null;
                    catelogId = "";
                    cidNum = 0;
                }
                emitter.onSuccess(BookApi.getInstanceFor(ReaderPresenter.this.view.getContext()).getCellRechargeDefault(bookId, catelogId, chapterId, cidNum));
            }
        }).compose(SchedulerTransformer.create()).subscribe(new SingleObserver<CellRechargeInfo>() {
            @Override
            public void onSuccess(CellRechargeInfo cellRechargeInfo) {
                if (cellRechargeInfo != null) {
                    ReaderPresenter.this.readExpireTime = cellRechargeInfo.getReadExpireTime();
                }
                ReaderPresenter.this.view.setCellInfo(cellRechargeInfo);
            }

            @Override
            public void onError(Throwable th) {
                ReaderPresenter.this.view.setCellInfo(null);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Local books (bookfrom 2) and books with no later chapter to cache emit a code-17 result with
     * a message. Otherwise cacheChapters starts at the next cacheable entry with LoadParams type
     * "4".
     */
    public Observable<BookLoadResult> loadCacheResult(final Activity activity, final String bookId, final String chapterId) {
        return Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> emitter) throws Exception {
                BookInfo book = BookDao.findBook(activity, bookId);
                if (book.bookfrom == 2) {
                    emitter.onNext(new BookLoadResult(17, "亲,本地书籍不支持离线缓存功能"));
                    emitter.onComplete();
                    return;
                }
                CatelogInfo catelog = BookDao.findCatalog(activity, book.bookid, chapterId);
                LoadParams params = new LoadParams("4", book);
                params.activityName = activity.getClass().getSimpleName();
                params.trigger = "4";
                params.fromReader = true;
                CatelogInfo nextCache = BookDao.findNextCacheCatalog(activity, catelog);
                if (nextCache == null) {
                    emitter.onNext(new BookLoadResult(17, "亲,后续已无可缓存章节"));
                    emitter.onComplete();
                    return;
                }
                emitter.onNext(BookLoader.getInstance().cacheChapters(activity, book, nextCache, params));
                emitter.onComplete();
            }
        });
    }

    /**
     * Stops the highlight and restarts TTS with the new model at the current section, so reading
     * continues from the same place.
     */
    public void reloadTts(String speechModelId) {
        TtsSection currentTtsSection = this.view.getCurrentTtsSection();
        this.view.getReader().stopTtsHighlight();
        startTts(speechModelId, currentTtsSection);
    }

    /**
     * Builds the price label from marketStatus, cost and membership. Status 1 with cost 0 gives a
     * free label, or a monthly-free label for super VIPs. Status 12 or 13 with cost 0 gives the
     * free label, unless the user is monthly or super VIP. Other statuses map as listed, and
     * unknown ones or a null book give "".
     */
    public final String getPriceLabel(int cost) {
        if (this.bookInfo != null) {
            boolean isMonthlyUser = UserSettings.getInstance().isMonthlyUser();
            boolean isSuperVip = UserSettings.getInstance().isSuperVip();
            int marketStatus = this.bookInfo.marketStatus;
            if (marketStatus == 1) {
                if (cost == 0) {
                    if (isSuperVip) {
                        return "包月免费";
                    }
                    return "免费";
                }
                return "正常";
            } else if (marketStatus == 3 || marketStatus == 5 || marketStatus == 6) {
                return "限免";
            } else if (marketStatus == 15) {
                return "免费书籍";
            } else if (marketStatus == 12 || marketStatus == 13) {
                if (cost > 0) {
                    return "正常";
                } else if (!isMonthlyUser && !isSuperVip) {
                    return "免费";
                } else {
                    return "包月免费";
                }
            } else {
                return "";
            }
        }
        return "";
    }

    public void restartTts(String str) {
        // Restarts with the stored speech model at the reader's current TTS section.
        startTts(null, this.view.getCurrentTtsSection());
    }

    /**
     * Besides returning the current chapter with the on-screen position, it sets
     * bookInfo.currentCatelogId and moves readCount and readDuration into the last* fields,
     * zeroing them. It must be called only when another book is about to open.
     */
    public final CatelogInfo getCurrentCatelog() {
        this.bookInfo.currentCatelogId = this.currentFile.chapterId;
        ReaderActivity activity = getHostActivity();
        BookInfo bookInfo2 = this.bookInfo;
        CatelogInfo catelog = BookDao.findCatalog(activity, bookInfo2.bookid, bookInfo2.currentCatelogId);
        catelog.currentPos = this.currentFile.currentPos;
        lastReadCount = readCount;
        readCount = 0;
        lastReadDuration = readDuration;
        readDuration = 0L;
        return catelog;
    }

    /**
     * Cancels any pending close and posts a new one when the close type maps to a positive delay.
     * Example: 1800000 ms shows 30 minutes; a delay of 0 or less leaves no timer.
     */
    public void startTtsCloseTimer(int closeType) {
        view.hideMenuPanel(false);
        mainHandler.removeMessages(1);
        int closeMillis = NetworkStateHelper.getTtsCloseMillis(closeType);
        if (closeMillis > 0) {
            view.showMessage(closeMillis / 60000 + "分钟后自动关闭语音朗读");
            mainHandler.sendEmptyMessageDelayed(1, closeMillis);
        }
    }

    public String getChapterName() {
        DzFile docInfo = this.currentFile;
        return (docInfo == null || TextUtils.isEmpty(docInfo.chapterName)) ? "" : this.currentFile.chapterName;
    }

    /**
     * Resumes the engine and sets the notification to state 0, the state pauseTts moves away from.
     * Outside TTS mode it does nothing.
     */
    public void resumeTts() {
        if (isTtsMode()) {
            TtsManager.getInstance().resume();
            if (this.currentFile != null) {
                HwttsNotificationUtils utils = HwttsNotificationUtils.getInstance();
                ReaderActivity hostActivity = this.view.getHostActivity();
                DzFile dzFile = this.currentFile;
                utils.update(hostActivity, dzFile.bookName, dzFile.chapterName, 0);
            }
        }
    }

    /**
     * Keeps the on-screen highlights in step with note changes made elsewhere: type 1 adds, 2
     * removes, 3 clears all. Other types and null notes are ignored.
     */
    public void onEventMainThread(BookNoteEvent bookNoteEvent) {
        BookNote bookNote;
        if (bookNoteEvent != null && (bookNote = bookNoteEvent.bookNote) != null) {
            int type = bookNoteEvent.type;
            if (type == 1) {
                this.view.getReader().addSelection(new DzSelection(bookNote.startPos, bookNote.endPos, bookNote.showText, bookNote.noteText));
            } else if (type == 2) {
                this.view.getReader().removeSelection(new DzSelection(bookNote.startPos, bookNote.endPos, bookNote.showText, bookNote.noteText));
            } else if (type == 3) {
                this.view.getReader().clearSelections();
            }
        }
    }

    /**
     * Returns "" when there is no document or no chapter id.
     */
    public String getCatelogId() {
        DzFile dzFile = this.currentFile;
        if (dzFile == null || TextUtils.isEmpty(dzFile.chapterId)) {
            return "";
        }
        return this.currentFile.chapterId;
    }

    /**
     * Saves the current book's id, name and, when the book is stored, its introduction as JSON in
     * fields a, b and c.
     */
    public void saveLastReadBookInfo() {
        ShareBookInfo shareInfo = new ShareBookInfo();
        shareInfo.a = getBookId();
        shareInfo.b = getBookName();
        BookInfo book = BookDao.findBook(this.view.getContext(), getBookId());
        if (book != null) {
            shareInfo.c = book.introduction;
        }
        String json = new Gson().toJson(shareInfo);
        UserSettings.getInstance().setLastBookInfo(json);
    }

    public int getCidNumb() {
        return this.cidNumb;
    }

    /**
     * Saves the on-screen position. For a converted book it runs the name mapping instead;
     * otherwise it writes the current chapter and time to the book and the position to the chapter
     * row.
     */
    public void refreshProgress() {
        refreshDocument();
        if (this.currentFile == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.sourceBookId)) {
            refreshCatalogFromName();
            return;
        }
        BookInfo bookInfo2 = new BookInfo();
        DzFile dzFile = this.currentFile;
        bookInfo2.bookid = dzFile.bookId;
        bookInfo2.currentCatelogId = dzFile.chapterId;
        bookInfo2.time = "" + System.currentTimeMillis();
        BookDao.updateBook(this.view.getContext(), bookInfo2);
        DzFile dzFile2 = this.currentFile;
        CatelogInfo catelogInfo = new CatelogInfo(dzFile2.bookId, dzFile2.chapterId);
        catelogInfo.currentPos = this.currentFile.currentPos;
        BookDao.insertCatalog(this.view.getContext(), catelogInfo);
    }

    /**
     * Maps the stored layout mode through NetworkTypeMapper for the logs.
     */
    public final int getDisplayMode() {
        int layoutMode = NetworkStateHelper.getInstance(AppContext2.getContext()).getLayoutMode(AppContext2.getContext());
        return NetworkTypeMapper.mapType(AppContext2.getContext(), layoutMode);
    }

    public void setAdView(ADReaderView aDReaderView) {
        this.adView = aDReaderView;
    }

    public ReaderActivity getHostActivity() {
        return this.view.getHostActivity();
    }

    /**
     * Applies auto-pay to a book once: it skips books with bookstatus 1, books already at
     * payRemind 2, and books already reminded in preferences. With auto-pay on, it stores
     * confirmStatus 2 and payRemind 2.
     */
    public void checkPayRemind() {
        BookInfo bookInfo2 = this.bookInfo;
        if (bookInfo2 == null) {
            return;
        }
        if (bookInfo2.bookstatus == 1) {
            return;
        }
        if (bookInfo2.payRemind == 2) {
            return;
        }
        UserSettings prefs = UserSettings.getInstanceFor(this.view.getContext());
        if (prefs.hasPayRemind(this.bookInfo.bookid)) {
            return;
        }
        if (prefs.isAutoPay()) {
            BookInfo book = new BookInfo();
            book.bookid = this.bookInfo.bookid;
            book.confirmStatus = 2;
            book.payRemind = 2;
            BookDao.updateBook(this.view.getContext(), book);
        }
    }

    /**
     * Returns the next chapter as a document at position 0 when it is available; otherwise null.
     */
    public DzFile getNextDoc() {
        refreshDocument();
        CatelogInfo next = BookDao.findNextCatalog(this.view.getContext(), this.currentFile.bookId, this.currentFile.chapterId);
        BookInfo book = BookDao.findBook(this.view.getContext(), this.currentFile.bookId);
        if (next != null && next.isAvailable(book.isSing())) {
            int number = BookDao.getCatalogNumber(this.view.getContext(), next.bookid, next.id);
            DzFile generateDoc = ReaderUtils.generateDoc(this.view.getContext(), book, next);
            generateDoc.currentPos = 0L;
            generateDoc.chapterIndex = number;
            return generateDoc;
        }
        return null;
    }

    /**
     * Maps animation types 0, 1, 2 and 5 to their string resources; any other type gives "".
     */
    public final String getAnimName() {
        int animType = NetworkStateHelper.getInstance(AppContext2.getContext()).getAnimType();
        if (animType == 0) {
            return view.getContext().getResources().getString(R.string.reader_anim_0);
        } else if (animType == 1) {
            return view.getContext().getResources().getString(R.string.reader_anim_1);
        } else if (animType == 2) {
            return view.getContext().getResources().getString(R.string.reader_anim_2);
        } else if (animType == 5) {
            return view.getContext().getResources().getString(R.string.reader_anim_5);
        } else {
            return "";
        }
    }

    /**
     * Resets the stored font size to 22 and the size index to 0, then asks the host activity to
     * apply it.
     */
    public void resetFontSize() {
        ReaderView readerView = this.view;
        if (readerView != null && readerView.getHostActivity() != null) {
            NetworkStateHelper settings = NetworkStateHelper.getInstance(this.view.getContext());
            settings.setFontSize(22);
            settings.setFontSizeIndex(0);
            this.view.getHostActivity().applyFontSize();
        }
    }

    /**
     * Builds the previous chapter's document at Long.MAX_VALUE, so it opens at its end, or returns
     * null when that chapter is missing or not available.
     */
    public DzFile getPrevDoc() {
        refreshDocument();
        CatelogInfo previous = BookDao.findPrevCatalog(this.view.getContext(), this.currentFile.bookId, this.currentFile.chapterId);
        BookInfo book = BookDao.findBook(this.view.getContext(), this.currentFile.bookId);
        if (previous != null && previous.isAvailable(book.isSing())) {
            DzFile generateDoc = ReaderUtils.generateDoc(this.view.getContext(), book, previous);
            int number = BookDao.getCatalogNumber(this.view.getContext(), previous.bookid, previous.id);
            generateDoc.currentPos = Long.MAX_VALUE;
            generateDoc.chapterIndex = number;
            return generateDoc;
        }
        return null;
    }

    /**
     * Calls a vendor window-manager class through reflection. On devices without it, or on any
     * failure, the exception is logged and nothing else happens.
     */
    public void setGestureNavMode(Context context, int i10, int i11, int i12) {
        try {
            @SuppressLint("PrivateApi") Class<?> aClass = Class.forName("com.huawei.android.app.WindowManagerEx");
            Method declaredMethod = aClass.getMethod("setGestureNavMode", Context.class, int.class, int.class, int.class);
            declaredMethod.invoke(null, context, i10, i11, i12);
        } catch (Exception e) {
            e.printStackTrace();
            ALog.debugTag("setGestureNavMode", "error:" + e.getMessage());
        }
    }

    /**
     * Returns the document's percent truncated to an int, for example 57.8 gives 57; any
     * exception, such as a missing document, gives 0.
     */
    public final int getDocPages() {
        float percent;
        try {
            percent = this.view.getDocument().percent;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) percent;
    }

    /**
     * Suspends or restores the engine, unlike pauseTts and resumeTts, which pause and resume it;
     * outside TTS mode it does nothing.
     */
    public void setTtsPaused(boolean paused) {
        if (isTtsMode()) {
            if (paused) {
                TtsManager.getInstance().suspend();
            } else {
                TtsManager.getInstance().restore();
            }
        }
    }

    /**
     * Loads the chapter-end business data for one chapter and passes it to the view: the
     * recommendation, the reward, the video ad, the free-reading countdown and the TTS flags. It
     * also updates the ad type and market status. A null chapter or a failed request gives the
     * view an empty recommendation.
     */
    public final void showChapterEndRecommend(final CatelogInfo catelogInfo) {
        if (catelogInfo == null) {
            this.view.setChapterEndRecommendInfo(null, 0, null, null, null, true);
            return;
        }
        Single.create(new SingleOnSubscribe<ChapterBusinessInfo>() {
            @Override
            public void subscribe(SingleEmitter<ChapterBusinessInfo> emitter) throws Exception {
                Context context = ReaderPresenter.this.view.getContext();
                int number = BookDao.getCatalogNumber(context, catelogInfo.bookid, catelogInfo.id);
                List<String> bookIds = BookDao.getRecentBookIds();
                BookApi api = BookApi.getInstanceFor(ReaderPresenter.this.view.getContext());
                PublicBean bean = api.getChapterBusiness(catelogInfo.bookid, catelogInfo.catelogid, number, bookIds);
                if (bean.isSuccess()) {
                    ((SingleEmitter) emitter).onSuccess(bean);
                } else {
                    emitter.onError(new ReqRecommendException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ChapterBusinessInfo>() {
            @Override
            public void onSuccess(ChapterBusinessInfo chapterBusinessInfo) {
                UserSettings.getInstance().setChapterEndStyle(chapterBusinessInfo.styleType);
                ReaderPresenter.this.view.setChapterEndRecommendInfo(catelogInfo.catelogid, chapterBusinessInfo.showType, chapterBusinessInfo.mBookSimpleBeans, chapterBusinessInfo.show_text, chapterBusinessInfo.mCellRechargeBean, true);
                ReaderPresenter.this.view.setReaderReward(chapterBusinessInfo.chapterAwardVo);
                ReaderPresenter.this.view.setVideoAdInfo(chapterBusinessInfo.video);
                ReaderPresenter.this.view.showCountDownTimerView(chapterBusinessInfo.freeReadingTime);
                if (!TextUtils.isEmpty(chapterBusinessInfo.chaptersFreeDesc)) {
                    ToastUtils.show(chapterBusinessInfo.chaptersFreeDesc);
                }
                if (ReaderPresenter.this.ttsEnable == -1 || ReaderPresenter.this.ttsUseType == -1) {
                    ReaderPresenter.this.ttsEnable = chapterBusinessInfo.ttsEnable;
                    ReaderPresenter.this.ttsUseType = chapterBusinessInfo.isThreeSides;
                }
                ReaderPresenter.this.view.setTtsEnableAndUseType(ReaderPresenter.this.ttsEnable, ReaderPresenter.this.ttsUseType);
                try {
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.bookid = catelogInfo.bookid;
                    bookInfo.isLoadAdvertType = chapterBusinessInfo.is_Load_Advert_Type;
                    // Setting the ad type on the in-memory book makes shouldShowAd use this
                    // book-level value from now on.
                    ReaderPresenter.this.bookInfo.isLoadAdvertType = chapterBusinessInfo.is_Load_Advert_Type;
                    BookDao.updateBook(AppContext2.getContext(), bookInfo);
                    // marketStatus is set after the first write, so the database gets it only
                    // through the second write, in the delete branch.
                    bookInfo.marketStatus = chapterBusinessInfo.marketStatus;
                    if (bookInfo.isMustDeleteBook(AppContext2.getContext())) {
                        BookDao.updateBook(AppContext2.getContext(), bookInfo);
                        // Message 500000 comes back to this class's onEventMainThread, which
                        // finishes the host activity.
                        EventBusUtils.sendMessage(500000);
                        ToastUtils.showResLong(R.string.book_down_shelf);
                    } else {
                        ReaderEnterTipsHelper.getInstance().on322RequestBack(ReaderPresenter.this.bookInfo, chapterBusinessInfo.prompt_tips, chapterBusinessInfo.prompt_tips_type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable th) {
                EventTracker.trackRecommendError(th.getClass().getName());
                ReaderPresenter.this.view.setChapterEndRecommendInfo(catelogInfo.catelogid, 0, null, null, null, true);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                ReaderPresenter.this.requestManager.add("getRecommendInfo", disposable);
            }
        });
    }

    /**
     * Leaves the reader. For a normal book it syncs the cloud shelf for non-local books. A book
     * not yet on the shelf (isAddBook 1) is added when shouldAddToShelf agrees; otherwise the
     * shelf dialog opens and the reader stays open. A converted book has its H5 state reset to 0
     * and sends a read log.
     */
    public final void exitReader() {
        refreshDocument();
        if (this.currentFile != null) {
            if (TextUtils.isEmpty(this.sourceBookId)) {
                BookInfo book = BookDao.findBook(this.view.getContext(), this.currentFile.bookId);
                if (book != null && !book.isLocalBook()) {
                    syncCloudShelf(book);
                }
                if (book != null && book.isAddBook == 1) {
                    if (!shouldAddToShelf()) {
                        new BookToShelfDialog(this.view.getHostActivity(), book, this.openFrom, this.readerParams, this.recommendBook).show();
                        return;
                    }
                    saveBookToShelf(book.bookid);
                }
            } else {
                UserSettings.getInstanceFor(AppContext2.getContext()).setH5AddState(this.currentFile.bookId, 0);
                reportCloudReadLog();
            }
        }
        AppActions.onReaderExit(this.view.getHostActivity());
        resumeListPlay();
        this.view.getHostActivity().finish();
    }

    /**
     * Free listening time left in milliseconds, capped at the full allowance. Example: 1 hour
     * allowed and started 20 minutes ago gives 3600000 - 1200000 = 2400000. A start time in the
     * future is capped at the full allowance.
     */
    public long getFreeReadRemain() {
        Long listenStart = UserSettings.getInstance().getListenStartTime();
        long elapsed = System.currentTimeMillis() - listenStart;
        long total = AdConfig.freeListenHours * 3600 * 1000;
        long remain = total - elapsed;
        return remain <= total ? remain : total;
    }

    /**
     * Chapters whose content is empty or deleted open the missing-content screen. Others build a
     * document at the start or end of the chapter and reload this reader through loadReaderIntent,
     * without starting a new activity.
     */
    public void openChapterReader(CatelogInfo catelogInfo, boolean isFirstOpen) {
        if (catelogInfo != null && this.bookInfo != null) {
            if (catelogInfo.isContentEmptyDeleted()) {
                Intent intent = new Intent(this.view.getContext(), MissingContentActivity.class);
                intent.putExtra("bookInfo", this.bookInfo);
                intent.putExtra("catelogInfo", catelogInfo);
                intent.putExtra("reader_reccommend_singlebook", this.recommendBook);
                this.view.getContext().startActivity(intent);
                return;
            }
            DzFile generateDoc = ReaderUtils.generateDoc(this.view.getContext(), this.bookInfo, catelogInfo);
            if (isFirstOpen) {
                generateDoc.currentPos = generateDoc.startPos;
            } else {
                generateDoc.currentPos = Long.MAX_VALUE;
            }
            generateDoc.isStoreBook = this.bookInfo.bookfrom == 1;
            Intent intent2 = new Intent(this.view.getContext(), ReaderActivity.class);
            intent2.putExtra("docInfo", generateDoc);
            loadReaderIntent(intent2);
        }
    }

    /**
     * Formats the remaining time. Example: 3725000 ms gives 1 hour and 2 minutes, with seconds
     * dropped; 45000 ms gives 45 seconds; exactly 3600000 gives the 60-minute text. Zero or
     * negative time gives "".
     */
    public String getRemainText() {
        long freeTime = getFreeReadRemain();
        int hour = (int) (freeTime / 3600000L);
        int minute = (int) (freeTime % 3600000L) / 60000;
        int second = (int) (freeTime % 60000L) / 1000;
        if (hour == 1 && minute == 0) {
            return "60分钟";
        }
        StringBuilder sb2 = new StringBuilder();
        if (hour > 0) {
            sb2.append(hour + "小时");
        }
        if (minute > 0) {
            sb2.append(minute + "分钟");
        }
        if (hour <= 0 && minute <= 0 && second > 0) {
            sb2.append(second + "秒");
        }
        return sb2.toString();
    }

    /**
     * Opens the chapter from cloud progress if it is stored locally. If it is not, it retries
     * while within 6000 ms of the first try: after 3 s when the book is updating (isUpdate 3), or
     * after one catalog update on the first try. Any other case ends with the failure toast.
     */
    @MainThread
    public void showReadProgressOperate(final BookReadProgressBeanInfo progressInfo, boolean firstTry) {
        if (this.bookInfo != null && progressInfo != null) {
            this.view.showDialogByType(2);
            if (firstTry) {
                this.lastRecordTime = System.currentTimeMillis();
            }
            CatelogInfo target = BookDao.findCatalog(this.view.getContext(), this.bookInfo.bookid, progressInfo.chapterId);
            if (target != null) {
                this.view.dissMissDialog();
                openChapter(target, true, "6");
                ALog.debug(getClass().getSimpleName() + "->>showReadProgressOperate->toReaderChapter");
                return;
            }
            this.bookInfo = BookDao.findBook(this.view.getContext(), this.bookInfo.bookid);
            if (System.currentTimeMillis() - this.lastRecordTime <= 6000L) {
                BookInfo bookInfo2 = this.bookInfo;
                if (bookInfo2 != null) {
                    if (bookInfo2.isUpdate == 3) {
                        ALog.debug(getClass().getSimpleName() + "->>showReadProgressOperate->mBookInfo.isUpdate==3");
                        TaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReaderPresenter.this.showReadProgressOperate(progressInfo, false);
                            }
                        }, 3000L);
                    } else if (firstTry) {
                        CatalogUpdateTask task = new CatalogUpdateTask(this.view.getContext(), this.bookInfo.bookid);
                        TaskExecutor.getInstance().executeThen(task, new Runnable() {
                            @Override
                            public void run() {
                                ReaderPresenter.this.showReadProgressOperate(progressInfo, false);
                            }
                        });
                    } else {
                        this.view.dissMissDialog();
                        ToastUtils.show("进度跳转失败，请手动重试");
                    }
                    return;
                }
            }
            this.view.dissMissDialog();
            ToastUtils.show("进度跳转失败，请手动重试");
        }
    }

    /**
     * Handles bus messages. Message 400003 from H5 puts the book on the shelf and logs it, 410033
     * from the main screen adds it quietly, 500000 finishes the reader, and 410010 hides the ad
     * view.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        int requestCode = eventMessage.getRequestCode();
        String type = eventMessage.getType();
        if (requestCode == 400003 && TextUtils.equals(type, "type_add_book_from_h5")) {
            DzFile dzFile = this.currentFile;
            if (dzFile != null && !TextUtils.isEmpty(dzFile.bookId)) {
                BookInfo bookInfo2 = new BookInfo();
                bookInfo2.bookid = this.currentFile.bookId;
                bookInfo2.addBookToShelf();
                bookInfo2.time = "" + System.currentTimeMillis();
                BookDao.updateBook(this.view.getContext(), bookInfo2);
                String sourceTag = TrackData.getCurrentTrackKey();
                BookInfo bookInfo3 = this.bookInfo;
                ReaderLogger.logAddShelf("加入书架", sourceTag, bookInfo3.bookid, bookInfo3.bookname, bookInfo3.isFreeBookOrUser());
            }
        } else if (requestCode == 410033 && TextUtils.equals(type, "Main2Activity")) {
            addCurrentBookToShelf();
        } else if (requestCode == 500000) {
            this.view.getHostActivity().finish();
        } else if (410010 == eventMessage.getRequestCode()) {
            ADReaderView adReaderView = this.adView;
            if (adReaderView != null) {
                adReaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called on the worker thread at the end of the download-status pass in syncChaptersAndAdjust;
     * it does nothing in this class.
     */
    public void onDownloadStatusCorrected() {
    }

    /**
     * Page values for one chapter, kept in the order addChapterRead appended them.
     */
    public class ChapterPages {
        public String chapterId;
        public ArrayList<Integer> pages;

        /**
         * Returns the first stored page value that is greater than or equal to page, in insertion
         * order. Example: with [10, 25, 40], 12 gives 25, 10 gives 10 and 41 gives null.
         */
        public Integer findPageEnd(int page) {
            ArrayList<Integer> arrayList = this.pages;
            if (arrayList != null) {
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    Integer num = this.pages.get(i);
                    if (page <= num.intValue()) {
                        return num;
                    }
                }
            }
            return null;
        }

        /**
         * Lists the values, each followed by a space: [10, 25] gives "10 25 ", and a null list
         * gives "".
         */
        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            ArrayList<Integer> arrayList = this.pages;
            if (arrayList != null) {
                Iterator<Integer> it = arrayList.iterator();
                while (it.hasNext()) {
                    stringBuffer.append(it.next() + " ");
                }
            }
            return stringBuffer.toString();
        }
    }
}
