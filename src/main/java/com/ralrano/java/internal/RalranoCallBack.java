/*
 * Receives the finished RalranoResponse of an asynchronous SDK call.
 */
package com.ralrano.java.internal;

public interface RalranoCallBack<T> {
    void onResponse(RalranoResponse<T> response);
}
