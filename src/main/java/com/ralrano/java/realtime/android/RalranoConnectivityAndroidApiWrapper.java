package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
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

import java.util.List;

/**
 * Thin facade over one RalranoConnectivityAndroidApi. Each blocking method returns whatever the
 * underlying call returns. Each *Async method runs that blocking call on a fresh thread and hands
 * the result to RalranoClient._callbackExecutor(), so the caller's thread never waits for the
 * request.
 */
public class RalranoConnectivityAndroidApiWrapper {

    /**
     * Static, so every instance of this class and of any subclass shares one connectivity client,
     * and reassigning it affects all of them. It stays null until assigned, and any method called
     * before then throws NullPointerException.
     */
    protected static RalranoConnectivityAndroidApi ralranoConnectivityApi;

    /**
     * @param listener matchmaking listener
     * @see RalranoConnectivityAndroidApi#setMatchmakingListener(MatchmakingListener)
     */
    public void setMatchmakingListener(MatchmakingListener listener) {
        // The listener goes to the shared static client, so it applies to every wrapper instance,
        // not only this one.
        ralranoConnectivityApi.setMatchmakingListener(listener);
    }

    /**
     * @param listener challenge listener
     * @see RalranoConnectivityAndroidApi#setChallengeListener(ChallengeListener)
     */
    public void setChallengeListener(ChallengeListener listener) {
        ralranoConnectivityApi.setChallengeListener(listener);
    }

    /**
     * @param listener chat listener
     * @see RalranoConnectivityAndroidApi#setChatListener(ChatListener)
     */
    public void setChatListener(ChatListener listener) {
        ralranoConnectivityApi.setChatListener(listener);
    }

    /**
     * @param listener realtime sdk listener
     * @see RalranoConnectivityAndroidApi#setRealtimeSdkListener(RealtimeSdkListener)
     */
    public void setRealtimeSdkListener(RealtimeSdkListener listener) {
        ralranoConnectivityApi.setRealtimeSdkListener(listener);
    }

    /**
     * @param callBack callBack
     * @see RalranoConnectivityAndroidApi#disconnectAsync(RalranoCallBack)
     */
    public void disconnectAsync(RalranoCallBack<Void> callBack) {
        // Unlike the other *Async methods, no thread is started here. Threading and callback
        // delivery are left entirely to the underlying disconnectAsync.
        ralranoConnectivityApi.disconnectAsync(callBack);
    }

    /**
     * @return disconnectResponse
     * @see RalranoConnectivityAndroidApi#disconnect()
     */
    public RalranoResponse<Void> disconnect() {
        // Returns only once the response exists, so it blocks the calling thread for the whole
        // round trip.
        return ralranoConnectivityApi.disconnect();
    }

    /**
     * @param matchmakingName matchmakingName
     * @param skill           skill
     * @param metaData        metaData
     * @return matchmakingRequest response
     * @see RalranoConnectivityAndroidApi#matchmakingRequest(String, int, String)
     */
    public RalranoResponse<MatchmakingResponse> requestMatchmaking(final String matchmakingName, final int skill,
                                                                    final String metaData) {
        return ralranoConnectivityApi.matchmakingRequest(matchmakingName, skill, metaData);
    }

