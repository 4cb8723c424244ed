/*
 * Covers direct and group chat delivery, the date-bounded history queries, and messages held for a
 * user who was offline. Each test uses fresh connected users.
 */
package com.ralrano.java.realtime;

import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupType;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatMessage;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatMessageTest {

    @Test
    public void messagesReachUsersAndGroupsAndStayInTheHistory() throws Exception {
        RealtimeUser a = RealtimeUser.connected();
        RealtimeUser b = RealtimeUser.connected();

        assertTrue(a.api.sendChatToUser(b.id, "hi").isSuccessful());
        assertEquals("chat from " + a.id + ": hi", b.next());

        String group = a.api.createChatGroup("room", ChatGroupType.PUBLIC).body().groupId;
        assertTrue(b.api.joinChatGroup(group).isSuccessful());
        assertTrue(a.api.sendChatToGroup(group, "first").isSuccessful());
        assertTrue(a.api.sendChatToGroup(group, "second").isSuccessful());
        assertEquals("group " + group + " from " + a.id + ": first", b.next());
        assertEquals("group " + group + " from " + a.id + ": second", b.next());

        // Long.MAX_VALUE as the date bound takes every message. The list is expected newest first,
        // so the next query, bounded by the newest message's date, must return only the older
        // "first".
        List<ChatMessage> newest = b.api.groupChatHistoryRequest(group, Long.MAX_VALUE).body().messageList;
        assertEquals(2, newest.size());
        assertEquals("second", newest.get(0).message);
        List<ChatMessage> older = b.api.groupChatHistoryRequest(group, newest.get(0).date).body().messageList;
        assertEquals(1, older.size());
        assertEquals("first", older.get(0).message);

        // The direct history of b holds exactly the one message a sent, with a as the sender.
        List<ChatMessage> direct = b.api.userChatHistoryRequest(Long.MAX_VALUE).body().messageList;
        assertEquals(1, direct.size());
        assertEquals(a.id, direct.get(0).senderId);
        assertEquals("hi", direct.get(0).message);
    }

    @Test
    public void offlineMessagesAreKeptUntilAcknowledged() throws Exception {
        RealtimeUser a = RealtimeUser.connected();
        RealtimeUser b = RealtimeUser.connected();
        // b disconnects before a sends, so the message cannot reach b's listener and can only come
        // back through the offline listing.
        assertTrue(b.api.disconnect().isSuccessful());
        assertTrue(a.api.sendChatToUser(b.id, "while you were away").isSuccessful());

        b.connect();
        List<ChatMessage> kept = b.api.offlineMessagesRequest().body().messageList;
        assertEquals(1, kept.size());
        assertEquals("while you were away", kept.get(0).message);
        // the listing acknowledged them by their delivery ids
        assertTrue(b.api.offlineMessagesRequest().body().messageList.isEmpty());
        // The held message arrives only through the listing; reconnecting must not push it to b's
        // chat listener.
        assertTrue(b.heard.isEmpty());
    }
}
