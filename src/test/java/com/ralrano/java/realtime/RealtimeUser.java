/*
 * Test helper for one app installation on the realtime server. Each instance has its own file
 * storage and connectivity API, and it records every listener callback as a line of text in a
 * queue that tests read with next(). The SDK client is initialised globally, so becomeCurrent
 * re-initialises it with this instance's storage before connect and joinMatch. Match callbacks
 * also store the match id and address that joinMatch later uses.
 */
package com.ralrano.java.realtime;

import com.ralrano.java.internal.Config;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.internal.Storage;
import com.ralrano.java.realtime.android.RalranoConnectivityAndroidApi;
import com.ralrano.java.realtime.android.RalranoRealtimeMatchAndroidApi;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.ralrano.standin.ServerStandIn;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * One app installation (its own storage, so its own token) on the realtime stand-in; everything
 * its listeners hear is kept as a line of text.
 */
class RealtimeUser implements MatchmakingListener, ChallengeListener, ChatListener, RealtimeSdkListener {
    static final String CONNECTIVITY_ID = "test-connectivity";
    static final HttpUrl SERVER = HttpUrl.get(RalranoClient.BASE_URL);
    static final String MATCH_ADDRESS = SERVER.host() + ":" + SERVER.port() + "/match";
    final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    final RalranoConnectivityAndroidApi api = new RalranoConnectivityAndroidApi(CONNECTIVITY_ID);
    final Storage storage;
    String id;
    /**
     * These are volatile because the listener's thread writes them while the test thread reads
     * them in joinMatch.
     */
    volatile String matchId;
    volatile String matchAddress;

    RealtimeUser() throws IOException {
        ServerStandIn.start(SERVER.port());
        // createTempFile followed by delete yields a unique path with no file there yet, so no two
        // users share storage.
        File file = File.createTempFile("realtime-user", ".storage");
        file.delete();
        storage = new Storage.FileStorage(file.getPath());
        // Building a user already makes it current, so creating a new user changes which token
        // later SDK calls send until another user calls becomeCurrent.
        becomeCurrent();
        api.setMatchmakingListener(this);
        api.setChallengeListener(this);
        api.setChatListener(this);
        api.setRealtimeSdkListener(this);
    }

    static RealtimeUser connected() throws IOException {
        RealtimeUser user = new RealtimeUser();
        user.connect();
        return user;
    }

    /**
     * The SDK sends the token of the installation it was last initialised with.
     */
    void becomeCurrent() {
        RalranoClient.Default.init(Config.newBuilder().initAuth("test-auth", "test-key").initConnectivity(CONNECTIVITY_ID).build(), storage);
    }

    void connect() {
        becomeCurrent();
        RalranoResponse<ConnectResponse> response = api.connect();
        assertTrue(response.message(), response.isSuccessful());
        // The id is set only after a successful connect and stays null for a user that never
        // connected.
        id = response.body().userId;
    }

    RalranoRealtimeMatchAndroidApi joinMatch() {
        becomeCurrent();
        RalranoRealtimeMatchAndroidApi match = new RalranoRealtimeMatchAndroidApi(matchAddress, matchId, CONNECTIVITY_ID);
        match.setRealtimeSdkListener(this);
        assertTrue(match.connectAndJoin().isSuccessful());
        return match;
    }

    String next() throws InterruptedException {
        // Waits at most 5 s. A null result fails the test with "nothing heard" instead of hanging.
        String line = heard.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing heard", line);
        return line;
    }

    @Override
    public void onMatchFound(String requestId, String matchId, String address) {
        this.matchId = matchId;
        matchAddress = address;
        heard.add("found " + requestId + " " + matchId + " " + address);
    }

    @Override
    public void onMatchNotFound(String requestId) {
        heard.add("not found " + requestId);
    }

    @Override
    public void onMatchUpdate(String requestId, int waitingPlayers) {
        heard.add("update " + requestId + " " + waitingPlayers);
    }

    @Override
    public void onChallengeReceived(String challengeId, String challengerId) {
        heard.add("challenge " + challengeId + " from " + challengerId);
    }

    @Override
    public void onChallengeDeclined(String challengeId, String userId) {
        heard.add("declined " + challengeId + " by " + userId);
    }

    @Override
    public void onChallengeCanceled(String challengeId) {
        heard.add("canceled " + challengeId);
    }

    @Override
    public void onChallengeMatchFound(String challengeId, String matchId, String address) {
        heard.add("challenge match " + challengeId + " " + matchId + " " + address);
    }

    @Override
    public void onUserMessage(String senderId, String message) {
        heard.add("chat from " + senderId + ": " + message);
    }

    @Override
    public void onGroupMessage(String groupId, String senderId, String message) {
        heard.add("group " + groupId + " from " + senderId + ": " + message);
    }

    @Override
    public void onGroupInvitation(String groupId, String inviterId) {
        heard.add("invited to " + groupId + " by " + inviterId);
    }

    @Override
    public void onDisconnect() {
        heard.add("disconnected");
    }

    @Override
    public void onMatchEvent(String senderId, String event, Map<String, String> data) {
        heard.add("event " + senderId + " " + event + " " + data);
    }
}
