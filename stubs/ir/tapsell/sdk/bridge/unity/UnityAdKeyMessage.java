// Stands in for the Tapsell SDK's UnityAdKeyMessage: a zone alone, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.unity;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class UnityAdKeyMessage extends BridgeMessage {
    private final String zoneId;

    public UnityAdKeyMessage(String zoneId) {
        this.zoneId = zoneId;
    }
}
