/*
 * Checks what the app shows at start: the application class and its fonts, the level pager and its
 * first page, the install coins, the first-run how-to-play screen, how level pages mark answered
 * and open cards, and the exit prompt on back. Each test starts MainActivity through startMain and
 * reads views and started intents from Robolectric shadows.
 */
package ir.sylerio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ir.sylerio.game.activities.CardActivity;
import ir.sylerio.game.activities.HowToPlayActivity;
import ir.sylerio.game.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start, level pages, how to play on first run, exit. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends GameTestBase {

    @Test
    public void firstStartShowsLevelOneWithInstallPrizeAndHowToPlay() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The application replaces the SERIF and MONOSPACE typefaces with asset fonts, which the
        // shadow reports by file name.
        assertEquals("bmitra.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        assertEquals("negar.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());
        MainActivity main = startMain(null).get();

        ViewPager pager = main.findViewById(R.id.container);
        // The pager has one page for each level plus one extra page.
        assertEquals(Constants.GAME_LEVELS + 1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // A fresh install starts with 1000 coins.
        assertEquals("1000", text(main.findViewById(R.id.main_content), R.id.coin_count));
        assertEquals(6, cardViews(levelPage(main, 1)).size());
        // the level pages have room between the top bar and the page dots
        assertTrue(pager.getHeight() > 0);
        // The pager's bottom edge must meet the top of the page dots.
        assertEquals(pager.getBottom(), main.findViewById(R.id.tabDots).getTop());
        // what the first screen shows (the README's start command prints it)
        System.out.println("First screen: level page " + (pager.getCurrentItem() + 1) + " of " + Constants.GAME_LEVELS
                + " with " + cardViews(levelPage(main, 1)).size() + " cards, coins: " + text(main.findViewById(R.id.main_content), R.id.coin_count));

        // On first run the level pages also start how-to-play.
        Intent howTo = shadowOf(main).getNextStartedActivity();
        assertEquals(HowToPlayActivity.class.getName(), howTo.getComponent().getClassName());
        // The help screen is built from the started intent to check that its text is not empty.
        HowToPlayActivity help = Robolectric.buildActivity(HowToPlayActivity.class, howTo).setup().get();
        assertFalse(((TextView) help.findViewById(R.id.how_to_play_text)).getText().toString().isEmpty());

        // shown on the first run only
        assertNull(shadowOf(startMain(null).get()).getNextStartedActivity());
    }

    @Test
    public void levelPagesOpenFirstUnsolvedLevelGreyAnsweredCardsAndOpenCards() {
        // Level 1 is fully answered and level 2 has only its first card answered.
        answerCards(1, 6);
        answerCards(2, 1);
        MainActivity main = startMain(null).get();

        // The pager opens on index 1, level 2, the first level with an unanswered card.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        View level1 = levelPage(main, 1);
        // The done marker shows only on a level with all six cards answered.
        assertEquals(View.VISIBLE, level1.findViewById(R.id.level_is_done).getVisibility());
        View level2 = levelPage(main, 2);
        List<View> cards = cardViews(level2);
        assertEquals(0.7f, cards.get(0).getAlpha(), 0.001f);
        assertEquals(1f, cards.get(1).getAlpha(), 0.001f);
        assertEquals(View.GONE, level2.findViewById(R.id.level_is_done).getVisibility());

        // Clearing the started intents drops the first-run how-to-play, so the next intent read is
        // the one from the card click.
        shadowOf(main).clearNextStartedActivities();
        cards.get(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());
        // Level 2 holds positions 7 to 12, so its second card is 8.
        assertEquals(8, open.getIntExtra("card_id", 0));
        // The level pages finish when a card opens.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnLevelPagesAsksThenExits() {
        MainActivity main = startMain(null).get();
        // Back on the level pages asks for confirmation first, and only the positive button
        // finishes.
        main.onBackPressed();
        android.app.AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
