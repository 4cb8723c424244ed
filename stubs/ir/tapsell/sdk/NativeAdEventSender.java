// Stands in for the Tapsell SDK's NativeAdEventSender: the events it would send over the native-code bridge, kept in order.
package ir.tapsell.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.tapsell.sdk.bridge.nativeapp.NativeAdMessage;
import ir.tapsell.sdk.bridge.nativeapp.NativeErrorMessage;

public class NativeAdEventSender {
    /**
     * Nothing is delivered: each call only appends the event name, a space, then its JSON or zone
     * id.
     */
    public static final List<String> sentEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void notifyAdAvailable(NativeAdMessage message) {
        sentEvents.add("onAdAvailable " + message.toMessage());
    }

    public static void notifyError(NativeErrorMessage message) {
        sentEvents.add("onError " + message.toMessage());
    }

    public static void notifyNoAdAvailable(String zoneId) {
        sentEvents.add("onNoAdAvailable " + zoneId);
    }

    public static void notifyExpiring(NativeAdMessage message) {
        sentEvents.add("onExpiring " + message.toMessage());
    }

    public static void notifyNoNetwork(String zoneId) {
        sentEvents.add("onNoNetwork " + zoneId);
    }
}
