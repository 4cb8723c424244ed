// Stands in for the Tapsell SDK's NativeAdMessage: a zone and its ad id, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.nativeapp;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class NativeAdMessage extends BridgeMessage {
    private final String zoneId;
    private final String adId;

    public NativeAdMessage(String zoneId, String adId) {
        this.zoneId = zoneId;
        this.adId = adId;
    }
}
