/*
 * Fills the card, coin and event stores with known progress, builds a Player from an activity
 * context, and checks the snapshot's counters against the rows written. The fields are read
 * through field() by reflection, except the time total, which has a getter. Each expected number
 * is the sum of the rows this test wrote plus the 1000 starting coins.
 */
package ir.sylerio.game;

import static org.junit.Assert.assertEquals;

import ir.sylerio.game.activities.HowToPlayActivity;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.CardProvider;
import ir.sylerio.game.models.CoinProvider;
import ir.sylerio.game.models.Player;
import ir.sylerio.game.models.UserEvent;
import ir.sylerio.game.models.UserEventProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Player reads the progress snapshot from the four stores. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSnapshotTest extends GameTestBase {

    @Test
    public void snapshotCountsCoinsCardsPurchasesTimeVideosSharesAndTries() throws Exception {
        Card yoonan = new Card(83L).getFromDB(resolver());
        Card sib = new Card((long) SIB).getFromDB(resolver());
        for (Card c : new Card[]{yoonan, sib}) {
            c.updateHasAnswered(resolver(), 1);
            // Each card is answered and paid its 100 prize, as a right answer would be.
            c.coinForCorrectAnswer(resolver());
        }
        yoonan.setTimeElapsed(4000);
        CardProvider.updateTimeSpent(resolver(), yoonan);
        sib.setTimeElapsed(1500);
        CardProvider.updateTimeSpent(resolver(), sib);
        addCoinRow("buy_coin", 3000);
        addCoinRow("remove_ads_offer", 0);
        addCoinRow("video_prize", 100);
        addCoinRow("2x_prize", 100);
        addCoinRow("ad_force", 0);
        // A hint's cost is stored as a negative amount.
        addCoinRow("helper_num", -200);
        CoinProvider.setSharePrize(resolver(), sib);
        UserEventProvider.insertEvent(resolver(), new UserEvent(83L, "answer_card", "ینان", ""));
        UserEventProvider.insertEvent(resolver(), new UserEvent(83L, "answer_card", "یونان", ""));
        UserEventProvider.insertEvent(resolver(), new UserEvent(5L, "answer_card", "سیب", ""));
        UserEventProvider.insertEvent(resolver(), new UserEvent(5L, "share_card", "", ""));
        assertEquals(4, UserEventProvider.countUserEvents(resolver()));

        Player p = new Player(Robolectric.buildActivity(HowToPlayActivity.class).setup().get());

        // 1000 start + 2 × 100 answer prizes + 3000 bought + 100 video + 100 doubled prize - 200
        // hint + 100 share prize.
        assertEquals(1000 + 200 + 3000 + 200 - 200 + 100, field(p, "coins"));
        assertEquals(2, field(p, "cards_solved"));
        // Only the buy_coin row counts as bought coins.
        assertEquals(3000, field(p, "coin_bought"));
        // 4000 + 1500 ms from the two cards.
        assertEquals(5500L, p.getTimeSpent());
        // video_prize, 2x_prize and ad_force each count as one seen video.
        assertEquals(3, field(p, "seen_videos"));
        assertEquals(1, field(p, "share_count"));
        // Only the three answer_card events count as tries; the share_card event does not.
        assertEquals(3, field(p, "try_count"));
        // Card 83 has the most tries, two, and is reported as its name and count.
        assertEquals("yoonan:2", field(p, "mtc"));
    }
}
