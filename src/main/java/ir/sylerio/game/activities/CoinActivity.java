/*
 * Shows the store screen: it queries the billing helper for product details and owned purchases,
 * reveals a priced panel for each product the store knows and the user does not own, and launches
 * a purchase flow when a panel is tapped. Purchase results come back through onActivityResult to
 * the same IabHelper that MyShop was built with, so mHelper must stay alive until onDestroy. A
 * free-coin panel plays a rewarded video and, when it is watched to the end, records a coin
 * transaction and animates the shared coins count. onCreate must run before any handler, since it
 * creates the helper, views, tracker and click sound.
 */
package ir.sylerio.game.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.sylerio.game.Constants;
import ir.sylerio.game.MyApplication;
import ir.sylerio.game.R;
import ir.sylerio.game.chenar_billing_util.IabHelper;
import ir.sylerio.game.chenar_billing_util.IabResult;
import ir.sylerio.game.chenar_billing_util.Inventory;
import ir.sylerio.game.helpers.HandyAnim;
import ir.sylerio.game.helpers.MyHelper;
import ir.sylerio.game.helpers.MyShop;
import ir.sylerio.game.models.Coin;
import ir.sylerio.game.models.CoinProvider;
import ir.sylerio.game.models.Setting;

import java.util.ArrayList;
import java.util.List;

public class CoinActivity extends Activity {

    /**
     * Product ids sent to the billing service; each is looked up in the inventory and passed to
     * launchChenarPurchaseFlow by its matching click handler.
     */
    public static final String SKU_REMOVE_ADS       = "remove_ads_subscription";
    public static final String SKU_COIN_OFFER_1     = "coin_box_1";
    public static final String SKU_COIN_OFFER_2     = "coin_box_2";
    public static final String SKU_COIN_OFFER_3     = "coin_box_3";
    public static final String SKU_COIN_OFFER_4     = "coin_box_4";
    public static final String SKU_OPEN_LEVELS      = "open_all_levels";
    public static final String SKU_MEGA_PACK        = "mega_pack";

    /**
     * Set only by the inventory listener: true when the inventory holds SKU details for the
     * product, meaning the store returned it. They stay false if the query fails.
     */
    boolean hasRemoveAdsOffer= false;
    boolean hasCoinOffer1 = false;
    boolean hasCoinOffer2 = false;
    boolean hasCoinOffer3 = false;
    boolean hasCoinOffer4 = false;
    boolean hasOpenLevelsOffer = false;
    boolean hasMegaPackOffer = false;

    /**
     * Display prices produced by rialToInteger from the store's price strings; each is filled only
     * when its offer panel is shown.
     */
    String SKU_REMOVE_ADS_PRICE;
    String SKU_COIN_PRICE_1;
    String SKU_COIN_PRICE_2;
    String SKU_COIN_PRICE_3;
    String SKU_COIN_PRICE_4;
    String SKU_MEGA_PACK_PRICE;
    String SKU_OPEN_LEVELS_PRICE;

    MyShop myShop;
    IabHelper mHelper;
    static final String TAG = "joeHartSell";
    private IabHelper.OnIabSetupFinishedListener iabListener;
    private Activity activity;

    /**
     * Coin balance shown on screen, read once from CoinProvider in onCreate and then raised
     * locally by each completed reward video, so the next count animation starts from the right
     * value.
     */
    public Integer coins;
    ContentValues cv;

    /**
     * Request code passed to every purchase flow; the helper matches it when onActivityResult
     * delivers the result.
     */
    static final int RC_REQUEST = 0;

    LinearLayout removeAdsView;
    LinearLayout coinOfferView1;
    LinearLayout coinOfferView2;
    LinearLayout coinOfferView3;
    LinearLayout coinOfferView4;
    LinearLayout openLevelsView;
    LinearLayout megaPackView;
    LinearLayout freeCoinView;
    /**
     * Progress panel that stays visible until the inventory query returns, on success or on
     * failure.
     */
    LinearLayout pWaitView;

