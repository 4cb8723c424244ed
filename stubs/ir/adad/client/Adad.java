// Stands in for the Adad ad SDK's Adad: turns banner ads on and off and counts the interstitials shown; no network.
package ir.adad.client;

import android.app.Activity;

public class Adad {
    private static boolean bannerAdsEnabled;
    private static int interstitialsShown;

    public static void enableBannerAds() {
        bannerAdsEnabled = true;
    }

    public static void disableBannerAds() {
        bannerAdsEnabled = false;
    }

    public static boolean isBannerAdsEnabled() {
        return bannerAdsEnabled;
    }

    public static void showInterstitialAd(Activity activity) {
        interstitialsShown++;
    }

    public static int getInterstitialsShown() {
        return interstitialsShown;
    }
}
