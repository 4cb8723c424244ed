// Stands in for the Tapsell SDK's TapsellAdRequestOptions: the cache type of a request.
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    private final int cacheType;

    public TapsellAdRequestOptions(int cacheType) {
        this.cacheType = cacheType;
    }
}
