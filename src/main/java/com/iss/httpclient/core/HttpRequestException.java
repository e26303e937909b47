package com.iss.httpclient.core;

/**
 * A request to the server failed: no connection, a bad status or an unreadable answer.
 */
public class HttpRequestException extends Exception {

    public HttpRequestException() {
        super();
    }

    public HttpRequestException(String message) {
        super(message);
    }

    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpRequestException(Throwable cause) {
        super(cause);
    }
}
