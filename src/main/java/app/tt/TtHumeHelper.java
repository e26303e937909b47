package app.tt;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads the ad-channel key a distribution channel writes into the installed APK's zip comment,
 * "channelId_bookId".
 */
public class TtHumeHelper {

    /**
     * The key, or null when the APK has no comment or cannot be read.
     */
    public static String getTtKey(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            String comment = zipFile.getComment();
            return comment == null ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
