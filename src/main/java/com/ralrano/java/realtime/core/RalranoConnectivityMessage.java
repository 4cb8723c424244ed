/*
 * String constants, each a type name with a leading dot, that receivers compare with equals
 * against an incoming message's type string. The match handler, for one, acts only when the type
 * equals MATCH_EVENT_MESSAGE and ignores every other value. The class has no methods and no state.
 */
package com.ralrano.java.realtime.core;

/**
 * The "_type" values of the messages the realtime servers send.
 */
public class RalranoConnectivityMessage {
    public static final String ERROR_RESPONSE = ".ErrorResponse";

    public static final String MATCH_FOUND_MESSAGE = ".MatchFoundMessage";
    public static final String MATCH_NOT_FOUND_MESSAGE = ".MatchNotFoundMessage";
    public static final String MATCH_UPDATE_MESSAGE = ".MatchUpdateMessage";

    public static final String CHALLENGE_RECEIVED_MESSAGE = ".ChallengeReceivedMessage";
    public static final String CHALLENGE_DECLINED_MESSAGE = ".ChallengeDeclinedMessage";
    public static final String CHALLENGE_CANCELED_MESSAGE = ".ChallengeCanceledMessage";
    public static final String CHALLENGE_MATCH_FOUND_MESSAGE = ".ChallengeMatchFoundMessage";

    public static final String USER_CHAT_MESSAGE = ".UserChatMessage";
    public static final String GROUP_CHAT_MESSAGE = ".GroupChatMessage";
    public static final String GROUP_INVITATION_MESSAGE = ".ChatGroupInvitationMessage";

    public static final String MATCH_EVENT_MESSAGE = ".MatchEventMessage";
}
