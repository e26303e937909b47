package com.dz.tts;

/**
 * One section of the open chapter's text as the reader hands it to speech: speaking starts from
 * the section the reader gives and goes on from there.
 */
public class TtsSection {
}