    private Tracker mTracker;
    /**
     * Ad delivered by the latest Tapsell request, kept in a field and shown from the request
     * callback.
     */
    private TapsellAd ad;
    static final String PAGE_NAME = "coin_page";
    private MediaPlayer click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);

        // helper setup
        String base64EncodedPublicKey = "YOUR_BILLING_PUBLIC_KEY";

        // MyShop receives this same helper, so purchase flows, the inventory query and consumption
        // all go through one helper that onDestroy disposes.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        activity = this;
        myShop = new MyShop(activity, mHelper);
        cv = new ContentValues();

        View daddy = findViewById(R.id.coin_daddy);
        removeAdsView  = (LinearLayout)  findViewById(R.id.remove_ads);
        coinOfferView1 = (LinearLayout)  findViewById(R.id.coin_offer_1);
        coinOfferView2 = (LinearLayout)  findViewById(R.id.coin_offer_2);
        coinOfferView3 = (LinearLayout)  findViewById(R.id.coin_offer_3);
        coinOfferView4 = (LinearLayout)  findViewById(R.id.coin_offer_4);
        openLevelsView = (LinearLayout)  findViewById(R.id.open_levels);
        megaPackView   = (LinearLayout)  findViewById(R.id.mega_pack);
        freeCoinView   = (LinearLayout)  findViewById(R.id.free_coin);
        pWaitView      = (LinearLayout)  findViewById(R.id.please_wait);

        //calling Tracker !
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name is set before the hit is sent so the view is reported under PAGE_NAME.
        mTracker.setScreenName(PAGE_NAME);  // report current page to google analytics
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // fill the coin count & enable the settings button
        coins = CoinProvider.countCoins(getContentResolver());
        Coin.countViewSetter(this, daddy, coins);
        Setting.enableButton(this);

        // Starts the inventory query; mGotInventoryListener hides the wait panel and reveals
        // offers when it finishes, so until then the offer panels stay as the layout left them.
        myShop.getInventory(mGotInventoryListener, true);
        
        // Shared short click sound, played from the start by the tap handlers and released in
        // onDestroy.
        click = MediaPlayer.create(activity, R.raw.click);
        click.setVolume(0.2f, 0.2f);
    }


    public void onRemoveAdsClicked(View view) {
        click.start();
        try {
            // Any exception from launching the flow is logged and swallowed, so a failed launch
            // leaves the screen unchanged; the outcome of a launched flow arrives later via
            // onActivityResult and myShop.mPurchaseFinishedListener.
            mHelper.launchChenarPurchaseFlow(this, SKU_REMOVE_ADS, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, "");
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow remove ads was failed :: " + e.getMessage());
        }
    }

    public void onOffer1Clicked(View view) {
        click.start();
        // Empty developer payload, the same value every product's purchase flow sends.
        String payload = "";
        try {
            mHelper.launchChenarPurchaseFlow(this, SKU_COIN_OFFER_1, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, payload);
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow offer 1 was failed :: " + e.getMessage());
        }
    }

    public void onOffer2Clicked(View view) {
        click.start();
        String payload = "";
        try {
            mHelper.launchChenarPurchaseFlow(this, SKU_COIN_OFFER_2, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, payload);
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow offer 2 was failed :: " + e.getMessage());
        }
    }

    public void onOffer3Clicked(View view) {
        click.start();
        String payload = "";
        try {
            mHelper.launchChenarPurchaseFlow(this, SKU_COIN_OFFER_3, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, payload);
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow offer 3 was failed :: " + e.getMessage());
        }
    }

    public void onOffer4Clicked(View view) {
        click.start();
        String payload = "";
        try {
            mHelper.launchChenarPurchaseFlow(this, SKU_COIN_OFFER_4, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, payload);
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow offer 4 was failed :: " + e.getMessage());
        }
    }

    public void onOpenLevelsClicked(View view) {
        String payload = "";
        try {
            mHelper.launchChenarPurchaseFlow(this, SKU_OPEN_LEVELS, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, payload);
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow open levels was failed :: " + e.getMessage());
        }
    }

    public void onMegaPackClicked(View view) {
        click.start();
        String payload = "";
        try {
            mHelper.launchChenarPurchaseFlow(this, SKU_MEGA_PACK, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, payload);
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow mega pack was failed :: " + e.getMessage());
        }
    }

    public void onFreeCoinClicked(View v) {
        click.start();
        // The reward listener is registered before the ad is requested, so it is in place whenever
        // the video closes.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(TapsellAd ad, boolean completed) {
                // a video closed before its end pays nothing
                if (!completed) return;

                // give Prize to user !
                ContentValues coin = new ContentValues();
                // Each completed video adds a new transaction row tagged video_prize with the
                // prize amount, inserted through CoinProvider.CONTENT_URI, rather than overwriting
                // a stored total.
                coin.put("transaction_type", "video_prize");
                coin.put("transaction_amount", Coin.VIDEO_PRIZE_AMOUNT);
                activity.getContentResolver().insert(CoinProvider.CONTENT_URI, coin);

                // change coins text view !!!
                HandyAnim.coinDropper(coins, coins + Coin.VIDEO_PRIZE_AMOUNT, (TextView) findViewById(R.id.coin_count));
                coins += Coin.VIDEO_PRIZE_AMOUNT;
                MyHelper.nCoinAddedToast(activity, Coin.VIDEO_PRIZE_AMOUNT);
                // A fresh player for each reward, released by MyHelper.RELEASE_WHEN_DONE once
                // playback completes so players do not accumulate.
                MediaPlayer mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.coins);
                mPlayer.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                mPlayer.start();

                // Reported as an Ad event only for completed videos, since the early return above
                // skips unfinished ones.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Ad")
                        .setAction("seen_video")
                        .setLabel("tapsell~freeCoin~coinPage")
                        .build());

            }
        });

        TapsellAdRequestOptions options = new TapsellAdRequestOptions(1);
        // onAdAvailable shows the ad at once, the no-ad and no-network cases show toasts, and
        // errors or expiry are ignored, so in those two cases the tap has no visible effect.
        Tapsell.requestAd(this, Constants.TAPSELL_ZONE_ID, options, new TapsellAdRequestListener() {
            @Override
            public void onError(String s) {}

            @Override
            public void onAdAvailable(TapsellAd ad) {
                // Stored before showing so the ad object outlives this callback.
                CoinActivity.this.ad = ad;
                TapsellShowOptions tapsellShowOptions = new TapsellShowOptions();
                tapsellShowOptions.setBackDisabled(true);
                tapsellShowOptions.setImmersiveMode(true);
                tapsellShowOptions.setRotationMode(3);
                CoinActivity.this.ad.show(activity,tapsellShowOptions);
            }

            @Override
            public void onNoAdAvailable() {
                MyHelper.noAdAvailableToast(activity);
            }

            @Override
            public void onNoNetwork() {
                MyHelper.noConnectionToast(activity);
            }

            @Override
            public void onExpiring(TapsellAd ad) {}
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        click.release();
        // The helper is disposed and nulled so onActivityResult skips billing handling once the
        // activity is gone.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // collect all views under root (recursively) whose tag equals the given tag
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag){
        // Depth-first: a child's matching descendants are added before the child itself, and root
        // is never tested. Tags are compared with equals, so only a tag object equal to the given
        // String matches.
        ArrayList<View> views = new ArrayList<>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }
        }
        return views;
    }

    // takes the number part of the price, drops its last digit and the group separator
    private String rialToInteger(String string) {
        String[] rials = string.split(" ");
        String rial = rials[0];
        // Removes the fourth character from the end and the last one: "12,500 Rial" splits to
        // "12,500", giving "12" + "50" = "1250". Strings under four characters come back
        // unchanged, and a price without a space is used whole.
        if(rial.length() >= 4) {
            rial = rial.substring(0, rial.length() - 4) + rial.substring(rial.length() - 3, rial.length() - 1);
        }
        return rial;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // With mHelper null after onDestroy, the result is dropped without reaching
        // super.onActivityResult.
        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to billing
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }



    /**
     * Runs once when the inventory query started in onCreate completes; it reads the view fields,
     * so it depends on onCreate having bound them first.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.d(TAG, "Query inv finished.");

            // On failure the wait panel is hidden and the no-internet message shown; no offer
            // panel, not even free coins, is revealed.
            if (result.isFailure()) {
                // handle error
                pWaitView.setVisibility(View.GONE);
                findViewById(R.id.no_internet_for_offers).setVisibility(View.VISIBLE);
            }
            else {
                List<View> offersView = new ArrayList<>();
                pWaitView.setVisibility(View.GONE);
                Log.d(TAG, "Query inv was successful.");

                // A product counts as offered only when the store returned details for it, so the
                // getSkuDetails calls below that read the price return non-null inside these
                // checks.
                hasRemoveAdsOffer = inv.getSkuDetails(SKU_REMOVE_ADS) != null;
                hasCoinOffer1 = inv.getSkuDetails(SKU_COIN_OFFER_1) != null;
                hasCoinOffer2 = inv.getSkuDetails(SKU_COIN_OFFER_2) != null;
                hasCoinOffer3 = inv.getSkuDetails(SKU_COIN_OFFER_3) != null;
                hasCoinOffer4 = inv.getSkuDetails(SKU_COIN_OFFER_4) != null;
                hasOpenLevelsOffer = inv.getSkuDetails(SKU_OPEN_LEVELS) != null;
                hasMegaPackOffer = inv.getSkuDetails(SKU_MEGA_PACK) != null;


                // Consumption starts before the panels are built; the getPurchase checks below
                // still read this same inv object.
                myShop.consumePurchases(inv);


                if(hasRemoveAdsOffer) {
                    // A panel is shown only when the product is offered and the inventory lists no
                    // purchase of it, so an owned product such as remove ads stays hidden.
                    if( (inv.getPurchase(SKU_REMOVE_ADS) == null) ) {
                        removeAdsView.setVisibility(View.VISIBLE);
                        // Each revealed panel appends its color_range views in this fixed order,
                        // which decides their shade in the loop at the end.
                        offersView.addAll(getViewsByTag(removeAdsView, "color_range"));

                        // The store's price string is reduced by rialToInteger before display, and
                        // the result is also kept in the price field.
                        SKU_REMOVE_ADS_PRICE = rialToInteger(inv.getSkuDetails(SKU_REMOVE_ADS).getPrice());
                        TextView offerTxtView = (TextView) removeAdsView.findViewWithTag("offer_text");
                        offerTxtView.setText(SKU_REMOVE_ADS_PRICE);
                    }
                }

                if(hasCoinOffer1) {
                    if (inv.getPurchase(SKU_COIN_OFFER_1) == null) {
                        coinOfferView1.setVisibility(View.VISIBLE);
                        offersView.addAll(getViewsByTag(coinOfferView1, "color_range"));

                        SKU_COIN_PRICE_1 = rialToInteger(inv.getSkuDetails(SKU_COIN_OFFER_1).getPrice());
                        TextView offerTxtView = (TextView) coinOfferView1.findViewWithTag("offer_text");
                        offerTxtView.setText(SKU_COIN_PRICE_1);
                        TextView offerCoinsView = (TextView) coinOfferView1.findViewWithTag("offer_coins");
                        // The coin amount shown comes from the Coin constant, not from the store's
                        // product details.
                        offerCoinsView.setText(String.valueOf(Coin.COIN_OFFER_1));
                    }
                }

                if(hasCoinOffer2) {
                    if( inv.getPurchase(SKU_COIN_OFFER_2) == null ) {
                        coinOfferView2.setVisibility(View.VISIBLE);
                        offersView.addAll(getViewsByTag(coinOfferView2, "color_range"));

                        SKU_COIN_PRICE_2 = rialToInteger(inv.getSkuDetails(SKU_COIN_OFFER_2).getPrice());
                        TextView offerTxtView = (TextView) coinOfferView2.findViewWithTag("offer_text");
                        offerTxtView.setText(SKU_COIN_PRICE_2);
                        TextView offerCoinsView = (TextView) coinOfferView2.findViewWithTag("offer_coins");
                        offerCoinsView.setText(String.valueOf(Coin.COIN_OFFER_2));
                    }
                }

                if(hasCoinOffer3) {
                    if( inv.getPurchase(SKU_COIN_OFFER_3) == null ) {
                        coinOfferView3.setVisibility(View.VISIBLE);
                        offersView.addAll(getViewsByTag(coinOfferView3, "color_range"));

                        SKU_COIN_PRICE_3 = rialToInteger(inv.getSkuDetails(SKU_COIN_OFFER_3).getPrice());
                        TextView offerTxtView = (TextView) coinOfferView3.findViewWithTag("offer_text");
                        offerTxtView.setText(SKU_COIN_PRICE_3);
                        TextView offerCoinsView = (TextView) coinOfferView3.findViewWithTag("offer_coins");
                        offerCoinsView.setText(String.valueOf(Coin.COIN_OFFER_3));
                    }
                }

                if(hasCoinOffer4) {
                    if( inv.getPurchase(SKU_COIN_OFFER_4) == null ) {
                        coinOfferView4.setVisibility(View.VISIBLE);
                        offersView.addAll(getViewsByTag(coinOfferView4, "color_range"));

                        SKU_COIN_PRICE_4 = rialToInteger(inv.getSkuDetails(SKU_COIN_OFFER_4).getPrice());
                        TextView offerTxtView = (TextView) coinOfferView4.findViewWithTag("offer_text");
                        offerTxtView.setText(SKU_COIN_PRICE_4);
                        TextView offerCoinsView = (TextView) coinOfferView4.findViewWithTag("offer_coins");
                        offerCoinsView.setText(String.valueOf(Coin.COIN_OFFER_4));
                    }
                }

                if(hasOpenLevelsOffer) {
                    if ( inv.getPurchase(SKU_OPEN_LEVELS) == null ) {
                        openLevelsView.setVisibility(View.VISIBLE);
                        offersView.addAll(getViewsByTag(openLevelsView, "color_range"));

                        SKU_OPEN_LEVELS_PRICE = rialToInteger(inv.getSkuDetails(SKU_OPEN_LEVELS).getPrice());
                        TextView offerTxtView = (TextView) openLevelsView.findViewWithTag("offer_text");
                        offerTxtView.setText(SKU_OPEN_LEVELS_PRICE);
                    }
                }

                if(hasMegaPackOffer) {
                    if( inv.getPurchase(SKU_MEGA_PACK) == null ) {
                        megaPackView.setVisibility(View.VISIBLE);
                        offersView.addAll(getViewsByTag(megaPackView, "color_range"));

                        SKU_MEGA_PACK_PRICE = rialToInteger(inv.getSkuDetails(SKU_MEGA_PACK).getPrice());
                        TextView offerTxtView = (TextView) megaPackView.findViewWithTag("offer_text");
                        offerTxtView.setText(SKU_MEGA_PACK_PRICE);
                        TextView offerCoinsView = (TextView) megaPackView.findViewWithTag("offer_coins");
                        offerCoinsView.setText(String.valueOf(Coin.MEGA_PACK));
                    }
                }

                // The free-coin panel does not depend on the inventory and is shown on every
                // successful query, always last in the shading order.
                freeCoinView.setVisibility(View.VISIBLE);
                offersView.addAll(getViewsByTag(freeCoinView,  "color_range"));

                // do color range of views
                final int MULTIPLY_VALUE = 6;   // the higher it is, the narrower the color range.
                // The value scale starts at 4n/6n = 2/3 and rises by 2/6n per view; with 3 views
                // the brightness of the base color is multiplied by 12/18, 14/18 and 16/18, so
                // later views are brighter but never reach full. An empty list skips the loop, so
                // max 0 is never divided by.
                int colorCounter = offersView.size() * 4;
                int max = offersView.size() * MULTIPLY_VALUE;
                for (View offerView : offersView) {
                    float[] hsv = new float[3];
                    // The base color is parsed afresh on each pass, so the scaling never compounds
                    // from one view to the next.
                    int color = Color.parseColor("#33ccff");
                    Color.colorToHSV(color, hsv);
                    // The float cast avoids integer division, which would give 0 for every view
                    // because colorCounter always stays below max.
                    hsv[2] *= (float) colorCounter / max;
                    color = Color.HSVToColor(hsv);
                    offerView.setBackgroundColor(color);
                    colorCounter += 2;
                }
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

}
