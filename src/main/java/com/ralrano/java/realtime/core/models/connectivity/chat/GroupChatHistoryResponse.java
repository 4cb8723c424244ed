/*
 * Wraps one public, mutable list of ChatMessage values; it may be null.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import java.util.List;

public class GroupChatHistoryResponse {
    public List<ChatMessage> messageList;
}
