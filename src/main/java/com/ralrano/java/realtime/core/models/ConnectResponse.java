/*
 * An immutable pair of user id and username, set once in the constructor, with neither checked for
 * null.
 */
package com.ralrano.java.realtime.core.models;

public class ConnectResponse {
    public final String userId;
    public final String username;

    public ConnectResponse(String userId, String username) {
        this.userId = userId;
        this.username = username;
    }
}
