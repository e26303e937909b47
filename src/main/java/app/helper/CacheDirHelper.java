/*
 * Finds the app's storage root, which is the external files directory or, when that is missing,
 * the internal one. It also builds directories and files under that root, deletes paths
 * recursively, turns uris into local paths and closes streams without throwing. Every root-path
 * method goes through getRootPath, which reads the context from AppContext2 on each call, so that
 * context must be set first.
 */
package app.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import app.startup.AppContext2;

/**
 * The app's storage root (external files dir, else internal files dir) and file helpers on it.
 */
public class CacheDirHelper {

    private static CacheDirHelper instance;

    /**
     * Synchronized, so threads racing on the first call share one instance.
     */
    public static synchronized CacheDirHelper getInstance() {
        if (instance == null) {
            instance = new CacheDirHelper();
        }
        return instance;
    }

    public static CacheDirHelper getFolderManager() {
        return getInstance();
    }

    /** Root path of the app's storage, ending with "/". */
    public static String getRootPath() {
        Context ctx = AppContext2.getContext();
        File dir = ctx.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        // The trailing slash lets callers append a name directly, e.g. root + "book".
        return dir.getAbsolutePath() + "/";
    }

    public static String getRootDir() {
        return getRootPath();
    }

    public static String getCacheRoot() {
        return getRootPath();
    }

    public static String getCacheRootDir() {
        return getRootPath();
    }

    public static String getStorageRoot() {
        return getRootPath();
    }

    /** Creates (if needed) the directory under the root and returns its path, ending with "/". */
    public static String createCacheDir(String name) {
        File dir = new File(getRootPath(), name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path comes back even if creation failed.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** Creates (if needed) the file at the path under the root, with its folders. */
    public File createFile(Context context, String path) {
        File f = new File(getRootPath(), path);
        File d = f.getParentFile();
        if (d != null && !d.exists()) {
            d.mkdirs();
        }
        try {
            // An existing file is returned as is and is not emptied.
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            // A failed creation gives null rather than a half-made file.
            return null;
        }
        return f;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    private static boolean deleteFile(File file) {
        // Children are removed first, because File.delete fails on a non-empty directory; only the
        // top file's result is returned.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** A file: or content: uri's local path, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        android.database.Cursor cursor = null;
        try {
            // For schemes other than file, this reads the "_data" column of the first row.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The cursor is closed in every branch, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failure to close is ignored, so this can sit in a finally block.
                closeable.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
