/*
 * Resolves the activity's external cache directory once, creates it when it does not yet exist,
 * logs it and exposes the path through getCacheRootPath.
 */
package app.helper;

import android.app.Activity;

import com.dz.lib.utils.ALog;

import java.io.File;

/**
 * 专题图片缓存路径
 *
 */
public class ImageCachePaths {
    public String cacheRootPath = "";

    public ImageCachePaths(Activity context) {
        cacheRootPath = context.getExternalCacheDir().getAbsolutePath();

        File file = new File(cacheRootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        ALog.print("SpecialTopicImageLoadUtils:cancheRootPath:" + cacheRootPath);
    }

    public String getCacheRootPath() {
        return cacheRootPath;
    }
}
