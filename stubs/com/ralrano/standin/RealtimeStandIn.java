// Stands in for the Ralrano realtime servers (connectivity service and match service): STOMP 1.2 over WebSocket on the local MockWebServer.
package com.ralrano.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Users are known by their bearer token; a user's newer connectivity connection closes the older.
 * Matchmaking pairs two requests of one matchmaking name; a challenge becomes a match once
 * minPlayer players (challenger included; default all) accepted. Chat to an offline user is kept
 * until its delivery id is acknowledged. A match's events go to all of its connected members, the
 * sender included.
 */
public class RealtimeStandIn {
    private static final Object LOCK = new Object();
    private static final int HISTORY_PAGE = 20;

    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, User> usersById = new HashMap<>();
    private static final Map<String, List<Ticket>> matchmakingQueues = new HashMap<>();
    private static final Map<String, Set<String>> matchMembers = new HashMap<>();
    private static final Map<String, List<Session>> matchSessions = new HashMap<>();
    private static final Map<String, Challenge> challenges = new LinkedHashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final List<JsonObject> userChats = new ArrayList<>();
    private static int sequence;
    private static long lastDate;

    public static MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.equals("/connectivity/ws") || path.equals("/match/ws")) {
            return new MockResponse().withWebSocketUpgrade(new Session(path.startsWith("/match/"), request.getHeader("Host")));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static class User {
        String id;
        String name;
        Session session;
        List<JsonObject> offline = new ArrayList<>();
    }

    private static class Ticket {
        String requestId;
        User user;
    }

    private static class Challenge {
        String id;
        User challenger;
        Set<String> invited = new LinkedHashSet<>();
        Set<String> accepted = new LinkedHashSet<>();
        int minPlayer;
    }

    private static class Group {
        String id;
        String name;
        boolean isPublic;
        Set<String> owners = new LinkedHashSet<>();
        Set<String> members = new LinkedHashSet<>();
        Set<String> invited = new LinkedHashSet<>();
        List<JsonObject> history = new ArrayList<>();
    }

    private static class RequestError extends Exception {
        final int code;

        RequestError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Session extends WebSocketListener {
        final boolean matchService;
        final String host;
        WebSocket socket;
        User user;
        String subscription;
        String matchId;
        int messageId;
        // pushes that must follow the reply on this socket
        final List<Runnable> pending = new ArrayList<>();

        Session(boolean matchService, String host) {
            this.matchService = matchService;
            this.host = host;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            socket = webSocket;
            // Frames are split only at "\n\n". A frame with the CRLF line endings that STOMP 1.2
            // allows finds no match and is dropped without a reply.
            int bodyStart = text.indexOf("\n\n");
            if (bodyStart < 0) {
                return;
            }
            String[] lines = text.substring(0, bodyStart).split("\n");
            Map<String, String> headers = new HashMap<>();
            // Header values are stored raw. The STOMP 1.2 escapes (\c, \n, \r, \\) are not
            // decoded, although the standard decodes them in every frame except CONNECT and
            // CONNECTED.
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (!headers.containsKey(lines[i].substring(0, colon))) {
                    headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
                }
            }
            // The body ends at the first NUL and any content-length header is ignored. A body
            // carrying NUL octets, which STOMP 1.2 permits alongside content-length, is cut short.
            String body = text.substring(bodyStart + 2);
            if (body.indexOf('\0') >= 0) {
                body = body.substring(0, body.indexOf('\0'));
            }
            synchronized (LOCK) {
                // No RECEIPT frame is ever sent. A receipt header on DISCONNECT or on any other
                // frame goes unanswered, whereas a STOMP 1.2 server acknowledges it.
                switch (lines[0].trim()) {
                    case "CONNECT":
                    case "STOMP":
                        connect(headers);
                        break;
                    case "SUBSCRIBE":
                        // Only one subscription per socket is kept, and its destination and ack
                        // mode are ignored. A later SUBSCRIBE replaces the id, and every push goes
                        // out as /user/queue/messages.
                        subscription = headers.get("id");
                        break;
                    case "SEND":
                        if (user != null) {
                            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                            if (matchService) {
                                matchEvent(json);
                            } else {
                                request(headers.get("destination"), json);
                            }
                        }
                        break;
                    case "DISCONNECT":
                        leave();
                        break;
                    // UNSUBSCRIBE, ACK, NACK, BEGIN, COMMIT and ABORT land here with no effect and
                    // no ERROR, so pushes keep coming after an UNSUBSCRIBE.
                    default:
                        break;
                }
            }
        }

        private void connect(Map<String, String> headers) {
            String token = headers.get("Authorization");
            matchId = headers.get("matchId");
            if (token == null) {
                error("no user token");
                return;
            }
            User known = usersByToken.get(token);
            if (known == null) {
                known = new User();
                known.id = "user-" + (++sequence);
                known.name = "Player " + sequence;
                usersByToken.put(token, known);
                usersById.put(known.id, known);
            }
            if (matchService) {
                if (matchId == null || !matchMembers.containsKey(matchId) || !matchMembers.get(matchId).contains(known.id)) {
                    error("not a member of match " + matchId);
                    return;
                }
                matchSessions.get(matchId).add(this);
            } else {
                // a user's newer connection replaces the older one
                if (known.session != null) {
                    known.session.socket.close(1000, "connected elsewhere");
                }
                known.session = this;
            }
            user = known;
            // The reply always names version 1.2 and no heart-beats. The client's accept-version
            // and host headers are not checked, whereas STOMP 1.2 negotiates a version and sends
            // ERROR when there is none in common.
            socket.send("CONNECTED\nversion:1.2\nheart-beat:0,0\nuser-id:" + user.id + "\nuser-name:" + user.name + "\n\n\0");
        }

        private void error(String message) {
            // Only backslash and colon are escaped in the message header; STOMP 1.2 also escapes
            // CR and LF, which pass through unchanged here.
            socket.send("ERROR\nmessage:" + message.replace("\\", "\\\\").replace(":", "\\c") + "\n\n\0");
            socket.close(1000, null);
        }

        void push(JsonObject json) {
            if (subscription != null) {
                // MESSAGE frames carry no ack header, so client acknowledgment modes are not
                // honoured.
                socket.send("MESSAGE\nsubscription:" + subscription + "\nmessage-id:" + (++messageId)
                        + "\ndestination:/user/queue/messages\ncontent-type:application/json\n\n" + json + "\0");
            }
        }

        private void leave() {
            if (user == null) {
                return;
            }
            if (matchService) {
                matchSessions.get(matchId).remove(this);
            } else if (user.session == this) {
                user.session = null;
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            synchronized (LOCK) {
                leave();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (LOCK) {
                leave();
            }
        }

        private void matchEvent(JsonObject json) {
            JsonObject event = message(".MatchEventMessage");
            event.addProperty("senderId", user.id);
            event.add("event", json.get("event"));
            event.add("data", json.get("data"));
            for (Session member : matchSessions.get(matchId)) {
                member.push(event);
            }
        }

        private void request(String destination, JsonObject json) {
            JsonObject reply;
            try {
                reply = answer(destination, json);
            } catch (RequestError e) {
                reply = message(".ErrorResponse");
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
            }
            if (reply != null) {
                reply.add("clientRequestId", json.get("clientRequestId"));
                push(reply);
            }
            for (Runnable afterReply : pending) {
                afterReply.run();
            }
            pending.clear();
        }

        private JsonObject answer(String destination, JsonObject json) throws RequestError {
            JsonObject reply = message(".Response");
            switch (destination) {
                case "/app/matchmaking/request":
                    return matchmaking(string(json, "matchmakingName"));
                case "/app/matchmaking/cancel": {
                    List<Ticket> queue = matchmakingQueues.get(string(json, "matchmakingName"));
                    final String requestId = string(json, "requestId");
                    Ticket ticket = queue == null ? null : find(queue, requestId);
                    if (ticket == null || ticket.user != user) {
                        throw new RequestError(404, "no such matchmaking request");
                    }
                    queue.remove(ticket);
                    pending.add(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject notFound = message(".MatchNotFoundMessage");
                            notFound.addProperty("requestId", requestId);
                            push(notFound);
                        }
                    });
                    return reply;
                }
                case "/app/challenge/request":
                    return challenge(json);
                case "/app/challenge/accept": {
                    Challenge challenge = invitedChallenge(json);
                    challenge.accepted.add(user.id);
                    challengeMatch(challenge);
                    return reply;
                }
                case "/app/challenge/decline": {
                    Challenge challenge = invitedChallenge(json);
                    challenge.invited.remove(user.id);
                    JsonObject declined = message(".ChallengeDeclinedMessage");
                    declined.addProperty("challengeId", challenge.id);
                    declined.addProperty("userId", user.id);
                    send(challenge.challenger, declined);
                    return reply;
                }
                case "/app/challenge/cancel": {
                    Challenge challenge = challenges.get(string(json, "challengeId"));
                    if (challenge == null || challenge.challenger != user) {
                        throw new RequestError(404, "no such challenge of yours");
                    }
                    challenges.remove(challenge.id);
                    JsonObject canceled = message(".ChallengeCanceledMessage");
                    canceled.addProperty("challengeId", challenge.id);
                    for (String invited : challenge.invited) {
                        send(usersById.get(invited), canceled);
                    }
                    return reply;
                }
                case "/app/challenge/active": {
                    JsonArray list = new JsonArray();
                    for (Challenge challenge : challenges.values()) {
                        if (challenge.challenger == user || challenge.invited.contains(user.id)) {
                            JsonObject item = new JsonObject();
                            item.addProperty("challengeId", challenge.id);
                            item.addProperty("challengerId", challenge.challenger.id);
                            list.add(item);
                        }
                    }
                    reply.add("challengeList", list);
                    return reply;
                }
                case "/app/chat/group/create": {
                    Group group = new Group();
                    group.id = "group-" + (++sequence);
                    group.name = string(json, "groupName");
                    group.isPublic = "PUBLIC".equals(string(json, "groupType"));
                    group.owners.add(user.id);
                    group.members.add(user.id);
                    groups.put(group.id, group);
                    reply.addProperty("groupId", group.id);
                    return reply;
                }
                case "/app/chat/group/list": {
                    JsonArray list = new JsonArray();
                    for (Group group : groups.values()) {
                        if (group.isPublic || group.members.contains(user.id)) {
                            JsonObject item = new JsonObject();
                            item.addProperty("groupId", group.id);
                            item.addProperty("groupName", group.name);
                            list.add(item);
                        }
                    }
                    reply.add("groupList", list);
                    return reply;
                }
                case "/app/chat/group/members": {
                    JsonArray list = new JsonArray();
                    for (String member : visibleGroup(json).members) {
                        list.add(member);
                    }
                    reply.add("memberList", list);
                    return reply;
                }
                case "/app/chat/group/add-member":
                    ownedGroup(json).members.add(knownUser(json).id);
                    return reply;
                case "/app/chat/group/remove-member": {
                    Group group = ownedGroup(json);
                    group.members.remove(string(json, "userId"));
                    group.owners.remove(string(json, "userId"));
                    return reply;
                }
                case "/app/chat/group/add-owner": {
                    Group group = ownedGroup(json);
                    String userId = knownUser(json).id;
                    group.members.add(userId);
                    group.owners.add(userId);
                    return reply;
                }
                case "/app/chat/group/join": {
                    Group group = group(json);
                    if (!group.isPublic && !group.invited.contains(user.id)) {
                        throw new RequestError(403, "the group is private");
                    }
                    group.members.add(user.id);
                    return reply;
                }
                case "/app/chat/group/leave": {
                    Group group = memberGroup(json);
                    group.members.remove(user.id);
                    group.owners.remove(user.id);
                    return reply;
                }
                case "/app/chat/group/invite": {
                    Group group = memberGroup(json);
                    User invited = knownUser(json);
                    group.invited.add(invited.id);
                    JsonObject invitation = message(".ChatGroupInvitationMessage");
                    invitation.addProperty("groupId", group.id);
                    invitation.addProperty("inviterId", user.id);
                    send(invited, invitation);
                    return reply;
                }
                case "/app/chat/user/send": {
                    User receiver = knownUser(json);
                    JsonObject chat = message(".UserChatMessage");
                    chat.addProperty("senderId", user.id);
                    chat.addProperty("receiverId", receiver.id);
                    chat.add("message", json.get("message"));
                    chat.addProperty("date", nextDate());
                    userChats.add(chat);
                    deliver(receiver, chat);
                    return reply;
                }
                case "/app/chat/group/send": {
                    Group group = memberGroup(json);
                    JsonObject chat = message(".GroupChatMessage");
                    chat.addProperty("groupId", group.id);
                    chat.addProperty("senderId", user.id);
                    chat.add("message", json.get("message"));
                    chat.addProperty("date", nextDate());
                    group.history.add(chat);
                    for (String member : group.members) {
                        if (!member.equals(user.id)) {
                            deliver(usersById.get(member), chat);
                        }
                    }
                    return reply;
                }
                case "/app/chat/group/history":
                    reply.add("messageList", page(visibleGroup(json).history, json.get("lastDate").getAsLong(), false));
                    return reply;
                case "/app/chat/user/history":
                    reply.add("messageList", page(userChats, json.get("lastDate").getAsLong(), true));
                    return reply;
                case "/app/chat/offline": {
                    JsonObject list = message(".OfflineChatMessageListResponse");
                    JsonArray messages = new JsonArray();
                    for (JsonObject stored : user.offline) {
                        messages.add(stored);
                    }
                    list.add("messageList", messages);
                    return list;
                }
                case "/app/chat/delivery":
                    for (JsonElement deliveryId : json.getAsJsonArray("deliveryIdList")) {
                        for (Iterator<JsonObject> it = user.offline.iterator(); it.hasNext(); ) {
                            if (it.next().get("deliveryId").getAsString().equals(deliveryId.getAsString())) {
                                it.remove();
                            }
                        }
                    }
                    return null;
                default:
                    throw new RequestError(404, "unknown destination " + destination);
            }
        }

        private JsonObject matchmaking(String name) {
            List<Ticket> queue = matchmakingQueues.get(name);
            if (queue == null) {
                queue = new ArrayList<>();
                matchmakingQueues.put(name, queue);
            }
            final Ticket ticket = new Ticket();
            ticket.requestId = "request-" + (++sequence);
            ticket.user = user;
            queue.add(ticket);

            final List<Ticket> waiting = new ArrayList<>(queue);
            if (queue.size() >= 2) {
                queue.removeAll(waiting);
            }
            pending.add(new Runnable() {
                @Override
                public void run() {
                    String matchId = waiting.size() >= 2 ? newMatch(waiting) : null;
                    for (Ticket each : waiting) {
                        JsonObject push = message(matchId != null ? ".MatchFoundMessage" : ".MatchUpdateMessage");
                        push.addProperty("requestId", each.requestId);
                        if (matchId != null) {
                            push.addProperty("matchId", matchId);
                            push.addProperty("address", host + "/match");
                        } else {
                            push.addProperty("waitingPlayers", waiting.size());
                        }
                        send(each.user, push);
                    }
                }
            });
            JsonObject reply = message(".MatchmakingResponse");
            reply.addProperty("requestId", ticket.requestId);
            return reply;
        }

        private String newMatch(List<Ticket> tickets) {
            List<User> players = new ArrayList<>();
            for (Ticket ticket : tickets) {
                players.add(ticket.user);
            }
            return newMatchOf(players);
        }

        private String newMatchOf(List<User> players) {
            String matchId = "match-" + (++sequence);
            Set<String> members = new LinkedHashSet<>();
            for (User player : players) {
                members.add(player.id);
            }
            matchMembers.put(matchId, members);
            matchSessions.put(matchId, new ArrayList<Session>());
            return matchId;
        }

        private JsonObject challenge(JsonObject json) {
            Challenge challenge = new Challenge();
            challenge.id = "challenge-" + (++sequence);
            challenge.challenger = user;
            for (JsonElement invited : json.getAsJsonArray("challengedUsers")) {
                challenge.invited.add(invited.getAsString());
            }
            challenge.minPlayer = json.has("minPlayer") ? json.get("minPlayer").getAsInt() : challenge.invited.size() + 1;
            challenges.put(challenge.id, challenge);
            JsonObject received = message(".ChallengeReceivedMessage");
            received.addProperty("challengeId", challenge.id);
            received.addProperty("challengerId", user.id);
            for (String invited : challenge.invited) {
                send(usersById.get(invited), received);
            }
            JsonObject reply = message(".ChallengeResponse");
            reply.addProperty("challengeId", challenge.id);
            return reply;
        }

        private void challengeMatch(Challenge challenge) {
            if (challenge.accepted.size() + 1 < challenge.minPlayer) {
                return;
            }
            challenges.remove(challenge.id);
            List<User> players = new ArrayList<>();
            players.add(challenge.challenger);
            for (String accepted : challenge.accepted) {
                players.add(usersById.get(accepted));
            }
            final JsonObject found = message(".ChallengeMatchFoundMessage");
            found.addProperty("challengeId", challenge.id);
            found.addProperty("matchId", newMatchOf(players));
            found.addProperty("address", host + "/match");
            for (final User player : players) {
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        send(player, found);
                    }
                });
            }
        }

        private Challenge invitedChallenge(JsonObject json) throws RequestError {
            Challenge challenge = challenges.get(string(json, "challengeId"));
            if (challenge == null || !challenge.invited.contains(user.id)) {
                throw new RequestError(404, "no such challenge for you");
            }
            return challenge;
        }

        private Group group(JsonObject json) throws RequestError {
            Group group = groups.get(string(json, "groupId"));
            if (group == null) {
                throw new RequestError(404, "no such group");
            }
            return group;
        }

        private Group visibleGroup(JsonObject json) throws RequestError {
            Group group = group(json);
            if (!group.isPublic && !group.members.contains(user.id)) {
                throw new RequestError(403, "not a member");
            }
            return group;
        }

        private Group memberGroup(JsonObject json) throws RequestError {
            Group group = group(json);
            if (!group.members.contains(user.id)) {
                throw new RequestError(403, "not a member");
            }
            return group;
        }

        private Group ownedGroup(JsonObject json) throws RequestError {
            Group group = group(json);
            if (!group.owners.contains(user.id)) {
                throw new RequestError(403, "not an owner");
            }
            return group;
        }

        private User knownUser(JsonObject json) throws RequestError {
            User known = usersById.get(string(json, "userId"));
            if (known == null) {
                throw new RequestError(404, "no such user");
            }
            return known;
        }

        private JsonArray page(List<JsonObject> messages, long before, boolean onlyMine) {
            JsonArray page = new JsonArray();
            List<JsonObject> newestFirst = new ArrayList<>(messages);
            Collections.reverse(newestFirst);
            for (JsonObject chat : newestFirst) {
                boolean mine = user.id.equals(string(chat, "senderId")) || user.id.equals(string(chat, "receiverId"));
                if (chat.get("date").getAsLong() < before && (mine || !onlyMine) && page.size() < HISTORY_PAGE) {
                    page.add(chat);
                }
            }
            return page;
        }
    }

    private static Ticket find(List<Ticket> queue, String requestId) {
        for (Ticket ticket : queue) {
            if (ticket.requestId.equals(requestId)) {
                return ticket;
            }
        }
        return null;
    }

    private static void send(User receiver, JsonObject json) {
        if (receiver != null && receiver.session != null) {
            receiver.session.push(json);
        }
    }

    /**
     * online: pushed; offline: kept with a delivery id until acknowledged.
     */
    private static void deliver(User receiver, JsonObject chat) {
        if (receiver.session != null) {
            receiver.session.push(chat);
        } else {
            JsonObject stored = chat.deepCopy();
            stored.addProperty("deliveryId", "delivery-" + (++sequence));
            receiver.offline.add(stored);
        }
    }

    private static long nextDate() {
        lastDate = Math.max(System.currentTimeMillis(), lastDate + 1);
        return lastDate;
    }

    private static JsonObject message(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("_type", type);
        return json;
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
