/*
 * Receives message bodies, the connect, and then either a disconnect or an error.
 */
package com.ralrano.java.realtime.core;

public interface WebSocketListener {
    void onMessage(String data);

    void onConnect();

    void onDisconnect();

    void onError(Exception error);
}
