// Stands in for the Tapsell SDK's AdCacheStore: keeps ads by id for the bridges that only pass ids on.
package ir.tapsell.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdCacheStore {
    private static final Map<String, TapsellAd> ads = Collections.synchronizedMap(new HashMap<String, TapsellAd>());

    public static void put(TapsellAd ad) {
        ads.put(ad.getId(), ad);
    }

    public static TapsellAd get(String adId) {
        return ads.get(adId);
    }
}
