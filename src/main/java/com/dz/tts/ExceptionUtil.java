package com.dz.tts;

import com.tormedex.exception.NetworkException;
import com.tormedex.exception.Tts405Exception;
import com.tormedex.exception.TtsInitErrorException;
import com.tormedex.exception.TtsNeedUpdateException;
import com.tormedex.exception.TtsNoSectionException;
import com.tormedex.exception.TtsNotFoundException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Turns exceptions into the short texts and numeric codes the engines and the reader log.
 */
public class ExceptionUtil {

    /**
     * Class name and message, followed by the cause's, e.g.
     * "java.net.SocketTimeoutException: timeout".
     */
    public static String describe(Throwable th) {
        if (th == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(th.getClass().getName());
        if (th.getMessage() != null) {
            sb.append(": ").append(th.getMessage());
        }
        Throwable cause = th.getCause();
        if (cause != null && cause != th) {
            sb.append(" caused by ").append(cause.getClass().getName());
            if (cause.getMessage() != null) {
                sb.append(": ").append(cause.getMessage());
            }
        }
        return sb.toString();
    }

    /**
     * The code reported for a failed listening start: the engine codes for transport (4003),
     * parse (4004) and init failures, the reader's own failures from 5001 on, and 5000 for any
     * other.
     */
    public static int getErrorCode(Throwable th) {
        if (th instanceof NetworkException) {
            return 5001;
        }
        if (th instanceof Tts405Exception) {
            return 405;
        }
        if (th instanceof TtsNotFoundException) {
            return 5002;
        }
        if (th instanceof TtsNeedUpdateException) {
            return 5003;
        }
        if (th instanceof TtsNoSectionException) {
            return 5004;
        }
        if (th instanceof TtsInitErrorException || th instanceof TtsInitException) {
            return 5005;
        }
        if (th instanceof JSONException) {
            return 4004;
        }
        if (th instanceof IOException) {
            return 4003;
        }
        return 5000;
    }
}
