package com.tormedex.exception;

/**
 * The speech plugin is not installed.
 */
public class TtsNotFoundException extends Exception {
    public TtsNotFoundException() {
        super("tts plugin not found");
    }
}
