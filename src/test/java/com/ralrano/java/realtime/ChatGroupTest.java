/*
 * Drives a private chat group through its permission rules with three connected users. Outsider b
 * is refused with 403 until a invites it. As a plain member, b cannot add c until a makes b an
 * owner. The member list is expected in the order a, b, c. After c leaves and owner b removes a,
 * only b remains, and a is refused the member list.
 */
package com.ralrano.java.realtime;

import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupType;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupsListResponse;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatGroupTest {

    @Test
    public void privateGroupIsJoinedByInvitationAndRunByItsOwners() throws Exception {
        RealtimeUser a = RealtimeUser.connected();
        RealtimeUser b = RealtimeUser.connected();
        RealtimeUser c = RealtimeUser.connected();

        String group = a.api.createChatGroup("friends", ChatGroupType.PRIVATE).body().groupId;
        assertEquals(403, b.api.joinChatGroup(group).code());
        assertTrue(a.api.inviteUserToChatGroup(group, b.id).isSuccessful());
        assertEquals("invited to " + group + " by " + a.id, b.next());
        assertTrue(b.api.joinChatGroup(group).isSuccessful());

        assertEquals(403, b.api.addMemberToChatGroup(group, c.id).code());
        assertTrue(a.api.addOwnerToChatGroup(group, b.id).isSuccessful());
        assertTrue(b.api.addMemberToChatGroup(group, c.id).isSuccessful());
        assertEquals(Arrays.asList(a.id, b.id, c.id), c.api.chatGroupMembersListRequest(group).body().memberList);
        boolean listed = false;
        for (ChatGroupsListResponse.ChatGroup each : c.api.chatGroupsListRequest().body().groupList) {
            // The |= keeps listed true once any entry matches, so the group's position in c's list
            // does not matter.
            listed |= each.groupId.equals(group) && each.groupName.equals("friends");
        }
        assertTrue(listed);

        assertTrue(c.api.leaveChatGroup(group).isSuccessful());
        assertTrue(b.api.removeMemberFromChatGroup(group, a.id).isSuccessful());
        assertEquals(Collections.singletonList(b.id), b.api.chatGroupMembersListRequest(group).body().memberList);
        assertEquals(403, a.api.chatGroupMembersListRequest(group).code());
    }
}
