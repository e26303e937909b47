package com.tormedex.activity.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;
import com.tormedex.pay.Listener;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.reader.model.DzFile;

import java.util.HashMap;
import java.util.Map;

import app.helper.BookDao;
import app.helper.ToastUtils;
import app.presenter.OrderDialogs;
import app.startup.AppContext2;

/**
 * Opening the reader on a chapter, the document a chapter becomes, and the messages a failed
 * chapter load shows.
 */
public class ReaderUtils {

    /**
     * The document for a chapter of a book: its text file, names and stored reading position.
     */
    public static DzFile generateDoc(Context context, BookInfo bookInfo, CatelogInfo catelogInfo) {
        DzFile doc = new DzFile();
        doc.bookId = catelogInfo.bookid;
        doc.chapterId = catelogInfo.catelogid;
        doc.chapterName = catelogInfo.catelogname;
        doc.path = catelogInfo.path;
        doc.startPos = 0L;
        doc.currentPos = catelogInfo.currentPos;
        if (bookInfo != null) {
            doc.bookName = bookInfo.bookname;
            doc.isStoreBook = bookInfo.bookfrom == 1;
            if (catelogInfo.id > 0) {
                doc.chapterIndex = BookDao.getCatalogNumber(context, bookInfo.bookid, catelogInfo.id);
            }
        }
        return doc;
    }

    /**
     * The document holds only the preview of a chapter not yet downloaded in full (a chapter
     * that is locked, or still loading). Single-file books have no previews.
     */
    public static boolean isPrevContent(DzFile doc) {
        if (doc == null || TextUtils.isEmpty(doc.bookId)) {
            return false;
        }
        Context context = AppContext2.getContext();
        BookInfo book = BookDao.findBook(context, doc.bookId);
        CatelogInfo catelog = BookDao.findCatalog(context, doc.bookId, doc.chapterId);
        if (book == null || catelog == null || book.isSing()) {
            return false;
        }
        return !catelog.isAvailable(false);
    }

    /**
     * Opens the reader on the chapter at currentPos (a negative position is the chapter's start).
     */
    public static void intoReader(Context context, CatelogInfo catelogInfo, long currentPos) {
        intoReader(context, catelogInfo, currentPos, (CatelogInfo) null);
    }

    /**
     * Opens the reader on the chapter from inside the reader; lastCatelog is the chapter of the
     * book read before, to which back returns.
     */
    public static void intoReader(Context context, CatelogInfo catelogInfo, long currentPos, CatelogInfo lastCatelog) {
        if (context == null || catelogInfo == null) {
            return;
        }
        BookInfo book = BookDao.findBook(context, catelogInfo.bookid);
        DzFile doc = generateDoc(context, book, catelogInfo);
        doc.currentPos = Math.max(0L, currentPos);
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("docInfo", doc);
        intent.putExtra("openFrom", context.getClass().getSimpleName());
        if (lastCatelog != null) {
            BookInfo lastBook = BookDao.findBook(context, lastCatelog.bookid);
            DzFile lastDoc = generateDoc(context, lastBook, lastCatelog);
            lastDoc.currentPos = lastCatelog.currentPos;
            intent.putExtra("lastDocInfo", lastDoc);
            intent.putExtra("lastOpenFrom", context.getClass().getSimpleName());
        }
        open(context, intent);
    }

    public static void intoReaderForShelf(Activity activity, CatelogInfo catelogInfo, long currentPos) {
        intoReader(activity, catelogInfo, currentPos);
    }

    /**
     * Comic books have no reader in this app; opening one says so.
     */
    public static void intoReader(Context context, ComicCatalogInfo catalogInfo, boolean fromShelf) {
        intoReader(context, catalogInfo, fromShelf, "");
    }

    public static void intoReader(Context context, ComicCatalogInfo catalogInfo, boolean fromShelf, String openFrom) {
        ToastUtils.show("暂不支持阅读漫画");
    }

    public static void dialogOrToast(Activity activity, String message) {
        dialogOrToast(activity, message, false, null);
    }

    /**
     * Shows why a chapter could not be opened: in a dialog when asked for and the screen is
     * still there, else as a toast. An empty message shows nothing.
     */
    public static void dialogOrToast(final Activity activity, String message, boolean showDialog, final String bookId) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (showDialog && activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("知道了", null)
                    .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toRecharge(activity, bookId);
                        }
                    })
                    .show();
        } else {
            ToastUtils.show(message);
        }
    }

    /**
     * Opens the recharge screen for the book being read; the reader tries the chapter again when
     * the user comes back.
     */
    static void toRecharge(Activity activity, String bookId) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookId", bookId);
        }
        OrderDialogs.startRecharge(activity, new Listener() {
            @Override
            public void onSuccess(int payType, Map<String, String> extra) {
            }

            @Override
            public void onFail(Map<String, String> extra) {
            }
        }, "ydq", "阅读器订购", RechargeAction.RECHARGE.ordinal(), params, null, null, null, "");
    }

    /**
     * Hands the intent to a reader already open in the context, else starts the reader.
     */
    static void open(Context context, Intent intent) {
        if (context instanceof ReaderActivity && !((ReaderActivity) context).isFinishing()) {
            ((ReaderActivity) context).openIntent(intent);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }
}
