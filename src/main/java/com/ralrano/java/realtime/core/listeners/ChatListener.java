/*
 * Callbacks for a direct message, a group message and a group invitation; the group callbacks name
 * the group.
 */
package com.ralrano.java.realtime.core.listeners;

public interface ChatListener {
    void onUserMessage(String senderId, String message);

    void onGroupMessage(String groupId, String senderId, String message);

    void onGroupInvitation(String groupId, String inviterId);
}
