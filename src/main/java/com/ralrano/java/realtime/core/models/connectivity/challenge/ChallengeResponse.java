/*
 * Holds one public, mutable challenge id string, with no checks.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

public class ChallengeResponse {
    public String challengeId;
}