    /**
     * @param matchmakingName matchmakingName
     * @param skill           skill
     * @param metaData        metaData
     * @param callBack        callBack
     * @see RalranoConnectivityAndroidApi#matchmakingRequest(String, int, String)
     */
    public void requestMatchmakingAsync(final String matchmakingName, final int skill, final String metaData,
                                        final RalranoCallBack<MatchmakingResponse> callBack) {
        // Starts one new, unpooled thread per call, so N concurrent requests mean N threads.
        // Nothing returned here lets the caller cancel or join the work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. If this throws, the worker ends with that exception
                // and callBack is never invoked.
                final RalranoResponse<MatchmakingResponse> response = requestMatchmaking(matchmakingName, skill, metaData);
                // The callback is posted to the executor rather than called here, so it runs
                // wherever that executor runs tasks, not on the worker. response is final so the
                // inner Runnable can capture it.
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // callBack is never checked. Passing null still sends the request and then
                        // throws NullPointerException inside the executor task.
                        callBack.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param matchmakingName matchmakingName
     * @param requestId       requestId
     * @return matchmakingCancellationRequest
     * @see RalranoConnectivityAndroidApi#matchmakingCancellationRequest(String, String)
     */
    public RalranoResponse<Void> cancelMatchmaking(String matchmakingName, String requestId) {
        return ralranoConnectivityApi.matchmakingCancellationRequest(matchmakingName, requestId);
    }

    /**
     * @param matchmakingName matchmakingName
     * @param requestId       requestId
     * @param callBack        callBack
     * @see RalranoConnectivityAndroidApi#matchmakingCancellationRequest(String, String)
     */
    public void cancelMatchmakingAsync(final String matchmakingName, final String requestId, final RalranoCallBack<Void> callBack) {
        // Same thread-then-executor pattern as requestMatchmakingAsync. A failure inside
        // cancelMatchmaking means no callback. Nothing orders this call after an earlier
        // requestMatchmakingAsync, so the cancellation can run first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = cancelMatchmaking(matchmakingName, requestId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param challengedUsers challengedUsers
     * @param waitTime        waitTime
     * @param minPlayer       minPlayer
     * @return challengeRequest Response
     * @see RalranoConnectivityAndroidApi#challengeRequest(List, int, Integer)
     */
    public RalranoResponse<ChallengeResponse> requestChallenge(final List<String> challengedUsers, final int waitTime,
                                                                final Integer minPlayer) {
        // minPlayer is a boxed Integer and is forwarded unchanged, so null reaches
        // challengeRequest as is. waitTime is primitive and cannot be null.
        return ralranoConnectivityApi.challengeRequest(challengedUsers, waitTime, minPlayer);
    }

    /**
     * @param challengedUsers challengedUsers
     * @param waitTime        waitTime
     * @param minPlayer       minPlayer
     * @param callback        callback
     * @see RalranoConnectivityAndroidApi#challengeRequest(List, int, Integer)
     */
    public void requestChallengeAsync(final List<String> challengedUsers, final int waitTime, final Integer minPlayer,
                                      final RalranoCallBack<ChallengeResponse> callback) {
        // challengedUsers is not copied here and is only read on the worker thread after this
        // method returns. Changes the caller makes to the list in the meantime can end up in the
        // request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<ChallengeResponse> response = requestChallenge(challengedUsers, waitTime, minPlayer);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param challengeId challengeId
     * @return acceptChallenge Response
     * @see RalranoConnectivityAndroidApi#acceptChallenge(String)
     */
    public RalranoResponse<Void> acceptChallenge(String challengeId) {
        return ralranoConnectivityApi.acceptChallenge(challengeId);
    }

    /**
     * @param challengeId challengeId
     * @param callback    callback
     * @see RalranoConnectivityAndroidApi#acceptChallenge(String)
     */
    public void acceptChallengeAsync(final String challengeId, final RalranoCallBack<Void> callback) {
        // Same pattern. If acceptChallenge throws on the worker, callback never runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = acceptChallenge(challengeId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param challengeId challengeId
     * @param callback    callback
     * @see RalranoConnectivityAndroidApi#cancelChallenge(String)
     */
    public void cancelChallengeAsync(final String challengeId, final RalranoCallBack<Void> callback) {
        // This class has no blocking cancelChallenge, so the worker calls the shared client
        // directly instead of a local wrapper method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = ralranoConnectivityApi.cancelChallenge(challengeId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param challengeId challengeId
     * @return declineChallenge Response
     * @see RalranoConnectivityAndroidApi#declineChallenge(String)
     */
    public RalranoResponse<Void> declineChallenge(String challengeId) {
        return ralranoConnectivityApi.declineChallenge(challengeId);
    }

    /**
     * @param challengeId challengeId
     * @param callback    callback
     * @see RalranoConnectivityAndroidApi#declineChallenge(String)
     */
    public void declineChallengeAsync(final String challengeId, final RalranoCallBack<Void> callback) {
        // Same pattern. This call and an acceptChallengeAsync for the same challengeId run on
        // independent threads, so their order is not fixed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = declineChallenge(challengeId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @return activeChallengeList Response
     * @see RalranoConnectivityAndroidApi#activeChallengeListRequest()
     */
    public RalranoResponse<ActiveChallengesListResponse> requestListOfActiveChallenges() {
        return ralranoConnectivityApi.activeChallengeListRequest();
    }

    /**
     * @param callBack callBack
     * @see RalranoConnectivityAndroidApi#activeChallengeListRequest()
     */
    public void requestListOfActiveChallengesAsync(final RalranoCallBack<ActiveChallengesListResponse> callBack) {
        // Same pattern with no arguments. Each call still starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<ActiveChallengesListResponse> response = requestListOfActiveChallenges();
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupName groupName
     * @param groupType groupType
     * @return createChatGroup Response
     * @see RalranoConnectivityAndroidApi#createChatGroup(String, ChatGroupType)
     */
    public RalranoResponse<ChatGroupCreationResponse> createChatGroup(String groupName, ChatGroupType groupType) {
        return ralranoConnectivityApi.createChatGroup(groupName, groupType);
    }

    /**
     * @param groupName groupName
     * @param groupType groupType
     * @param callback  callback
     * @see RalranoConnectivityAndroidApi#createChatGroup(String, ChatGroupType)
     */
    public void createChatGroupAsync(final String groupName, final ChatGroupType groupType, final RalranoCallBack<ChatGroupCreationResponse> callback) {
        // Same pattern. groupName and groupType are forwarded unchanged, null included.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<ChatGroupCreationResponse> response = createChatGroup(groupName, groupType);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @return chatGroupsList Response
     * @see RalranoConnectivityAndroidApi#chatGroupsListRequest()
     */
    public RalranoResponse<ChatGroupsListResponse> requestListOfChatGroups() {
        return ralranoConnectivityApi.chatGroupsListRequest();
    }

    /**
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#chatGroupsListRequest()
     */
    public void requestListOfChatGroupsAsync(final RalranoCallBack<ChatGroupsListResponse> callback) {
        // Same pattern. The list reflects the moment the worker runs, not the moment of this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<ChatGroupsListResponse> response = requestListOfChatGroups();
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @return chatGroupMembersList Response
     * @see RalranoConnectivityAndroidApi#chatGroupMembersListRequest(String)
     */
    public RalranoResponse<ChatGroupMembersListResponse> requestListOfChatGroupMembers(String groupId) {
        return ralranoConnectivityApi.chatGroupMembersListRequest(groupId);
    }

    /**
     * @param groupId  groupId
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#chatGroupMembersListRequest(String)
     */
    public void requestListOfChatGroupMembersAsync(final String groupId, final RalranoCallBack<ChatGroupMembersListResponse> callback) {
        // Same pattern. groupId is forwarded unchanged, null included.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<ChatGroupMembersListResponse> response = requestListOfChatGroupMembers(groupId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId  groupId
     * @param lastDate lastDate
     * @return chatHistory Response
     * @see RalranoConnectivityAndroidApi#groupChatHistoryRequest(String, long)
     */
    public RalranoResponse<GroupChatHistoryResponse> requestGroupChatHistory(String groupId, long lastDate) {
        // lastDate is a primitive long passed through untouched, with no conversion or range check
        // here.
        return ralranoConnectivityApi.groupChatHistoryRequest(groupId, lastDate);
    }

    /**
     * @param groupId  groupId
     * @param lastDate lastDate
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#groupChatHistoryRequest(String, long)
     */
    public void requestGroupChatHistoryAsync(final String groupId, final long lastDate, final RalranoCallBack<GroupChatHistoryResponse> callback) {
        // Same pattern. Each page request is a separate thread, so several pages requested back to
        // back may call back in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<GroupChatHistoryResponse> response = requestGroupChatHistory(groupId, lastDate);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param lastDate lastDate
     * @return chatHistory Response
     * @see RalranoConnectivityAndroidApi#userChatHistoryRequest(long)
     */
    public RalranoResponse<UserChatHistoryResponse> requestUserChatHistory(long lastDate) {
        // lastDate is forwarded untouched, as in requestGroupChatHistory.
        return ralranoConnectivityApi.userChatHistoryRequest(lastDate);
    }

    /**
     * @param lastDate lastDate
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#userChatHistoryRequest(long)
     */
    public void requestUserChatHistoryAsync(final long lastDate, final RalranoCallBack<UserChatHistoryResponse> callback) {
        // Same pattern as requestGroupChatHistoryAsync, with the same lack of ordering between
        // calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<UserChatHistoryResponse> response = requestUserChatHistory(lastDate);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @return offlineMessages Response
     * @see RalranoConnectivityAndroidApi#offlineMessagesRequest()
     */
    public RalranoResponse<OfflineMessageResponse> requestOfflineMessages() {
        return ralranoConnectivityApi.offlineMessagesRequest();
    }

    /**
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#offlineMessagesRequest()
     */
    public void requestOfflineMessagesAsync(final RalranoCallBack<OfflineMessageResponse> callback) {
        // Same pattern. If offlineMessagesRequest throws, callback never runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<OfflineMessageResponse> response = requestOfflineMessages();
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @param userId  userId
     * @return addMember Response
     * @see RalranoConnectivityAndroidApi#addMemberToChatGroup(String, String)
     */
    public RalranoResponse<Void> addMemberToChatGroup(String groupId, String userId) {
        return ralranoConnectivityApi.addMemberToChatGroup(groupId, userId);
    }

    /**
     * @param groupId  groupId
     * @param userId   userId
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#addMemberToChatGroup(String, String)
     */
    public void addMemberToChatGroupAsync(final String groupId, final String userId, final RalranoCallBack<Void> callback) {
        // Same pattern. An add and a remove for the same user issued back to back run on separate
        // threads and may reach the client in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = addMemberToChatGroup(groupId, userId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @param userId  userId
     * @return removeMember Response
     * @see RalranoConnectivityAndroidApi#removeMemberFromChatGroup(String, String)
     */
    public RalranoResponse<Void> removeMemberFromChatGroup(String groupId, String userId) {
        return ralranoConnectivityApi.removeMemberFromChatGroup(groupId, userId);
    }

    /**
     * @param groupId  groupId
     * @param userId   userId
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#removeMemberFromChatGroup(String, String)
     */
    public void removeMemberFromChatGroupAsync(final String groupId, final String userId, final RalranoCallBack<Void> callback) {
        // Same pattern and the same ordering caveat as addMemberToChatGroupAsync.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = removeMemberFromChatGroup(groupId, userId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @param userId  userId
     * @return addOwner Response
     * @see RalranoConnectivityAndroidApi#addOwnerToChatGroup(String, String)
     */
    public RalranoResponse<Void> addOwnerToChatGroup(String groupId, String userId) {
        return ralranoConnectivityApi.addOwnerToChatGroup(groupId, userId);
    }

    /**
     * @param groupId  groupId
     * @param userId   userId
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#addOwnerToChatGroup(String, String)
     */
    public void addOwnerToChatGroupAsync(final String groupId, final String userId, final RalranoCallBack<Void> callback) {
        // Same pattern. Nothing here makes it wait for an earlier addMemberToChatGroupAsync on the
        // same group.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = addOwnerToChatGroup(groupId, userId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @return joinChatGroup Response
     * @see RalranoConnectivityAndroidApi#joinChatGroup(String)
     */
    public RalranoResponse<Void> joinChatGroup(String groupId) {
        return ralranoConnectivityApi.joinChatGroup(groupId);
    }

    /**
     * @param groupId  groupId
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#joinChatGroup(String)
     */
    public void joinChatGroupAsync(final String groupId, final RalranoCallBack<Void> callback) {
        // Same pattern. A sendChatToGroupAsync issued right after this one is not held back until
        // the join completes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = joinChatGroup(groupId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @return leaveChatGroup Response
     * @see RalranoConnectivityAndroidApi#leaveChatGroup(String)
     */
    public RalranoResponse<Void> leaveChatGroup(String groupId) {
        return ralranoConnectivityApi.leaveChatGroup(groupId);
    }

    /**
     * @param groupId  groupId
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#leaveChatGroup(String)
     */
    public void leaveChatGroupAsync(final String groupId, final RalranoCallBack<Void> callback) {
        // Same pattern. It is independent of any join or send still in flight for the same group.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = leaveChatGroup(groupId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @param userId  userId
     * @return inviteUserToChatGroup Response
     * @see RalranoConnectivityAndroidApi#inviteUserToChatGroup(String, String)
     */
    public RalranoResponse<Void> inviteUserToChatGroup(String groupId, String userId) {
        return ralranoConnectivityApi.inviteUserToChatGroup(groupId, userId);
    }

    /**
     * @param groupId  groupId
     * @param userId   userId
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#inviteUserToChatGroup(String, String)
     */
    public void inviteUserToChatGroupAsync(final String groupId, final String userId, final RalranoCallBack<Void> callback) {
        // Same pattern. groupId and userId are forwarded unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = inviteUserToChatGroup(groupId, userId);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param userId  userId
     * @param message message
     * @return sendChatToUser Response
     * @see RalranoConnectivityAndroidApi#sendChatToUser(String, String)
     */
    public RalranoResponse<Void> sendChatToUser(String userId, String message) {
        return ralranoConnectivityApi.sendChatToUser(userId, message);
    }

    /**
     * @param userId   userId
     * @param message  message
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#sendChatToUser(String, String)
     */
    public void sendChatToUserAsync(final String userId, final String message, final RalranoCallBack<Void> callback) {
        // Each message gets its own thread, so two messages sent this way may be delivered, and
        // called back, in either order. Use the blocking sendChatToUser from one thread when order
        // matters.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = sendChatToUser(userId, message);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * @param groupId groupId
     * @param message message
     * @return sendChatToGroup Response
     * @see RalranoConnectivityAndroidApi#sendChatToGroup(String, String)
     */
    public RalranoResponse<Void> sendChatToGroup(String groupId, String message) {
        return ralranoConnectivityApi.sendChatToGroup(groupId, message);
    }

    /**
     * @param groupId  groupId
     * @param message  message
     * @param callback callback
     * @see RalranoConnectivityAndroidApi#sendChatToGroup(String, String)
     */
    public void sendChatToGroupAsync(final String groupId, final String message, final RalranoCallBack<Void> callback) {
        // Same pattern and the same ordering caveat as sendChatToUserAsync.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = sendChatToGroup(groupId, message);
                RalranoClient._callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }
}
