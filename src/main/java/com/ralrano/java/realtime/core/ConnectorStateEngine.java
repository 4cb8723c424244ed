/*
 * Moves one connector between states under a lock; an event that does not fit the current state is
 * ignored. CONNECT only acts from STOPPED, CONNECTED only from CONNECTING and DISCONNECT only from
 * CONNECTED, while DISCONNECTED or GENERAL_ERROR return any state to STOPPED.
 */
package com.ralrano.java.realtime.core;

/**
 * Connection states of one ConnectorClient; CONNECT and DISCONNECT make the client open or close
 * its socket, the other events report what the socket did.
 */
public class ConnectorStateEngine {

    public enum ConnectorState {
        STOPPED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum StateChangeEvent {
        CONNECT, CONNECTED, DISCONNECT, DISCONNECTED, GENERAL_ERROR
    }

    private final ConnectorClient connectorClient;
    /**
     * The field is volatile so getConnectionState sees the latest value without taking the lock
     * that changeState holds.
     */
    private volatile ConnectorState connectionState = ConnectorState.STOPPED;

    ConnectorStateEngine(ConnectorClient connectorClient) {
        this.connectorClient = connectorClient;
    }

    public ConnectorState getConnectionState() {
        return connectionState;
    }

    /**
     * The socket calls run while the lock is held. A CONNECT from another thread waits, then finds
     * CONNECTING and is dropped, so repeated connects open only one socket.
     */
    synchronized void changeState(StateChangeEvent event) {
        switch (event) {
            case CONNECT:
                if (connectionState == ConnectorState.STOPPED) {
                    connectionState = ConnectorState.CONNECTING;
                    connectorClient.createWSAndConnect(connectorClient.getServiceUrl(), connectorClient.getConnectivityId());
                }
                break;
            case CONNECTED:
                if (connectionState == ConnectorState.CONNECTING) {
                    connectionState = ConnectorState.CONNECTED;
                }
                break;
            case DISCONNECT:
                if (connectionState == ConnectorState.CONNECTED) {
                    connectionState = ConnectorState.DISCONNECTING;
                    connectorClient.sendDisconnect();
                }
                break;
            case DISCONNECTED:
            case GENERAL_ERROR:
                // Both end events reset from any state, including STOPPED, so the next CONNECT can
                // open a fresh socket.
                connectionState = ConnectorState.STOPPED;
                break;
        }
    }
}
