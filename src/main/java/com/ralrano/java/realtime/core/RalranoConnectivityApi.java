/*
 * Sends connectivity requests as a destination plus a key-value map through the ConnectorClient,
 * turns each reply into a RalranoResponse, and routes server pushes to the matchmaking, challenge
 * or chat listener. Every public request method goes through request, which pairs up its varargs,
 * blocks in connectorClient.send, and maps a NotActiveException, a null reply, an error reply or a
 * normal reply to a response. Pushes enter notifyMessageReceived, where matchmaking pushes are
 * filtered by request id. The rest are posted to the callback executor, where deliver reads the
 * listener fields once and calls the matching method.
 */
package com.ralrano.java.realtime.core;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ActiveChallengesListResponse;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupCreationResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupMembersListResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupType;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupsListResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.GroupChatHistoryResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.OfflineMessageResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserChatHistoryResponse;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchmakingResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.NotActiveException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connectivity service: blocking requests (call them off the main thread) answered by the
 * server's replies, and server pushes handed to the listeners through
 * RalranoClient._callbackExecutor().
 */
public abstract class RalranoConnectivityApi extends RalranoApi {

    /**
     * One Gson instance decodes every reply into its typed response class; Gson instances may be
     * shared across threads.
     */
    private final Gson gson = new Gson();
    /**
     * The listener fields are volatile so that a listener set on any thread is seen by deliver on
     * the callback thread. A null listener means pushes of its kind are dropped.
     */
    private volatile MatchmakingListener matchmakingListener;
    private volatile ChallengeListener challengeListener;
    private volatile ChatListener chatListener;

    public void setMatchmakingListener(MatchmakingListener listener) {
        matchmakingListener = listener;
    }

    public void setChallengeListener(ChallengeListener listener) {
        challengeListener = listener;
    }

    public void setChatListener(ChatListener listener) {
        chatListener = listener;
    }

    /**
     * skill is boxed into the map as an Integer. A null metaData is still put under its key,
     * because HashMap keeps null values.
     */
    public RalranoResponse<MatchmakingResponse> matchmakingRequest(String matchmakingName, int skill, String metaData) {
        return request("/app/matchmaking/request", MatchmakingResponse.class,
                "matchmakingName", matchmakingName, "skill", skill, "metaData", metaData);
    }

    public RalranoResponse<Void> matchmakingCancellationRequest(String matchmakingName, String requestId) {
        // Void.class makes request skip body decoding, so a success carries a null body.
        return request("/app/matchmaking/cancel", Void.class,
                "matchmakingName", matchmakingName, "requestId", requestId);
    }

    /**
     * minPlayer is boxed and may be null, which puts a null value under its key.
     */
    public RalranoResponse<ChallengeResponse> challengeRequest(List<String> challengedUsers, int waitTime, Integer minPlayer) {
        return request("/app/challenge/request", ChallengeResponse.class,
                "challengedUsers", challengedUsers, "waitTime", waitTime, "minPlayer", minPlayer);
    }

    public RalranoResponse<Void> acceptChallenge(String challengeId) {
        return request("/app/challenge/accept", Void.class, "challengeId", challengeId);
    }

    public RalranoResponse<Void> declineChallenge(String challengeId) {
        return request("/app/challenge/decline", Void.class, "challengeId", challengeId);
    }

    public RalranoResponse<Void> cancelChallenge(String challengeId) {
        return request("/app/challenge/cancel", Void.class, "challengeId", challengeId);
    }

    public RalranoResponse<ActiveChallengesListResponse> activeChallengeListRequest() {
        // With no extra arguments, request gets an empty varargs array and sends an empty map.
        return request("/app/challenge/active", ActiveChallengesListResponse.class);
    }

    public RalranoResponse<ChatGroupCreationResponse> createChatGroup(String groupName, ChatGroupType groupType) {
        // groupType goes into the map as the enum constant; how it is written on the wire depends
        // on the ConnectorClient.
        return request("/app/chat/group/create", ChatGroupCreationResponse.class,
                "groupName", groupName, "groupType", groupType);
    }

    public RalranoResponse<ChatGroupsListResponse> chatGroupsListRequest() {
        return request("/app/chat/group/list", ChatGroupsListResponse.class);
    }

