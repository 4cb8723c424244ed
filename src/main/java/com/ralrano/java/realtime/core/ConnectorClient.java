/*
 * ConnectorClient turns an asynchronous websocket into blocking calls, steering its life cycle
 * through a ConnectorStateEngine. connect and disconnect check the current state, then a
 * synchronized helper creates a latch, fires a state event and waits up to 15 seconds for the
 * socket listener installed by createWSAndConnect to count that latch down. send stamps each
 * outgoing map with a clientRequestId, parks a DataReceivedEvent in pendingRequests and blocks
 * until processMessage routes the matching reply back. Messages without that id go to
 * ralranoApi.notifyMessageReceived. Server requestIds seen in replies are remembered so
 * checkRequestId can filter later matchmaking messages.
 */
package com.ralrano.java.realtime.core;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.Timber;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.NotActiveException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnectorClient {

    private static final String TAG = "RalranoSdk->" +
            ConnectorClient.class.getSimpleName();

    /**
     * Static, so every ConnectorClient shares the layer last passed to setPlatformAbstractionLayer
     * by any instance.
     */
    private static PlatformAbstractionLayer platformAbstractionLayer;

    private static final int LATCH_COUNT = 1;
    /**
     * One timeout serves the connect wait, the disconnect wait and each per-request wait in send.
     */
    private static final int TIMEOUT_IN_SECONDS = 15;
    // Log priorities passed to Timber
    private static final int LOG_INFO = 4;
    private static final int LOG_ERROR = 6;
    private Gson gson;
    private RalranoApi ralranoApi;
    private RalranoWebSocketAbstractionLayer webSocket;
    private CountDownLatch connectLatch;
    private CountDownLatch disconnectLatch;
    /**
     * Keyed by clientRequestId; the sending thread inserts and removes entries while the socket
     * thread reads them in sendResponseToMainThread.
     */
    private Map<String, DataReceivedEvent> pendingRequests = new ConcurrentHashMap<>(10, 0.75f, 1);
    private ConnectorStateEngine connectorStateEngine;
    /**
     * Ids are added when a reply carries a requestId and removed by checkRequestId once a
     * match-found or match-not-found message arrives with that id.
     */
    private List<String> matchmakingRequestIdList = new ArrayList<>();
    /**
     * Last id handed out by nextRequestId, which keeps the ids strictly increasing.
     */
    private long lastRequestId;

    protected RealtimeSdkListener sdkListener;

    /**
     * Constructs ConnectorClient with basic functionality. Should be used internally.
     *
     * @param ralranoApi Abstract connectivity which could be either connectivity API or match API
     */
    public ConnectorClient(RalranoApi ralranoApi) {
        this.ralranoApi = ralranoApi;
        connectorStateEngine = new ConnectorStateEngine(this);
        gson = new Gson();
    }

    /**
     * A connect proceeds only from STOPPED; CONNECTED and any transitional state return an error
     * at once without waiting.
     */
    public RalranoResponse<ConnectResponse> connect() {

        if (connectorStateEngine.getConnectionState() == ConnectorStateEngine.ConnectorState.CONNECTED) {
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Connected now");
        }

        if (connectorStateEngine.getConnectionState() != ConnectorStateEngine.ConnectorState.STOPPED) {
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Action is running");
        }

        return connectSynchronized();
    }

    /**
     * A fresh latch is created before the CONNECT event, so an onConnect or onError fired during
     * the transition counts down this latch and not one left over from an earlier call.
     */
    private synchronized RalranoResponse<ConnectResponse> connectSynchronized() {
        connectLatch = new CountDownLatch(LATCH_COUNT);

        Timber.log(LOG_INFO, "connecting");

        connectorStateEngine.changeState(ConnectorStateEngine.StateChangeEvent.CONNECT);

        RalranoResponse<ConnectResponse> response;

        try {
            boolean latchReleased = connectLatch.await(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

            // Once released, the state decides the outcome: onConnect leaves CONNECTED, while
            // onError during CONNECTING releases the latch after a GENERAL_ERROR, giving "Error
            // connecting".
            if (latchReleased) {
                if (connectorStateEngine.getConnectionState() == ConnectorStateEngine.ConnectorState.CONNECTED) {
                    // User id and name are read from the socket only after it reports a
                    // connection.
                    ConnectResponse connectResponse = new ConnectResponse(webSocket.userId, webSocket.username);
                    response = RalranoResponse.success(connectResponse);
                } else {
                    response = RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Error connecting");
                }
            } else {
                Timber.log(LOG_ERROR, "Timeout waiting to connect");
                connectorStateEngine.changeState(ConnectorStateEngine.StateChangeEvent.GENERAL_ERROR);
                response = RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(),
                        "Timeout waiting to connect");
            }
        } catch (InterruptedException e) {
            // On interrupt the error is returned but no state event is fired, so the engine keeps
            // whatever state it was in.
            Timber.log(LOG_ERROR, e);
            response = RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Error while connecting");
        }

        return response;
    }

    /**
     * Disconnect proceeds only from CONNECTED; STOPPED and transitional states return an error
     * without waiting.
     */
    public RalranoResponse<Void> disconnect() {
        if (connectorStateEngine.getConnectionState() == ConnectorStateEngine.ConnectorState.STOPPED) {
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "You are not connected");
        }

        if (connectorStateEngine.getConnectionState() != ConnectorStateEngine.ConnectorState.CONNECTED) {
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Action is running");
        }

        return disconnectSynchronized();
    }

    /**
     * The latch is released by onDisconnect when it finds the state DISCONNECTING and this latch
     * still at one.
     */
    private synchronized RalranoResponse<Void> disconnectSynchronized() {
        disconnectLatch = new CountDownLatch(LATCH_COUNT);

        Timber.log(LOG_INFO, "disconnecting");

        connectorStateEngine.changeState(ConnectorStateEngine.StateChangeEvent.DISCONNECT);

        RalranoResponse<Void> response;
        try {
            boolean latchReleased;
            latchReleased = disconnectLatch.await(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

            if (latchReleased) {
                response = RalranoResponse.success(null);
            } else {
                Timber.log(LOG_ERROR, "Timeout waiting to disconnect");
                connectorStateEngine.changeState(ConnectorStateEngine.StateChangeEvent.GENERAL_ERROR);
                response = RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(),
                        "Timeout waiting to disconnect");
            }
        } catch (InterruptedException e) {
            Timber.log(LOG_ERROR, e);
            response = RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Error while disconnecting");
        }

        return response;
    }

    void sendDisconnect() {
        webSocket.disconnect();
    }

    /**
     * The listener built here feeds messages to processMessage and drives the state engine and
     * both latches; the socket is then opened with a null match id for the connectivity API, or
     * the match id otherwise.
     */
    void createWSAndConnect(String cloudServerAddress, String xRalranoConnectivityId) {
        webSocket = ralranoApi.createWebSocket(cloudServerAddress, xRalranoConnectivityId, new WebSocketListener() {
            @Override
            public void onMessage(String data) {
                processMessage(data);
            }

            @Override
            public void onConnect() {
                Timber.log(LOG_INFO, "WebSocket connected");
                connectorStateEngine.changeState(ConnectorStateEngine.StateChangeEvent.CONNECTED);
                connectLatch.countDown();
            }

            @Override
            public void onDisconnect() {
                // DISCONNECTING is only reached through disconnectSynchronized, which creates
                // disconnectLatch before the event, and the short-circuit skips the latch read in
                // every other state. A true result means the caller is waiting; false means the
                // drop was unsolicited.
                boolean requested = connectorStateEngine.getConnectionState() == ConnectorStateEngine.ConnectorState.DISCONNECTING
                        && disconnectLatch.getCount() == 1;
                // STOPPED before the latch is released, so the caller can connect again at once.
                connectorStateEngine.changeState(ConnectorStateEngine.StateChangeEvent.DISCONNECTED);
                if (requested) {
                    disconnectLatch.countDown();
                } else {
                    // Unsolicited disconnects are reported to sdkListener on the callback
                    // executor, off the socket thread.
                    RalranoClient._callbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sdkListener.onDisconnect();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception error) {
                Timber.log(LOG_ERROR, error);
                // Read before the GENERAL_ERROR event changes the state; only an error during
                // CONNECTING releases connectLatch, and errors in other states change only the
                // state.
                boolean firstTime = connectorStateEngine.getConnectionState()
                        == ConnectorStateEngine.ConnectorState.CONNECTING;

                connectorStateEngine.changeState(ConnectorStateEngine.StateChangeEvent.GENERAL_ERROR);

                if (firstTime) {
                    connectLatch.countDown();
                }
            }
        });

        // Connectivity sockets connect without a match id; any other API must be a
        // RalranoMatchApi.
        if (ralranoApi instanceof RalranoConnectivityApi) {
            webSocket.connect(null);
        } else {
            String matchId = ((RalranoMatchApi) ralranoApi).matchId;
            webSocket.connect(matchId);
        }
    }

    /**
     * Null or empty frames are ignored; a payload that is not a JSON object makes getAsJsonObject
     * throw.
     */
    private void processMessage(final String data) {
        if (data == null || data.length() == 0) {
            return;
        }
        JsonObject json = new JsonParser().parse(data).getAsJsonObject();

        JsonElement typeElement = json.get("_type");
        // A missing _type and a JSON null _type are both treated as absent, and such messages are
        // only logged.
        String _type = typeElement == null || typeElement.isJsonNull() ? null : typeElement.getAsString();
        if (_type != null) {
            // A clientRequestId marks a reply to send(); anything else is a server push handed to
            // the API by its type.
            if (json.has("clientRequestId")) {
                sendResponseToMainThread(json);
            } else {
                ralranoApi.notifyMessageReceived(_type, json);
            }
        } else {
            Timber.log(LOG_ERROR, "_type field not found in message");
        }
    }

    /**
     * Check the matchmaking requestId is for us. We save all requestId of our matchmaking
     * requests and when user get our response with that id request id will be removed from the
     * list
     *
     * @param json        json request which we get from server
     * @param requestType type of message which we get from server
     * @return true if the request id is for us or request id doesn't exist
     */
    protected boolean checkRequestId(JsonElement json, String requestType) {
        // With no requestId the message passes. With a known id, match-found and match-not-found
        // pass and drop the id, so a later message with it fails; match-update passes and keeps
        // it; other types fail. An unknown id always fails.
        boolean check = true;
        if (json.getAsJsonObject().has("requestId")) {
            String requestId = json.getAsJsonObject().get("requestId").getAsString();
            if (!matchmakingRequestIdList.contains(requestId)) {
                check = false;
            } else {
                if (requestType.equals(RalranoConnectivityMessage.MATCH_FOUND_MESSAGE) ||
                        requestType.equals(RalranoConnectivityMessage.MATCH_NOT_FOUND_MESSAGE)) {
                    matchmakingRequestIdList.remove(requestId);
                } else {
                    check = requestType.equals(RalranoConnectivityMessage.MATCH_UPDATE_MESSAGE);
                }
            }
        }
        return check;
    }

    private void sendResponseToMainThread(JsonObject json) {
        // For an offline chat list, the delivery ids are forwarded through sendDeliveryList before
        // the waiting sender is woken; an empty list sends nothing.
        if (json.get("_type").getAsString().equals(".OfflineChatMessageListResponse")) {
            List<String> messageStringList = getDeliveryIdList(json);
            if (messageStringList.size() > 0) {
                ralranoApi.sendDeliveryList(messageStringList);
            }
        }

        String requestId = json.get("clientRequestId").getAsString();

        if (requestId == null) {
            Timber.log(LOG_ERROR, "Request id from server was null. " + json.toString());
            return;
        }

        // Save requestId for matchmaking requests to check that next response are from us or not
        if (json.has("requestId")) {
            // Any reply carrying a requestId is recorded, whatever its type, so checkRequestId can
            // later accept follow-up messages for it.
            matchmakingRequestIdList.add(json.get("requestId").getAsString());
        }

        // The entry is absent when the sender already timed out, because waitForResponseFromServer
        // removes it in its finally block; such late replies are logged and dropped.
        DataReceivedEvent entry = pendingRequests.get(requestId);

        if (entry != null) {
            // data is set before countDown, and the latch makes that write visible to the thread
            // returning from await.
            entry.data = json;
            entry.latch.countDown();
        } else {
            Timber.log(LOG_ERROR, "No data found for request id: " + requestId);
        }
    }

    /**
     * Get the list of delivery ids of the chat messages in the message list
     *
     * @param json Message which we get from server, containing a message list
     * @return delivery id list of the received messages
     */
    private List<String> getDeliveryIdList(JsonObject json) {
        List<String> messageIdList = new ArrayList<>();
        // Expects a messageList array whose elements each hold a deliveryId string.
        JsonArray jsonArray = json.get("messageList").getAsJsonArray();

        for (JsonElement jsonElement : jsonArray) {
            messageIdList.add(jsonElement.getAsJsonObject().get("deliveryId").getAsString());
        }

        return messageIdList;
    }

    /**
     * Synchronized so concurrent senders get distinct ids. With lastRequestId 1700000000123 and
     * the clock still at that value, the result is 1700000000124; if the clock reads
     * 1700000000500, that becomes the id.
     */
    private synchronized String nextRequestId() {
        lastRequestId = Math.max(lastRequestId + 1, System.currentTimeMillis());
        return String.valueOf(lastRequestId);
    }

    /**
     * If no response arrives before the timeout, null is returned
     */
    // Should be called from a thread other than main
    public JsonObject send(final String dest, Map<String, Object> data, Map<String, String> headers) throws NotActiveException {
        // The connection check happens before any id is registered. Later checked exceptions are
        // logged and null is returned, while runtime exceptions reach the caller.
        if (!isConnected()) {
            throw new NotActiveException("WS is not connected");
        }

        JsonObject response = null;

        try {
            // The id is the current time in milliseconds, e.g. "1700000000123", or one more than the
            // last id while the clock has not moved on; the reply is matched back through
            // pendingRequests by this string.
            String requestId = nextRequestId();

            // The id is written into the caller's own map, which is then serialised as the message
            // body.
            data.put("clientRequestId", requestId);

            DataReceivedEvent entry = new DataReceivedEvent(requestId);
            // Registered before sending so a reply arriving at once finds its entry.
            pendingRequests.put(requestId, entry);

            sendNoWait(dest, data, headers);
            waitForResponseFromServer(entry);

            // Still null when the wait timed out or was interrupted.
            response = entry.data;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            Timber.log(LOG_ERROR, t);
        }

        return response;
    }

    /**
     * Sends without waiting for a reply. If not connected, the error is logged through the
     * platform layer; sendNoWait then throws NotActiveException, which is caught and logged, so
     * nothing is sent and the caller sees no exception.
     */
    public void sendFast(String dest, Map<String, Object> data, Map<String, String> headers) {
        if (!isConnected()) {
            platformAbstractionLayer.logError("WS is not connected");
        }

        try {
            sendNoWait(dest, data, headers);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            Timber.log(LOG_ERROR, t);
        }
    }

    /**
     * Serialises the map with Gson and hands it to the socket; the returned success map is ignored
     * by both callers.
     */
    private Map<String, Object> sendNoWait(final String dest, Map<String, Object> data, Map<String, String> headers) throws NotActiveException {
        if (!isConnected()) {
            throw new NotActiveException("WS is not connected");
        }

        String rawData = new Gson().toJson(data);
        webSocket.send(dest, rawData, headers);

        Map<String, Object> response = new HashMap<>();
        response.put("success", "message sent");
        return response;
    }

    /**
     * The await result is ignored; timeout and wake-up are told apart only by entry.data. Removal
     * in finally makes any later reply for this id be dropped.
     */
    private void waitForResponseFromServer(DataReceivedEvent entry) {
        try {
            //noinspection ResultOfMethodCallIgnored
            entry.latch.await(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.log(LOG_ERROR, e);
        } finally {
            pendingRequests.remove(entry.requestId);
        }
    }

    /**
     * Writes a static field, so the layer applies to every ConnectorClient.
     */
    public void setPlatformAbstractionLayer(PlatformAbstractionLayer ralranoPlatform) {
        ConnectorClient.platformAbstractionLayer = ralranoPlatform;
    }

    private boolean isConnected() {
        return connectorStateEngine.getConnectionState()
                .equals(ConnectorStateEngine.ConnectorState.CONNECTED);
    }

    public String getConnectivityId() {
        return ralranoApi.getConnectivityId();
    }

    public String getServiceUrl() {
        return ralranoApi.getServiceUrl();
    }

    public PlatformAbstractionLayer getPlatformAbstractionLayer() {
        return platformAbstractionLayer;
    }

    public void setRealtimeSdkListener(RealtimeSdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * One pending send: its latch is counted down once by sendResponseToMainThread after the reply
     * is stored in data.
     */
    private class DataReceivedEvent {
        CountDownLatch latch;
        JsonObject data;
        String requestId;

        DataReceivedEvent(String requestId) {
            this.requestId = requestId;
            latch = new CountDownLatch(LATCH_COUNT);
        }
    }
}
