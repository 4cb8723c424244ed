// Stands in for the Adad ad SDK's AdListener: what a banner tells the app.
package ir.adad.client;

import org.json.JSONObject;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onRemoveAdsRequested();

    void onMessageReceive(JSONObject message);
}
