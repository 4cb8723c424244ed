package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;

/**
 * Facade over one match client; the listener hears the match's events and an unrequested end.
 */
public class RalranoMatchAndroidApiWrapper {

    protected RalranoMatchAndroidApi ralranoMatchApi;

    public void setRealtimeSdkListener(RealtimeSdkListener listener) {
        ralranoMatchApi.setRealtimeSdkListener(listener);
    }

    public RalranoResponse<Void> disconnect() {
        return ralranoMatchApi.disconnect();
    }
}
