/*
 * Each picture in the list is read, shrunk by a power-of-two sample size, compressed and sent in
 * turn on AppExecutor's thread, and the address the server answers is collected per file.
 * getInstance builds one shared uploader with double-checked locking. upload reports once for the
 * whole list, after every path has been tried.
 */
package app.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dz.lib.utils.ALog;
import com.tormedex.net.IshuguiRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.helper.AppExecutor;
import app.startup.AppContext2;

/**
 * Sends pictures to the app's server (call "uploadObject"), each scaled to fit the given size and
 * sent as JPEG in base64. The callback runs on the main thread.
 */
public class ImageUploader {

    /**
     * volatile, so the double-checked read in getInstance never sees a half-built object.
     */
    private static volatile ImageUploader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageUploader getInstance() {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Code 1 means none of the pictures could be sent at all (no readable file or no server).
     */
    public void upload(final List<String> paths, final int maxWidth, final int maxHeight, final int type,
                       final String userId, final UploadCallback callback) {
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> newPaths = new ArrayList<>();
                final List<String> failed = new ArrayList<>();
                final List<String> success = new ArrayList<>();
                IshuguiRequest request = new IshuguiRequest(AppContext2.getAppContext());
                // The paths are sent one by one over the same request; a failure of one file goes
                // to failed, and the loop carries on with the next.
                for (String path : paths) {
                    try {
                        String data = encode(path, maxWidth, maxHeight);
                        HashMap<String, String> up = new HashMap<>();
                        up.put("type", String.valueOf(type));
                        up.put("userId", userId);
                        up.put("image", data);
                        JSONObject answer = new JSONObject(request.uploadObject(up));
                        JSONObject pri = answer.optJSONObject("pri");
                        // A reply without a pri object, or with an empty pri.url, counts as failed
                        // even though the request itself went through.
                        if (pri == null || pri.optString("url", "").isEmpty()) {
                            failed.add(path);
                            continue;
                        }
                        newPaths.add(path);
                        success.add(pri.optString("url"));
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                        failed.add(path);
                    }
                }
                // success and newPaths grow in step, so the same index pairs a local file with its
                // server address.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success.isEmpty()) {
                            callback.uploadFaild(1);
                        } else {
                            callback.uploadSuccess(newPaths, failed, success);
                        }
                    }
                });
            }
        });
    }

    private static String encode(String path, int maxWidth, int maxHeight) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first decode only reads the size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at least the bound.
        // Example: a 4000x3000 picture with bounds 1000x1000 takes sample 2, because 2000 and 1500
        // both pass; it stops there, because 3000/4 = 750 falls below 1000. It is decoded at
        // 2000x1500.
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file BitmapFactory cannot decode throws here, so upload counts it as failed.
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85. NO_WRAP keeps the base64 on one line for the request field.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
