/*
 * Immutable set of service ids gathered through a Builder: call newBuilder, then any init methods,
 * then build, which copies the builder's values into the final fields. Calling an init method
 * again overwrites its earlier value.
 */
package com.ralrano.java.internal;

/**
 * The ids and keys of the SDK's services; a service without an id stays null.
 */
public class Config {
    final String RALRANO_AUTH_ID;
    final String RALRANO_AUTH_CLIENT_KEY;
    final String RALRANO_OBJECT_STORAGE_ID;
    final String RALRANO_GAME_ID;
    final String RALRANO_CLOUDCODE_ID;
    final String RALRANO_FILE_STORAGE_ID;
    final String RALRANO_CONNECTIVITY_ID;

    private Config(Builder builder) {
        RALRANO_AUTH_ID = builder.authId;
        RALRANO_AUTH_CLIENT_KEY = builder.authClientKey;
        RALRANO_OBJECT_STORAGE_ID = builder.objectStorageId;
        // The Builder has no init method for gameId or fileStorageId, so these two fields are
        // always null in a built Config.
        RALRANO_GAME_ID = builder.gameId;
        RALRANO_CLOUDCODE_ID = builder.cloudCodeId;
        RALRANO_FILE_STORAGE_ID = builder.fileStorageId;
        RALRANO_CONNECTIVITY_ID = builder.connectivityId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String authId;
        private String authClientKey;
        private String objectStorageId;
        private String gameId;
        private String cloudCodeId;
        private String fileStorageId;
        private String connectivityId;

        private Builder() {
        }

        /**
         * The id and key are set together, so passing nulls clears both.
         */
        public Builder initAuth(String id, String clientKey) {
            authId = id;
            authClientKey = clientKey;
            return this;
        }

        public Builder initObjectStorage(String id) {
            objectStorageId = id;
            return this;
        }

        public Builder initCloudCode(String id) {
            cloudCodeId = id;
            return this;
        }

        public Builder initConnectivity(String id) {
            connectivityId = id;
            return this;
        }

        /**
         * Each call makes a new Config from the current values, so later init calls do not change
         * Configs that were already built.
         */
        public Config build() {
            return new Config(this);
        }
    }
}
