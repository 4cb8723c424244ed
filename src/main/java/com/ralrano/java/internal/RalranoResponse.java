/*
 * Immutable result value built only through the static factories, because the constructor is
 * private. success sets the flag and the body, error sets a code with an optional message or
 * throwable, and unknown is error with UNKNOWN_CODE. ConvertResponseBody maps a raw body type to
 * the caller's type, and NoConvert passes the body through unchanged.
 */
package com.ralrano.java.internal;

/**
 * Outcome of an SDK call: a success with its body, an error with its code (and message or
 * throwable), or an unknown failure with its throwable.
 */
public class RalranoResponse<T> {
    /**
     * -1 lies outside both the HTTP codes and HttpStatusCode's 1000 range, so it marks a failure
     * without a known code.
     */
    public static final int UNKNOWN_CODE = -1;

    private final boolean successful;
    private final int code;
    private final T body;
    private final String message;
    private final Throwable throwable;

    private RalranoResponse(boolean successful, int code, T body, String message, Throwable throwable) {
        this.successful = successful;
        this.code = code;
        this.body = body;
        this.message = message;
        this.throwable = throwable;
    }

    public static <T> RalranoResponse<T> success(int code, T body) {
        return new RalranoResponse<>(true, code, body, null, null);
    }

    public static <T> RalranoResponse<T> success(T body) {
        // When no code is given, a success is recorded as 200.
        return success(200, body);
    }

    public static <T> RalranoResponse<T> error(int code) {
        return new RalranoResponse<>(false, code, null, null, null);
    }

    public static <T> RalranoResponse<T> error(int code, Throwable throwable) {
        // The message is the throwable's toString, so message() is set whenever a throwable is. A
        // null throwable gives the message "null".
        return new RalranoResponse<>(false, code, null, String.valueOf(throwable), throwable);
    }

    public static <T> RalranoResponse<T> error(int code, String message) {
        return new RalranoResponse<>(false, code, null, message, null);
    }

    public static <T> RalranoResponse<T> unknown(Throwable throwable) {
        return error(UNKNOWN_CODE, throwable);
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String message() {
        return message;
    }

    public Throwable throwable() {
        return throwable;
    }

    @Override
    public String toString() {
        // The throwable is left out here; when one was given, its text already appears through
        // message.
        return "RalranoResponse{successful=" + successful + ", code=" + code + ", body=" + body
                + (message == null ? "" : ", message=" + message) + "}";
    }

    public interface ConvertResponseBody<RAW, T> {
        T convert(RAW raw);
    }

    public static class NoConvert<T> implements ConvertResponseBody<T, T> {
        @Override
        public T convert(T raw) {
            return raw;
        }
    }
}
