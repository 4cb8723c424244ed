/*
 * Runs the in-app store flow for coins, special levels and the two subscriptions, and records each
 * granted item as a row in the coin content provider. A purchase result triggers a fresh billing
 * setup and inventory query. consumePurchases then hands each pending consumable to one of the two
 * consume listeners, which credit coins or unlock a level. Subscriptions are not consumed; they
 * are recorded only when the provider does not already hold them. The cached coin count and one
 * reused ContentValues object are shared by every grant method.
 */
package ir.sylerio.game.helpers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.sylerio.game.Constants;
import ir.sylerio.game.MyApplication;
import ir.sylerio.game.R;
import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.chenar_billing_util.IabHelper;
import ir.sylerio.game.chenar_billing_util.IabResult;
import ir.sylerio.game.chenar_billing_util.Inventory;
import ir.sylerio.game.chenar_billing_util.Purchase;
import ir.sylerio.game.models.Coin;
import ir.sylerio.game.models.CoinProvider;
import ir.sylerio.game.models.SpecialLevel;

import java.util.ArrayList;
import java.util.List;

public class MyShop {

    private Activity activity;
    private IabHelper mHelper;
    /**
     * Coin balance read once at construction and then raised locally after each coin grant, so the
     * on-screen drop animation can start from the current value without re-querying the provider.
     */
    private int coins;
    private Tracker mTracker;
    /**
     * Reused for every provider insert; each writer clears it first so a key such as
     * transaction_amount from a coin row does not carry into a later subscription or level row.
     */
    private ContentValues cv = new ContentValues();

