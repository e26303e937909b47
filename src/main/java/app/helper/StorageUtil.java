/*
 * Answers two storage questions: whether external storage is mounted, and whether the internal
 * data partition has more than a given number of free bytes. Both checks return false instead of
 * throwing when the platform calls fail.
 */
package app.helper;

import android.os.Environment;
import android.os.StatFs;

import com.dz.lib.utils.ALog;

import java.io.File;

import app.startup.AppContext2;

public class StorageUtil {

    /**
     * 外部存储是否加载.
     *
     * @return true：加载进来，false：否
     */
    public static boolean isExternalStorageMounted() {
        boolean result;
        try {
            result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            result = false;
            ALog.printException(e);
        }

        return result;
    }

    //有足够的内部存储空间
    public static boolean hasEnoughStorage() {
        // 10 * 1024 * 1024 is 10485760 bytes; exactly that much free space still counts as not
        // enough, because the comparison below is strict.
        return hasAvailableInternalSpace(10 * 1024 * 1024);
    }

    /**
     * 有可用的内部存储空间
     *
     * @param availableBytes 可用的最小大小
     */
    public static boolean hasAvailableInternalSpace(long availableBytes) {

        // StatFs is built on the app's files directory, falling back to "/data/" if that fails; if
        // both fail, the result is false.
        StatFs stat = null;
        try {
            File file = AppContext2.getContext().getFilesDir();
            stat = new StatFs(file.getPath());

        } catch (Exception e) {
            try {
                stat = new StatFs("/data/");
            } catch (Exception e1) {
                ALog.printException(e1);
                return false;
            }

        }
        try {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free space is block size times available blocks; for example, 4096-byte blocks with
            // 3000 available give 12288000 bytes, which passes the 10 MiB check.
            long availale = blockSize * availableBlocks;

            if (availale > availableBytes) {
                ALog.d("可用内部空间：：" + availale);
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            ALog.printException(e);
            return false;
        }

    }
}
