/*
 * Callbacks keyed by matchmaking request id: a found match with its id and address, no match
 * found, or the current count of waiting players.
 */
package com.ralrano.java.realtime.core.listeners;

public interface MatchmakingListener {
    /**
     * join it with RalranoRealtimeMatchAndroidApi(address, matchId, connectivityId)
     */
    void onMatchFound(String requestId, String matchId, String address);

    void onMatchNotFound(String requestId);

    void onMatchUpdate(String requestId, int waitingPlayers);
}
