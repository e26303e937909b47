package engine;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dz.tts.TtsSection;
import com.tormedex.reader.model.DzFile;
import com.tormedex.reader.model.DzSelection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page view: shows one chapter's text a page at a time, keeps the reading position,
 * draws the marked selections and the spoken section, and reports page turns, turns past the
 * chapter's ends, taps on the middle (menu) and long presses (a sentence to mark) to its callback.
 * A page holds a fixed number of characters that follows the font size.
 */
public class ReaderEngine extends TextView {

    /**
     * What the reader screen hears from the page view.
     */
    public interface Callback {
        /**
         * The shown page changed; index from 0.
         */
        void onPageChanged(int pageIndex, int pageCount, String pageText);

        /**
         * A turn went past the chapter's last page (next true) or first page (next false).
         */
        void onChapterEdge(boolean next);

        void onMenuArea();

        void onSelect(long start, long end, String text);
    }

    private DzFile document;

    private String text = "";

    private int pageChars = 500;

    private int pageIndex;

    private boolean readFailed;

    private final List<DzSelection> selections = new ArrayList<>();

    private TtsSection ttsHighlight;

    private Callback callback;

    private final GestureDetector gestures;

    public ReaderEngine(Context context) {
        this(context, null);
    }

    public ReaderEngine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
        setLineSpacing(0, 1.4f);
        setTextColor(Color.parseColor("#333333"));
        setFontSize(22);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float third = getWidth() / 3f;
                if (e.getX() < third) {
                    prevPage();
                } else if (e.getX() > 2 * third) {
                    nextPage();
                } else if (callback != null) {
                    callback.onMenuArea();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                selectSentenceAt(getOffsetForPosition(e.getX(), e.getY()));
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    /**
     * Font size in sp; a page holds about 12000 / size characters (545 at 22).
     */
    public void setFontSize(int sizeSp) {
        int size = sizeSp > 0 ? sizeSp : 22;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        long pos = getPageStart();
        pageChars = Math.max(100, 12000 / size);
        if (document != null) {
            pageIndex = (int) (pos / pageChars);
            showPage();
        }
    }

    /**
     * Opens the document at its currentPos (clamped to the text; past the end is the last page).
     * The text is the chapter file, read as UTF-8.
     */
    public void setDocument(DzFile doc) {
        this.document = doc;
        this.selections.clear();
        this.ttsHighlight = null;
        String read = readText(doc.path);
        this.readFailed = read == null;
        this.text = read == null ? "" : read;
        long pos = Math.max(doc.currentPos, doc.startPos);
        if (pos >= text.length()) {
            pos = Math.max(0, text.length() - 1);
        }
        pageIndex = (int) (pos / pageChars);
        showPage();
    }

    public DzFile getDocument() {
        return document;
    }

    public String getText() {
        return text;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return Math.max(1, (text.length() + pageChars - 1) / pageChars);
    }

    public long getPageStart() {
        return (long) pageIndex * pageChars;
    }

    public boolean nextPage() {
        if (pageIndex + 1 < getPageCount()) {
            pageIndex++;
            showPage();
            return true;
        }
        if (callback != null) {
            callback.onChapterEdge(true);
        }
        return false;
    }

    public boolean prevPage() {
        if (pageIndex > 0) {
            pageIndex--;
            showPage();
            return true;
        }
        if (callback != null) {
            callback.onChapterEdge(false);
        }
        return false;
    }

    public void addSelection(DzSelection selection) {
        selections.remove(selection);
        selections.add(selection);
        redraw();
    }

    public void removeSelection(DzSelection selection) {
        selections.remove(selection);
        redraw();
    }

    public void clearSelections() {
        selections.clear();
        redraw();
    }

    public List<DzSelection> getSelections() {
        return selections;
    }

    /**
     * The paragraph the shown page starts in, from the page's first character: where listening
     * starts. Null for an empty chapter.
     */
    public TtsSection getTtsSection() {
        if (document == null || text.length() == 0) {
            return null;
        }
        return sectionFrom((int) Math.min(getPageStart(), text.length()));
    }

    /**
     * The paragraph after the given section, or null at the chapter's end.
     */
    public TtsSection getNextTtsSection(TtsSection section) {
        if (document == null || section == null) {
            return null;
        }
        return sectionFrom((int) Math.min(section.endPos, text.length()));
    }

    /**
     * Marks the section being spoken and turns to the page it starts on.
     */
    public void highlightTts(TtsSection section) {
        ttsHighlight = section;
        int shown = pageIndex;
        if (section != null) {
            pageIndex = (int) (section.startPos / pageChars);
        }
        if (pageIndex != shown) {
            showPage();
        } else {
            redraw();
        }
    }

    public void stopTtsHighlight() {
        ttsHighlight = null;
        redraw();
    }

    /**
     * Writes the position and progress into the document: currentPos is the shown page's start.
     * Nothing is written when the chapter file could not be read.
     */
    public void syncDocument() {
        if (document != null && !readFailed) {
            document.currentPos = getPageStart();
            int end = (int) Math.min(text.length(), getPageStart() + pageChars);
            document.percent = text.length() == 0 ? 100f : end * 100f / text.length();
        }
    }

    private TtsSection sectionFrom(int from) {
        int start = from;
        while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        if (start >= text.length()) {
            return null;
        }
        int end = text.indexOf('\n', start);
        if (end < 0) {
            end = text.length();
        }
        return new TtsSection(document.chapterId, start, end, text.substring(start, end));
    }

    private void selectSentenceAt(int offset) {
        int pageStart = (int) Math.min(getPageStart(), text.length());
        int at = pageStart + Math.max(0, offset);
        if (at >= text.length() || callback == null) {
            return;
        }
        int start = at;
        while (start > 0 && "。！？\n.!?".indexOf(text.charAt(start - 1)) < 0) {
            start--;
        }
        int end = at;
        while (end < text.length() && "。！？\n.!?".indexOf(text.charAt(end)) < 0) {
            end++;
        }
        if (end < text.length() && text.charAt(end) != '\n') {
            end++;
        }
        String sentence = text.substring(start, end).trim();
        if (!TextUtils.isEmpty(sentence)) {
            callback.onSelect(start, end, sentence);
        }
    }

    /**
     * Shows the page again with changed marks; the page itself did not change, so the listener hears nothing.
     */
    private void redraw() {
        if (document != null) {
            setText(markedPage());
        }
    }

    private void showPage() {
        if (document == null) {
            setText("");
            return;
        }
        if (pageIndex >= getPageCount()) {
            pageIndex = getPageCount() - 1;
        }
        SpannableString page = markedPage();
        setText(page);
        syncDocument();
        if (callback != null) {
            callback.onPageChanged(pageIndex, getPageCount(), page.toString());
        }
    }

    /**
     * The shown page's text with the notes underlined and the spoken section highlighted.
     */
    private SpannableString markedPage() {
        int start = (int) Math.min(getPageStart(), text.length());
        int end = Math.min(text.length(), start + pageChars);
        SpannableString page = new SpannableString(text.substring(start, end));
        for (DzSelection s : selections) {
            int a = (int) Math.max(s.startPos, start) - start;
            int b = (int) Math.min(s.endPos, end) - start;
            if (a < b) {
                page.setSpan(new UnderlineSpan(), a, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (ttsHighlight != null) {
            int a = (int) Math.max(ttsHighlight.startPos, start) - start;
            int b = (int) Math.min(ttsHighlight.endPos, end) - start;
            if (a < b) {
                page.setSpan(new BackgroundColorSpan(0x5533AAFF), a, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return page;
    }

    private static String readText(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }
}
