/*
 * Android match client that stores the address and matchId for the inherited match methods, sends
 * events on a background thread, and builds its websocket URL from the address.
 */
package com.ralrano.java.realtime.android;

import com.ralrano.java.realtime.core.RalranoMatchMethods;

import java.util.Map;

public abstract class RalranoMatchAndroidApi extends RalranoMatchMethods {

    protected RalranoMatchAndroidApi(String address, String matchId) {
        this.address = address;
        this.matchId = matchId;
    }

    /**
     * @param event event kind
     * @param data  event data
     */
    @Override
    public void sendEvent(final String event, final Map<String, String> data) {
        // Returns before the event is sent; each call gets its own thread, so successive events
        // have no guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RalranoMatchAndroidApi.super.sendEvent(event, data);
            }
        }).start();
    }

    @Override
    public String getServiceUrl() {
        return "ws://" + address + (address.endsWith("/") ? "" : "/") + "ws";
    }
}
