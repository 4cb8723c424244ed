package com.ralrano.java.realtime.core.listeners;

import java.util.Map;

/**
 * Hears one connection: its unrequested end and, on a match connection, the match's events.
 */
public interface RealtimeSdkListener {
    void onDisconnect();

    void onMatchEvent(String senderId, String event, Map<String, String> data);
}
