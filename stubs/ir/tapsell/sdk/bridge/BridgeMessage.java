// Stands in for the Tapsell SDK's bridge message base: toMessage() gives the message's fields as JSON.
package ir.tapsell.sdk.bridge;

import com.google.gson.Gson;

public abstract class BridgeMessage {
    public String toMessage() {
        return new Gson().toJson(this);
    }
}
