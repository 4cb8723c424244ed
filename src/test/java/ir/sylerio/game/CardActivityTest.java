/*
 * Drives CardActivity under Robolectric and checks what each player action leaves in the stores
 * and which activity opens next. Each test starts card SIB with startCard, expects a starting
 * total of 1000 coins, and acts through views, the on-screen keyboard's listener or dialog
 * buttons. Results are read back through the content resolver: sib() re-reads the card row and
 * attempts() lists the stored answer events. This way every assertion checks what was persisted,
 * not only what the activity holds in memory.
 */
package ir.sylerio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.sylerio.game.activities.CardActivity;
import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.models.Card;
import ir.sylerio.game.models.UserEventProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Answering a card, hints, sharing an answered card. */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest extends GameTestBase {

    /**
     * Loads a fresh copy from the provider on each call, so flags the activity wrote (answered,
     * hints bought) become visible. The cast picks the long-id constructor.
     */
    private static Card sib() {
        return new Card((long) SIB).getFromDB(resolver());
    }

    /** event_success of the stored answer_card attempts of a card, oldest first. */
    private static String attempts(long cardId) {
        // The selection is built by concatenating the numeric id. A null sort order leaves the row
        // order to the provider.
        Cursor c = resolver().query(UserEventProvider.CONTENT_URI, new String[]{"event_value", "event_success"},
                "event_type = 'answer_card' AND item_id = " + cardId, null, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getString(0)).append(':').append(c.getInt(1)).append(' ');
        c.close();
        // trim drops the trailing space, so one right attempt reads "سیب:1" and no attempts read
        // "".
        return sb.toString().trim();
    }

    private static String dialogText(AlertDialog d) {
        // Assumes the activity gives its dialogs a plain TextView as their view, which the shadow
        // returns.
        return ((TextView) shadowOf(d).getView()).getText().toString();
    }

    @Test
    public void rightAnswerTypedOnTheKeyboardPaysAndReturnsToItsLevel() throws Exception {
        CardActivity card = startCard(SIB).get();
        EditText field = card.findViewById(R.id.editText);
        field.performClick();
        field.requestFocus();
        // Clicking and focusing the answer field must bring up the custom keyboard, not the system
        // one.
        assertTrue(card.isCustomKeyboardVisible());

        // Typing three letters, deleting one and typing the last proves delete removes only the
        // last letter: "سیا" becomes "سی", then "سیب".
        pressKeys(card, 'س', 'ی', 'ا', Keyboard.KEYCODE_DELETE, 'ب');
        assertEquals("سیب", field.getText().toString());
        // DONE submits the answer just as the go button does.
        pressKeys(card, Keyboard.KEYCODE_DONE);

        // 1000 starting coins plus the 100 prize for a right answer give 1100.
        assertEquals(1100, coins());
        assertTrue(sib().getHasAnswered());
        assertEquals("سیب:1", attempts(SIB));
        assertTrue(card.isFinishing());
        Intent back = shadowOf(card).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // Starting the level pages with the returned intent and idling 3 seconds lets their
        // delayed updates run before the coin count and card alpha are read.
        MainActivity main = startMain(back).get();
        idleFor(3);
        assertEquals("1100", text(main.findViewById(R.id.main_content), R.id.coin_count));
        // SIB - 1 is index 4 among level 1's card views. Answered cards are dimmed to alpha 0.7.
        assertEquals(0.7f, cardViews(levelPage(main, 1)).get(SIB - 1).getAlpha(), 0.001f);
    }

    @Test
    public void wrongAnswerPaysNothingStoresTheAttemptAndBackReturnsToTheLevel() {
        CardActivity card = startCard(SIB).get();
        EditText field = card.findViewById(R.id.editText);
        field.performClick();
        // Setting the text and pressing go skips the keyboard path tested above.
        field.setText("سبب");
        card.findViewById(R.id.goButton).performClick();
        idle();

        // A wrong answer costs nothing and pays nothing, but is still stored, with success 0.
        assertEquals(1000, coins());
        assertFalse(sib().getHasAnswered());
        assertEquals("سبب:0", attempts(SIB));
        assertFalse(card.isFinishing());

        // The earlier click opened the keyboard, so the first back only hides it.
        card.onBackPressed();
        assertFalse("first back only closes the keyboard", card.isCustomKeyboardVisible());
        assertFalse(card.isFinishing());
        card.onBackPressed();
        assertTrue(card.isFinishing());
        // The second back finishes and reopens the level pages with comeFromCard set to the card
        // id as a long extra.
        assertEquals(SIB, shadowOf(card).getNextStartedActivity().getLongExtra("comeFromCard", 0));
    }

    @Test
    public void hintsChargeOnceShowAgainFreeAndAskToBuyCoinsWhenShort() {
        CardActivity card = startCard(SIB).get();

        // The three hint prices checked here are 200 for the letter count, 500 for the first
        // letter and 800 for the shuffled letters.
        card.findViewById(R.id.helperNumberCount).performClick();
        AlertDialog prompt = latestDialog();
        assertTrue(dialogText(prompt).contains("200"));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // 1000 - 200 = 800, and the bought flag is stored on the card.
        assertEquals(800, coins());
        assertTrue(sib().getHasNumHp());
        // The result is formatted with 3, the number of letters in سیب.
        assertEquals(card.getString(R.string.helperNumResult, 3), dialogText(latestDialog()));

        // A bought hint shows its result again with no prompt and no charge.
        card.findViewById(R.id.helperNumberCount).performClick();
        assertEquals(card.getString(R.string.helperNumResult, 3), dialogText(latestDialog()));
        assertEquals(800, coins());

        card.findViewById(R.id.helperNumAndStr).performClick();
        prompt = latestDialog();
        assertTrue(dialogText(prompt).contains("500"));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // 800 - 500 = 300. The result shows the first letter and one dash for each remaining
        // letter.
        assertEquals(300, coins());
        assertEquals("س--", dialogText(latestDialog()));

        // With 300 coins the 800 hint is out of reach, so the dialog offers to buy coins. Its
        // positive button opens CoinActivity, charges nothing and leaves the hint unbought.
        card.findViewById(R.id.helperCorrectChars).performClick();
        AlertDialog buy = latestDialog();
        assertTrue(dialogText(buy).contains("800"));
        assertEquals(card.getString(R.string.buy_coin), buy.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(buy, DialogInterface.BUTTON_POSITIVE);
        assertEquals(300, coins());
        assertFalse(sib().getHasCharsHp());
        assertEquals(CoinActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shuffledLettersCost800AndTheAnswerCosts1000AndSolvesTheCardWithoutPrize() {
        // The extra 800 brings the total to 1800, exactly enough for the 800 hint and then the
        // 1000 answer.
        addCoinRow("buy_coin", 800);
        CardActivity card = startCard(SIB).get();

        card.findViewById(R.id.helperCorrectChars).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1000, coins());
        String shown = dialogText(latestDialog());
        // Only that each letter appears followed by a space is checked, since the order is
        // shuffled.
        for (String letter : new String[]{"س", "ی", "ب"}) assertTrue(shown, shown.contains(letter + " "));

        card.findViewById(R.id.helperAnswer).performClick();
        AlertDialog prompt = latestDialog();
        assertTrue(dialogText(prompt).contains("1000"));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // 1000 - 1000 = 0. A card solved by the answer hint earns no 100 prize, unlike a typed
        // answer.
        assertEquals(0, coins());
        assertTrue(sib().getHasAnswered());
        assertTrue(card.isFinishing());
        // On this path the next activity gets card_id as an int extra, not comeFromCard.
        assertEquals(SIB, shadowOf(card).getNextStartedActivity().getIntExtra("card_id", 0));
    }

    @Test
    public void sharingAnAnsweredCardPays100OncePerCard() {
        // Marking the card answered before it starts makes the activity show the answer and the
        // share prize badge.
        sib().updateHasAnswered(resolver(), 1);
        CardActivity card = startCard(SIB).get();
        assertEquals("سیب", text(card.getWindow().getDecorView(), R.id.card_answer));
        assertEquals(View.VISIBLE, card.findViewById(R.id.share_prize).getVisibility());

        card.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser for a result, with the send intent wrapped in EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream URI points at a file, and a non-zero length shows a screenshot was written.
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shot.length() > 0);

        // Only the RESULT_OK callback pays the 100 prize and hides the badge.
        shadowOf(card).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(1100, coins());
        assertEquals(View.GONE, card.findViewById(R.id.share_prize).getVisibility());

        // A second share of the same card pays nothing. A newly started activity also hides the
        // badge, so the paid mark is stored, not held in memory.
        card.findViewById(R.id.share_button).performClick();
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(1100, coins());
        assertEquals(View.GONE, startCard(SIB).get().findViewById(R.id.share_prize).getVisibility());
    }
}
