package app.upload;

import java.util.List;

/**
 * Answer of an ImageUploader run, on the main thread.
 */
public abstract class UploadCallback {

    /**
     * newPath / failedPath: the local files that went up or failed; successPath: the addresses the
     * server keeps the sent pictures under.
     */
    public abstract void uploadSuccess(List<String> newPath, List<String> failedPath, List<String> successPath);

    public abstract void uploadFaild(int code);
}
