package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.models.ConnectResponse;

/**
 * The app's connectivity client. RalranoClient.init makes it (offline); connect() brings it online,
 * and every wrapper instance then shares it.
 */
public class RalranoRealtimeAndroidApi extends RalranoConnectivityAndroidApiWrapper {

    public static void initialize(String connectivityId) {
        ralranoConnectivityApi = new RalranoConnectivityAndroidApi(connectivityId);
    }

    /**
     * Blocks until connected or failed; call it off the main thread.
     */
    public RalranoResponse<ConnectResponse> connect() {
        return ralranoConnectivityApi.connect();
    }
}
