/*
 * Passes path checks and deletion through to CacheDirHelper, and formats byte counts for display.
 */
package app.helper;

import java.util.Locale;

/**
 * File checks and sizes, on top of CacheDirHelper.
 */
public class FileUtils {

    public static String getRootDir() {
        return CacheDirHelper.getRootPath();
    }

    public static boolean isFileExists(String path) {
        return CacheDirHelper.exists(path);
    }

    public static boolean deleteFile(String path) {
        return CacheDirHelper.delete(path);
    }

    /** A byte count as "512B", "1.5KB", "2.3MB" or "1.1GB". */
    public static String formatSize(Integer bytes) {
        // A null count reads as 0 and prints as "0B". For example, 1536 falls into the KB branch
        // and gives 1536 / 1024 = 1.5, printed as "1.5KB". Locale.US keeps the decimal point a dot
        // in every locale.
        long size = bytes == null ? 0 : bytes;
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024f * 1024f));
    }
}
