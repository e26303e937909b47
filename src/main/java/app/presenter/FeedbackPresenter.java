/*
 * Presenter for a feedback screen: it lets the user pick photos from the gallery, checks the typed
 * feedback, uploads up to three images, and then sends the feedback request, reporting each result
 * back to the view. Picking a photo follows a fixed chain: choosePhoto, then
 * checkPermissionAndPick, then openGalleryPicker, which starts the picker with request code 10001,
 * and finally onActivityResult, which turns the returned URI into a file path for
 * view.selectPhotoSuccess. Submitting goes from submitFeedback to uploadPhotosAndSubmit when
 * images are present, and ends in submitFeedbackRequest, whose subscription is kept in
 * feedbackRequests until destroy clears it.
 */
package app.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.api.BookApi;
import app.dialog.AppSettingGuideDialog;
import app.helper.CacheDirHelper;
import app.helper.IntentUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.RequestManager2;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.upload.ImageUploader;
import app.upload.UploadCallback;
import app.view.ProfileSettingView;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.permission.PermissionHost;
import com.dz.lib.utils.permission.PermissionUtils;
import com.dz.lib.utils.permission.RequestPermissionComponent;
import com.tormedex.activity.person.PersonFeedBackActivity;
import com.tormedex.bean.PublicBean;
import com.iss.app.IssActivity;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FeedbackPresenter implements FeedbackContract {
    public ProfileSettingView view;
    /**
     * Stays null until checkPermissionAndPick first runs, so getPermissionHelper returns null
     * before any photo has been picked.
     */
    public PermissionUtils permissionHelper;
    /**
     * Holds the submit observer under the key "sendFeedBackRequest"; destroy clears it.
     */
    public RequestManager2 feedbackRequests = new RequestManager2();

    public FeedbackPresenter(ProfileSettingView view) {
        this.view = view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        ALog.print("onActivityResult:resultCode:" + resultCode + requestCode + data);
        // Only answers to request code 10001, the code openGalleryPicker starts the picker with;
        // cancelled picks, other codes and a null intent are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001 && data != null) {
            String intentDataString = data.getDataString();
            String path;

            ALog.print("intentDataString:" + intentDataString);

            if (TextUtils.isEmpty(intentDataString) || !intentDataString.startsWith("file:///")) {
                String[] projection = new String[]{MediaStore.Audio.Media.DATA};
                // The cast needs the view's context to be an Activity; managedQuery ties the
                // cursor to that activity's lifecycle.
                Cursor cursor = ((Activity) view.getContext()).managedQuery(data.getData(), projection, null, null, null);
                // A null cursor ends the call without telling the view anything.
                if (cursor == null) {
                    return;
                }
                int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // When the provider has no DATA column, CacheDirHelper resolves the path from the
                // URI instead.
                if (columnIndex == -1) {
                    path = CacheDirHelper.getPathFromUri(view.getContext(), data.getData());
                } else {
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                }
            } else {
                path = intentDataString.replace("file://", "");// 获取图片路径
            }
            ALog.print("path:" + path);
            view.selectPhotoSuccess(path);
        }
    }

    @Override
    public void choosePhoto() {
        checkPermissionAndPick();
    }

    @Override
    public PermissionUtils getPermissionHelper() {
        return permissionHelper;
    }

    @Override
    public void submitFeedback(String inputContent, String phoneString, List<String> feedbackTypeList,
                               LinkedList<PersonFeedBackActivity.FeedBackUploadBean> imagePaths) {
        String feedbackType = "";
        // Types are joined with a comma after each one, and the last comma is then cut off:
        // ["A","B"] becomes "A,B," and then "A,B".
        if (feedbackTypeList != null && feedbackTypeList.size() > 0) {
            String temp = "";

            for (String item : feedbackTypeList) {
                temp = temp + item + ",";
            }
            feedbackType = temp.substring(0, temp.length() - 1);
        }

        // When at least one type is chosen, the content is not checked at all; with no type, the
        // content must be non-empty and at most 200 characters long.
        if (!TextUtils.isEmpty(feedbackType)) {
            ALog.print("mButtonSubmit:feedbackType: " + feedbackType);
        } else if (TextUtils.isEmpty(inputContent)) {
            ToastUtils.show(view.getContext().getString(R.string.str_type_empty));
            return;
        } else if (inputContent.length() > 200) {
            ToastUtils.show(view.getContext().getString(R.string.str_type_strlength));
            return;
        }
        // The phone check runs in every case; phoneString must not be null because isValidPhone
        // calls replace on it, but an empty or all-space phone passes.
        if (!isValidPhone(phoneString)) {
            ToastUtils.show("手机号码格式不正确,请重新输入");
            return;
        }

        List<String> urls = new ArrayList<>();
        // Only the first three beans are read, and null beans or empty paths among them are
        // skipped: five entries whose second path is empty give two urls, the first and the third.
        if (null != imagePaths && imagePaths.size() > 0) {
            int size = imagePaths.size();
            if (imagePaths.size() > 3) {
                size = 3;
            }

            for (int i = 0; i < size; i++) {
                PersonFeedBackActivity.FeedBackUploadBean uploadBean = imagePaths.get(i);
                if (null != uploadBean && !TextUtils.isEmpty(uploadBean.imagePath)) {
                    urls.add(uploadBean.imagePath);
                }
            }
        }
        // The image branch does not check the network before uploading; the branch without images
        // checks it first and sends an empty photo string.
        if (urls.size() > 0) {
                view.showLoaddingDialog();
                uploadPhotosAndSubmit(urls, feedbackType, inputContent, phoneString);
            } else if (NetworkUtils.isNetworkAvailable(view.getContext())) {// 没有图片直接提交反馈
                view.showLoaddingDialog();
                submitFeedbackRequest(feedbackType, inputContent, phoneString, "");
            } else {
                ToastUtils.show(view.getContext().getString(R.string.net_work_notuse));
            }
    }


    @Override
    public void deletePhoto(String photoPath) {
        view.deletePhoto(photoPath);
    }

    @Override
    public void destroy() {
        feedbackRequests.clear();
    }

    /**
     * When the storage permission is missing and a rationale should be shown, the settings guide
     * dialog opens instead of a request; otherwise the request is made only if the context is an
     * IssActivity, and nothing happens for any other context.
     */
    public final void checkPermissionAndPick() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionUtils();
        }
        //判断权限，选择图片需要SD卡权限。
        if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionHelper.shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AppSettingGuideDialog(view.getActivity()).show();
            } else {
                if (view.getContext() instanceof IssActivity) {
                    requestStoragePermission();
                }
            }
        } else {
            openGalleryPicker();
        }
    }

    /**
     * Starts an image pick from external storage with code 10001, which onActivityResult matches;
     * when no app can handle the intent, or starting it throws, the same toast appears.
     */
    public final void openGalleryPicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (IntentUtils.canResolve(view.getContext(), intent)) {
                ((Activity) view.getContext()).startActivityForResult(intent, 10001);
            } else {
                ToastUtils.show("很抱歉，没有找到本地图片库");
            }
        } catch (Exception e) {
            ToastUtils.show("很抱歉，没有找到本地图片库");
        }
    }


    /**
     * The screen width picks the upload size: wider than 1080 gives 540x960, wider than 720 gives
     * 480x800, and anything else gives 360x640. A width of exactly 1080 therefore gets 480x800.
     */
    public final int[] getBitmapSize() {
        // 根据屏幕宽度确定上传图片的宽高
        int[] bitmapSize = new int[2];

        int maxImageWidth = 360;

        int maxImageHeight = 640;

        int screenWidth = ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getWidth();

        if (screenWidth > 1080) {
            bitmapSize[0] = maxImageWidth * 3 / 2;
            bitmapSize[1] = maxImageHeight * 3 / 2;
        } else if (screenWidth > 720) {
            bitmapSize[0] = maxImageWidth * 4 / 3;
            bitmapSize[1] = 800;
        } else {
            bitmapSize[0] = maxImageWidth;
            bitmapSize[1] = maxImageHeight;
        }

        return bitmapSize;
    }


    /**
     * 校验手机号，去掉空格后为空时视为通过
     */
    public boolean isValidPhone(String phoneNumber) {
        // Spaces are removed first, so "138 0000 0000" becomes "13800000000". That matches the
        // pattern: a 1, then a digit from 3 to 8, then nine more digits, eleven digits in all. A
        // number starting with "12" fails.
        String phone = phoneNumber.replace(" ", "");
        if (!TextUtils.isEmpty(phone)) {
            String pattern = "^[1][3-8]\\d{9}";
            return phone.matches(pattern);
        }
        return true;
    }


    /**
     * The cast needs the activity to implement PermissionHost; a grant opens the picker right
     * away, and a denial only shows a toast.
     */
    public final void requestStoragePermission() {
        RequestPermissionComponent component = new RequestPermissionComponent(view.getActivity());
        component.requestPermission((PermissionHost) view.getActivity(), 4, "用于导入书籍、语音听书、反馈上传图片、清理缓存功能", new PermissionUtils.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                openGalleryPicker();
            }

            @Override
            public void onPermissionDenied() {
                ToastUtils.show("使用反馈上传图片功能,需开启存储权限");
            }
        });
    }

    public final void submitFeedbackRequest(final String feedbackType, final String feedbackContent,
                                            final String feedbackPhone, final String photoPaths) {
        // API exceptions are caught and emitted as null, which reaches onError; onError and a
        // failed answer in onNext both hide the dialog and show the failure toast.
        Observable<PublicBean> observable = Observable.create(new ObservableOnSubscribe<PublicBean>() {
            @Override
            public void subscribe(ObservableEmitter<PublicBean> emitter) {
                PublicBean info;
                try {
                    // This blocking API call runs on the io scheduler, and the observer below is
                    // called on the main thread, so it can touch the view directly.
                    info = BookApi.getInstanceFor(AppContext2.getContext()).submitPublicJsonBody(feedbackType,
                            feedbackContent, null, null, feedbackPhone, photoPaths);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    info = null;
                }
                emitter.onNext(info);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<PublicBean> consumer = new DisposableObserver<PublicBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(PublicBean publicBean) {
                // On success the loading dialog is left for the view's feedbackSuccess to handle;
                // this method hides it only on failure.
                if (publicBean != null && publicBean.isSuccess()) {
                    view.feedbackSuccess();
                } else {
                    view.hideLoaddingDialog();
                    ToastUtils.show("提交失败,请稍候重试!");
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoaddingDialog();
                ToastUtils.show("提交失败,请稍候重试!");
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribe(consumer);
        // Kept under a fixed key so that destroy can clear it along with the other tracked
        // requests.
        feedbackRequests.add("sendFeedBackRequest", consumer);
    }

    /**
     * 七牛上传图片并提交反馈
     */
    public final void uploadPhotosAndSubmit(List<String> photoPathList, String feedbackType,
                                            String inputContent, String phoneString) {
        final String feedbackTypes = feedbackType;
        final String feedbackContent = inputContent;
        final String feedbackPhone = phoneString;
        // The user id and the screen-based size from getBitmapSize go with the paths to the
        // uploader.
        String userId = UserSettings.getInstance(view.getContext()).getUserId();
        int[] bitmapSize = getBitmapSize();
        ALog.print(" uploadPhotosToQiniuServer:bitmapSize:bitmapSize[0]" + bitmapSize[0] + " bitmapSize[1]:" + bitmapSize[1]);

        ImageUploader.getInstance().upload(photoPathList, bitmapSize[0], bitmapSize[1],
                1, userId, new UploadCallback() {
                    @Override
                    public void uploadSuccess(List<String> newPath, List<String> failedPath, List<String> successPath) {
                        // Successful upload results are joined with ";", so ["u1","u2"] becomes
                        // "u1;u2". Failed paths are dropped, and the feedback is still submitted
                        // if at least one image uploaded.
                        if (successPath != null && successPath.size() > 0) {
                            StringBuilder photoBuilder = new StringBuilder();
                            for (String photo : successPath) {
                                if (photoBuilder.length() > 0) {
                                    photoBuilder.append(";");
                                }
                                photoBuilder.append(photo);
                            }
                            submitFeedbackRequest(feedbackTypes, feedbackContent, feedbackPhone, photoBuilder.toString());
                        } else {
                            view.hideLoaddingDialog();
                            ToastUtils.show(view.getContext().getString(R.string.str_feedback_failed));
                        }
                    }

                    @Override
                    public void uploadFaild(int code) {
                        view.hideLoaddingDialog();
                        // The loading dialog is hidden for every failure code; code 100009 opens
                        // the time setting dialog instead of showing the failure toast.
                        if (code != 100009) {
                            ToastUtils.show(view.getContext().getString(R.string.str_feedback_failed));
                        } else {
                            view.showTimeSettingDialog();
                        }
                    }
                });
    }
}
