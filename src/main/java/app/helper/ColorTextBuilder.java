package app.helper;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text with coloured parts; set it on a TextView as it is.
 */
public class ColorTextBuilder extends SpannableStringBuilder {

    /**
     * Colour of parts appended without one (a price cut, for example).
     */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FFFF5C4D");

    public ColorTextBuilder() {
        super();
    }

    public ColorTextBuilder(String text) {
        super(text != null ? text : "");
    }

    public ColorTextBuilder appendColored(String text, int color) {
        if (text == null) {
            return this;
        }
        int start = length();
        append(text);
        setSpan(new ForegroundColorSpan(color), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public ColorTextBuilder appendColorText(String text) {
        return appendColored(text, HIGHLIGHT_COLOR);
    }
}