    public RalranoResponse<ChatGroupMembersListResponse> chatGroupMembersListRequest(String groupId) {
        return request("/app/chat/group/members", ChatGroupMembersListResponse.class, "groupId", groupId);
    }

    public RalranoResponse<Void> addMemberToChatGroup(String groupId, String userId) {
        return request("/app/chat/group/add-member", Void.class, "groupId", groupId, "userId", userId);
    }

    public RalranoResponse<Void> removeMemberFromChatGroup(String groupId, String userId) {
        return request("/app/chat/group/remove-member", Void.class, "groupId", groupId, "userId", userId);
    }

    public RalranoResponse<Void> addOwnerToChatGroup(String groupId, String userId) {
        return request("/app/chat/group/add-owner", Void.class, "groupId", groupId, "userId", userId);
    }

    public RalranoResponse<Void> joinChatGroup(String groupId) {
        return request("/app/chat/group/join", Void.class, "groupId", groupId);
    }

    public RalranoResponse<Void> leaveChatGroup(String groupId) {
        return request("/app/chat/group/leave", Void.class, "groupId", groupId);
    }

    public RalranoResponse<Void> inviteUserToChatGroup(String groupId, String userId) {
        return request("/app/chat/group/invite", Void.class, "groupId", groupId, "userId", userId);
    }

    public RalranoResponse<Void> sendChatToUser(String userId, String message) {
        return request("/app/chat/user/send", Void.class, "userId", userId, "message", message);
    }

    public RalranoResponse<Void> sendChatToGroup(String groupId, String message) {
        return request("/app/chat/group/send", Void.class, "groupId", groupId, "message", message);
    }

    /**
     * @param lastDate only messages older than this (ms) are listed, newest first
     */
    public RalranoResponse<GroupChatHistoryResponse> groupChatHistoryRequest(String groupId, long lastDate) {
        // To page further back, pass the date of the oldest message already shown as the next
        // lastDate.
        return request("/app/chat/group/history", GroupChatHistoryResponse.class, "groupId", groupId, "lastDate", lastDate);
    }

    public RalranoResponse<UserChatHistoryResponse> userChatHistoryRequest(long lastDate) {
        return request("/app/chat/user/history", UserChatHistoryResponse.class, "lastDate", lastDate);
    }

    /**
     * The ConnectorClient acknowledges the listed messages, after which the server drops them.
     */
    public RalranoResponse<OfflineMessageResponse> offlineMessagesRequest() {
        return request("/app/chat/offline", OfflineMessageResponse.class);
    }

    @Override
    protected void sendDeliveryList(List<String> deliveryIds) {
        // The list goes under the single key deliveryIdList. The method returns nothing, so its
        // caller learns nothing about how the send went.
        Map<String, Object> data = new HashMap<>();
        data.put("deliveryIdList", deliveryIds);
        connectorClient.sendFast("/app/chat/delivery", data, new HashMap<String, String>());
    }

