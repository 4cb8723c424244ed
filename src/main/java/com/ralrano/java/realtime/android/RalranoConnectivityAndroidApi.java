/*
 * Android side of the connectivity service. The constructor routes the ConnectorClient's error
 * logs to Timber, getServiceUrl turns the HTTP base address into a websocket address, and
 * disconnectAsync runs the blocking disconnect on a new thread before passing its result to the
 * callback executor.
 */
package com.ralrano.java.realtime.android;

import com.ralrano.java.Timber;
import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.PlatformAbstractionLayer;
import com.ralrano.java.realtime.core.RalranoConnectivityApi;

/**
 * The connectivity service at BASE_URL (http -> ws) + "connectivity/ws"; errors are logged through
 * Timber, callbacks run on RalranoClient._callbackExecutor().
 */
public class RalranoConnectivityAndroidApi extends RalranoConnectivityApi {
    /**
     * Matches android.util.Log.ERROR, the priority Timber's Android tree passes to Log.println.
     */
    private static final int LOG_ERROR = 6;
    private final String connectivityId;

    public RalranoConnectivityAndroidApi(String connectivityId) {
        this.connectivityId = connectivityId;
        connectorClient.setPlatformAbstractionLayer(new PlatformAbstractionLayer() {
            @Override
            public void logError(String message) {
                Timber.log(LOG_ERROR, message);
            }
        });
    }

    @Override
    protected String getConnectivityId() {
        return connectivityId;
    }

    @Override
    public String getServiceUrl() {
        return RalranoClient.BASE_URL.replaceFirst("^http", "ws") + "connectivity/ws";
    }

    public void disconnectAsync(final RalranoCallBack<Void> callBack) {
        // Each call starts its own thread. callBack is invoked without a check, so a null callBack
        // throws on the callback executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = disconnect();
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(response);
                    }
                });
            }
        }).start();
    }
}
