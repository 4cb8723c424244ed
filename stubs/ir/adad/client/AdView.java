// Stands in for the Adad ad SDK's banner AdView: an empty view that reports a loaded banner while banner ads are enabled.
package ir.adad.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
        if (listener != null) {
            if (Adad.isBannerAdsEnabled()) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad();
            }
        }
    }
}
