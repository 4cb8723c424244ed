// Stands in for the Tapsell SDK's UnityAdAvailableMessage: a zone and its ad id, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.unity;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class UnityAdAvailableMessage extends BridgeMessage {
    private final String zoneId;
    private final String adId;

    public UnityAdAvailableMessage(String zoneId, String adId) {
        this.zoneId = zoneId;
        this.adId = adId;
    }
}
