// Stands in for the Tapsell SDK's UnityErrorMessage: a zone and its error, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.unity;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class UnityErrorMessage extends BridgeMessage {
    private final String zoneId;
    private final String error;

    public UnityErrorMessage(String zoneId, String error) {
        this.zoneId = zoneId;
        this.error = error;
    }
}
