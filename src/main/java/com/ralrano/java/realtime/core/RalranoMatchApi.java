package com.ralrano.java.realtime.core;

/**
 * A match service instance: its address and the match joined there.
 */
public abstract class RalranoMatchApi extends RalranoApi {
    protected String address;
    protected String matchId;
}
