/*
 * Checks the rules the game rests on: when levels unlock, how special levels open, the cap on
 * share prizes and how time per card is totalled. Lock state is read from each level page's
 * level_locked overlay. Tests change progress by writing rows directly with answerCards and
 * addCoinRow, then start a new MainActivity to see the pages rebuilt from the stores. The share
 * and time rules are checked straight through the provider helpers.
 */
package ir.sylerio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ir.sylerio.game.activities.CardActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.CardProvider;
import ir.sylerio.game.models.CoinProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules the game rests on: level locks, special levels, the share-prize cap, time per level. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends GameTestBase {

    private static MainActivity mainAtLevel(int level) {
        // The level extra names the level the pager should open on.
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("level", level)).get();
    }

    private static boolean locked(View page) {
        // A level counts as locked while its lock overlay is visible.
        return page.findViewById(R.id.level_locked).getVisibility() == View.VISIBLE;
    }

    @Test
    public void levelsUnlockByCardsAnsweredBeforeThemByAnAdOrByTheOpenLevelsOffer() {
        MainActivity main = mainAtLevel(3);
        assertFalse(locked(levelPage(main, 1)));
        assertTrue(locked(levelPage(main, 2)));
        // The lock shows how many more answered cards are needed, four per level and counted
        // across earlier levels: with none answered, level 2 needs 4 and level 3 needs 8.
        assertEquals("4", text(levelPage(main, 2), R.id.level_locked_num));
        assertEquals("8", text(levelPage(main, 3), R.id.level_locked_num));
        // Cards on a locked page get no click listener, so they cannot be opened.
        assertFalse(cardViews(levelPage(main, 2)).get(0).hasOnClickListeners());

        answerCards(1, 3);
        main = mainAtLevel(3);
        assertTrue(locked(levelPage(main, 2)));
        // Three answers in level 1 leave 4 - 3 = 1 to go for level 2.
        assertEquals("1", text(levelPage(main, 2), R.id.level_locked_num));

        // answerCards marks the first n positions, so this call covers the three cards already
        // answered plus one more.
        answerCards(1, 4);
        main = mainAtLevel(3);
        assertFalse(locked(levelPage(main, 2)));
        assertTrue(cardViews(levelPage(main, 2)).get(0).hasOnClickListeners());
        // Level 3 now needs 8 - 4 = 4 more.
        assertEquals("4", text(levelPage(main, 3), R.id.level_locked_num));

        // A zero-amount unlock_level_3 row opens level 3 without any answers, and level 4 stays
        // locked.
        addCoinRow("unlock_level_3", 0);
        main = mainAtLevel(4);
        assertFalse(locked(levelPage(main, 3)));
        assertTrue(locked(levelPage(main, 4)));

        // The open levels offer opens every normal level, level 6 included.
        addCoinRow("open_levels_offer", 0);
        assertFalse(locked(levelPage(mainAtLevel(6), 6)));
    }

    @Test
    public void specialLevelsStayLockedUntilTheirSkuIsBought() {
        // All six cards of levels 1 to 22 are answered, so only a purchase can decide level 23.
        for (int level = 1; level <= 22; level++) answerCards(level, 6);
        MainActivity main = mainAtLevel(23);
        View level23 = levelPage(main, 23);
        assertFalse(locked(levelPage(main, 22)));
        assertTrue(locked(level23));
        // In place of a count, the locked special level shows its own label, a price built from
        // nToman with 500, and a buy button.
        assertEquals("دخترانه", text(level23, R.id.level_locked_num));
        assertEquals(main.getString(R.string.nToman, 500), text(level23, R.id.level_locked_txt2));
        assertEquals(View.VISIBLE, level23.findViewById(R.id.buy_to_unlock).getVisibility());
        assertEquals(View.VISIBLE, levelPage(main, 24).findViewById(R.id.level_info).getVisibility());

        addCoinRow("unlock_level_23", 0);
        // The ad unlock row that opens normal levels has no effect on a special level.
        assertTrue("an ad does not open a special level", locked(levelPage(mainAtLevel(23), 23)));

        // The special_level_1 purchase opens level 23 but not level 24.
        addCoinRow("special_level_1", 0);
        main = mainAtLevel(23);
        assertFalse(locked(levelPage(main, 23)));
        assertTrue(locked(levelPage(main, 24)));
    }

    @Test
    public void sharePrizeIsOncePerCardAndStopsAfterNinePrizes() {
        Card first = new Card(1).getFromDB(resolver());
        // Card(int) loads by position. A card with no share prize yet is eligible.
        assertTrue(CoinProvider.hasSharePrize(resolver(), first));
        CoinProvider.setSharePrize(resolver(), first);
        assertFalse(CoinProvider.hasSharePrize(resolver(), first));

        // Positions 2 to 8 bring the prize count to eight, so the ninth card is still eligible.
        // After nine prizes, card 10 is refused.
        for (int position = 2; position <= 8; position++)
            CoinProvider.setSharePrize(resolver(), new Card(position).getFromDB(resolver()));
        Card ninth = new Card(9).getFromDB(resolver());
        assertTrue(CoinProvider.hasSharePrize(resolver(), ninth));
        CoinProvider.setSharePrize(resolver(), ninth);
        assertFalse(CoinProvider.hasSharePrize(resolver(), new Card(10).getFromDB(resolver())));
        // Nine prizes of 100 on top of the starting 1000.
        assertEquals(1000 + 9 * 100, coins());
    }

    @Test
    public void timeOnACardIsAddedToItsStoredTotalAndSummedPerLevel() {
        // Preloads 5000 ms into the card's time preferences; pausing the card then adds its
        // foreground time to this stored total.
        RuntimeEnvironment.getApplication().getSharedPreferences("time_spend_sib", Context.MODE_PRIVATE)
                .edit().putLong("TotalForegroundTime", 5000).commit();
        ActivityController<CardActivity> card = startCard(SIB);
        idleFor(3);
        card.pause();

        long sib = new Card((long) SIB).getFromDB(resolver()).getTimeElapsed();
        // At least the preloaded 5000 ms must reach the card row after pause.
        assertTrue(String.valueOf(sib), sib >= 5000);
        ActivityController<CardActivity> other = startCard(1);
        other.pause();
        // Level 1's total is the sum of its cards' times, and only SIB and card 1 have any. That
        // leaves level 2 at zero and makes the game total equal to level 1's.
        long level1 = sib + new Card(1).getFromDB(resolver()).getTimeElapsed();
        assertEquals(level1, CardProvider.levelTimeSpent(resolver(), 1));
        assertEquals(0, CardProvider.levelTimeSpent(resolver(), 2));
        assertEquals(level1, CardProvider.gameTimeSpent(resolver()));
    }
}
