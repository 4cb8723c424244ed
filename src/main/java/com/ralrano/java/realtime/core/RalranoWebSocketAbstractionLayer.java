package com.ralrano.java.realtime.core;

import java.util.Map;

/**
 * One socket to a realtime server; userId and username are the server's answer to connect.
 */
public abstract class RalranoWebSocketAbstractionLayer {
    public volatile String userId;
    public volatile String username;

    /**
     * @param matchId the match to join, or null for the connectivity service
     */
    public abstract void connect(String matchId);

    public abstract void disconnect();

    public abstract void send(String dest, String data, Map<String, String> headers);
}
