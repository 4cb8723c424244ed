/*
 * Holds a public, mutable list of member id strings; it may be null.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import java.util.List;

public class ChatGroupMembersListResponse {
    public List<String> memberList;
}
