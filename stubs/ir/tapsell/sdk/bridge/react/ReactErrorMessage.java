// Stands in for the Tapsell SDK's ReactErrorMessage: a zone and its error, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.react;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class ReactErrorMessage extends BridgeMessage {
    private final String zoneId;
    private final String error;

    public ReactErrorMessage(String zoneId, String error) {
        this.zoneId = zoneId;
        this.error = error;
    }
}
