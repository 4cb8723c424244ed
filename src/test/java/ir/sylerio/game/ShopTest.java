/*
 * Robolectric tests of the coin shop activity and of buying a locked special level, with billing
 * steered through TestStore. installStoreApp makes the store app present, setPaid decides whether
 * a purchase ends paid, and owns tells whether a SKU was left unconsumed. openShop is the common
 * entry point: it builds a CoinActivity through its whole start-up and calls idle() before the
 * test checks tile visibility, price labels, toasts, the balance from coins() or the flags read
 * through resolver(). A balance of 1000 is expected whenever nothing was bought.
 */
package ir.sylerio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.chenar_billing_util.TestStore;
import ir.sylerio.game.models.CoinProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Coin shop and special levels, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends GameTestBase {

    /**
     * TestStore keeps its state in static IabHelper fields, so that state is cleared before each
     * test: purchases are unpaid and nothing is owned.
     */
    @Before
    public void emptyStore() {
        TestStore.reset();
    }

    /**
     * setup() runs create, start and resume and makes the activity visible; idle() then runs
     * before the shop is handed back.
     */
    static CoinActivity openShop() {
        CoinActivity shop = Robolectric.buildActivity(CoinActivity.class).setup().get();
        idle();
        return shop;
    }

    /**
     * Finds the tile by id and then the child tagged with tag inside it. A missing tag ends in a
     * NullPointerException and a view that is not a TextView ends in a ClassCastException, and
     * either one fails the test.
     */
    private static String tileText(CoinActivity shop, int tile, String tag) {
        return ((TextView) shop.findViewById(tile).findViewWithTag(tag)).getText().toString();
    }

    @Test
    public void shopListsStoreOffersWithTomanPricesAndDropsOwnedSubscriptions() {
        TestStore.installStoreApp();
        CoinActivity shop = openShop();
        assertEquals(View.GONE, shop.findViewById(R.id.please_wait).getVisibility());
        int[] tiles = {R.id.coin_offer_1, R.id.coin_offer_2, R.id.coin_offer_3, R.id.coin_offer_4,
                R.id.remove_ads, R.id.open_levels, R.id.mega_pack, R.id.free_coin};
        String[] prices = {"3000", "8000", "20000", "50000", "5000", "10000", "70000"};
        // prices has seven entries against eight tiles, so free_coin, the last tile, is only
        // checked for visibility. For example, i = 4 is remove_ads and must read 5000.
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(View.VISIBLE, shop.findViewById(tiles[i]).getVisibility());
            if (i < prices.length) assertEquals(prices[i], tileText(shop, tiles[i], "offer_text"));
        }
        // 10000 is also what the paid test expects coin_offer_2 to add (1000 + 10000 = 11000).
        assertEquals("10000", tileText(shop, R.id.coin_offer_2, "offer_coins"));

        // The shop is reopened after this row is added; remove_ads and mega_pack are expected to
        // be hidden while open_levels stays.
        addCoinRow("remove_ads_offer", 0);
        shop = openShop();
        assertEquals(View.GONE, shop.findViewById(R.id.remove_ads).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.mega_pack).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.open_levels).getVisibility());
    }

    @Test
    public void withoutTheStoreAppTheShopSaysItIsNotAvailableAndSellsNothing() {
        CoinActivity shop = openShop();
        assertEquals(shop.getString(R.string.shopNotAvailable), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shop.findViewById(R.id.coin_offer_1).getVisibility());
        TestStore.setPaid(true);
        // performClick calls a set listener even on a GONE view, so this checks that the click
        // itself buys nothing, not only that the tile is hidden.
        shop.findViewById(R.id.coin_offer_1).performClick();
        idle();
        assertEquals(1000, coins());
    }

    @Test
    public void purchaseEndsUnpaidWithTheErrorToastAndNoCoins() {
        TestStore.installStoreApp();
        CoinActivity shop = openShop();
        // Purchases are still unpaid from the reset, so the error toast is expected, the balance
        // stays the same and coin_box_4 is not left owned.
        shop.findViewById(R.id.coin_offer_4).performClick();
        idle();
        assertEquals(shop.getString(R.string.purchasingError), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, coins());
        assertFalse(TestStore.owns("coin_box_4"));
    }

    @Test
    public void paidCoinBoxAfterTheShopWasStoppedAddsItsCoinsOnceAndIsConsumedAndMegaPackOpensLevelsAndRemovesAds() {
        TestStore.installStoreApp();
        TestStore.setPaid(true);
        // The controller is kept, unlike in openShop, so the lifecycle can be driven by hand
        // before buying.
        ActivityController<CoinActivity> controller = Robolectric.buildActivity(CoinActivity.class).setup();
        idle();
        // another screen covered the shop for a while
        controller.pause().stop().restart().start().resume();
        CoinActivity shop = controller.get();
        shop.findViewById(R.id.coin_offer_2).performClick();
        idle();
        assertEquals(11000, coins());
        assertEquals(shop.getString(R.string.okPurchase, 10000), ShadowToast.getTextOfLatestToast());
        // owns being false after a paid purchase means the box was consumed.
        assertFalse(TestStore.owns("coin_box_2"));

        // A second shop queries the store again; the box is already consumed, so the balance must
        // stay at 11000.
        openShop();
        assertEquals("a later inventory has nothing left to consume", 11000, coins());

        // The mega pack is bought on the first shop: 11000 + 100000 = 111000, and both
        // subscription flags are set.
        shop.findViewById(R.id.mega_pack).performClick();
        idle();
        assertEquals(111000, coins());
        idleFor(2100); // 20 ms a coin
        assertEquals("the top bar counts on from the first box", "111000",
                ((TextView) shop.findViewById(R.id.coin_count)).getText().toString());
        assertTrue(CoinProvider.hasOpenLevelsSubs(resolver()));
        assertTrue(CoinProvider.hasRemoveAdsSubs(resolver()));
        assertFalse(TestStore.owns("mega_pack"));
    }

    @Test
    public void boughtSpecialLevelOpens() {
        TestStore.installStoreApp();
        TestStore.setPaid(true);
        MainActivity main = startMain(null).get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(22);
        idle();
        View page = levelPage(main, 23);
        assertEquals(View.VISIBLE, page.findViewById(R.id.level_locked).getVisibility());

        page.findViewById(R.id.buy_to_unlock).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();
        assertTrue(CoinProvider.hasTransaction(resolver(), "special_level_1"));
        assertFalse(TestStore.owns("special_level_1"));
        assertTrue(main.isFinishing());
        Intent reopen = shadowOf(main).getNextStartedActivity();
        while (reopen != null && reopen.getIntExtra("level", 0) == 0) reopen = shadowOf(main).getNextStartedActivity();
        assertEquals(23, reopen.getIntExtra("level", 0));

        // Starting MainActivity with that intent is expected to show page 22 with level 23
        // unlocked.
        MainActivity opened = startMain(reopen).get();
        assertEquals(22, ((ViewPager) opened.findViewById(R.id.container)).getCurrentItem());
        assertEquals(View.GONE, levelPage(opened, 23).findViewById(R.id.level_locked).getVisibility());
    }
}
