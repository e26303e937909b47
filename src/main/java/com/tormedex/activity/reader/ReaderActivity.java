/*
 * Shows one chapter of a book in the ReaderEngine page view and passes page turns, menu taps, text
 * selections and listening events to ReaderPresenter, which answers through the ReaderView methods
 * below. initData creates the presenter and opens the intent's document, finishing the screen if
 * that fails; setListener wires the engine callback and the menu buttons to onMenuClick. A
 * main-thread Handler drives two self-reposting tasks, the auto-read page turns and the free-time
 * countdown, and onDestroy removes both. Listening moves paragraph by paragraph: TtsManager's
 * playback-finished callback calls speakNext, which speaks the following section or, at the
 * chapter's end, asks for the next chapter and lets loadDocument resume from its first section.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.tts.TtsListener;
import com.dz.tts.TtsManager;
import com.dz.tts.TtsSection;
import com.tormedex.AbsLoadActivity;
import com.tormedex.bean.BookReadProgressBeanInfo;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.CellRechargeInfo;
import com.tormedex.bean.ChapterAwardVo;
import com.tormedex.bean.ChapterBusinessVideo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.BookNote;
import com.tormedex.event.EventBusUtils;
import com.tormedex.reader.model.DzFile;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.service.OrderRetainManager;
import com.tormedex.view.ADReaderView;

import java.util.List;

import app.dialog.UnlockListenBookDialog;
import app.helper.BookDao;
import app.helper.NetworkStateHelper;
import app.presenter.ReaderPresenter;
import app.view.ReaderView;
import engine.ReaderEngine;

/**
 * The reader: one chapter's pages in the page view, a menu (chapters, font, listening, auto-read,
 * cache, night), the listening panel and the marks on the text. What happens to the book lives in
 * ReaderPresenter; this screen shows it and passes on what the reader does.
 * Menu states: 0 none, 1 the menu, 3 the listening panel.
 */
public class ReaderActivity extends AbsLoadActivity implements ReaderView {

    /**
     * Auto-read turns one page per interval; autoReadTask reposts itself with this delay, and
     * onMenuClick waits the same delay before the first turn.
     */
    private static final long AUTO_READ_PAGE_MILLIS = 30000L;

    /**
     * Request code for the chapter picker, matched in onActivityResult; the voices page comes back
     * under 1000 instead.
     */
    private static final int REQUEST_CATALOG = 1001;

    public ReaderPresenter presenter;

    private ReaderEngine engine;

    private ADReaderView adView;

    private TextView chapterTitleView;

    private TextView statusView;

    private TextView chapterEndView;

    private TextView countdownView;

    private ImageView copyrightView;

    private View menuTop;

    private View menuBottom;

    private View ttsPanel;

    private TextView titleView;

    private TextView addShelfView;

    private TextView ttsStateView;

    private TextView ttsPauseView;

    /**
     * Changed only through setMenuState and hideMenuPanel; a tap on the menu area opens a panel
     * only while this is 0, otherwise it closes whatever is open.
     */
    private int menuState;

    /**
     * Stays -1 until the presenter calls setTtsEnableAndUseType; only 0 blocks the listen button,
     * so an unreported value still lets listening start.
     */
    private int ttsEnable = -1;

    private int ttsUseType = -1;

    private int animType;

    /**
     * The section last passed to speakTtsSection; speakNext asks the engine for the one after it,
     * and the presenter reads it through getCurrentTtsSection.
     */
    private TtsSection currentTtsSection;

    /**
     * Listening goes on into the next chapter once it has opened.
     */
    private boolean ttsContinueNextChapter;

    /**
     * True only after the pause button; speaking a section with play on clears it, and
     * showTtsState picks its labels from it.
     */
    private boolean ttsUserPaused;

    /**
     * 1 for the first chapter shown after a book is opened (initial value, reset in openIntent), 2
     * for every later chapter; loadDocument hands the value to presenter.onBookOpen and then
     * switches it to 2.
     */
    private int openType = 1;

    /**
     * Bound to the main looper so both posted tasks can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Turns one page and reposts itself; the loop ends by itself once the presenter stops
     * auto-reading, and finishAutoRead removes any pending run.
     */
    private final Runnable autoReadTask = new Runnable() {
        @Override
        public void run() {
            if (presenter != null && presenter.isAutoReading()) {
                engine.nextPage();
                handler.postDelayed(this, AUTO_READ_PAGE_MILLIS);
            }
        }
    };

