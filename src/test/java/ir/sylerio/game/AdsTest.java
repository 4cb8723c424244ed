/*
 * Robolectric tests of the game's rewarded videos, banner and interstitial rules, and the
 * remove-ads subscription. They use GameTestBase helpers and read or set the static state of
 * TestStore, TapsellAd and Adad. Each reward is checked twice: in the coin balance, which starts
 * at 1000 here, and in the count of CoinProvider transaction rows of its type. Before each test,
 * the store state is reset and videos count as watched to the end, so each test changes only what
 * it needs.
 */
package ir.sylerio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import ir.adad.client.Adad;
import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.activities.SettingActivity;
import ir.sylerio.game.chenar_billing_util.TestStore;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.CoinProvider;
import ir.tapsell.sdk.TapsellAd;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ads: rewarded videos (free coins, 2x, level unlock, forced), banner and interstitial rules, remove-ads subscription. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameTestBase {

    @Before
    public void emptyStore() {
        TestStore.reset();
        // With watchedToEnd true, every video counts as completed unless a test turns this off.
        TapsellAd.watchedToEnd = true;
    }

    /**
     * Counts the transaction rows of one type, the record each paid reward or unlock leaves.
     */
    private static int rows(String type) {
        return CoinProvider.countTransactions(resolver(), type);
    }

    /**
     * Builds the intent of a return to MainActivity with one long extra; the extra's name picks
     * which return path the tests exercise.
     */
    private static Intent backFrom(String extra, long value) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(extra, value);
    }

    /** Level 1 solved and two cards of level 2: the level pages just after the sixth card's answer prize. */
    private static MainActivity backFromTheJustPaidSixthCard() {
        answerCards(1, 6);
        answerCards(2, 2);
        Card sixth = new Card(6).getFromDB(resolver());
        // Pays the sixth card's answer prize before returning with cardAnswered, so the 2x offer
        // has a card whose prize was just paid.
        sixth.coinForCorrectAnswer(resolver());
        return startMain(backFrom("cardAnswered", sixth.getId())).get();
    }

    @Test
    public void freeCoinVideoInTheShopAdds100() {
        TestStore.installStoreApp();
        CoinActivity shop = Robolectric.buildActivity(CoinActivity.class).setup().get();
        idle();
        shop.findViewById(R.id.free_coin).performClick();
        idle();
        // A 100-coin video prize added to the starting 1000 gives 1100, with exactly one
        // video_prize row.
        assertEquals(1100, coins());
        assertEquals(1, rows("video_prize"));
        assertEquals(shop.getString(R.string.okPurchase, 100), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsFreeCoinNeedsAnAdAndEachAdPaysOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the settings screen start offline. The original info is kept
        // so it can be restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingActivity offline = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        assertEquals(offline.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.free_coin).performClick();
        assertEquals(offline.getString(R.string.no_ad_available), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.free_coin).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The first ad was watched through the dialog's positive button, so a second click finds
        // no ad left. Only one prize lands: 1000 + 100 = 1100.
        settings.findViewById(R.id.free_coin).performClick();
        assertEquals(settings.getString(R.string.no_ad_available), ShadowToast.getTextOfLatestToast());
        assertEquals(1100, coins());
    }

    @Test
    public void twoXVideoPays100MoreForTheJustAnsweredCard() {
        MainActivity main = backFromTheJustPaidSixthCard();
        View ad2x = levelPage(main, 1).findViewById(R.id.ad_2x);
        assertEquals(View.VISIBLE, ad2x.getVisibility());
        ad2x.performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();
        // 1000 start + 100 answer prize for the sixth card + 100 from the 2x video = 1200.
        assertEquals(1200, coins());
        assertEquals(1, rows("2x_prize"));
    }

    @Test
    public void aVideoClosedBeforeItsEndPaysAndUnlocksNothing() {
        // With this off, every video below closes early: the shop coin video, the settings coin
        // video, the level 2 unlock and the 2x video.
        TapsellAd.watchedToEnd = false;
        TestStore.installStoreApp();
        CoinActivity shop = Robolectric.buildActivity(CoinActivity.class).setup().get();
        idle();
        shop.findViewById(R.id.free_coin).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.free_coin).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        MainActivity main = startMain(null).get();
        levelPage(main, 2).findViewById(R.id.ad_to_unlock).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();
        assertEquals(1000, coins());
        assertEquals(0, rows("video_prize") + rows("unlock_level_2"));
        assertEquals(View.VISIBLE, levelPage(main, 2).findViewById(R.id.level_locked).getVisibility());

        // The balance is not checked after this point, because the helper pays the answer prize.
        // Only the missing 2x_prize row shows that the early-closed 2x video paid nothing.
        main = backFromTheJustPaidSixthCard();
        levelPage(main, 1).findViewById(R.id.ad_2x).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();
        assertEquals(0, rows("2x_prize"));
    }

    @Test
    public void videoUnlocksTheFirstLockedLevelOnly() {
        MainActivity main = startMain(null).get();
        // Level 3 shows no unlock button, because only the first locked level, 2, offers one.
        assertEquals(View.GONE, levelPage(main, 3).findViewById(R.id.ad_to_unlock).getVisibility());
        View page = levelPage(main, 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.level_locked).getVisibility());
        page.findViewById(R.id.ad_to_unlock).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();
        assertEquals(1, rows("unlock_level_2"));
        assertEquals(main.getString(R.string.level_unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, levelPage(main, 2).findViewById(R.id.level_locked).getVisibility());
    }

    @Test
    public void bannerEveryFifthCardFromFifteenInterstitialEveryFifteenthForcedVideoEveryTwentieth() {
        // 6 + 6 + 3 = 15 answered cards: the banner shows and one interstitial is counted.
        answerCards(1, 6);
        answerCards(2, 6);
        answerCards(3, 3);
        int interstitials = Adad.getInterstitialsShown();
        MainActivity main = startMain(null).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad_view).getVisibility());
        assertTrue(Adad.isBannerAdsEnabled());
        assertEquals(interstitials + 1, Adad.getInterstitialsShown());

        // More level 3 cards move the count off a multiple of five, so the banner is hidden.
        answerCards(3, 4);
        main = startMain(null).get();
        assertEquals(View.GONE, main.findViewById(R.id.banner_ad_view).getVisibility());
        assertFalse(Adad.isBannerAdsEnabled());

        answerCards(3, 6);
        answerCards(4, 2);
        // Returning from card 20 shows the banner again, while the interstitial count stays at the
        // one shown at fifteen.
        main = startMain(backFrom("comeFromCard", new Card(20).getFromDB(resolver()).getId())).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad_view).getVisibility());
        assertEquals(interstitials + 1, Adad.getInterstitialsShown());
        // the forced video plays on the 20th answered card, once its request answers
        assertEquals(1, rows("ad_force"));
        boolean seen = false;
        // The forced video is also confirmed through the tracker: some hit must carry the event
        // label "tapsell~forceAd" under the key "&el".
        for (Map<String, String> hit : ((MyApplication) main.getApplication()).getDefaultTracker().getHits()) {
            seen |= "tapsell~forceAd".equals(hit.get("&el"));
        }
        assertTrue(seen);

        // Five added video_prize rows put the player past the limit named in the assertion
        // message. Another cleverShowMan(true) must therefore leave the ad_force count at one.
        for (int i = 0; i < 5; i++) addCoinRow("video_prize", 100);
        main.cleverShowMan(true);
        idle();
        assertEquals("no forced video after more than five videos", 1, rows("ad_force"));
    }

    @Test
    public void removeAdsSubscriptionHidesTheBannerAndTheForcedVideo() {
        TestStore.installStoreApp();
        TestStore.setPaid(true);
        CoinActivity shop = Robolectric.buildActivity(CoinActivity.class).setup().get();
        idle();
        // With the store app installed and setPaid(true) set, the click is expected to end with
        // the adsRomoved toast and the subscription owned.
        shop.findViewById(R.id.remove_ads).performClick();
        idle();
        assertEquals(shop.getString(R.string.adsRomoved), ShadowToast.getTextOfLatestToast());
        assertTrue(TestStore.owns("remove_ads_subscription"));
        // Building the shop again while the subscription is still owned must not add a second
        // remove_ads_offer row.
        Robolectric.buildActivity(CoinActivity.class).setup();
        idle();
        assertEquals("a kept subscription is not recorded twice", 1, rows("remove_ads_offer"));

        answerCards(1, 6);
        answerCards(2, 6);
        answerCards(3, 6);
        answerCards(4, 2);
        int interstitials = Adad.getInterstitialsShown();
        // Without the subscription, returning from card 20 shows the banner and plays the forced
        // video, as the previous test shows. Here the banner, the interstitial and the forced
        // video must all stay off.
        MainActivity main = startMain(backFrom("comeFromCard", new Card(20).getFromDB(resolver()).getId())).get();
        main.cleverShowMan(true);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.banner_ad_view).getVisibility());
        assertFalse(Adad.isBannerAdsEnabled());
        assertEquals(interstitials, Adad.getInterstitialsShown());
        assertEquals(0, rows("ad_force"));
    }
}
