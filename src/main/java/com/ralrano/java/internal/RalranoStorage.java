/*
 * Keeps the file storage id that setupStorage hands over.
 */
package com.ralrano.java.internal;

public class RalranoStorage {
    private static String fileStorageId;

    static void setupStorage(String id) {
        fileStorageId = id;
    }
}
