// Stands in for the Tapsell SDK's ReactAdEventSender: the events it would send over the React Native bridge, kept in order.
package ir.tapsell.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.tapsell.sdk.bridge.react.ReactAdMessage;
import ir.tapsell.sdk.bridge.react.ReactErrorMessage;

public class ReactAdEventSender {
    public static final List<String> sentEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void notifyAdAvailable(ReactAdMessage message) {
        sentEvents.add("onAdAvailable " + message.toMessage());
    }

    public static void notifyError(ReactErrorMessage message) {
        sentEvents.add("onError " + message.toMessage());
    }

    public static void notifyNoAdAvailable(String zoneId) {
        sentEvents.add("onNoAdAvailable " + zoneId);
    }

    public static void notifyExpiring(ReactAdMessage message) {
        sentEvents.add("onExpiring " + message.toMessage());
    }

    public static void notifyNoNetwork(String zoneId) {
        sentEvents.add("onNoNetwork " + zoneId);
    }
}
