package com.ralrano.java.realtime.core.models.connectivity.chat;

/**
 * groupId is null for a message to a user; date (ms) pages the history.
 */
public class ChatMessage {
    public String senderId;
    public String receiverId;
    public String groupId;
    public String message;
    public long date;
}
