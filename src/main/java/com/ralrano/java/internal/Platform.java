package com.ralrano.java.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where callbacks run: the main thread where an Android main looper exists, else the thread that
 * finished the request.
 */
abstract class Platform {
    static Platform get() {
        try {
            if (Looper.getMainLooper() != null) {
                return new AndroidPlatform();
            }
        } catch (Throwable ignored) {
            // no Android classes on a plain JVM
        }
        return new JavaPlatform();
    }

    abstract Executor defaultCallbackExecutor();

    static class JavaPlatform extends Platform {
        @Override
        Executor defaultCallbackExecutor() {
            return new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            };
        }
    }

    static class AndroidPlatform extends Platform {
        @Override
        Executor defaultCallbackExecutor() {
            return new Executor() {
                private final Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }
    }
}
