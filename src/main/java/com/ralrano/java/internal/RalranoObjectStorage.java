/*
 * Keeps the object storage id that setupObjectStorage hands over.
 */
package com.ralrano.java.internal;

public class RalranoObjectStorage {
    private static String objectStorageId;

    static void setupObjectStorage(String id) {
        objectStorageId = id;
    }
}
