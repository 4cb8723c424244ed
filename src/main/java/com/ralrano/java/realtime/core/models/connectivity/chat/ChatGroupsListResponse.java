/*
 * Holds a public list of group entries, each with a group id and a group name.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import java.util.List;

public class ChatGroupsListResponse {
    public List<ChatGroup> groupList;

    public static class ChatGroup {
        public String groupId;
        public String groupName;
    }
}
