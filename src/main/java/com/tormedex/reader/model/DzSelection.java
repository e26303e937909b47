package com.tormedex.reader.model;

/**
 * A marked stretch of the chapter's text (an underline or a note): character offsets, end
 * exclusive, the text shown and the note written on it. Two selections are the same when they
 * cover the same stretch.
 */
public class DzSelection {

    public final long startPos;

    public final long endPos;

    public final String showText;

    public final String noteText;

    public DzSelection(long startPos, long endPos, String showText, String noteText) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.showText = showText;
        this.noteText = noteText;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DzSelection)) {
            return false;
        }
        DzSelection other = (DzSelection) o;
        return startPos == other.startPos && endPos == other.endPos;
    }

    @Override
    public int hashCode() {
        return (int) (startPos * 31 + endPos);
    }
}
