/*
 * Lets the user set an avatar from a camera photo or a gallery image, then hands the file path to
 * CropPhotoActivity and closes the hosting activity. initData fixes a capture path under the
 * storage root. The camera launch asks the camera app to write to that path and uses request code
 * 10001; the gallery pick uses 10002. onActivityResult branches on those codes. If the camera
 * result comes back before the file exists, RetryHandler polls every 500 ms, sharing imagePath and
 * retryCount with the presenter. Failures go through showErrorAndFinish, which toasts and closes
 * the activity without animation.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dz.lib.utils.ALog;
import com.dz.lib.utils.permission.PermissionUtils;
import com.tormedex.cropphoto.CropPhotoActivity;
import com.iss.app.IssActivity;

import java.io.File;

import app.helper.CacheDirHelper;
import app.helper.IntentUtils;
import app.helper.ToastUtils;
import app.view.DialogView;

public class AvatarPresenter implements ActivityCallbacks {

    public DialogView view;
    /**
     * Capture target set by initData; it stays empty until then, and the camera result treats an
     * empty value as failure.
     */
    public String imagePath = "";
    /**
     * Polling rounds done by RetryHandler for the current capture; the camera launch resets it to
     * 0.
     */
    public int retryCount = 0;
    public RetryHandler handler;

    public AvatarPresenter(DialogView avatarDialog) {
        this.view = avatarDialog;
        handler = new RetryHandler();
    }

    @Override
    public void initData() {
        String path = CacheDirHelper.getStorageRoot() + ".ishugui/skin/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        imagePath = path + "cameraphoto.jpg";
        File tmpfile = new File(imagePath);
        // A leftover photo must go, because the result handling and RetryHandler judge success
        // only by whether this file exists, so a stale file would be taken for the new shot.
        if (tmpfile.isFile() && tmpfile.exists()) {
            tmpfile.delete();
        }
    }

    @Override
    public void requestPermission(PermissionUtils permissionUtil, PermissionUtils.PermissionListener callback) {
        // Request code 1; the view's context must be an Activity or the cast throws.
        permissionUtil.request((Activity) view.getContext(), 1, callback);
    }

    @Override
    public void onDestroy() {
        // 跳转至系统相机
        try {
            // Resets the counter so each new capture gets the full set of retry rounds.
            retryCount = 0;
            File file = new File(imagePath);
            Intent intentCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(view.getContext(),
                        view.getContext().getPackageName() + ".fileprovider",
                        file);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
            }
            // The dialog is shown only when some app can handle the capture intent; the result
            // handling hides it again.
            if (IntentUtils.canResolve(view.getContext(), intentCamera)) {
                view.showDialog();
                ((Activity) view.getContext()).startActivityForResult(intentCamera, 10001);
            } else {
                showErrorAndFinish("很抱歉，启动相机失败");
            }

        } catch (Exception e) {
            // Also catches getUriForFile rejecting a path the provider does not cover, which ends
            // in the same camera failure message.
            showErrorAndFinish("很抱歉，启动相机失败");
        }
    }

    @Override
    public void onResume() {
        // 从本地相册中获得头像
        try {
            // Picks from the external image store; the result comes back under request code 10002.
            Intent intentImage = new Intent(Intent.ACTION_PICK, null);
            intentImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (IntentUtils.canResolve(view.getContext(), intentImage)) {
                ((Activity) view.getContext()).startActivityForResult(intentImage, 10002);
            } else {
                showErrorAndFinish("很抱歉，没有找到本地图片库！");
            }
        } catch (Exception e) {
            showErrorAndFinish("很抱歉，没有找到本地图片库！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path = null;
        ALog.logInfo("onActivityResult:resultCode:" + resultCode + requestCode + intent);
        // Only OK and cancelled results are acted on, but every result reaches the finish() call
        // at the end of this method.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                // 输出路径的文件不存在时容错处理
                if (!TextUtils.isEmpty(imagePath)) {
                    File imageTmpFile = new File(imagePath);
                    if (!imageTmpFile.exists()) {
                        if (intent != null) {
                            Uri uri = intent.getData();
                            if (uri != null) {
                                view.hideDialog();
                                ALog.logInfo("uri.getPath():" + uri.getPath());
                                CropPhotoActivity.launch((Activity) view.getContext(), uri.getPath());
                            } else {
                                // 这时候有个特殊情况，也可能是一时间还未准备好文件，所以有可能默认也不成功。
                                handler.sendEmptyMessageDelayed(1, 500);
                            }
                        } else {
                            // 这时候有个特殊情况，也可能是一时间还未准备好文件，所以有可能默认也不成功。
                            handler.sendEmptyMessageDelayed(1, 500);
                        }

                    } else {
                        ALog.logInfo("将图片存到指定位置" + imagePath);
                        view.hideDialog();
                        CropPhotoActivity.launch((Activity) view.getContext(), imagePath);
                    }
                } else {
                    showErrorAndFinish("设置头像失败,请稍候重试！");
                }
            } else if (requestCode == 10002) {
                if (intent != null) {
                    String intentDataString = intent.getDataString();
                    ALog.logInfo("intentDataString:" + intentDataString);
                    if (!TextUtils.isEmpty(intentDataString) && intentDataString.startsWith("file:///")) {
                        path = intentDataString.replace("file://", "");
                    } else {
                        // Other URIs are resolved through the media store's DATA column, which
                        // holds the file path; the first row is read.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = ((Activity) view.getContext()).managedQuery(intent.getData(), proj, // Which
                                // columns
                                // to
                                // return
                                null, // WHERE clause; which rows to return (all rows)
                                null, // WHERE clause selection arguments (none)
                                null); // Order-by clause (ascending by name)
                        if (cursor == null) {
                            showErrorAndFinish("设置头像失败,请稍候重试！");
                            // Returns early because showErrorAndFinish has already closed the
                            // activity.
                            return;
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    }
                    ALog.logInfo("path:" + path);
                    view.hideDialog();
                    CropPhotoActivity.launch((Activity) view.getContext(), path);
                } else {
                    showErrorAndFinish("设置头像失败,请稍候重试！");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            view.hideDialog();
            ToastUtils.showText("取消设置头像");
        }
        ((IssActivity) view.getContext()).finish();
    }

    /**
     * Hides the progress dialog, toasts the message unless it is null or empty, and closes the
     * activity without a transition.
     */
    public final void showErrorAndFinish(String message) {
        view.hideDialog();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showText(message);
        }
        ((IssActivity) view.getContext()).finishNoAnim();
    }

    /**
     * 等待相机输出的图片文件就绪后进入裁剪，超过重试次数则提示失败
     */
    public class RetryHandler extends Handler {
        /**
         * Only message 1 is handled. Starting from retryCount 0, checks run at 0.5, 1.0 … 3.5 s
         * after the camera result; at the seventh check the counter is 6, so a still-missing file
         * ends in the failure toast.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    File imageTmpFile = new File(imagePath);
                    if (imageTmpFile.exists()) {
                        view.hideDialog();
                        CropPhotoActivity.launch((Activity) view.getContext(), imagePath);
                        retryCount++;
                    } else if (retryCount >= 6) {
                        showErrorAndFinish("设置头像失败,请稍候重试！");
                    } else {
                        retryCount++;
                        // Clears any pending poll before posting the next one, so only one check
                        // is queued at a time.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

}
