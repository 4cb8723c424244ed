package com.ralrano.java.realtime.core;

import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * One realtime service (connectivity or a match) reached over its own ConnectorClient.
 */
public abstract class RalranoApi {

    protected final ConnectorClient connectorClient = new ConnectorClient(this);

    public RalranoResponse<ConnectResponse> connect() {
        return connectorClient.connect();
    }

    public RalranoResponse<Void> disconnect() {
        return connectorClient.disconnect();
    }

    public void setRealtimeSdkListener(RealtimeSdkListener listener) {
        connectorClient.setRealtimeSdkListener(listener);
    }

    protected RalranoWebSocketAbstractionLayer createWebSocket(String serviceUrl, String connectivityId,
                                                               WebSocketListener listener) {
        return new StompWebSocket(serviceUrl, connectivityId, listener);
    }

    /**
     * A message the server pushed, i.e. one that answers no request.
     */
    protected abstract void notifyMessageReceived(String type, JsonObject json);

    /**
     * Acknowledges received offline messages by their delivery ids.
     */
    protected void sendDeliveryList(List<String> deliveryIds) {
    }

    protected abstract String getConnectivityId();

    public abstract String getServiceUrl();
}
