package com.ralrano.java;

/**
 * Codes for failures that have no HTTP status of their own; they lie outside the HTTP range.
 */
public enum HttpStatusCode {
    InternetAccessProblem(1000),
    Timeout(1001),
    WebSocketNotConnected(1002);

    private final int code;

    HttpStatusCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
