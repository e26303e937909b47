/*
 * Contract between the reading screen and its callers. It returns the DzFile document and the
 * ReaderEngine, takes a new document through loadDocument, and receives shelf status, chapter-end
 * recommendations, rewards, video ads, cell recharge data and text-to-speech settings.
 * Text-to-speech goes both ways: speakTtsSection pushes a section in and getCurrentTtsSection
 * reads the current one back. Menu state is also paired, written with setMenuState and read with
 * getMenuState as an int.
 */
package app.view;

import android.graphics.Bitmap;

import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.BookReadProgressBeanInfo;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.CellRechargeInfo;
import com.tormedex.bean.ChapterAwardVo;
import com.tormedex.bean.ChapterBusinessVideo;
import com.tormedex.reader.model.DzFile;

import java.util.List;

import engine.ReaderEngine;
import com.dz.tts.TtsSection;

/**
 * Extends app.base.BaseView and also exposes the host ReaderActivity, the DzFile document and the
 * ReaderEngine to callers.
 */
public interface ReaderView extends app.base.BaseView {

    ReaderActivity getHostActivity();

    void showCloudProgressDialog(BookReadProgressBeanInfo bookBean);

    void setBookShelfStatus(boolean isAddShelf);

    boolean getExcitationViewShow();

    DzFile getDocument();

    ReaderEngine getReader();

    void loadDocument(DzFile document);

    void hideMenuPanel(boolean animate);

    void speakTtsSection(TtsSection fromSection, boolean isPlay, boolean isSkipTime);

    void finishAutoRead();

    void setMenuState(int index);
    int getMenuState();

    void startNextBookAnimation();
    void backLastBookWithAnimation();

    void setReaderReward(ChapterAwardVo chapterAwardVo);

    void applyAnim(int flag);

    /**
     * Returns a boolean to the caller, unlike applyAnim and applyCopyrightImg.
     */
    boolean applyScreenOrientation(int screenOrientation);

    void applyCopyrightImg(Bitmap copyrightImg);
    /**
     * All chapter-end data comes in one call: the book id, menu info, recommended books, the next
     * chapter id, a cell recharge bean and a flag.
     */
    void setChapterEndRecommendInfo(String bookId, int menuinfo, List<BookSimpleBean> recommendList, String nextChapterId,CellRechargeBean cellRechargeBean,boolean flag);
    boolean OrderRetainDialogCanShow();
    void showPluginDialog();
    void setTtsEnableAndUseType(int enableStatus, int useStatus);
    void setVideoAdInfo(ChapterBusinessVideo mChapterBusinessVideo);

    TtsSection getCurrentTtsSection();
    /**
     * The countdown length is passed as a long count of seconds.
     */
    void showCountDownTimerView(long accountSeconds);

    void setCellInfo(CellRechargeInfo cellRechargeinfo);
}
