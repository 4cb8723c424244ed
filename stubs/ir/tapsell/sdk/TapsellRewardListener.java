// Stands in for the Tapsell SDK's TapsellRewardListener: told when a shown ad has finished.
package ir.tapsell.sdk;

public interface TapsellRewardListener {
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
