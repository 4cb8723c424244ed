// Stands in for the Tapsell SDK's PluginAdMessage: a zone and its ad id, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.plugin;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class PluginAdMessage extends BridgeMessage {
    private final String zoneId;
    private final String adId;

    public PluginAdMessage(String zoneId, String adId) {
        this.zoneId = zoneId;
        this.adId = adId;
    }
}
