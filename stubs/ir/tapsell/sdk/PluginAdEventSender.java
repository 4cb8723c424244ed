// Stands in for the Tapsell SDK's PluginAdEventSender: the events it would send over the plugin bridge (e.g. Cordova/Flutter), kept in order.
package ir.tapsell.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.tapsell.sdk.bridge.plugin.PluginAdMessage;
import ir.tapsell.sdk.bridge.plugin.PluginErrorMessage;

public class PluginAdEventSender {
    public static final List<String> sentEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void notifyAdAvailable(PluginAdMessage message) {
        sentEvents.add("onAdAvailable " + message.toMessage());
    }

    public static void notifyError(PluginErrorMessage message) {
        sentEvents.add("onError " + message.toMessage());
    }

    public static void notifyNoAdAvailable(String zoneId) {
        sentEvents.add("onNoAdAvailable " + zoneId);
    }

    public static void notifyExpiring(PluginAdMessage message) {
        sentEvents.add("onExpiring " + message.toMessage());
    }

    public static void notifyNoNetwork(String zoneId) {
        sentEvents.add("onNoNetwork " + zoneId);
    }
}
