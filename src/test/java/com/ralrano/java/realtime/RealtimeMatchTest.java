/*
 * Pairs two users through matchmaking, joins both to the match socket, and checks that an event
 * reaches every participant, the sender included. The three next() calls after the requests drain
 * the update line and the two found lines, which also record each user's match id and address. A
 * user who was never matched is refused, and after both leave, no listener holds any unread line.
 */
package com.ralrano.java.realtime;

import com.ralrano.java.realtime.android.RalranoRealtimeMatchAndroidApi;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RealtimeMatchTest {

    @Test
    public void matchedPlayersJoinAndHearEachEventOutsidersAreRefused() throws Exception {
        RealtimeUser a = RealtimeUser.connected();
        RealtimeUser b = RealtimeUser.connected();
        String name = "race-" + System.nanoTime();
        a.api.matchmakingRequest(name, 1, null);
        a.next();
        b.api.matchmakingRequest(name, 1, null);
        a.next();
        b.next();

        RalranoRealtimeMatchAndroidApi matchA = a.joinMatch();
        RalranoRealtimeMatchAndroidApi matchB = b.joinMatch();
        matchB.sendEvent("move", Collections.singletonMap("x", "3"));
        assertEquals("event " + b.id + " move {x=3}", a.next());
        assertEquals("event " + b.id + " move {x=3}", b.next());

        RealtimeUser outsider = new RealtimeUser();
        // Building the outsider made its installation current, so this join goes out with the
        // outsider's token and must fail with "Error connecting".
        assertEquals("Error connecting",
                new RalranoRealtimeMatchAndroidApi(a.matchAddress, a.matchId, RealtimeUser.CONNECTIVITY_ID).connectAndJoin().message());

        assertTrue(matchA.disconnect().isSuccessful());
        assertTrue(matchB.disconnect().isSuccessful());
        assertTrue(a.heard.isEmpty() && b.heard.isEmpty() && outsider.heard.isEmpty());
    }
}
