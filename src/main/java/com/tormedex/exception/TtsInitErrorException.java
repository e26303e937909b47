package com.tormedex.exception;

/**
 * The speech engine failed to start.
 */
public class TtsInitErrorException extends Exception {
    public TtsInitErrorException() {
        super("tts init error");
    }
}
