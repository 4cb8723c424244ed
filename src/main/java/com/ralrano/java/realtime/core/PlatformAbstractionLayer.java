/*
 * Hook through which the realtime core reports errors to the host's logger.
 */
package com.ralrano.java.realtime.core;

public interface PlatformAbstractionLayer {
    void logError(String message);
}
