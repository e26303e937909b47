/*
 * Static view helpers. One recolours every regular-expression match in a TextView's text. The
 * other registers a global layout listener that reports on each layout pass whether a view
 * currently counts as visible on screen.
 */
package app.helper;

import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * view相关方法工具类
 */
public class ViewUtils {
    /**
     * 高亮显示指定的textview
     *
     * @param textView 需要设置的textview
     * @param keyword  需要高亮的关键字（正则表达式）
     * @param color    高亮颜色
     */
    public static void highlightMatches(TextView textView, String keyword, int color) {
        // Any exception, such as a keyword that is not a valid regular expression, is swallowed
        // and the text stays unchanged.
        try {
            if (!TextUtils.isEmpty(keyword) && textView != null) {
                // Works on a spannable copy of the current text, which is set back on the view
                // after all matches are coloured.
                SpannableString spannableString = new SpannableString(textView.getText());
                Pattern p = Pattern.compile(keyword);
                Matcher m = p.matcher(spannableString);

                // Each match found by the regex gets its own colour span.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 监听view可见度
     *
     * @param view     需要监听的view
     * @param listener 监听结果反馈
     */
    public static void observeVisibility(final View view, final VisibilityListener listener) {
        if (view == null || listener == null) {
            return;
        }
        // The listener is not removed here, so it fires on every global layout and may report the
        // same state repeatedly.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                boolean localVisible = view.getGlobalVisibleRect(rect);
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();

                // Visible means shown, partly on screen, and measured larger than 10 px in both
                // directions. A 10 × 200 view therefore reports hidden.
                if (view.isShown() && localVisible && measuredWidth > 10 && measuredHeight > 10) {
                    listener.onShow();
                } else {
                    listener.onHide();
                }
            }
        });
    }

    /**
     * 可见度监听结果反馈
     */
    public interface VisibilityListener {
        void onShow();

        void onHide();
    }
}
