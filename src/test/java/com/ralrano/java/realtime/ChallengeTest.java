/*
 * Runs one challenge from a to b through each of its three endings. Accepting: b hears the
 * challenge, finds it in its active list and accepts, and both users hear the same line with a
 * generated match id and the server's match address. Declining is reported to the challenger.
 * Canceling is reported to b, and accepting afterwards returns 404.
 */
package com.ralrano.java.realtime;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChallengeTest {

    @Test
    public void challengeIsListedAcceptedDeclinedAndCanceled() throws Exception {
        RealtimeUser a = RealtimeUser.connected();
        RealtimeUser b = RealtimeUser.connected();
        List<String> onlyB = Collections.singletonList(b.id);

        String accepted = a.api.challengeRequest(onlyB, 30, null).body().challengeId;
        assertEquals("challenge " + accepted + " from " + a.id, b.next());
        assertEquals(accepted, b.api.activeChallengeListRequest().body().challengeList.get(0).challengeId);
        assertTrue(b.api.acceptChallenge(accepted).isSuccessful());
        String match = a.next();
        assertTrue(match, match.matches("challenge match " + accepted + " match-\\d+ " + RealtimeUser.MATCH_ADDRESS));
        assertEquals(match, b.next());

        String declined = a.api.challengeRequest(onlyB, 30, 2).body().challengeId;
        // Consumes b's notice of the new challenge, so b's queue holds nothing stale when it is
        // read for the cancel notice.
        b.next();
        assertTrue(b.api.declineChallenge(declined).isSuccessful());
        assertEquals("declined " + declined + " by " + b.id, a.next());

        String canceled = a.api.challengeRequest(onlyB, 30, null).body().challengeId;
        b.next();
        assertTrue(a.api.cancelChallenge(canceled).isSuccessful());
        assertEquals("canceled " + canceled, b.next());
        assertEquals(404, b.api.acceptChallenge(canceled).code());
    }
}
