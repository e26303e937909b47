package com.tormedex.exception;

/**
 * The network is not available for the request.
 */
public class NetworkException extends Exception {
    public NetworkException() {
        super("network unavailable");
    }
}
