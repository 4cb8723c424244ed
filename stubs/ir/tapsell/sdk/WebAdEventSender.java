// Stands in for the Tapsell SDK's WebAdEventSender: the events it would send over the web (JavaScript) bridge, kept in order.
package ir.tapsell.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.tapsell.sdk.bridge.web.WebAdMessage;
import ir.tapsell.sdk.bridge.web.WebErrorMessage;

public class WebAdEventSender {
    public static final List<String> sentEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void notifyAdAvailable(WebAdMessage message) {
        sentEvents.add("onAdAvailable " + message.toMessage());
    }

    public static void notifyError(WebErrorMessage message) {
        sentEvents.add("onError " + message.toMessage());
    }

    public static void notifyNoAdAvailable(String zoneId) {
        sentEvents.add("onNoAdAvailable " + zoneId);
    }

    public static void notifyExpiring(WebAdMessage message) {
        sentEvents.add("onExpiring " + message.toMessage());
    }

    public static void notifyNoNetwork(String zoneId) {
        sentEvents.add("onNoNetwork " + zoneId);
    }
}
