/*
 * Fans each log call out to every planted Tree. The static log methods and the trees made by tag()
 * hand the priority, tag, message and throwable to dispatch, which calls each tree in FOREST in
 * the order they were planted. JavaDebugTree prints to standard output and AndroidDebugTree writes
 * to android.util.Log. Both use DEFAULT_TAG when no tag is given and append the throwable's stack
 * trace.
 */
package com.ralrano.java;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logging facade: every log call goes to each planted tree.
 */
public final class Timber {
    private static final String DEFAULT_TAG = "Ralrano";
    /**
     * The list is copy-on-write, so plant may run while another thread dispatches; a loop that is
     * already running keeps the snapshot it started with. Planting the same tree twice logs
     * through it twice.
     */
    private static final List<Tree> FOREST = new CopyOnWriteArrayList<>();

    private Timber() {
    }

    public static void plant(Tree tree) {
        FOREST.add(tree);
    }

    /**
     * The returned tree is not planted. Its log ignores the tag it receives and dispatches with
     * this captured tag instead.
     */
    public static Tree tag(final String tag) {
        return new Tree() {
            @Override
            protected void log(int priority, String ignored, String message, Throwable t) {
                dispatch(priority, tag, message, t);
            }
        };
    }

    public static void log(int priority, String message) {
        dispatch(priority, null, message, null);
    }

    public static void log(int priority, Throwable t) {
        // The message is the throwable's toString, or "null" for a null throwable. The throwable
        // is passed along too, so the trees append its stack trace.
        dispatch(priority, null, String.valueOf(t), t);
    }

    private static void dispatch(int priority, String tag, String message, Throwable t) {
        for (Tree tree : FOREST) {
            tree.log(priority, tag, message, t);
        }
    }

    private static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public abstract static class Tree {
        public void log(int priority, String message) {
            log(priority, null, message, null);
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    public static class JavaDebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Priority is not used here; every level prints the same way.
            System.out.println((tag == null ? DEFAULT_TAG : tag) + "-> " + message + (t == null ? "" : "\n" + stackTrace(t)));
        }
    }

    public static class AndroidDebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // The priority goes to Log.println unchanged, so callers must pass one of
            // android.util.Log's levels.
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, message + (t == null ? "" : "\n" + stackTrace(t)));
        }
    }
}