    /**
     * Counts down once per second and shows minutes and zero-padded seconds: with 125 left, a tick
     * drops it to 124 and shows 2:04. At 0 the view hides and no further tick is posted.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                countdownSeconds--;
                countdownView.setText("限时免费 " + countdownSeconds / 60 + ":" + String.format("%02d", countdownSeconds % 60));
                handler.postDelayed(this, 1000L);
            } else {
                countdownView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Seconds left on the free-time countdown, set by showCountDownTimerView and lowered only by
     * countdownTask.
     */
    private long countdownSeconds;

    /**
     * Opens the reader on the document; from inside a reader the same screen takes it.
     */
    public static void launch(Activity activity, DzFile doc, String openFrom) {
        // Without a calling screen or a document there is nothing to open, so the call does
        // nothing.
        if (activity == null || doc == null) {
            return;
        }
        Intent intent = new Intent(activity, ReaderActivity.class);
        intent.putExtra("docInfo", doc);
        intent.putExtra("openFrom", openFrom);
        ReaderUtils.open(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
    }

    @Override
    public void initView() {
        engine = findViewById(R.id.reader_engine);
        adView = findViewById(R.id.reader_ad_view);
        chapterTitleView = findViewById(R.id.reader_chapter_title);
        statusView = findViewById(R.id.reader_status);
        chapterEndView = findViewById(R.id.reader_chapter_end);
        countdownView = findViewById(R.id.reader_countdown);
        copyrightView = findViewById(R.id.reader_copyright);
        menuTop = findViewById(R.id.reader_menu_top);
        menuBottom = findViewById(R.id.reader_menu_bottom);
        ttsPanel = findViewById(R.id.reader_tts_panel);
        titleView = findViewById(R.id.reader_title);
        addShelfView = findViewById(R.id.reader_add_shelf);
        ttsStateView = findViewById(R.id.reader_tts_state);
        ttsPauseView = findViewById(R.id.reader_tts_pause);
    }

    @Override
    public void initData() {
        // The presenter must exist before anything below calls it; the TtsManager listener is
        // registered on the shared instance here and cleared in onDestroy.
        presenter = new ReaderPresenter(this);
        presenter.setAdView(adView);
        TtsManager.getInstance().setListener(ttsListener);
        // The stored font size reaches the engine before the intent's document is loaded.
        engine.setFontSize(NetworkStateHelper.getInstance(this).getFontSize());
        presenter.initReaderSettings();
        applyNightMode();
        // A document that cannot be loaded closes the screen; the one-time setup in onBookOpened
        // runs only after a successful load.
        if (!presenter.loadReaderIntent(getIntent())) {
            finish();
            return;
        }
        onBookOpened();
    }

    @Override
    public void setListener() {
        // The engine reports page changes, paging past a chapter's edge, taps on the menu area and
        // text selections through this callback.
        engine.setCallback(new ReaderEngine.Callback() {
            @Override
            public void onPageChanged(int pageIndex, int pageCount, String pageText) {
                if (presenter == null) {
                    return;
                }
                // Each page change is counted with its text, lets the presenter preload near the
                // chapter's end, and updates the status line.
                presenter.countTurn(pageText);
                presenter.onPageChangedPreload(pageIndex, pageCount);
                showStatus(pageIndex, pageCount);
            }

            @Override
            public void onChapterEdge(boolean next) {
                // Paging past the last page asks for the next chapter, past the first page for the
                // previous one.
                if (next) {
                    presenter.nextChapter();
                } else {
                    presenter.previousChapter();
                }
            }

            @Override
            public void onMenuArea() {
                // While auto-reading, a tap on the menu area only ends auto-read, as the message
                // shown when it starts tells the reader.
                if (presenter.isAutoReading()) {
                    finishAutoRead();
                    return;
                }
                if (menuState == 0) {
                    // Opens the listening panel (3) while listening, otherwise the ordinary menu
                    // (1).
                    setMenuState(presenter.isTtsMode() ? 3 : 1);
                } else {
                    hideMenuPanel(true);
                }
            }

            @Override
            public void onSelect(long start, long end, String text) {
                showSelectionActions(start, end, text);
            }
        });
        // One shared listener dispatches by view id; every id in the array must exist in the
        // layout, since each findViewById result is used directly.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(v.getId());
            }
        };
        int[] ids = {R.id.reader_back, R.id.reader_add_shelf, R.id.reader_prev_chapter, R.id.reader_next_chapter,
                R.id.reader_font_minus, R.id.reader_font_plus, R.id.reader_tts, R.id.reader_auto_read,
                R.id.reader_download, R.id.reader_night, R.id.reader_tts_pause, R.id.reader_tts_timer,
                R.id.reader_tts_voice, R.id.reader_tts_stop, R.id.reader_catalog};
        for (int id : ids) {
            findViewById(id).setOnClickListener(clicks);
        }
    }

    private void onMenuClick(int id) {
        if (id == R.id.reader_back) {
            presenter.onExit(true);
        } else if (id == R.id.reader_add_shelf) {
            presenter.addBookToShelf(presenter.getBookId());
        } else if (id == R.id.reader_catalog) {
            hideMenuPanel(false);
            Intent intent = new Intent(this, ReaderCatelogActivity.class);
            intent.putExtra(ReaderCatelogActivity.EXTRA_BOOK_ID, presenter.getBookId());
            intent.putExtra(ReaderCatelogActivity.EXTRA_CATELOG_ID, presenter.getCatelogId());
            startActivityForResult(intent, REQUEST_CATALOG);
        } else if (id == R.id.reader_prev_chapter) {
            hideMenuPanel(false);
            presenter.previousChapter();
        } else if (id == R.id.reader_next_chapter) {
            hideMenuPanel(false);
            presenter.nextChapter();
        } else if (id == R.id.reader_font_minus) {
            // Steps of 2 in either direction; changeFontSize keeps the result within range.
            changeFontSize(-2);
        } else if (id == R.id.reader_font_plus) {
            changeFontSize(2);
        } else if (id == R.id.reader_tts) {
            // Only the explicit 0 reported by the presenter shows the no-audio message.
            if (ttsEnable == 0) {
                showMessage("本书暂无听书资源");
            } else {
                presenter.startTtsReading();
            }
        } else if (id == R.id.reader_auto_read) {
            hideMenuPanel(false);
            presenter.enableAutoRead();
            // Removing first keeps repeated taps from starting two page-turn loops side by side.
            handler.removeCallbacks(autoReadTask);
            handler.postDelayed(autoReadTask, AUTO_READ_PAGE_MILLIS);
            showMessage("已开启自动阅读，点击屏幕中间退出");
        } else if (id == R.id.reader_download) {
            hideMenuPanel(false);
            presenter.downloadBook(presenter.getBookId(), presenter.getCatelogId());
        } else if (id == R.id.reader_night) {
            NetworkStateHelper settings = NetworkStateHelper.getInstance(this);
            settings.setNightMode(!settings.isNightMode());
            applyNightMode();
        } else if (id == R.id.reader_tts_pause) {
            // The pause button toggles between pausing and resuming and relabels itself through
            // showTtsState.
            if (ttsUserPaused) {
                ttsUserPaused = false;
                presenter.resumeTts();
            } else {
                ttsUserPaused = true;
                presenter.pauseTts();
            }
            showTtsState();
        } else if (id == R.id.reader_tts_timer) {
            showTtsTimerChoice();
        } else if (id == R.id.reader_tts_voice) {
            presenter.openAudioPage();
        } else if (id == R.id.reader_tts_stop) {
            // Stop code 1 is also used when a new document opens; code 5 is used on playback
            // errors and when the free listening time runs out.
            presenter.stopTts(1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry a document reopen the reader; any other new intent is ignored.
        if (intent != null && intent.hasExtra("docInfo")) {
            openIntent(intent);
        }
    }

    /**
     * Opens the document the intent carries in this screen (another chapter or book).
     */
    public void openIntent(Intent intent) {
        // Stored so that later getIntent calls see the new document.
        setIntent(intent);
        // Listening stops before the new document loads, so speech from the old one does not
        // continue over it.
        if (presenter.isTtsMode()) {
            presenter.stopTts(1);
        }
        // Reset so the next loadDocument reports this chapter to the presenter as the first one of
        // an opened book.
        openType = 1;
        if (presenter.loadReaderIntent(intent)) {
            onBookOpened();
        }
    }

    /**
     * What opening a book sets up once, after its first chapter is shown.
     */
    private void onBookOpened() {
        BookInfo bookInfo = presenter.getBookInfo();
        if (bookInfo != null) {
            // isAddBook 2 counts as already on the shelf, which hides the add-to-shelf button.
            setBookShelfStatus(bookInfo.isAddBook == 2);
            titleView.setText(bookInfo.bookname);
        }
        presenter.syncChaptersAndAdjust();
        presenter.loadRecommend();
        presenter.checkPayRemind();
        // The retain offer is set up with the book and chapter current right after opening.
        OrderRetainManager.getInstance().init(this, presenter.getBookId(), presenter.getCatelogId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress handling runs only while a document is shown; the flag tells the presenter
        // whether the screen stays open.
        if (presenter != null && engine.getDocument() != null) {
            presenter.onPause(!isFinishing());
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending callback stops the auto-read and countdown loops from touching
        // views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.onCloseReader();
        }
        // The TtsManager instance is shared, so its listener is cleared to stop callbacks reaching
        // this screen.
        TtsManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Back from the voices page (request 1000, opened while listening): a picked voice reads on
     * from the same place, else listening resumes. Back from the catalog with a picked chapter:
     * that chapter opens (ordered first when it is not bought).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the book and chapter ids; the chapter row is looked up in storage and
        // opened with source "6".
        if (requestCode == REQUEST_CATALOG && resultCode == RESULT_OK && data != null && presenter != null) {
            presenter.openChapter(BookDao.findCatalog(this, data.getStringExtra(ReaderCatelogActivity.EXTRA_BOOK_ID),
                    data.getStringExtra(ReaderCatelogActivity.EXTRA_CATELOG_ID)), true, "6");
        } else if (requestCode == 1000 && presenter != null && presenter.isTtsMode()) {
            // The voices page may return without data, which counts as no voice picked and resumes
            // listening.
            String modelId = data == null ? null : data.getStringExtra("modelId");
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(modelId)) {
                presenter.reloadTts(modelId);
            } else {
                ttsUserPaused = false;
                presenter.resumeTts();
                showTtsState();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter == null) {
            super.onBackPressed();
            return;
        }
        // A true answer means the presenter handled back itself, so the screen stays.
        if (presenter.onBackPressed()) {
            return;
        }
        presenter.onExit(false);
    }

    /**
     * Leaving the reader has the shelf ask for the exit recommendation of the book just read
     * (event 410011), with the chapters opened in this visit.
     */
    @Override
    public void finish() {
        // The isFinishing check sends the event only on the first finish call; a book without an
        // id sends none.
        if (!isFinishing() && presenter != null && !TextUtils.isEmpty(presenter.getBookId())) {
            Bundle bundle = new Bundle();
            bundle.putString("currentReadCount", String.valueOf(presenter.readCount));
            EventBusUtils.sendMessage(410011, "MainShelfFragment", bundle);
        }
        super.finish();
    }

    @Override
    public String getTagName() {
        return "ReaderActivity";
    }

    // ---------------------------------------------------------------- ReaderView

    @Override
    public ReaderActivity getHostActivity() {
        return this;
    }

    @Override
    public void showCloudProgressDialog(final BookReadProgressBeanInfo bookBean) {
        // With no chapter name the dialog shows the first tip from the progress answer, or nothing
        // when there is none.
        String tip = bookBean.listTips != null && !bookBean.listTips.isEmpty() ? bookBean.listTips.get(0).toString() : "";
        new AlertDialog.Builder(this)
                .setTitle("云端阅读进度")
                .setMessage(TextUtils.isEmpty(bookBean.chapterName) ? tip : "上次读到：" + bookBean.chapterName)
                .setPositiveButton("跳转", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.showReadProgressOperate(bookBean, true);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void setBookShelfStatus(boolean isAddShelf) {
        // A book already on the shelf hides the add button; otherwise it shows.
        addShelfView.setVisibility(isAddShelf ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean getExcitationViewShow() {
        return false;
    }

    @Override
    public DzFile getDocument() {
        // Each read syncs the engine first; refreshReader and showSelectionActions go through this
        // method.
        engine.syncDocument();
        return engine.getDocument();
    }

    @Override
    public ReaderEngine getReader() {
        return engine;
    }

    /**
     * Shows the chapter with its marks; the chapter's bookkeeping runs right after, and listening
     * that ran into this chapter goes on from its start.
     */
    @Override
    public void loadDocument(DzFile document) {
        engine.setDocument(document);
        chapterTitleView.setText(document.chapterName);
        // The status line shows the position the engine reports for the newly set document.
        showStatus(engine.getPageIndex(), engine.getPageCount());
        chapterEndView.setVisibility(View.GONE);
        // Every stored note of this chapter becomes a selection on its page, so marks are restored
        // each time a chapter is shown.
        List<BookNote> notes = BookDao.listNotes(this, document.bookId, document.chapterId);
        for (BookNote note : notes) {
            engine.addSelection(new DzSelection(note.startPos, note.endPos, note.showText, note.noteText));
        }
        // The current value is captured before it switches to 2, so only the first chapter after
        // opening reports 1.
        final int fromType = openType;
        openType = 2;
        // Posted so the presenter's bookkeeping runs after this method returns; the isFinishing
        // check skips it when the screen closes in between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                presenter.onBookOpen(fromType);
                // Set by speakNext at a chapter's end: the new chapter's first section is spoken,
                // or listening stops when the chapter has none.
                if (ttsContinueNextChapter && presenter.isTtsMode()) {
                    ttsContinueNextChapter = false;
                    TtsSection first = engine.getTtsSection();
                    if (first != null) {
                        speakTtsSection(first, true, false);
                    } else {
                        presenter.stopTts(1);
                    }
                }
            }
        });
    }

    @Override
    public void hideMenuPanel(boolean animate) {
        // All three panels hide at once, whichever one was open.
        menuTop.setVisibility(View.GONE);
        menuBottom.setVisibility(View.GONE);
        ttsPanel.setVisibility(View.GONE);
        menuState = 0;
        if (presenter != null) {
            presenter.menuVisible = false;
        }
    }

    @Override
    public void speakTtsSection(TtsSection fromSection, boolean isPlay, boolean isSkipTime) {
        // Remembers and highlights the section; with isPlay false the section is only marked and
        // nothing is spoken.
        currentTtsSection = fromSection;
        engine.highlightTts(fromSection);
        if (isPlay) {
            ttsUserPaused = false;
            // The section id goes with the text; TtsManager hands it back as txtId in its
            // callbacks.
            TtsManager.getInstance().speak(fromSection.text, fromSection.getId());
        }
        showTtsState();
    }

    @Override
    public void finishAutoRead() {
        handler.removeCallbacks(autoReadTask);
        if (presenter != null) {
            presenter.resetTtsMode();
        }
    }

    @Override
    public void setMenuState(int index) {
        // Everything is hidden first, so only the panel for the new state shows; a state other
        // than 1 or 3 leaves all hidden while menuVisible is still true when it is nonzero.
        hideMenuPanel(false);
        menuState = index;
        if (index == 1) {
            menuTop.setVisibility(View.VISIBLE);
            menuBottom.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            ttsPanel.setVisibility(View.VISIBLE);
            showTtsState();
        }
        presenter.menuVisible = index != 0;
    }

    @Override
    public int getMenuState() {
        return menuState;
    }

    @Override
    public void startNextBookAnimation() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void backLastBookWithAnimation() {
        presenter.reopenLastBook();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void setReaderReward(ChapterAwardVo chapterAwardVo) {
        if (chapterAwardVo != null && !TextUtils.isEmpty(chapterAwardVo.title)) {
            appendChapterEnd(chapterAwardVo.title);
        }
    }

    @Override
    public void applyAnim(int flag) {
        animType = flag;
    }

    @Override
    public boolean applyScreenOrientation(int screenOrientation) {
        // 0 asks for landscape, any other value for portrait; the result is true only when the
        // orientation actually changed.
        int wanted = screenOrientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (getRequestedOrientation() == wanted) {
            return false;
        }
        setRequestedOrientation(wanted);
        return true;
    }

    @Override
    public void applyCopyrightImg(Bitmap copyrightImg) {
        copyrightView.setImageBitmap(copyrightImg);
        copyrightView.setVisibility(copyrightImg == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setChapterEndRecommendInfo(String bookId, int menuinfo, List<BookSimpleBean> recommendList, String nextChapterId, CellRechargeBean cellRechargeBean, boolean flag) {
        // The presenter passes the chapter-end text (show_text) in the nextChapterId place.
        chapterEndView.setText("");
        // Cleared first, so each call replaces the previous chapter's end text; reward titles from
        // setReaderReward add lines after it.
        chapterEndView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(nextChapterId)) {
            appendChapterEnd(nextChapterId);
        }
        // Only the first recommended book is named.
        if (recommendList != null && !recommendList.isEmpty() && recommendList.get(0) != null) {
            appendChapterEnd("推荐：《" + recommendList.get(0).bookName + "》");
        }
    }

    /**
     * The one-time order-retain offer needs a free-reading time to offer, which the cell
     * recharge answer brings.
     */
    @Override
    public boolean OrderRetainDialogCanShow() {
        return !isFinishing() && presenter.readExpireTime > 0;
    }

    @Override
    public void showPluginDialog() {
        new TtsPluginDialog(this).show();
    }

    @Override
    public void setTtsEnableAndUseType(int enableStatus, int useStatus) {
        ttsEnable = enableStatus;
        ttsUseType = useStatus;
    }

    @Override
    public void setVideoAdInfo(ChapterBusinessVideo mChapterBusinessVideo) {
    }

    @Override
    public TtsSection getCurrentTtsSection() {
        return currentTtsSection;
    }

    @Override
    public void showCountDownTimerView(long accountSeconds) {
        // A pending tick is removed first so a new countdown never runs beside an old one; the
        // first post fires at once, so 60 seconds shows 0:59 straight away.
        handler.removeCallbacks(countdownTask);
        countdownSeconds = accountSeconds;
        if (accountSeconds > 0) {
            countdownView.setVisibility(View.VISIBLE);
            handler.post(countdownTask);
        } else {
            countdownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCellInfo(CellRechargeInfo cellRechargeinfo) {
    }

    // ---------------------------------------------------------------- what the screen adds

    /**
     * Applies the font size from the settings to the pages.
     */
    public void applyFontSize() {
        engine.setFontSize(NetworkStateHelper.getInstance(this).getFontSize());
    }

    /**
     * Shows the chapter again (after a reward or an unlock changed what may be read).
     */
    public void refreshReader() {
        // Setting the synced document again re-lays the chapter in the engine.
        DzFile doc = getDocument();
        if (doc != null) {
            engine.setDocument(doc);
        }
    }

    private void changeFontSize(int step) {
        NetworkStateHelper settings = NetworkStateHelper.getInstance(this);
        // Clamped to 12 through 40: 39 + 2 gives 40 and 13 - 2 gives 11, which becomes 12.
        int size = Math.max(12, Math.min(40, settings.getFontSize() + step));
        settings.setFontSize(size);
        applyFontSize();
    }

    @Override
    public void applyNightMode() {
        boolean night = NetworkStateHelper.getInstance(this).isNightMode();
        // Both the page background and the text color follow the stored night setting.
        findViewById(R.id.reader_root).setBackgroundColor(night ? Color.parseColor("#FF1C1C1C") : Color.parseColor("#FFF6EFDF"));
        engine.setTextColor(night ? Color.parseColor("#FF8A8A8A") : Color.parseColor("#FF333333"));
    }

    private void showStatus(int pageIndex, int pageCount) {
        DzFile doc = engine.getDocument();
        String name = doc == null || doc.chapterName == null ? "" : doc.chapterName;
        // The page index is zero-based, so index 0 of 12 pages shows "1/12" after the chapter
        // name.
        statusView.setText(name + "  " + (pageIndex + 1) + "/" + pageCount);
    }

    private void appendChapterEnd(String text) {
        CharSequence old = chapterEndView.getText();
        // Each text goes on its own line under what is already shown, and the view becomes
        // visible.
        chapterEndView.setText(TextUtils.isEmpty(old) ? text : old + "\n" + text);
        chapterEndView.setVisibility(View.VISIBLE);
    }

    private void showSelectionActions(final long start, final long end, final String text) {
        final DzFile doc = getDocument();
        if (doc == null) {
            return;
        }
        String[] actions = {"划线", "分享", "复制", "写笔记", "删除划线"};
        // Titles longer than 30 characters are cut to their first 30 followed by an ellipsis.
        new AlertDialog.Builder(this)
                .setTitle(text.length() > 30 ? text.substring(0, 30) + "…" : text)
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action number is the list position plus one, so 1 to 5 follow the
                        // order of the actions array.
                        presenter.onNoteAction(doc, text, "", start, end, which + 1);
                    }
                })
                .show();
    }

    private void showTtsTimerChoice() {
        // The picked position, 0 for not timing through 4 for 90 minutes, is stored and also
        // handed to the presenter's timer.
        final String[] items = {"不开启", "15分钟", "30分钟", "60分钟", "90分钟"};
        new AlertDialog.Builder(this)
                .setTitle("定时关闭")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkStateHelper.getInstance(ReaderActivity.this).setTtsCloseType(which);
                        presenter.startTtsCloseTimer(which);
                        if (presenter.isTtsMode()) {
                            // While listening, the listening panel is shown again after the
                            // choice.
                            setMenuState(3);
                        }
                    }
                })
                .show();
    }

    private void showTtsState() {
        DzFile doc = engine.getDocument();
        String chapter = doc == null || doc.chapterName == null ? "" : doc.chapterName;
        // Label and button text both follow ttsUserPaused, so they stay in step after pause,
        // resume and each new section.
        ttsStateView.setText((ttsUserPaused ? "已暂停：" : "正在朗读：") + chapter);
        ttsPauseView.setText(ttsUserPaused ? "继续" : "暂停");
    }

    /**
     * The next paragraph, checked against the free listening time first; at the chapter's end
     * listening moves on with the next chapter.
     */
    private void speakNext() {
        // Nothing moves on once listening mode has ended, for example after an error stopped it.
        if (presenter == null || !presenter.isTtsMode()) {
            return;
        }
        // No next section means the chapter is done; the flag makes loadDocument start speaking
        // once the next chapter is shown.
        TtsSection next = engine.getNextTtsSection(currentTtsSection);
        if (next == null) {
            ttsContinueNextChapter = true;
            presenter.nextChapter();
            return;
        }
        // When the free listening time does not allow more, listening stops with code 5 and the
        // unlock offer opens instead of the next paragraph.
        if (!presenter.canPlayAd()) {
            presenter.stopTts(5);
            showUnlockListenDialog();
            return;
        }
        speakTtsSection(next, true, false);
    }

    private void showUnlockListenDialog() {
        UnlockListenBookDialog dialog = new UnlockListenBookDialog(this);
        dialog.setTitle("免费听书时长已用完");
        dialog.setDesc("看一段视频，继续免费听书");
        dialog.show();
    }

    private final TtsListener ttsListener = new TtsListener() {
        @Override
        public void onSynthesizeSuccess(String audioPath) {
        }

        @Override
        public void onSynthesizeError(String enginePrefix, String txt, int code, String msg) {
            if (presenter != null && presenter.isTtsMode()) {
                showMessage("语音合成失败，请稍后重试");
                presenter.stopTts(5);
            }
        }

        @Override
        public void onSynthesizeEmpty(String enginePrefix, String txt, int code, String msg) {
            // A paragraph that produced no audio is skipped to the next one.
            speakNext();
        }

        @Override
        public void onSynthesizeRetry(int retryIndex, int maxRetryCount, String msg) {
        }

        @Override
        public void onPlayStart(String txtId) {
            // The first sound closes any open loading dialog and refreshes the listening labels.
            dissMissDialog();
            showTtsState();
        }

        @Override
        public void onPlayFinish(String txtId) {
            // Each finished paragraph starts the next, which keeps listening going without the
            // reader's help.
            speakNext();
        }

        @Override
        public void onError(String enginePrefix, int code, String txtId, String msg) {
            // Errors stop listening only while still in listening mode, so late callbacks after a
            // stop show nothing.
            if (presenter != null && presenter.isTtsMode()) {
                showMessage("语音播放失败");
                presenter.stopTts(5);
            }
        }
    };
}
