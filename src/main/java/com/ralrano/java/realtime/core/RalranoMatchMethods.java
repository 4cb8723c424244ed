/*
 * Sends a named match event with string data to the match server, and turns incoming match-event
 * messages into listener callbacks on the SDK's callback executor. Messages of any other type are
 * dropped here.
 */
package com.ralrano.java.realtime.core;

import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of a joined match: sent to the match server, which passes them to the match's members;
 * those that arrive go to the RealtimeSdkListener through RalranoClient._callbackExecutor().
 */
public abstract class RalranoMatchMethods extends RalranoMatchApi {

    public void sendEvent(String event, Map<String, String> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("event", event);
        message.put("data", data);
        // The payload is a map of the event name and its data, sent with an empty header map
        // rather than null.
        connectorClient.sendFast("/app/match/event", message, new HashMap<String, String>());
    }

    @Override
    protected void notifyMessageReceived(String type, final JsonObject json) {
        // Read once into a local, so the runnable calls the same listener that passed the null
        // check.
        final RealtimeSdkListener listener = connectorClient.sdkListener;
        if (!RalranoConnectivityMessage.MATCH_EVENT_MESSAGE.equals(type) || listener == null) {
            return;
        }
        // The data map is parsed on the receiving thread; only the senderId and event lookups run
        // later, on the executor.
        final Map<String, String> data = new Gson().fromJson(json.get("data"),
                new TypeToken<Map<String, String>>() { }.getType());
        RalranoClient._callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                listener.onMatchEvent(json.get("senderId").getAsString(), json.get("event").getAsString(), data);
            }
        });
    }
}
