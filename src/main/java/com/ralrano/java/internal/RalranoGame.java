/*
 * Keeps the game service id that setupGame hands over.
 */
package com.ralrano.java.internal;

public class RalranoGame {
    private static String gameId;

    static void setupGame(String id) {
        gameId = id;
    }
}
