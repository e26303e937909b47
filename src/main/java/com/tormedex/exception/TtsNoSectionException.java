package com.tormedex.exception;

/**
 * The chapter has no text to read aloud.
 */
public class TtsNoSectionException extends Exception {
    public TtsNoSectionException() {
        super("tts no section");
    }
}
