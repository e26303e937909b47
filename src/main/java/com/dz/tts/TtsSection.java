package com.dz.tts;

/**
 * One section of the open chapter's text as the reader hands it to speech: speaking starts from
 * the section the reader gives and goes on from there.
 */
public class TtsSection {

    public final String chapterId;

    /**
     * Character offsets of the section in the chapter's text, end exclusive.
     */
    public final long startPos;

    public final long endPos;

    public final String text;

    public TtsSection(String chapterId, long startPos, long endPos, String text) {
        this.chapterId = chapterId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.text = text;
    }

    /**
     * The id the speech callbacks carry for this section.
     */
    public String getId() {
        return chapterId + ":" + startPos;
    }
}
