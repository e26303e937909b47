/*
 * Handles the second, fallback image download that ShareImageCallback starts when the share bean's
 * own image cannot be loaded. On success it reads the activity, WeChat API, target and current
 * share bean back from the owning ShareDialog through the wrapped callback, and sends either a
 * regular WeChat link share or a mini-program share. On failure it does nothing, so that click
 * ends without any share being sent.
 */
package app.dialog;

import android.graphics.Bitmap;

import app.helper.ImageLoader;
import app.helper.ImageLoader2;
import app.helper.AccountChecker;

public class FallbackImageCallback implements ImageLoader.DownloadCallback {

    /**
     * Wrapped first-stage callback. It supplies both the dialog whose state is read and the
     * shareMode that picks the branch below.
     */
    public final ShareImageCallback imageCallback;

    public FallbackImageCallback(ShareImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    @Override
    public void downloadFailed() {
    }

    @Override
    public void downloadSuccess(Bitmap bitmap) {
        // A shareMode of 0 (the moments or friends tile) goes to the normal link share. Any other
        // value goes to the mini-program share; ShareDialog sets that value to 1 for the
        // mini-program tile.
        if (imageCallback.shareMode == 0) {
            AccountChecker.shareToWechat(ShareDialog.getActivity(imageCallback.shareDialog), ShareDialog.getWxApi(imageCallback.shareDialog), ShareDialog.getShareTarget(imageCallback.shareDialog),
                    ShareDialog.getCurrentShareBean(imageCallback.shareDialog).url, ShareDialog.getCurrentShareBean(imageCallback.shareDialog).title,
                    ShareDialog.getCurrentShareBean(imageCallback.shareDialog).des, ImageLoader2.compressBitmap(ShareDialog.getActivity(imageCallback.shareDialog), bitmap, 30, false),
                    true, ShareDialog.getShareInfo(imageCallback.shareDialog).isRelaceMode());
        } else {
            AccountChecker.shareToWechatMiniProgram(ShareDialog.getActivity(imageCallback.shareDialog), ShareDialog.getWxApi(imageCallback.shareDialog),
                    ImageLoader2.compressBitmap(ShareDialog.getActivity(imageCallback.shareDialog), bitmap, 30, false), ShareDialog.getCurrentShareBean(imageCallback.shareDialog).url,
                    ShareDialog.getCurrentShareBean(imageCallback.shareDialog).miniName, ShareDialog.getCurrentShareBean(imageCallback.shareDialog).miniPath,
                    ShareDialog.getCurrentShareBean(imageCallback.shareDialog).des, ShareDialog.getCurrentShareBean(imageCallback.shareDialog).title, true, ShareDialog.getShareInfo(imageCallback.shareDialog).isRelaceMode());
        }
    }
}
