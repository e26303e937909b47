package util;

/**
 * Text for reports: null reads as "", and line breaks and surrounding blanks are removed.
 */
public class TextHelper {

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\r', ' ').replace('\n', ' ').trim();
    }
}
