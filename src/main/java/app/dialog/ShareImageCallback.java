/*
 * First-stage handler for the share image download that ShareDialog.onClick starts. On success it
 * compresses the bitmap and sends a WeChat link share when shareMode is 0, or a mini-program share
 * otherwise, using the target and bean stored on the dialog. On failure it retries with a fixed
 * drawable URI through FallbackImageCallback, which repeats the same sending logic.
 */
package app.dialog;

import android.graphics.Bitmap;

import app.helper.ImageLoader;
import app.helper.ImageLoader2;
import app.helper.AccountChecker;

public class ShareImageCallback implements ImageLoader.DownloadCallback {

    public final ShareDialog shareDialog;

    /**
     * 0 for the moments and friends tiles, 1 for the mini-program tile, as set in
     * ShareDialog.onClick.
     */
    public final int shareMode;

    public ShareImageCallback(ShareDialog shareDialog, int shareMode) {
        this.shareDialog = shareDialog;
        this.shareMode = shareMode;
    }

    @Override
    public void downloadFailed() {
        // Passes itself to the fallback, so the second attempt reuses this dialog and this
        // shareMode.
        ImageLoader.getInstance().downloadBitmap(ShareDialog.getActivity(shareDialog),
                "drawable://2131232483", new FallbackImageCallback(this), false);
    }

    @Override
    public void downloadSuccess(Bitmap bitmap) {
        if (shareMode == 0) {
            AccountChecker.shareToWechat(ShareDialog.getActivity(shareDialog), ShareDialog.getWxApi(shareDialog), ShareDialog.getShareTarget(shareDialog),
                    ShareDialog.getCurrentShareBean(shareDialog).url, ShareDialog.getCurrentShareBean(shareDialog).title,
                    ShareDialog.getCurrentShareBean(shareDialog).des, ImageLoader2.compressBitmap(ShareDialog.getActivity(shareDialog), bitmap, 30, false),
                    true, ShareDialog.getShareInfo(shareDialog).isRelaceMode());
        } else {
            AccountChecker.shareToWechatMiniProgram(ShareDialog.getActivity(shareDialog), ShareDialog.getWxApi(shareDialog),
                    ImageLoader2.compressBitmap(ShareDialog.getActivity(shareDialog), bitmap, 30, false), ShareDialog.getCurrentShareBean(shareDialog).url,
                    ShareDialog.getCurrentShareBean(shareDialog).miniName, ShareDialog.getCurrentShareBean(shareDialog).miniPath,
                    ShareDialog.getCurrentShareBean(shareDialog).des, ShareDialog.getCurrentShareBean(shareDialog).title, true, ShareDialog.getShareInfo(shareDialog).isRelaceMode());
        }
    }

}
