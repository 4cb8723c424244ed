/*
 * Four callbacks keyed by challenge id; only a found match also carries a match id and an address.
 */
package com.ralrano.java.realtime.core.listeners;

public interface ChallengeListener {
    void onChallengeReceived(String challengeId, String challengerId);

    void onChallengeDeclined(String challengeId, String userId);

    void onChallengeCanceled(String challengeId);

    void onChallengeMatchFound(String challengeId, String matchId, String address);
}
