/*
 * Handles writing a book comment. checkAndSendComment checks the local login state and then the
 * user's comment status on the server, and either opens the comment editor or sends the user to
 * the login page. submitComment posts the finished comment and, on success, refreshes the detail
 * page and closes the screen. Network calls run on the io thread and their results are handled on
 * the main thread. The static methods need only a Context; the instance methods rely on the
 * BookDetailView passed to the constructor.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.comment.BookCommentSendActivity;
import com.tormedex.bean.comment.BookCommentSendResultInfo;
import com.tormedex.bean.comment.BookCommentUserStatusInfo;
import com.iss.app.IssActivity;

import app.api.BookApi;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.helper.ToastUtils;
import app.view.BookDetailView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class CommentSendPresenter {

    public BookDetailView view;
    /**
     * One timestamp shared by every call to checkAndSendComment. A call within 2000 ms of the last
     * accepted call is ignored: with calls at t=0, t=1500 and t=2100 ms, only the first and the
     * third go ahead.
     */
    public static long lastClickTime;

    public static void checkAndSendComment(final Context context, @NonNull final String bookId, final String bookName, final int commentType) {
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Network login without self login goes straight to the login page with no server call.
        // Every other combination asks the server for the user's comment status for this book.
        boolean isNetWorkLogin = UserSettings.init(context).isNetworkLogin();
        boolean isSelftLogin = UserSettings.init(context).isSelfLogin();
        if (isNetWorkLogin && !isSelftLogin) {
            openLoginPage(context, bookId, bookName, commentType);
        } else {
            Observable.create(new ObservableOnSubscribe<BookCommentUserStatusInfo>() {
                @Override
                public void subscribe(ObservableEmitter<BookCommentUserStatusInfo>  emitter) {
                    try {
                        BookCommentUserStatusInfo info = BookApi.getInstanceFor(context).getCommentUserStatus(bookId);
                        emitter.onNext(info);
                        emitter.onComplete();
                    } catch (Exception e) {
                        ALog.I(e);
                        emitter.onError(e);
                    }

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BookCommentUserStatusInfo>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onNext(BookCommentUserStatusInfo info) {
                    // This applies only when the response status is "0". user_status 1 opens the
                    // editor prefilled with the previous content and score, 2 stores
                    // "dz.comment.need.login" = "1" and opens login, and any other value shows the
                    // server's tips.
                    if (info != null && info.publicBean != null && TextUtils.equals(info.publicBean.getStatus(), "0")) {
                        if (info.getUser_status() == 1) {
                            BookCommentSendActivity.launch(context, bookId, info.getComment_content(), info.getComment_score(), bookName, null, commentType);
                        } else if (info.getUser_status() == 2) {
                            UserSettings.init(context).putString("dz.comment.need.login", "1");
                            openLoginPage(context, bookId, bookName, commentType);
                        } else {
                            ToastUtils.showToast(info.getTips());
                        }
                    } else {
                        ToastUtils.showToastById(R.string.comment_send_comment_error);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showToastById(R.string.net_work_notcool);
                    // The dialog is dismissed only when the context is an IssActivity. Errors
                    // dismiss it here because onComplete does not follow onError.
                    if (context instanceof IssActivity) {
                        ((IssActivity) context).dissMissDialog();
                    }
                }

                @Override
                public void onComplete() {
                    // Reached after onNext because the emitter calls onComplete right after
                    // emitting, so the dialog closes once the result has been handled.
                    if (context instanceof IssActivity) {
                        ((IssActivity) context).dissMissDialog();
                    }

                }
            });
        }
    }


    /**
     * Shows the need-login toast, passes the book id, book name and comment type to LoginActivity
     * as extras, then calls IssActivity.showActivity and sets pending action 9 on LoginManager.
     */
    public static void openLoginPage(Context context, @NonNull String bookId, String bookName, int type) {
        ToastUtils.showToastById(R.string.comment_need_login);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("tag_book_id", bookId);
        intent.putExtra("tag_book_name", bookName);
        intent.putExtra("tag_comment_type", type);
        context.startActivity(intent);
        IssActivity.showActivity(context);
        LoginManager.getInstance().setPendingAction(9);
    }


    public CommentSendPresenter(BookDetailView view) {
        this.view = view;
    }

    /**
     * Same as openLoginPage with the same arguments.
     */
    public static void redirectToLogin(Context context, String bookId, String bookName, int type) {
        openLoginPage(context, bookId, bookName, type);
    }
    /**
     * The parameter named view hides the presenter's field. The window token comes from the View
     * passed in, while the input service comes from this.view's Activity. Any exception is
     * ignored.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) this.view.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                ((InputMethodManager) this.view.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the score, content, sendFrom and selectTag on the io thread. The type 2 dialog is
     * shown in onStart, before the request starts.
     */
    public void submitComment(final String bookId, final String bookName, final int score, final String content, final int sendFrom, final String selectTag) {

        Observable.create(new ObservableOnSubscribe<BookCommentSendResultInfo>() {
              @Override
             public void subscribe(ObservableEmitter<BookCommentSendResultInfo>  emitter) {
                   try {
                       BookCommentSendResultInfo info = BookApi.getInstanceFor(view.getContext()).sendBookComment(bookId, bookName, score, content, sendFrom, selectTag);
                       emitter.onNext(info);
                       emitter.onComplete();
                   } catch (Exception e) {
                        ALog.I(e);
                        emitter.onError(e);
                    }
             }

    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BookCommentSendResultInfo>() {
                @Override
                public void onStart() {
                    super.onStart();
                    view.showDialogByType(2);
                }

                @Override
                public void onNext(BookCommentSendResultInfo info) {
                    if (info != null && info.publicBean != null && TextUtils.equals(info.publicBean.getStatus(), "0")) {
                        // Only send_status 1 counts as success: it shows a toast, passes the
                        // returned comment list and bookId to the view, and finishes the Activity.
                        // Any other value shows the server's tips.
                        if (info.getSend_status() == 1) {
                            ToastUtils.showToast("提交成功");
                            //评分后刷新详情页
                            view.notifyBookDetailRefresh(info.getBookCommentList(),bookId);
                            view.getActivity().finish();
                        } else {
                            ToastUtils.showToast(info.getTips());
                        }
                    } else {
                        ToastUtils.showToastById(R.string.comment_commit_error);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Dismisses the dialog here because after an error onComplete is not called.
                    view.dissMissDialog();
                    view.showMessage(R.string.net_work_notcool);
                }

                @Override
                public void onComplete() {
                    view.dissMissDialog();
                }
            });
    }

}
