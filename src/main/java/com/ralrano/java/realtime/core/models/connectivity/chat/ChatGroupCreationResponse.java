/*
 * Holds one public, mutable group id string, with no checks.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

public class ChatGroupCreationResponse {
    public String groupId;
}
