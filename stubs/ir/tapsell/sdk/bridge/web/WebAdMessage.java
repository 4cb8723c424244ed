// Stands in for the Tapsell SDK's WebAdMessage: a zone and its ad id, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.web;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class WebAdMessage extends BridgeMessage {
    private final String zoneId;
    private final String adId;

    public WebAdMessage(String zoneId, String adId) {
        this.zoneId = zoneId;
        this.adId = adId;
    }
}
