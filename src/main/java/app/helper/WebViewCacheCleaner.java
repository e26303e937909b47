/*
 * Clears WebView state on the Android versions named in the class comment and deletes directory
 * trees. clearWebViewGpuCache empties the WebViewChromiumPrefs preferences and removes the WebView
 * GPUCache directory, logging whether it exists before and after. deleteFiles removes files and
 * folders recursively.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dz.lib.utils.ALog;

import java.io.File;

/**
 * 覆盖安装后首次启动时，清理 WebView 的配置与 GPU 缓存（仅 Android 7.0 至 8.1）。
 */
public class WebViewCacheCleaner {

    public static void clearWebViewGpuCache(Context context) {
        ALog.log("覆盖安装首次启动", "clearWebViewGPUCache");
        try {
            // The version check also guards getDataDir, which exists only from API 24.
            if (android.os.Build.VERSION.SDK_INT >= 24 && android.os.Build.VERSION.SDK_INT <= 27) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE);
                // clear() followed by apply() empties the whole preferences file and writes the
                // change asynchronously.
                SharedPreferences.Editor spEditor = sharedPreferences.edit().clear();
                if (spEditor != null) {
                    spEditor.apply();
                }

                String gpuCacheDir = context.getDataDir() +  File.separator + "/app_webview" + File.separator + "GPUCache";
                ALog.log("覆盖安装首次启动", "clearWebViewGPUCache gpuCacheDir:" + gpuCacheDir + " exists:" + new File(gpuCacheDir).exists());

                CacheDirHelper.deleteDir(gpuCacheDir);

                ALog.log("覆盖安装首次启动", "clearWebViewGPUCache gpuCacheDir:" + gpuCacheDir + " exists:" + new File(gpuCacheDir).exists());
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * Works depth-first, deleting a folder's contents before the folder itself, because a
     * non-empty directory cannot be deleted. Any exception stops the whole loop and is only
     * logged.
     */
    public static void deleteFiles(File... files) {
        try {
            File[] temps;
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    if ((temps = files[i].listFiles()) != null) {
                        for (File temp : temps) {
                            if (temp.isDirectory()) {
                                deleteFiles(temp);
                            } else {
                                temp.delete();
                            }
                        }
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            ALog.printThrowable(e);
        }
    }
}
