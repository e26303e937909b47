package com.tormedex.exception;

/**
 * The recommendation request failed.
 */
public class ReqRecommendException extends Exception {
    public ReqRecommendException() {
        super("recommend request failed");
    }
}
