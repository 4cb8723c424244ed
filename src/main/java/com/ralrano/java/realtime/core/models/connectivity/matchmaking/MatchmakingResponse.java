/*
 * Holds one public, mutable matchmaking request id string, with no checks.
 */
package com.ralrano.java.realtime.core.models.connectivity.matchmaking;

public class MatchmakingResponse {
    public String requestId;
}
