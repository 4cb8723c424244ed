// Stands in for the Tapsell SDK's TapsellAd: a video ad that can be shown once; showing it plays out at once and rewards,
// or, with watchedToEnd false, is closed before its end.
package ir.tapsell.sdk;

import android.app.Activity;

import ir.tapsell.sdk.listener.AdRequestNotifier;

public class TapsellAd {
    public static boolean watchedToEnd = true;
    private final String id;
    private boolean shown;

    public TapsellAd(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isValid() {
        return !shown;
    }

    public void show(Activity activity, TapsellShowOptions options) {
        if (shown) {
            return;
        }
        shown = true;
        AdRequestNotifier.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TapsellRewardListener listener = Tapsell.getRewardListener();
                if (listener != null) {
                    listener.onAdShowFinished(TapsellAd.this, watchedToEnd);
                }
            }
        });
    }
}
