/*
 * Writes one timestamped line of web page log text to a file under the cache root. Also builds
 * javascript: URLs that call a page function with quoted string arguments.
 */
package app.helper;

import android.text.TextUtils;

import com.dz.lib.utils.ALog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.helper.TimeUtils;

public class WebLogHelper {
    public static String preFix = "javascript:";

    /**
     * Returns false for null or empty text and when writing throws; the stream is closed in
     * finally either way.
     */
    public static boolean writeLog(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        SimpleDateFormat df;
        FileOutputStream fout = null;
        try {
            // The file name carries the minute, so every call within one minute targets the same
            // file name; "HTML" is a name prefix inside the .log directory.
            String mLogPath = CacheDirHelper.getRootPath() + ".ishugui/.log/HTML"
                    + new SimpleDateFormat("yy-MM-dd_HH-mm").format(new Date(TimeUtils.currentTime())) + ".txt";
            // Cutting at the last "/" yields the directory, which is created when absent.
            String path = mLogPath.substring(0, mLogPath.lastIndexOf("/"));
            File fileLog = new File(path);
            if (!fileLog.exists()) {
                fileLog.mkdirs();
            }
            fileLog = new File(mLogPath);
            if (fileLog.exists()) {
                fileLog.delete();
                fileLog = new File(mLogPath);
            }
            fout = new FileOutputStream(fileLog, true);
            df = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
            String date = df.format(new Date(System.currentTimeMillis()));
            fout.write((date + str + "\n").getBytes());
            fout.flush();
            return true;
        } catch (Exception e) {
            ALog.printStackTrace(e);
        } finally {
            CacheDirHelper.closeQuietly(fout);
        }
        return false;
    }

    /**
     * Wraps each argument in single quotes and joins them with commas: ("f", "a", "b") gives
     * javascript:f('a','b'), and no arguments gives javascript:f().
     */
    public static String buildJsCall(String func, String... args) {
        String argsBuffer = "";
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (i == 0) {
                    argsBuffer = "'" + args[i] + "'";
                } else {
                    argsBuffer += ",'" + args[i] + "'";
                }
            }
        }
        return preFix + func + "(" + argsBuffer + ")";
    }

}
