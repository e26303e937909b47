package app.helper;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Small TextView helpers.
 */
public class TextViewUtils {

    /**
     * Sets the text only when there is some; an empty value leaves the view's text as it was.
     */
    public static void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
}
