package com.tormedex.exception;

/**
 * The speech plugin must be updated before use.
 */
public class TtsNeedUpdateException extends Exception {
    public TtsNeedUpdateException() {
        super("tts plugin needs update");
    }
}