    public MyShop(Activity activity, IabHelper helper) {
        this.activity = activity;
        mHelper = helper;
        // The provider is counted here, so a MyShop built before earlier grants were inserted
        // starts from that stored total.
        coins = CoinProvider.countCoins(activity.getContentResolver());
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Passed to consumeAsync for special-level SKUs; only after the store confirms consumption
     * does consumeLevel record the unlock and switch screens.
     */
    public IabHelper.OnConsumeFinishedListener mConsumeLevelFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.d("joeHart", "Consumption finished. Purchase: " + purchase.getSku() + ", result: " + result);
                consumeLevel(purchase);
            } else {
                MyHelper.makeToast(activity, activity.getString(R.string.consumeCoinsError));
                Log.d("joeHart", "Consumption failed. Purchase: " + purchase.getSku() + ", result: " + result);
            }
        }
    };

    /**
     * Passed to consumeAsync for coin boxes and the mega pack; on success consumeCoins credits the
     * coins, on failure the user only sees a toast and nothing is recorded.
     */
    public IabHelper.OnConsumeFinishedListener mConsumeCoinsFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.d("joeHart", "Consumption finished. Purchase: " + purchase.getSku() + ", result: " + result);
                consumeCoins(purchase);
            } else {
                MyHelper.makeToast(activity, activity.getString(R.string.consumeCoinsError));
                Log.d("joeHart", "Consumption failed. Purchase: " + purchase.getSku() + ", result: " + result);
            }
        }
    };

    /**
     * On success it does not grant anything directly; it queries the inventory and lets
     * consumePurchases find and process every owned item, including the one just bought.
     */
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            if (result.isFailure()) {
                Log.e("joeHart", "Error purchasing: " + result);
                MyHelper.makeToast(activity, activity.getResources().getString(R.string.purchasingError));
            } else {
                Log.d("joeHart", "Purchasing was successful: " + result + " , purchase: " + purchase.getSku());
                // Replaces the shared helper, so the following getInventory call runs startSetup
                // on this new instance before querying.
                mHelper = new IabHelper(activity, "YOUR_BAZAAR_PUBLIC_KEY_BASE64");
                IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        // A failed query is ignored silently, leaving the purchase unconsumed in
                        // the store.
                        if (!result.isFailure()) {
                            consumePurchases(inv);
                            Log.d("joeHart", "query inv 2");
                        }
                    }
                };
                // byDetails is true, so the query also requests details for the full SKU list
                // built in getInventory.
                getInventory(gotInventoryListener, true);
            }
        }
    };

    /**
     * Maps the SKU to a coin amount with independent equality checks; an unknown SKU leaves
     * offerCoins at 0, which skips the coin grant entirely.
     */
    public void consumeCoins(Purchase purchase){
        int offerCoins = 0;

        if (purchase.getSku().equals("coin_box_1"))
            offerCoins = Coin.COIN_OFFER_1;
        if (purchase.getSku().equals("coin_box_2"))
            offerCoins = Coin.COIN_OFFER_2;
        if (purchase.getSku().equals("coin_box_3"))
            offerCoins = Coin.COIN_OFFER_3;
        if (purchase.getSku().equals("coin_box_4"))
            offerCoins = Coin.COIN_OFFER_4;
        if (purchase.getSku().equals("mega_pack"))
            offerCoins = Coin.MEGA_PACK;
        if (offerCoins != 0) {
            // Cleared before reuse because cv still holds the keys of whichever transaction was
            // written last.
            cv.clear();
            cv.put("transaction_type", "buy_coin");
            cv.put("transaction_amount", offerCoins);
            activity.getContentResolver().insert(CoinProvider.CONTENT_URI, cv);
            // dropCoins
            HandyAnim.coinDropper(coins, (coins + offerCoins), (TextView) activity.findViewById(R.id.coin_count));
            // The animation above reads the old total; for example with coins at 100 and an offer
            // of 50 it counts from 100 to 150, and only then does the field become 150.
            coins += offerCoins;
            MediaPlayer mp = MediaPlayer.create(activity, R.raw.coins);
            // The shared completion listener releases the player after the sound ends, since this
            // local reference is dropped right away.
            mp.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
            mp.start();
            String coinMsg = activity.getString(R.string.okPurchase, offerCoins);
            MyHelper.makeToast(activity, coinMsg);
            //google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Purchase")
                    .setAction("buy_coin")
                    .setLabel("coins:" + offerCoins + "~sku:" + purchase.getSku())
                    .build());
        }
        // The mega pack gets both the coin row above and a separate offer row here, then both
        // subscriptions, each writing its own row, toast and analytics event.
        if (purchase.getSku().equals("mega_pack")) {
            cv.clear();
            cv.put("transaction_type", "mega_pack_offer");
            activity.getContentResolver().insert(CoinProvider.CONTENT_URI, cv);
            subscribeOpenLevels();
            subscribeRemoveAds();
        }
    }

    /**
     * Looks the SKU up among the special levels; a SKU with no match produces no row, no toast and
     * no navigation.
     */
    public void consumeLevel(Purchase purchase){
        SpecialLevel sl = Constants.getSpLevel(purchase.getSku());
        if (sl != null) {
            cv.clear();
            // The level's own SKU is stored as the transaction type, so the provider can tell
            // which level was bought.
            cv.put("transaction_type", sl.getSku());
            activity.getContentResolver().insert(CoinProvider.CONTENT_URI, cv);
            String coinMsg = activity.getString(R.string.level_unlocked);
            MyHelper.makeToast(activity, coinMsg);
            //google analytics
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Purchase")
                    .setAction("buy_level")
                    .setLabel("sku:" + purchase.getSku())
                    .build());
            // Opens the main screen on the bought level and finishes the current activity so back
            // navigation does not return to the shop.
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("level", sl.getLevel());
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Writes a remove-ads row with no amount; callers in this class check hasRemoveAdsSubs first,
     * except the mega pack path, which calls it unconditionally.
     */
    public void subscribeRemoveAds() {
        cv.clear();
        cv.put("transaction_type", "remove_ads_offer");
        activity.getContentResolver().insert(CoinProvider.CONTENT_URI, cv);
        MyHelper.makeToast(activity, activity.getString(R.string.adsRomoved));
        //google analytics
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Purchase")
                .setAction("subscription")
                .setLabel("remove_ads")
                .build());
    }

    /**
     * Writes an open-levels row with no amount; consumePurchases checks hasOpenLevelsSubs first,
     * while the mega pack path calls it unconditionally.
     */
    public void subscribeOpenLevels() {
        cv.clear();
        cv.put("transaction_type", "open_levels_offer");
        activity.getContentResolver().insert(CoinProvider.CONTENT_URI, cv);
        MyHelper.makeToast(activity, activity.getString(R.string.levelsAreOpen));
        //google analytics
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Purchase")
                .setAction("subscription")
                .setLabel("open_levels")
                .build());
    }

    /**
     * Billing setup must finish before any query, so the query is issued from inside the setup
     * callback; if the store app is missing, the listener is never called.
     */
    public void getInventory(final IabHelper.QueryInventoryFinishedListener listener, final boolean byDetails) {
        if (bazaarInstalledOrNot()) {
            IabHelper.OnIabSetupFinishedListener iabListener = new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e("joeHart", " *********** Problem setting up In-app Billing: " + result);
                        MyHelper.makeToast(activity, activity.getResources().getString(R.string.shopNotAvailable));
                        // Only the coin screen is closed on setup failure, because it has nothing
                        // to show without the store.
                        if (activity.getClass().getName().equals(CoinActivity.class.getName()))
                            activity.finish();
                    }
                    else {
                        Log.d("joeHart","Getting inventory was ok!");
                        List<String> additionalSkuList = new ArrayList<String>();
                        // Without details only owned purchases come back; with them the list adds
                        // every purchasable SKU, omitting subscriptions the provider already
                        // records.
                        if (byDetails) {
                            if (!CoinProvider.hasRemoveAdsSubs(activity.getContentResolver()))
                                additionalSkuList.add("remove_ads_subscription");
                            if (!CoinProvider.hasOpenLevelsSubs(activity.getContentResolver()))
                                additionalSkuList.add("open_all_levels");
                            additionalSkuList.add("coin_box_1");
                            additionalSkuList.add("coin_box_2");
                            additionalSkuList.add("coin_box_3");
                            additionalSkuList.add("coin_box_4");
                            for (SpecialLevel sp : Constants.SPECIAL_LEVELS) {
                                additionalSkuList.add(sp.getSku());
                            }
                            // The mega pack is offered only while neither subscription is
                            // recorded, because it grants both.
                            if (!CoinProvider.hasRemoveAdsSubs(activity.getContentResolver()) && !CoinProvider.hasOpenLevelsSubs(activity.getContentResolver()))
                                additionalSkuList.add("mega_pack");
                        }
                        mHelper.chenarQueryInventoryAsync(true, additionalSkuList,listener);
                    }
                }
            };
            // Setup result drives everything above; the callback runs once per call.
            mHelper.startSetup(iabListener);
        }
        else {
            MyHelper.makeToast(activity, activity.getResources().getString(R.string.shopNotAvailable));
        }
    }



    /**
     * Coin-type purchases are handled one per call, checked in the order box 1, 2, 3, 4, then mega
     * pack. Level purchases are consumed only when none of those is pending, and in that case
     * every owned level is consumed.
     */
    public void consumePurchases(Inventory inv) {
        Purchase removeAdsPurchase = inv.getPurchase("remove_ads_subscription");
        Purchase openLevelsPurchase = inv.getPurchase("open_all_levels");
        Purchase coinOffer1Purchase = inv.getPurchase("coin_box_1");
        Purchase coinOffer2Purchase = inv.getPurchase("coin_box_2");
        Purchase coinOffer3Purchase = inv.getPurchase("coin_box_3");
        Purchase coinOffer4Purchase = inv.getPurchase("coin_box_4");
        Purchase megaPackPurchase = inv.getPurchase("mega_pack");

        if (coinOffer1Purchase!=null) {
            mHelper.consumeAsync(coinOffer1Purchase, mConsumeCoinsFinishedListener);
        }
        else if (coinOffer2Purchase!=null) {
            mHelper.consumeAsync(coinOffer2Purchase, mConsumeCoinsFinishedListener);
        }
        else if (coinOffer3Purchase!=null) {
            mHelper.consumeAsync(coinOffer3Purchase, mConsumeCoinsFinishedListener);
        }
        else if (coinOffer4Purchase!=null) {
            mHelper.consumeAsync(coinOffer4Purchase, mConsumeCoinsFinishedListener);
        }
        else if (megaPackPurchase!=null) {
            mHelper.consumeAsync(megaPackPurchase, mConsumeCoinsFinishedListener);
        }
        else
        {
            for (SpecialLevel sp : Constants.SPECIAL_LEVELS) {
                if (inv.getPurchase(sp.getSku()) != null)
                    mHelper.consumeAsync(inv.getPurchase(sp.getSku()), mConsumeLevelFinishedListener);
            }
        }

        // Owned subscriptions are checked against the provider so repeated inventory queries do
        // not insert duplicate rows or repeat the toast.
        if (removeAdsPurchase!=null) {
            if (!CoinProvider.hasRemoveAdsSubs(activity.getContentResolver())) {
                subscribeRemoveAds();
            }
        }

        if (openLevelsPurchase!=null) {
            if (!CoinProvider.hasOpenLevelsSubs(activity.getContentResolver())) {
                subscribeOpenLevels();
            }
        }
    }

    /**
     * Checks whether the store's package is installed; a NameNotFoundException means it is absent.
     */
    private boolean bazaarInstalledOrNot() {
        final PackageManager pm = activity.getApplicationContext().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
