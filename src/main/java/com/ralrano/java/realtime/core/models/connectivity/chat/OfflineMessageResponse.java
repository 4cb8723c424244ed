/*
 * Wraps one public, mutable list of ChatMessage values, with nothing checked.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import java.util.List;

public class OfflineMessageResponse {
    public List<ChatMessage> messageList;
}
