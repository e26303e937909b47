/*
 * Picks the cache folder for video files. It tries the external cache when storage is mounted,
 * then the internal cache, then a fixed path under the package's data folder. The video folder is
 * "video-cache" inside it.
 */
package videocache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载视频缓冲的目录
 */
public final class CacheDirectories {

    public static File getAppCacheDirectory(Context context) {
        String SDState = Environment.getExternalStorageState();
        File appCacheDir = "mounted".equals(SDState) ? context.getExternalCacheDir() : null;
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static File getVideoCacheDirectory(Context context) {
        // Only builds the path and does not create the directory.
        return new File(getAppCacheDirectory(context), "video-cache");
    }

}
