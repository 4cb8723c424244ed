// Stands in for the Tapsell SDK's WebErrorMessage: a zone and its error, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.web;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class WebErrorMessage extends BridgeMessage {
    private final String zoneId;
    private final String error;

    public WebErrorMessage(String zoneId, String error) {
        this.zoneId = zoneId;
        this.error = error;
    }
}
