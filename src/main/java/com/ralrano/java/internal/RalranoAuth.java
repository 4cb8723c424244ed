package com.ralrano.java.internal;

import java.util.UUID;

/**
 * Keeps the app's auth id and client key and hands out this installation's token, which the
 * storage keeps between runs; a new token is made only where the storage holds none.
 */
public class RalranoAuth {
    private static final String TOKEN_KEY_PREFIX = "auth_token_";
    private static String authId;
    private static String clientKey;
    private static volatile String token;

    static void setupAuth(String ralranoAuthId, String ralranoAuthClientKey) {
        authId = ralranoAuthId;
        clientKey = ralranoAuthClientKey;

        Storage storage = RalranoClient.getStorage();
        String key = TOKEN_KEY_PREFIX + authId;
        String stored = storage.get(key);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            storage.put(key, stored);
        }
        token = stored;
    }

    public static String getBearerPlusToken() {
        return token == null ? null : "Bearer " + token;
    }
}
