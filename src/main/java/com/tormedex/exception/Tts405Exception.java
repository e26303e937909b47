package com.tormedex.exception;

/**
 * The speech service answered 405: the listening function is not offered.
 */
public class Tts405Exception extends Exception {
    public Tts405Exception() {
        super("tts 405");
    }
}
