/*
 * Loads pages of comments for a CommentActivityView, and fills in the current user's avatar,
 * getLevelNoForUser value and name from UserSettings. loadComments fetches one page on the io
 * scheduler and keeps the page number in pageIndex. It then drives the view's list, empty, no-more
 * and error states on the main thread. A loadType of 20 means load more; any other value starts
 * again at page 1. The profile helpers read settings directly and touch only the widgets passed
 * in.
 */
package app.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.bean.comment.BookCommentInfo;

import java.io.File;

import app.api.BookApi;
import app.helper.ImageLoader;
import app.helper.UserSettings;
import app.view.CommentActivityView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.helper.ToastUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class BookCommentPresenter {

    /**
     * Every request callback and profile helper goes through this view, which also supplies the
     * Context and Activity used for API calls and image loading.
     */
    public CommentActivityView view;

    public BookCommentPresenter(CommentActivityView view) {
        this.view = view;
    }

    /**
     * One-based page of the latest comment request; loadComments moves it forward for load-more
     * and resets it to 1 for any other load type.
     */
    public int pageIndex = 1;

    /**
     * 加载评论
     */
    public void loadComments(final int loadType) {
        // The subscribe body runs on the io scheduler and every observer callback on the main
        // thread, so the view updates below happen on the main thread.
        Observable.create(new ObservableOnSubscribe<BookCommentInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookCommentInfo> e) {
                try {
                    // Changed before the request is made, and a load-more step is undone when the request fails.
                    if (loadType == 20) {
                        pageIndex++;
                    } else {
                        pageIndex = 1;
                    }
                    // Example: a fresh load followed by two load-more calls requests page 3 here;
                    // if this call throws, the catch brings pageIndex back to 2.
                    final BookCommentInfo bookCommentInfo = BookApi.getInstanceFor(view.getContext()).getBookCommentsPage(20, pageIndex);
                    e.onNext(bookCommentInfo);
                    e.onComplete();
                } catch (Exception exception) {
                    ALog.I(exception);
                    if (loadType == 20) {
                        pageIndex--;
                    }
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BookCommentInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Reached when the request throws; the dialog is closed here because
                        // onComplete does not follow an error.
                        view.dissMissDialog();
                        view.onError();
                        view.showMessage(R.string.net_work_notcool);
                        view.stopLoad();

                    }

                    @Override
                    public void onNext(BookCommentInfo bookCommentInfo) {
                        // Status "0" in publicBean marks a valid response; a null publicBean or
                        // any other status shows the empty state and a comment error toast.
                        if (bookCommentInfo != null && bookCommentInfo.publicBean != null && TextUtils.equals(bookCommentInfo.publicBean.getStatus(), "0")) {
                            // For load-more, an empty page marks the end of the list, so the view
                            // is told there is no more rather than being switched to its empty
                            // state.
                            if (loadType == 20) {
                                if (bookCommentInfo != null && bookCommentInfo.getBookCommentInfo() != null && bookCommentInfo.getBookCommentInfo().size() != 0) {
                                    view.fillData(bookCommentInfo, loadType);
                                } else {
                                    view.noMore();
                                }
                            } else {
                                // For a first load or a refresh, data also switches the view to
                                // its content state, and an empty list shows the empty state.
                                if (bookCommentInfo.getBookCommentInfo() != null && bookCommentInfo.getBookCommentInfo().size() != 0) {
                                    view.fillData(bookCommentInfo, loadType);
                                    view.showView();
                                } else {
                                    view.showEmpty();
                                }
                            }
                        } else {
                            view.showEmpty();
                            ToastUtils.show(R.string.comment_error);
                        }

                        // Ends the loading indicator on every delivered response; onComplete then
                        // closes the dialog and calls stopLoad again.
                        view.stopLoad();
                    }

                    @Override
                    public void onComplete() {
                        view.dissMissDialog();
                        view.stopLoad();
                    }
                });
    }

    /**
     * 设置头像
     */
    public void loadAvatar(ImageView imageView) {
        // A stored picture URL wins; the local file at AppContext.avatarFilePath is used only when
        // no URL is stored and that file exists.
        UserSettings shared_prefs = UserSettings.init(view.getContext());
        String pirUrl = shared_prefs.getLoginUserPictureForUser();
        if (TextUtils.isEmpty(pirUrl) && new File(AppContext.avatarFilePath).exists()) {
            pirUrl = AppContext.avatarFilePath;
        }
        if (!TextUtils.isEmpty(pirUrl)) {
            ImageLoader.getInstance().loadImageWithPlaceholder(view.getActivity(), imageView,pirUrl, R.drawable.ic_default_head_picture);
        } else {
            // With no picture at all, the default head image is set only for a user with an id;
            // otherwise the ImageView keeps what it already shows.
            if (!TextUtils.isEmpty(shared_prefs.getUserId())) {
                imageView.setImageResource(R.drawable.ic_default_head_picture);
            }
        }
    }

    /**
     * 设置昵称
     */
    public void showNickname(TextView textView) {
        // Shows the getLevelNoForUser value, or hides the TextView when it is empty; the text
        // branch leaves visibility as it is.
        String s = UserSettings.init(view.getContext()).getLevelNoForUser();
        if (!TextUtils.isEmpty(s)) {
            textView.setText(s);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户名,没有显示用户ID
     */
    public void showUserName(TextView textView) {
        UserSettings sharedPrefs = UserSettings.init(view.getContext());
        String nickName = sharedPrefs.getLoginNicknameForUser();
        String userId = sharedPrefs.getUserId();

        // Falls back from nickname to user id, and hides the TextView only when both are empty.
        if (!TextUtils.isEmpty(nickName)) {
            textView.setText(nickName);
        } else if (!TextUtils.isEmpty(userId)) {
            textView.setText(userId);
        } else {
            textView.setVisibility(View.GONE);
        }

    }
}
