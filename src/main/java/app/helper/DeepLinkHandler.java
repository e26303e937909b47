/*
 * Turns an incoming launch URI into an internal route string for the splash screen, and can ask
 * the server for a launch action to open on the top activity. parseDeepLink sorts the URI into one
 * scheme branch, which sets a book id, an optional chapter and position, and an action number;
 * that action number then picks the route. When no route results, it returns an empty string.
 * loadLaunchAction runs the server request on an IO thread and handles the answer on the main
 * thread, timed against the static startTime.
 */
package app.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.LaunchActionBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.router.SchemeRouter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.api.BookApi;
import app.presenter.SplashPresenter;
import app.startup.ActivityTracker;
import app.startup.AppContext2;
import app.helper.ChapterCache;
import app.helper.ThreadHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class DeepLinkHandler {

    /**
     * Moment the launch-action request started, in epoch milliseconds; it is written on the IO
     * thread just before the request and read on the main thread to measure how old the reply is.
     */
    public static long startTime;

    public static long getStartTime() {
        return startTime;
    }

    public static long setStartTime(long startTime) {
        DeepLinkHandler.startTime = startTime;
        return DeepLinkHandler.startTime;
    }

    /**
     * Fetches the launch action off the main thread and, if it arrives in time, opens its URI on
     * whichever activity is on top, recording reader launches in AppContext2 for later startup
     * code.
     */
    public static void loadLaunchAction() {
        Observable
                .create(new ObservableOnSubscribe<LaunchActionBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<LaunchActionBean> emitter) throws Exception {
                        try {
                            // Timing starts before the network call, so the two-second window
                            // includes the request itself.
                            setStartTime(System.currentTimeMillis());
                            LaunchActionBean launchActionBean = BookApi.getInstance().getLaunchAction();
                            emitter.onNext(launchActionBean);
                            emitter.onComplete();
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                            // The error goes to onError, which does nothing, so a failed request
                            // simply opens nothing.
                            emitter.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<LaunchActionBean>() {
                    @Override
                    public void onNext(LaunchActionBean bean) {
                        // Example: a request started at t and answered at t+2500 ms gives 2500 >
                        // 2000, so the action is dropped; an answer at t+1800 is handled.
                        long time = System.currentTimeMillis();
                        // 超过2秒才返回的结果不再处理
                        if (time - getStartTime() > 2 * 1000) {
                            return;
                        }
                        if (bean != null) {
                            Uri uri = bean.getUri();
                            SchemeRouter.UriInfo uriInfo = SchemeRouter.parseUri(uri);
                            // Both a URI and a live top activity are needed; without either, the
                            // action is dropped rather than kept for later.
                            if (uri != null && ActivityTracker.getTopActivity() != null) {
                                SchemeRouter.openUri(ActivityTracker.getTopActivity(), uri);
                                // Only the reader routes, page "14" or "reader", mark the launch
                                // as opening a book, and the book id is read from the parsed
                                // extras under "bookId".
                                if (uriInfo != null && (TextUtils.equals(uriInfo.getAppPage(), "14") || TextUtils.equals(uriInfo.getAppPage(), "reader"))) {
                                    AppContext2.openBookOnLaunch = true;
                                    Bundle bundle = uriInfo.getExtras();
                                    if (bundle != null) {
                                        AppContext2.launchBookId = bundle.getString("bookId");
                                    }
                                    AppContext2.launchIntoVideoStream = bean.isIntoVideoStream();
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * 检查并拉取启动操作
     */
    public static void checkLaunchAction() {
        // The launch action is not requested while the agreement dialog is still pending, nor when
        // no launch-action URL is configured.
        if (UserSettings.getInstance().needsAgreementDialog()) {
            return;
        }
        if (TextUtils.isEmpty(AppContext2.launchActionUrl)) {
            return;
        }
        loadLaunchAction();
    }

    public static String parseDeepLink(final Uri uri, final Activity splashActivity) {
        ALog.log("launch deepLink uri:", uri.toString());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int actionId = -1;
        long pos = 0;
        final String bookId;
        String chapterId = "";
        String uriStr = uri.toString();
        String path = uri.getPath();
        String encodedPath = uri.getEncodedPath();
        StringBuilder sb = new StringBuilder();
        // 强制修改渠道id
        final String resetChannelId = uri.getQueryParameter("resetChannelId");
        // Any URI that carries resetChannelId overrides the stored channel before scheme matching,
        // whichever branch it takes afterwards.
        if (!TextUtils.isEmpty(resetChannelId)) {
            DeviceHelper.setChannel(AppContext2.getAppContext(), resetChannelId);
        }

        if ("books".equals(scheme) && !TextUtils.isEmpty(host)) {
            bookId = host;
            actionId = 2;
        } else if (splashActivity.getResources().getString(R.string.single_scheme).equals(scheme)
                && !TextUtils.isEmpty(host)
                && DeviceHelper.getPackageName(splashActivity).contains(splashActivity.getResources().getString(R.string.single_scheme))) {
            // The app's own scheme is only accepted when the package name contains that scheme
            // string; the book then comes from the bookId query parameter.
            bookId = uri.getQueryParameter("bookId");
            if (!TextUtils.isEmpty(bookId)) {
                // Stores a per-book settings flag saying this book is about to open from a web
                // link; the analytics event runs on a background thread because it first reads the
                // book database.
                UserSettings.init(AppContext2.getAppContext()).putBoolean("from.h5uri.book.will.open" + bookId, true);
                ThreadHelper.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        BookInfo bookInfo = BookDao.findBook(AppContext2.getAppContext(), bookId);
                        String eventDot = bookId;
                        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.bookname)) {
                            eventDot += bookInfo.bookname;
                        }
                        Analytics.onEventWithValue(AppContext2.getAppContext(), "sb_01", eventDot, 1);
                    }
                });
            }
            chapterId = uri.getQueryParameter("chapterId");
            // Only the host goto.reader yields an action; any other host leaves actionId at -1, so
            // the method returns "".
            if ("goto.reader".equalsIgnoreCase(host)) {
                actionId = 1;
            }
        } else if ("qnj147i59681ip".equals(scheme) || ("openbook".equals(scheme) && !TextUtils.isEmpty(host))) {
            // This scheme needs no host; a null host matches none of the names below and falls
            // through to action 2.
            if (TextUtils.equals("qnj147i59681ip", scheme)) {
                AppContext2.fromQnjScheme = true;
            }
            EventBusUtils.sendMessage(400003, "type_add_book_from_h5",
                    null);
            AppContext2.lastH5Uri = uri.toString();
            bookId = uri.getQueryParameter("bookId");
            chapterId = uri.getQueryParameter("chapterId");
            // pos defaults to -1 and is parsed only when a chapter is given; a missing or
            // non-numeric pos also stays -1.
            pos = -1;
            if (!TextUtils.isEmpty(chapterId)) {
                String posStr = uri.getQueryParameter("pos");
                try {
                    pos = Long.parseLong(posStr);
                } catch (Exception e) {
                    pos = -1;
                }
            }

            // action.reader and action.goto.reader open the reader (1), action.bookdetail opens
            // the detail page (3), and any other host gives action 2.
            if ("action.reader".equalsIgnoreCase(host)) {
                actionId = 1;
            } else if ("action.bookdetail".equalsIgnoreCase(host)) {
                actionId = 3;
            } else if ("action.goto.reader".equalsIgnoreCase(host)) {
                actionId = 1;
            } else {
                actionId = 2;
            }
        } else {
            // Anything else is treated as a local file path: the whole URI string is tried first,
            // then the decoded path, then the encoded path, and the first one that exists is used.
            File file = new File(uriStr);
            File file1 = new File(path);
            File file2 = null;
            if (file.exists()) {
                file2 = file;
            } else if (file1.exists()) {
                file2 = file1;
            } else {
                file2 = new File(encodedPath);
            }

            // Files under the app's own data directory are refused, which gives no action and an
            // empty result.
            if (file2.exists() && !isInAppDataDir(splashActivity, file2)) {
                bookId = file2.getPath();
                BookInfo bookInfo = BookDao.findBook(AppContext2.getAppContext(), bookId);
                // A file not yet in the database is registered as a shelf book whose id, current
                // chapter id and single catalog path are all the file path; an existing record is
                // reused unchanged.
                if (bookInfo == null) {
                    bookInfo = new BookInfo();
                    bookInfo.bookid = bookId;
                    bookInfo.time = System.currentTimeMillis() + "";
                    bookInfo.bookfrom = 2;
                    bookInfo.bookname = SplashPresenter.stripExtension(file2.getName());
                    bookInfo.coverurl = "drawable://" + R.drawable.dz_img_cover_default;
                    bookInfo.format = 2;
                    bookInfo.isdefautbook = 1;
                    bookInfo.addBookToShelf();
                    bookInfo.currentCatelogId = bookId;
                    BookDao.insertBook(AppContext2.getAppContext(), bookInfo);
                    CatelogInfo catelogInfo = new CatelogInfo(bookId, bookId);
                    catelogInfo.path = bookId;
                    catelogInfo.catelogname = "";
                    catelogInfo.isdownload = "0";
                    BookDao.insertCatalog(AppContext2.getAppContext(), catelogInfo);
                }
                actionId = 1;
            } else {
                bookId = "";
                actionId = -1;
            }
        }
        Map<String, String> param = new HashMap<>();
        if (actionId == 2 || actionId == 1) {
            if (!TextUtils.isEmpty(bookId)) {
                sb.append("dz://android?action=14");
                param.put("bookId", bookId);
            }
            // chapterId and chapterIdPos are added only together with a chapter, so -1 there means
            // no usable position. A chapter without a book id still fills param, but sb stays
            // empty, so the method returns "".
            if (!TextUtils.isEmpty(chapterId)) {
                param.put("chapterId", chapterId);
            }
            if (!TextUtils.isEmpty(chapterId)) {
                param.put("chapterIdPos", pos + "");
            }
        } else if (actionId == 3) {
            if (!TextUtils.isEmpty(bookId)) {
                sb.append("dz://android?action=3");
                param.put("bookId", bookId);
            }
        }

        if (sb.length() > 0) {
            if (TextUtils.isEmpty(bookId)) {
                checkLaunchAction();
            }
            if (param.size() > 0) {
                sb.append("&param=" + ChapterCache.toQueryParam(param));
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved first; the appended separator
     * keeps /data/data/app from matching /data/data/app2. If either path cannot be resolved, the
     * file counts as inside and is refused.
     */
    private static boolean isInAppDataDir(Activity activity, File file) {
        try {
            String target = file.getCanonicalPath();
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
