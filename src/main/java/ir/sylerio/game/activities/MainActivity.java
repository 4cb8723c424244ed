/*
 * Shows the game's main screen: a paged view with one page per level, a coin counter, looping
 * background music, and billing and ad hooks. onCreate builds the pager and picks the starting
 * page from the launching intent's extras, or else from the first level with unsolved cards. It
 * also sends analytics events when a returning answer completed a level or the game, and queries
 * the billing inventory, consuming purchases when the intent reports bought coins. cleverShowMan
 * then counts answered cards and ad transactions through the content providers to decide whether a
 * banner, an interstitial or a forced video ad runs. The music player is rebuilt in onResume and
 * released in onPause, while the billing helper lives until onDestroy disposes it.
 */
package ir.sylerio.game.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.adad.client.AdListener;
import ir.adad.client.AdView;
import ir.adad.client.Adad;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.sylerio.game.Constants;
import ir.sylerio.game.LevelFragment;
import ir.sylerio.game.MyApplication;
import ir.sylerio.game.R;
import ir.sylerio.game.chenar_billing_util.IabHelper;
import ir.sylerio.game.chenar_billing_util.IabResult;
import ir.sylerio.game.chenar_billing_util.Inventory;
import ir.sylerio.game.helpers.HandyAnim;
import ir.sylerio.game.helpers.MyHelper;
import ir.sylerio.game.helpers.MyShop;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.CardProvider;
import ir.sylerio.game.models.Coin;
import ir.sylerio.game.models.CoinProvider;
import ir.sylerio.game.models.Setting;
import ir.sylerio.game.models.SettingProvider;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    private MediaPlayer mPlayer;
    private AnimationSet animation;


    private LevelPageAdapter levelPageAdapter;
    private ViewPager viewPager;

    View daddy;
    private Activity activity;

    /**
     * Set only when the intent carries a positive "cardAnswered" extra and stays 0 otherwise;
     * onCreate checks it for a value above zero to decide whether to play the coin animation and
     * sound.
     */
    private long card_answered_id;
    /**
     * Filled from CoinProvider by syncCoins in onCreate and onResume; onCreate reads it after
     * syncCoins as the end value of the coin counter animation.
     */
    public Integer coins;
    private TapsellAd ad;
    /**
     * Becomes true when the activity is opened with any of the card or level extras, and is passed
     * to cleverShowMan so a forced video is only considered on those returns.
     */
    private boolean videoTime;
    private Setting silent_setting;
    private MyShop myShop;
    SharedPreferences prefs;
    static final String PAGE_NAME = "main_page";
    private Tracker mTracker;

    static final   Integer PER_PAGE_CARDS = Constants.GAME_PAGE_CARDS;
    /**
     * Holds one more page than GAME_LEVELS when COMING_SOON_LEVEL is set; for example 10 levels
     * give 11 pages, and the last page's index, 10, equals GAME_LEVELS, which onPageSelected
     * treats specially.
     */
    static final   Integer LEVELS         = Constants.COMING_SOON_LEVEL ? Constants.GAME_LEVELS+1 :  Constants.GAME_LEVELS;

    private IabHelper mHelper;
    private IabHelper.OnIabSetupFinishedListener iabListener;
    /**
     * Request code for the purchase flow; onActivityResult forwards the matching result to
     * mHelper.
     */
    static final int RC_REQUEST = 0;


    TabLayout tabLayout;

    /**
     * One shared instance whose start offset is changed from 4000 to 800 ms on the first page
     * change, so every later hide starts sooner than the first one.
     */
    AlphaAnimation hideDotsAnimate;
    AlphaAnimation showDotsAnimate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(PAGE_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);


        // MyShop takes the helper, so the helper must be created first.
        mHelper  = new IabHelper(activity, "YOUR_BILLING_PUBLIC_KEY");
        myShop = new MyShop(activity,mHelper);

        videoTime = false;
        // Holds only the "firstRun" flag that onResume reads and clears.
        prefs = getSharedPreferences("com.mycompany.myAppName", Context.MODE_PRIVATE);
        daddy = findViewById(R.id.main_content);
        Button coinCountView     = (Button)   daddy.findViewById(R.id.coin_count);
        ImageView coinImageView = (ImageView)daddy.findViewById(R.id.coin_image);



        levelPageAdapter = new LevelPageAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(levelPageAdapter);
        // Keeps two level pages on each side of the current one alive instead of rebuilding them
        // on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.destroyDrawingCache();

        tabLayout        = (TabLayout)findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(viewPager);


        hideDotsAnimate = new AlphaAnimation(1.0f, 0.0f);
        hideDotsAnimate.setDuration(888);
        hideDotsAnimate.setStartOffset(4000);
        hideDotsAnimate.setFillAfter(true);

        showDotsAnimate = new AlphaAnimation(0f, 1.0f);
        showDotsAnimate.setDuration(200);
        showDotsAnimate.setFillAfter(true);

        // On launch the dots wait 4 seconds and then fade over 888 ms; fill-after keeps them
        // invisible once the fade ends.
        tabLayout.setAnimation(hideDotsAnimate);


        //adad banner
        adadBanner       = (AdView)findViewById(R.id.banner_ad_view);
        // This page stays selected only if every level is fully solved, because the loop below
        // moves to the first level with fewer than GAME_PAGE_CARDS solved cards.
        viewPager.setCurrentItem(7);
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // Clears the tab titles so the tab strip shows only dots.
        for(int i=0 ; i < tabLayout.getTabCount(); i++ ){
            tabLayout.getTabAt(i).setText("");
        }
        // open the first level that still has unsolved cards
        for (int lvl=0 ; lvl<levelPageAdapter.getCount(); lvl++){
            // Provider levels are 1-based while pager indexes are 0-based, hence lvl+1.
            int solvedCards = CardProvider.countSolvedCards(getContentResolver(),lvl+1);
            if(solvedCards < Constants.GAME_PAGE_CARDS){
                viewPager.setCurrentItem(lvl);
                break;
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // A new player is built for each page change and is released by RELEASE_WHEN_DONE
                // when the sound completes, so none is kept in a field.
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.swipe_med_pitch);
                mp.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                mp.setVolume(Constants.NORM_VOLUME, Constants.NORM_VOLUME);
                mp.start();
                hideDotsAnimate.setStartOffset(800);
                // Dots are not hidden on the page whose index equals GAME_LEVELS, which exists
                // only when COMING_SOON_LEVEL adds the extra page.
                if( position != Constants.GAME_LEVELS){
                    tabLayout.startAnimation(hideDotsAnimate);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging brings the dots back, and the next onPageSelected fades them out again.
                if(state == ViewPager.SCROLL_STATE_DRAGGING ){
                    tabLayout.startAnimation(showDotsAnimate);
                }
            }
        });

        //come back from card after answering
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getLong("cardAnswered") > 0 ) {
            card_answered_id = extras.getLong("cardAnswered");
            Card crd = new Card(card_answered_id).getFromDB(getContentResolver());
            // Converts the card's position into a 0-based page: with 12 cards per page, position
            // 12 gives ceil(1.0)-1 = 0 and position 13 gives ceil(1.08)-1 = 1.
            viewPager.setCurrentItem( (int)Math.ceil((double) crd.getPosition()/PER_PAGE_CARDS) -1);
            videoTime = true;

            // Sent every time a returning answer leaves its level with all GAME_PAGE_CARDS solved,
            // with the level's time spent as the event value.
            if(CardProvider.countSolvedCards(getContentResolver() ,crd.getLevel()) == Constants.GAME_PAGE_CARDS) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Achievement")
                        .setAction("finish-level")
                        .setLabel("finish-level-"+crd.getLevel())
                        .setValue(CardProvider.levelTimeSpent(getContentResolver(), crd.getLevel()))
                        .build());
            }

            if(CardProvider.solvedAllCards(getContentResolver())){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Achievement")
                        .setAction("finish-game")
                        .setLabel("finish-the-game")
                        .setValue(CardProvider.gameTimeSpent(getContentResolver()))
                        .build());
            }

        }

        //come back from card open without answer
        if (extras != null && extras.getLong("comeFromCard") > 0 ) {
            // Repositions the pager like the answered case but sends no events; the extras blocks
            // run in order, so if several are present the "level" block below picks the final
            // page.
            long cf_card_id = extras.getLong("comeFromCard");
            Card crd = new Card(cf_card_id).getFromDB(getContentResolver());
            viewPager.setCurrentItem( (int)Math.ceil((double) crd.getPosition()/PER_PAGE_CARDS) -1);
            videoTime = true;
        }

        //level intent to show a level
        if (extras != null && extras.getInt("level") > 0 ) {
            // Levels are 1-based, so level 1 opens page 0.
            int level = extras.getInt("level");
            viewPager.setCurrentItem( level -1  );
            videoTime = true;
        }



        // After a coin purchase the inventory is handed to MyShop.consumePurchases; a failed query
        // does nothing, and on other launches the listener only logs.
        if (extras != null && extras.getInt("coinsPurchased") > 0 ) {
            IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inv) {
                    if (result.isFailure()) {
                        // handle error
                    }
                    else {
                        myShop.consumePurchases(inv );
                    }
                }
            };
            myShop.getInventory(gotInventoryListener, true);

        } else {
            myShop.getInventory(mGotInventoryListener, false);
        }




        // Read before the music starts so a silent setting keeps the player from starting.
        silent_setting = SettingProvider.getSilentSetting(activity.getContentResolver());


        // Must run before the coin animation below, which uses coins as its end value and needs
        // daddy already found.
        syncCoins();

        Setting.enableButton(this);


        //####ANIMATE $$$


        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);

        // With false, each child keeps its own interpolator; fadeIn plays during the first second
        // and fadeOut, delayed by its offset, during the next.
        animation = new AnimationSet(false);
        animation.addAnimation(fadeOut);
        animation.addAnimation(fadeIn);


        if (card_answered_id > 0 ) {
            coinImageView.setAnimation(animation);
            // Counts the button up from coins minus ANSWER_PRIZE to coins, since the stored total
            // already includes the prize for the answered card.
            HandyAnim.coinDropper(coins - Coin.ANSWER_PRIZE, coins, coinCountView);
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.coins);
            mp.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
            mp.setVolume(Constants.NORM_VOLUME, Constants.NORM_VOLUME);
            mp.start();
        }

        // Runs after syncCoins and after all extras are read, so videoTime reflects how the screen
        // was opened.
        cleverShowMan(videoTime);

        //sound setup
        mPlayer = MediaPlayer.create(this, R.raw.marimba);
        mPlayer.setLooping(true);
        mPlayer.setVolume(Constants.MUSIC_VOLUME, Constants.MUSIC_VOLUME);

         if( ! silent_setting.getBoolValue() && mPlayer != null && !mPlayer.isPlaying()) {
             mPlayer.start();
         }


    }
    /**
     * Used on ordinary launches, where the inventory result is only logged.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.d("joeHart", "Query inv finished.");
        }
    };





    @Override
    protected void onResume(){

        super.onResume();

        // Refreshes the counter after coins change in other screens, such as a purchase.
        syncCoins();

           // First check we have previously recorded this app is opened
           if (prefs.getBoolean("firstRun", true)) {

               Intent intent = new Intent(activity, HowToPlayActivity.class);
               startActivity(intent);

               prefs.edit().putBoolean("firstRun", false).apply();
           }


        // onPause stops and releases the player, so each resume builds a new one. silent_setting is
        // reread so a change made in the settings screen is obeyed.
        silent_setting = SettingProvider.getSilentSetting(activity.getContentResolver());
        if(mPlayer != null)
        {
            // On the first launch this stops the player that onCreate just started and replaces it
            // with a new one.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = MediaPlayer.create(this, R.raw.marimba);
        mPlayer.setLooping(true);
        mPlayer.setVolume(Constants.MUSIC_VOLUME, Constants.MUSIC_VOLUME);

        if( ! silent_setting.getBoolValue() && mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }

    }




    /**
     * Stops and releases the music before the activity pauses, and sets the field to null so
     * onResume and later checks know no player is held.
     */
    protected void onPause() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }


        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set to null afterwards, which makes onActivityResult return early.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // Leaving the screen requires confirmation; the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(activity.getResources().getString(R.string.exit))
                .setMessage(activity.getResources().getString(R.string.exit_prompt))
                .setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On Lollipop and later finishAndRemoveTask also removes the task from
                        // recents, and older versions end the process with System.exit.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask();
                        } else {
                            System.exit(0);
                        }
                        finish();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.no), null)
                .show();


    }

    /**
     * Reads the total coin count and writes it into the counter inside daddy, so daddy must
     * already be set, which onCreate does before the first call.
     */
    private void syncCoins()
    {
        coins = CoinProvider.countCoins(getContentResolver());
        Coin.countViewSetter(activity, daddy,  coins);
    }

    /**
     * Found in onCreate and shown or hidden only by cleverShowMan, which must therefore run after
     * that lookup.
     */
    private AdView adadBanner;
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad() {
        }


        // When the user asks to remove ads, the coin shop opens.
        @Override
        public void onRemoveAdsRequested() {
            startActivity(new Intent(MainActivity.this.activity, CoinActivity.class));
        }

        @Override
        public void onMessageReceive(JSONObject jsonObject) {

        }
    };

    /**
     * Decides the ads for this visit from three counts: coin rows whose transaction type is one of
     * the adsByForce values (adSeen), coin rows of the ads types, and cards with has_answered = 1.
     */
    public void cleverShowMan(boolean video  ){

        int cardAnswered = 0;
        int adSeen       = 0;

        boolean removeAds = CoinProvider.hasRemoveAdsSubs(getContentResolver());

        String[] adsByForce = {
                "video_prize",
                "2x_prize",
                "unlock_level_%",
                "ad_force"
        };
        String[] ads = {
                "video_prize",
                "2x_prize",
                "unlock_level_%"
        };

        // count(*) makes each query return a single row whose first column is the count; a null or
        // empty cursor leaves the count at 0.
        String[] countQuery = {"count(*)"};
        // The values are bound to the IN placeholders and compared by equality, so
        // "unlock_level_%" matches only that exact string.
        Cursor c = activity.getContentResolver().query(
                CoinProvider.CONTENT_URI, countQuery, "transaction_type"+ " in "+
                        "(?, ?, ?, ?) ", adsByForce, null);
        if (c != null && c.moveToFirst()) {
            adSeen = c.getInt(0);
            c.close();
        }
        c = activity.getContentResolver().query(
                CoinProvider.CONTENT_URI, countQuery, "transaction_type"+ " in "+
                        "(?, ?, ?) ", ads, null);
        if (c != null && c.moveToFirst()) {
            c.getInt(0);
            c.close();
        }

        c = activity.getContentResolver().query(CardProvider.CONTENT_URI, countQuery , "has_answered = 1", null, null);
        if(c != null && c.moveToFirst()) {
            cardAnswered = c.getInt(0);
            c.close();
        }

        // A remove-ads subscription hides the banner and skips every other ad; otherwise the
        // banner shows when cardAnswered is at least ADAD_AD_MIN_CARDS and a multiple of 5 (15
        // shows it, 16 hides it), and an interstitial also opens when cardAnswered is a multiple
        // of ADAD_INTERSTITIAL_AD_PERIOD.
        if(removeAds){
            adadBanner.setVisibility(View.GONE);
            Adad.disableBannerAds();
        } else {


            //ADAD
            if( cardAnswered >= Constants.ADAD_AD_MIN_CARDS && cardAnswered % 5 == 0){
                Log.d("joeHart", "play adad banner!" );
                adadBanner.setVisibility(View.VISIBLE);
                Adad.enableBannerAds();
                adadBanner.setAdListener(mAdListener);
                if( cardAnswered % Constants.ADAD_INTERSTITIAL_AD_PERIOD == 0){
                    Log.d("joeHart", "adad showInterstitialAd!" );
                    Adad.showInterstitialAd(activity);
                }
            } else {
                adadBanner.setVisibility(View.GONE);
                Adad.disableBannerAds();

            }

            //Tapsell forced video
            if(video
                    && cardAnswered>= Constants.FORCE_VIDEO_AD_PERIOD && cardAnswered% Constants.FORCE_VIDEO_AD_PERIOD == 0
                    && adSeen <= Constants.FORCE_VIDEO_AD_COUNT ){
                // Reached only when video is true, cardAnswered is a positive multiple of
                // FORCE_VIDEO_AD_PERIOD and adSeen is at most FORCE_VIDEO_AD_COUNT; with a period
                // of 10, answers 10, 20 and 30 qualify while the seen count stays within the cap.
                Log.d("joeHart", "play force ad!" );
                playForceAd("ad_force");

            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        Log.d("joeHart", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The billing helper is null after onDestroy. In that case results are neither
        // passed to it nor to super.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("joeHart" , "onActivityResult handled by IABUtil.");
        }
    }


    /**
     * Requests a video ad for TAPSELL_ZONE_ID and shows it as soon as one is available, with back
     * disabled and in immersive mode. It then records a coin row with the given transaction type,
     * which cleverShowMan counts as adSeen on later visits. Errors, no ad and no network are
     * ignored.
     */
    private void playForceAd(final String transaction){


        TapsellAdRequestOptions options = new TapsellAdRequestOptions(2);
        Tapsell.requestAd(activity, Constants.TAPSELL_ZONE_ID, options, new TapsellAdRequestListener() {
            @Override
            public void onError(String message) {}

            @Override
            public void onAdAvailable(TapsellAd tapsellAd) {
                ad = tapsellAd;

                // The ad is shown when the request answers.
                if (ad != null && ad.isValid()) {
                        TapsellShowOptions showOptions = new TapsellShowOptions();
                        showOptions.setBackDisabled(true);
                        showOptions.setImmersiveMode(true);
                        showOptions.setRotationMode(3);
                        ad.show(activity, showOptions);

                        // The row is written when show is called rather than when the video
                        // finishes, so adSeen counts started ads.
                        ContentValues coin = new ContentValues();
                        coin.put("transaction_type", transaction );
                        activity.getContentResolver().insert(CoinProvider.CONTENT_URI, coin);
                }
            }

            @Override
            public void onNoAdAvailable() {}

            @Override
            public void onNoNetwork() {}

            @Override
            public void onExpiring(TapsellAd tapsellAd) {}
        });

        // Registered after the request and replacing any earlier listener; it only sends an
        // analytics event, whether or not the video was completed.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(final TapsellAd tapsellAd, final boolean completed) {


                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Ad")
                        .setAction("seen_video")
                        .setLabel("tapsell~forceAd")
                        .build());
            }
        });

    }


    /**
     * Starts the purchase flow for sku; the result comes back through onActivityResult to mHelper
     * and then to MyShop's purchase listener. Any exception, including a null helper after
     * onDestroy, is only logged and no purchase starts.
     */
    public void specialLevelClicked(String sku) {
        try{
            mHelper.launchChenarPurchaseFlow(this,
                    sku, RC_REQUEST,
                    myShop.mPurchaseFinishedListener, "");
        } catch (Exception e) {
            Log.e("joeHart", "purchase flow remove ads was failed :: " + e.getMessage());
        }



    }


    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class LevelPageAdapter extends FragmentStatePagerAdapter {

        public LevelPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page index 0 shows level 1.
            return LevelFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {

            // Includes the extra coming-soon page when COMING_SOON_LEVEL is set.
            return LEVELS;
        }

    }


}
