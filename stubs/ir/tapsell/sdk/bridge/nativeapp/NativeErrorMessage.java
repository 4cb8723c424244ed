// Stands in for the Tapsell SDK's NativeErrorMessage: a zone and its error, as the JSON the bridge carries.
package ir.tapsell.sdk.bridge.nativeapp;

import ir.tapsell.sdk.bridge.BridgeMessage;

public class NativeErrorMessage extends BridgeMessage {
    private final String zoneId;
    private final String error;

    public NativeErrorMessage(String zoneId, String error) {
        this.zoneId = zoneId;
        this.error = error;
    }
}
