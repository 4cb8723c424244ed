// Stands in for the Tapsell SDK's ReactAdMessage: a zone and its ad id, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.react;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class ReactAdMessage extends BridgeMessage {
    private final String zoneId;
    private final String adId;

    public ReactAdMessage(String zoneId, String adId) {
        this.zoneId = zoneId;
        this.adId = adId;
    }
}
