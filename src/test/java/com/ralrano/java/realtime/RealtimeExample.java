package com.ralrano.java.realtime;

import com.ralrano.java.realtime.android.RalranoRealtimeMatchAndroidApi;

import java.util.Collections;

/**
 * Two users on the realtime stand-in: connect, matchmake, chat, join the match, send an event,
 * disconnect. Args: alice's chat text, bob's chat text, alice's move, bob's move.
 * Run with -Dralrano.baseUrl=http://localhost:18089/ so the SDK talks to the stand-in.
 */
public class RealtimeExample {

    /** Prints the next thing the user heard from someone else (a match's events reach the sender too). */
    static void printNext(String name, RealtimeUser user) throws InterruptedException {
        String line = user.next();
        while (line.startsWith("event " + user.id + " ")) {
            line = user.next();
        }
        System.out.println(name + " heard " + line);
    }

    public static void main(String[] args) throws Exception {
        String aliceChat = args.length > 0 ? args[0] : "Hello Bob, ready?";
        String bobChat = args.length > 1 ? args[1] : "Ready, Alice!";
        String aliceMove = args.length > 2 ? args[2] : "e4";
        String bobMove = args.length > 3 ? args[3] : "e5";

        RealtimeUser alice = RealtimeUser.connected();
        RealtimeUser bob = RealtimeUser.connected();
        System.out.println("alice connected as " + alice.id + ", bob as " + bob.id);

        alice.api.matchmakingRequest("chess", 1200, null);
        printNext("alice", alice);
        bob.api.matchmakingRequest("chess", 1250, null);
        printNext("alice", alice);
        printNext("bob", bob);

        alice.api.sendChatToUser(bob.id, aliceChat);
        printNext("bob", bob);
        bob.api.sendChatToUser(alice.id, bobChat);
        printNext("alice", alice);

        RalranoRealtimeMatchAndroidApi aliceMatch = alice.joinMatch();
        RalranoRealtimeMatchAndroidApi bobMatch = bob.joinMatch();
        System.out.println("both joined " + alice.matchId + " at ws://" + alice.matchAddress + "/ws");
        aliceMatch.sendEvent("move", Collections.singletonMap("to", aliceMove));
        printNext("bob", bob);
        bobMatch.sendEvent("move", Collections.singletonMap("to", bobMove));
        printNext("alice", alice);

        System.out.println("alice leaves the match: " + aliceMatch.disconnect().isSuccessful()
                + ", bob leaves the match: " + bobMatch.disconnect().isSuccessful());
        System.out.println("alice disconnects: " + alice.api.disconnect().isSuccessful()
                + ", bob disconnects: " + bob.api.disconnect().isSuccessful());
        // OkHttp's idle threads and the stand-in would keep the JVM up for another minute
        System.exit(0);
    }
}
