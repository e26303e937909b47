/*
 * Reaches the system clipboard through one private lookup that tolerates a null context, then
 * reads the primary clip's first item as text, replaces the clip with an empty one, or puts plain
 * text on it.
 */
package app.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads, writes and clears the primary clip.
 */
public class ClipboardHelper {

    /**
     * @return the primary clip's first item as text, or "" when there is none
     */
    public static String readClipText(Context context) {
        ClipboardManager manager = manager(context);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item, such as a URI or an intent, into text, so a clip
        // holding one of those still yields a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text != null ? text.toString() : "";
    }

    public static void clearClipboard(Context context) {
        ClipboardManager manager = manager(context);
        if (manager != null) {
            // Clearing writes an empty plain-text clip rather than removing the clip, so a later
            // read returns an empty string.
            manager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    public static void copy(Context context, String text) {
        ClipboardManager manager = manager(context);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    private static ClipboardManager manager(Context context) {
        if (context == null) {
            return null;
        }
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
