package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.models.ConnectResponse;

import java.util.Map;

/**
 * Match client bound to one address, matchId and connectivityId. The blocking methods return
 * responses, and the *Async ones deliver them through RalranoClient._callbackExecutor().
 */
public class RalranoRealtimeMatchAndroidApi extends RalranoMatchAndroidApiWrapper {

    /**
     * creates a client for a match service instance
     *
     * @param address        address of the instance
     * @param matchId        id of the match
     * @param connectivityId connectivityId received from connectivity service
     */
    public RalranoRealtimeMatchAndroidApi(final String address, final String matchId,
                                           final String connectivityId) {
        // The anonymous subclass returns the captured constructor argument from getConnectivityId.
        ralranoMatchApi = new RalranoMatchAndroidApi(address, matchId) {
            @Override
            protected String getConnectivityId() {
                return connectivityId;
            }
        };
    }

    /**
     * @return connect Response
     * @see RalranoMatchAndroidApi#connect()
     */
    public RalranoResponse<ConnectResponse> connectAndJoin() {
        return ralranoMatchApi.connect();
    }

    /**
     * @param callBack callBack
     * @see RalranoMatchAndroidApi#connect()
     */
    public void connectAndJoinAsync(final RalranoCallBack<ConnectResponse> callBack) {
        // Same thread-then-executor pattern. If connectAndJoin throws, callBack is never called. A
        // null callBack fails only inside the executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<ConnectResponse> response = connectAndJoin();
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param event event kind
     * @param data  event data
     * @see RalranoMatchAndroidApi#sendEvent(String, Map)
     */
    public void sendEvent(final String event, final Map<String, String> data) {
        // Returns at once. The delegate sends on its own thread and reports no result.
        ralranoMatchApi.sendEvent(event, data);
    }
}
