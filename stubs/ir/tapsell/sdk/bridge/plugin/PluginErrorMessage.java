// Stands in for the Tapsell SDK's PluginErrorMessage: a zone and its error, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.plugin;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class PluginErrorMessage extends BridgeMessage {
    private final String zoneId;
    private final String error;

    public PluginErrorMessage(String zoneId, String error) {
        this.zoneId = zoneId;
        this.error = error;
    }
}
