// Stands in for the store's (Cafe Bazaar) in-app billing helper: a local store with a fixed price list that answers unpaid; only tests can set it paid.
package ir.sylerio.game.chenar_billing_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simulates in-app billing locally: setup succeeds only when the store package is installed on the
 * device, inventory lists the owned skus plus, when details are asked for, prices from the fixed
 * table, and a purchase flow ends through handleActivityResult without opening any store screen. A
 * purchase ends paid, adding its sku to owned, only while the static paid flag is set and the sku
 * has a price; otherwise it reports user cancellation with no purchase. Consuming removes the sku
 * from owned or reports it not owned. Each callback is posted to the main looper and dropped once
 * dispose has run, while owned and paid are static and so carry over between helpers.
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final String STORE_PACKAGE = "com.farsitel.bazaar";

    private static final Map<String, String> PRICES = new HashMap<String, String>();

    static {
        PRICES.put("coin_box_1", "30,000 ریال");
        PRICES.put("coin_box_2", "80,000 ریال");
        PRICES.put("coin_box_3", "200,000 ریال");
        PRICES.put("coin_box_4", "500,000 ریال");
        PRICES.put("mega_pack", "700,000 ریال");
        PRICES.put("remove_ads_subscription", "50,000 ریال");
        PRICES.put("open_all_levels", "100,000 ریال");
        PRICES.put("special_level_1", "5,000 ریال");
        PRICES.put("special_level_2", "5,000 ریال");
    }

    // Set only from the tests: purchase flows then end paid.
    static boolean paid;
    // Bought skus the store holds until they are consumed.
    static final Set<String> owned = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private int purchaseRequestCode;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            setupDone = true;
        } catch (PackageManager.NameNotFoundException e) {
            setupDone = false;
        }
        final IabResult result = setupDone
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void chenarQueryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                          final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                List<String> skus = new ArrayList<String>(owned);
                for (String sku : skus) {
                    inv.addPurchase(new Purchase(sku));
                }
                if (querySkuDetails && moreSkus != null) {
                    skus.addAll(moreSkus);
                }
                for (String sku : skus) {
                    if (PRICES.containsKey(sku)) {
                        inv.addSkuDetails(sku, new SkuDetails(PRICES.get(sku)));
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchChenarPurchaseFlow(Activity act, String sku, final int requestCode,
                                         OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        if (purchaseListener != null) {
            throw new IllegalStateException("Can't start launchPurchaseFlow because another purchase is in progress.");
        }
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, Activity.RESULT_OK, null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        String sku = purchaseSku;
        purchaseListener = null;
        if (paid && resultCode == Activity.RESULT_OK && PRICES.containsKey(sku)) {
            owned.add(sku);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase ended unpaid."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        post(new Runnable() {
            @Override
            public void run() {
                IabResult result = owned.remove(purchase.getSku())
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}