    /**
     * A missing reply gives Timeout, a closed socket WebSocketNotConnected, and an error reply its
     * own code and message.
     */
    private <T> RalranoResponse<T> request(String dest, Class<T> responseType, Object... keysAndValues) {
        Map<String, Object> data = new HashMap<>();
        // Arguments alternate key and value; for example, ("groupId", "g1", "userId", "u2") gives
        // {groupId=g1, userId=u2}. An odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }

        JsonObject reply;
        try {
            // Blocks until the reply arrives. A null return is treated as a Timeout below, and
            // each request sends a fresh, empty header map.
            reply = connectorClient.send(dest, data, new HashMap<String, String>());
        } catch (NotActiveException e) {
            // The exception's message becomes the response message under WebSocketNotConnected's
            // code, 1002.
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), e.getMessage());
        }

        if (reply == null) {
            return RalranoResponse.error(HttpStatusCode.Timeout.code(), "No reply from the server");
        }
        // Every reply must carry _type; without it, get returns null and getAsString throws a
        // NullPointerException. An error reply must also carry code and message.
        if (RalranoConnectivityMessage.ERROR_RESPONSE.equals(reply.get("_type").getAsString())) {
            // The server's own code is used as the response code. For example, an error reply with
            // code 404 and message "not found" becomes a failed response with code 404 and that
            // message.
            return RalranoResponse.error(reply.get("code").getAsInt(), reply.get("message").getAsString());
        }
        // A success always has code 200. Gson maps the whole reply object, _type included, onto
        // the response class and ignores members that the class has no field for.
        return RalranoResponse.success(responseType == Void.class ? null : gson.fromJson(reply, responseType));
    }

    @Override
    protected void notifyMessageReceived(final String type, final JsonObject json) {
        // read on the socket thread, where the ConnectorClient also records the request ids
        if ((type.equals(RalranoConnectivityMessage.MATCH_FOUND_MESSAGE)
                || type.equals(RalranoConnectivityMessage.MATCH_NOT_FOUND_MESSAGE)
                || type.equals(RalranoConnectivityMessage.MATCH_UPDATE_MESSAGE))
                && !connectorClient.checkRequestId(json, type)) {
            // A matchmaking push that checkRequestId rejects is dropped here and never reaches the
            // executor; pushes of other types are not checked.
            return;
        }

        // Every other type is posted, including types that deliver has no branch for; those are
        // dropped there.
        RalranoClient._callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                deliver(type, json);
            }
        });
    }

    private void deliver(String type, JsonObject json) {
        // Each field is read once into a local variable, so clearing a listener from another
        // thread between the null check and the call cannot cause a NullPointerException.
        MatchmakingListener matchmaking = matchmakingListener;
        ChallengeListener challenge = challengeListener;
        ChatListener chat = chatListener;

        // At most one branch runs. A known type whose listener is null, or an unknown type, does
        // nothing.
        if (type.equals(RalranoConnectivityMessage.MATCH_FOUND_MESSAGE) && matchmaking != null) {
            matchmaking.onMatchFound(text(json, "requestId"), text(json, "matchId"), text(json, "address"));
        } else if (type.equals(RalranoConnectivityMessage.MATCH_NOT_FOUND_MESSAGE) && matchmaking != null) {
            matchmaking.onMatchNotFound(text(json, "requestId"));
        } else if (type.equals(RalranoConnectivityMessage.MATCH_UPDATE_MESSAGE) && matchmaking != null) {
            // waitingPlayers must be present and numeric; unlike the members read through text, a
            // missing one throws a NullPointerException here.
            matchmaking.onMatchUpdate(text(json, "requestId"), json.get("waitingPlayers").getAsInt());
        } else if (type.equals(RalranoConnectivityMessage.CHALLENGE_RECEIVED_MESSAGE) && challenge != null) {
            challenge.onChallengeReceived(text(json, "challengeId"), text(json, "challengerId"));
        } else if (type.equals(RalranoConnectivityMessage.CHALLENGE_DECLINED_MESSAGE) && challenge != null) {
            challenge.onChallengeDeclined(text(json, "challengeId"), text(json, "userId"));
        } else if (type.equals(RalranoConnectivityMessage.CHALLENGE_CANCELED_MESSAGE) && challenge != null) {
            challenge.onChallengeCanceled(text(json, "challengeId"));
        } else if (type.equals(RalranoConnectivityMessage.CHALLENGE_MATCH_FOUND_MESSAGE) && challenge != null) {
            challenge.onChallengeMatchFound(text(json, "challengeId"), text(json, "matchId"), text(json, "address"));
        } else if (type.equals(RalranoConnectivityMessage.USER_CHAT_MESSAGE) && chat != null) {
            chat.onUserMessage(text(json, "senderId"), text(json, "message"));
        } else if (type.equals(RalranoConnectivityMessage.GROUP_CHAT_MESSAGE) && chat != null) {
            chat.onGroupMessage(text(json, "groupId"), text(json, "senderId"), text(json, "message"));
        } else if (type.equals(RalranoConnectivityMessage.GROUP_INVITATION_MESSAGE) && chat != null) {
            chat.onGroupInvitation(text(json, "groupId"), text(json, "inviterId"));
        }
    }

    /**
     * Missing and JSON-null members both give null, so listeners receive null instead of an
     * exception; an object member makes getAsString throw.
     */
    private static String text(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
