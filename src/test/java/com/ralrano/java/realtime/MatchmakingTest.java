/*
 * Checks that two requests under the same matchmaking name are paired, and that a lone request,
 * once canceled, ends unmatched. The name carries System.nanoTime() so it differs from names used
 * by other runs. a first hears an update with one waiting player. Both players' found lines must
 * differ only in their own request ids. A second cancel of the same request gets 404.
 */
package com.ralrano.java.realtime;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchmakingTest {

    @Test
    public void pairsTwoRequestsAndEndsACanceledOneUnmatched() throws Exception {
        RealtimeUser a = RealtimeUser.connected();
        RealtimeUser b = RealtimeUser.connected();
        String name = "duel-" + System.nanoTime();

        String requestA = a.api.matchmakingRequest(name, 10, null).body().requestId;
        assertEquals("update " + requestA + " 1", a.next());
        String requestB = b.api.matchmakingRequest(name, 12, "meta").body().requestId;
        String found = a.next();
        assertTrue(found, found.matches("found " + requestA + " match-\\d+ " + RealtimeUser.MATCH_ADDRESS));
        assertEquals(found.replace(requestA, requestB), b.next());

        String lone = a.api.matchmakingRequest(name, 10, null).body().requestId;
        assertEquals("update " + lone + " 1", a.next());
        assertTrue(a.api.matchmakingCancellationRequest(name, lone).isSuccessful());
        assertEquals("not found " + lone, a.next());
        assertEquals(404, a.api.matchmakingCancellationRequest(name, lone).code());
    }
}
