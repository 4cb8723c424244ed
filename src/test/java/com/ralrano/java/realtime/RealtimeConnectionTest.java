/*
 * Exercises the connectivity API's connection lifecycle. This covers connecting and disconnecting
 * both synchronously and through a callback, and the messages returned when a call does not fit
 * the current state. It also covers requests sent at once over one socket and a send that gets no
 * reply. Blocking calls run on their own threads through FutureTask and are awaited with timeouts,
 * so a hung call fails the test instead of blocking it.
 */
package com.ralrano.java.realtime;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.android.RalranoConnectivityAndroidApi;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupCreationResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupType;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupsListResponse;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.NotActiveException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RealtimeConnectionTest {

    @Test
    public void connectsDisconnectsAndHearsAnEndItDidNotAskFor() throws Exception {
        RealtimeUser user = new RealtimeUser();
        RalranoRealtimeAndroidApi realtime = new RalranoRealtimeAndroidApi();
        realtime.setRealtimeSdkListener(user);

        RalranoResponse<ConnectResponse> connected = realtime.connect();
        assertTrue(connected.message(), connected.isSuccessful());
        assertNotNull(connected.body().userId);

        final BlockingQueue<RalranoResponse<Void>> disconnected = new LinkedBlockingQueue<>();
        realtime.disconnectAsync(new RalranoCallBack<Void>() {
            @Override
            public void onResponse(RalranoResponse<Void> response) {
                disconnected.add(response);
            }
        });
        assertTrue(disconnected.poll(5, TimeUnit.SECONDS).isSuccessful());
        // A requested disconnect must leave the listener silent. Only the end forced by the server
        // below adds "disconnected".
        assertTrue(user.heard.isEmpty());

        // connecting again works; the same user connecting elsewhere ends this connection
        assertTrue(realtime.connect().isSuccessful());
        // user.connect() opens a second connection for the same installation, with the same
        // storage and therefore the same token. The server then ends realtime's connection, whose
        // listener is user, so user hears "disconnected", and both connections report the same
        // user id.
        user.connect();
        assertEquals("disconnected", user.next());
        assertEquals(connected.body().userId, user.id);
        // The forced end leaves realtime not connected, so its disconnect is refused with the
        // not-connected message.
        assertEquals("You are not connected", realtime.disconnect().message());
    }

    @Test
    public void refusesConnectWhileConnectedOrBusyAndDisconnectWhileStopped() throws Exception {
        RealtimeUser user = new RealtimeUser();
        assertEquals("You are not connected", user.api.disconnect().message());
        user.connect();
        RalranoResponse<ConnectResponse> again = user.api.connect();
        assertEquals(HttpStatusCode.WebSocketNotConnected.code(), again.code());
        assertEquals("Connected now", again.message());

        // a server that accepts the socket but never answers keeps the connect running
        final ServerSocket silent = new ServerSocket(0);
        // Overriding getServiceUrl points this API at the silent local socket instead of the real
        // server.
        final RalranoConnectivityAndroidApi api = new RalranoConnectivityAndroidApi(RealtimeUser.CONNECTIVITY_ID) {
            @Override
            public String getServiceUrl() {
                return "ws://localhost:" + silent.getLocalPort() + "/connectivity/ws";
            }
        };
        FutureTask<RalranoResponse<ConnectResponse>> connecting = new FutureTask<>(api::connect);
        new Thread(connecting).start();
        // accept() returns only after the background connect has opened its TCP socket. The
        // connect and disconnect calls below are therefore sure to meet a connect that is still in
        // progress.
        Socket accepted = silent.accept();
        assertEquals("Action is running", api.connect().message());
        assertEquals("Action is running", api.disconnect().message());

        // Closing both ends makes the pending connect fail, which it must report as "Error
        // connecting" within the 5 s wait.
        silent.close();
        accepted.close();
        assertEquals("Error connecting", connecting.get(5, TimeUnit.SECONDS).message());
    }

    @Test
    public void requestsSentAtOnceOnOneConnectionEachGetTheirOwnAnswer() throws Exception {
        final RealtimeUser user = RealtimeUser.connected();
        // The barrier needs two parties, so both threads are released together and their
        // createChatGroup calls overlap on the one connection. A CyclicBarrier resets after each
        // trip, so the same one serves all ten rounds.
        final CyclicBarrier together = new CyclicBarrier(2);
        for (int round = 0; round < 10; round++) {
            FutureTask<RalranoResponse<ChatGroupCreationResponse>> first = creation(user, together, "first-" + round);
            FutureTask<RalranoResponse<ChatGroupCreationResponse>> second = creation(user, together, "second-" + round);
            String firstId = first.get(20, TimeUnit.SECONDS).body().groupId;
            String secondId = second.get(20, TimeUnit.SECONDS).body().groupId;
            Map<String, String> names = new HashMap<>();
            // Looking each returned id up by name shows whether each reply carried its own
            // request's group id rather than the other request's.
            for (ChatGroupsListResponse.ChatGroup group : user.api.chatGroupsListRequest().body().groupList) {
                names.put(group.groupId, group.groupName);
            }
            assertEquals("first-" + round, names.get(firstId));
            assertEquals("second-" + round, names.get(secondId));
        }
    }

    /**
     * Starts a thread that waits at the barrier and then creates a public group with the given
     * name on the user's shared connection. The returned task yields that call's response.
     */
    private static FutureTask<RalranoResponse<ChatGroupCreationResponse>> creation(final RealtimeUser user, final CyclicBarrier together, final String name) {
        FutureTask<RalranoResponse<ChatGroupCreationResponse>> task = new FutureTask<>(() -> {
            together.await();
            return user.api.createChatGroup(name, ChatGroupType.PUBLIC);
        });
        new Thread(task).start();
        return task;
    }

    /**
     * The stand-in answers no delivery acknowledgement, so a send waiting for one times out (15 s).
     */
    @Test
    public void sendReturnsNullWhenNoReplyComes() throws Exception {
        RealtimeUser user = new RealtimeUser();
        Unanswered api = new Unanswered();
        api.setRealtimeSdkListener(user);
        assertTrue(api.connect().isSuccessful());
        assertNull(api.acknowledgeNothing());
        assertTrue(api.disconnect().isSuccessful());
    }

    /**
     * Subclass that uses the inherited connectorClient to send a raw delivery acknowledgement with
     * an empty deliveryIdList and no headers, returning whatever send returns. The test expects
     * null from it.
     */
    static class Unanswered extends RalranoConnectivityAndroidApi {
        Unanswered() {
            super(RealtimeUser.CONNECTIVITY_ID);
        }

        JsonObject acknowledgeNothing() throws NotActiveException {
            HashMap<String, Object> data = new HashMap<>();
            data.put("deliveryIdList", Collections.emptyList());
            return connectorClient.send("/app/chat/delivery", data, new HashMap<String, String>());
        }
    }
}
