package com.ralrano.java.internal;

/**
 * Work done with a successful response's body before the caller's callback sees it.
 */
public interface ExtraTask<T> {
    void perform(T body);
}
