// Stands in for the Tapsell SDK's Tapsell: requestAd answers through AdRequestNotifier with a local video ad, or no network when offline.
package ir.tapsell.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

import ir.tapsell.sdk.listener.AdRequestNotifier;

public class Tapsell {
    private static TapsellRewardListener rewardListener;

    /**
     * Unlike the real SDK, this asks no server and ignores options; any connected network yields a
     * new ad with a random UUID.
     */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 TapsellAdRequestListener listener) {
        AdRequestNotifier notifier = AdRequestNotifier.getInstance();
        notifier.addListener(zoneId, listener);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            notifier.notifyNoNetwork(zoneId);
        } else {
            notifier.notifyAdAvailable(zoneId, new TapsellAd(UUID.randomUUID().toString()));
        }
    }

    public static void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }

    static TapsellRewardListener getRewardListener() {
        return rewardListener;
    }
}
