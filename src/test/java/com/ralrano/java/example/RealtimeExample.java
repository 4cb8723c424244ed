package com.ralrano.java.example;

import com.ralrano.java.internal.Config;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.internal.Storage;
import com.ralrano.java.realtime.android.RalranoConnectivityAndroidApi;
import com.ralrano.java.realtime.android.RalranoRealtimeMatchAndroidApi;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.ralrano.standin.ServerStandIn;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Two users on the realtime stand-in: connect, matchmake, chat, join the match, send an event,
 * disconnect. Args: alice's chat text, bob's chat text, alice's move, bob's move.
 * Run with -Dralrano.baseUrl=http://localhost:18089/ so the SDK talks to the stand-in.
 */
public class RealtimeExample {
    private static final String CONNECTIVITY_ID = "example-connectivity";

    /**
     * One installation. In one process two users stand in for two devices, so each holds its own
     * RalranoConnectivityAndroidApi; an app uses the shared one through RalranoRealtimeAndroidApi.
     */
    static class Device implements MatchmakingListener, ChatListener, RealtimeSdkListener {
        final String name;
        final Storage storage;
        final RalranoConnectivityAndroidApi api = new RalranoConnectivityAndroidApi(CONNECTIVITY_ID);
        final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        String userId;
        String matchId;
        String matchAddress;
        RalranoRealtimeMatchAndroidApi match;

        Device(String name) throws Exception {
            this.name = name;
            File file = File.createTempFile("ralrano-realtime-" + name, ".storage");
            file.deleteOnExit();
            file.delete();
            storage = new Storage.FileStorage(file.getPath());
            api.setMatchmakingListener(this);
            api.setChatListener(this);
            api.setRealtimeSdkListener(this);
        }

        /** The SDK sends the token of the installation it was last initialised with. */
        void becomeCurrent() {
            RalranoClient.Default.init(Config.newBuilder().initAuth("example-auth-id", "example-client-key")
                    .initConnectivity(CONNECTIVITY_ID).build(), storage);
        }

        void connect() {
            becomeCurrent();
            RalranoResponse<ConnectResponse> response = api.connect();
            userId = response.body().userId;
            System.out.println(name + " connected as " + userId + " (" + response.body().username + ")");
        }

        void joinMatch() {
            becomeCurrent();
            match = new RalranoRealtimeMatchAndroidApi(matchAddress, matchId, CONNECTIVITY_ID);
            match.setRealtimeSdkListener(this);
            System.out.println(name + " joins " + matchId + " at ws://" + matchAddress + "ws: "
                    + (match.connectAndJoin().isSuccessful() ? "joined" : "failed"));
        }

        void printNext() throws InterruptedException {
            String line = heard.poll(5, TimeUnit.SECONDS);
            System.out.println(name + " heard " + (line == null ? "nothing" : line));
        }

        @Override
        public void onMatchFound(String requestId, String matchId, String address) {
            this.matchId = matchId;
            matchAddress = address;
            heard.add("match found: " + matchId + " for request " + requestId);
        }

        @Override
        public void onMatchNotFound(String requestId) {
            heard.add("no match for request " + requestId);
        }

        @Override
        public void onMatchUpdate(String requestId, int waitingPlayers) {
            heard.add("matchmaking update: " + waitingPlayers + " waiting");
        }

        @Override
        public void onUserMessage(String senderId, String message) {
            heard.add("chat from " + senderId + ": " + message);
        }

        @Override
        public void onGroupMessage(String groupId, String senderId, String message) {
            heard.add("chat in " + groupId + " from " + senderId + ": " + message);
        }

        @Override
        public void onGroupInvitation(String groupId, String inviterId) {
            heard.add("invitation to " + groupId + " from " + inviterId);
        }

        @Override
        public void onDisconnect() {
            heard.add("disconnected");
        }

        @Override
        public void onMatchEvent(String senderId, String event, Map<String, String> data) {
            if (!senderId.equals(userId)) {
                heard.add("match event from " + senderId + ": " + event + " " + data);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String aliceChat = args.length > 0 ? args[0] : "Hello Bob, ready?";
        String bobChat = args.length > 1 ? args[1] : "Ready, Alice!";
        String aliceMove = args.length > 2 ? args[2] : "e4";
        String bobMove = args.length > 3 ? args[3] : "e5";

        MockWebServer server = ServerStandIn.start(HttpUrl.get(RalranoClient.BASE_URL).port());

        Device alice = new Device("alice");
        Device bob = new Device("bob");
        alice.connect();
        bob.connect();

        alice.api.matchmakingRequest("chess", 1200, null);
        alice.printNext();
        bob.api.matchmakingRequest("chess", 1250, null);
        alice.printNext();
        bob.printNext();

        alice.api.sendChatToUser(bob.userId, aliceChat);
        bob.printNext();
        bob.api.sendChatToUser(alice.userId, bobChat);
        alice.printNext();

        alice.joinMatch();
        bob.joinMatch();
        alice.match.sendEvent("move", Collections.singletonMap("to", aliceMove));
        bob.printNext();
        bob.match.sendEvent("move", Collections.singletonMap("to", bobMove));
        alice.printNext();

        System.out.println("alice leaves the match: " + alice.match.disconnect().isSuccessful()
                + ", bob leaves the match: " + bob.match.disconnect().isSuccessful());
        System.out.println("alice disconnects: " + alice.api.disconnect().isSuccessful()
                + ", bob disconnects: " + bob.api.disconnect().isSuccessful());

        if (server != null) {
            server.shutdown();
        }
        // OkHttp's idle threads would keep the JVM up for another minute
        System.exit(0);
    }
}
