/*
 * Shared set-up and helpers for the game tests: store access through the application's
 * ContentResolver, running the main looper, starting activities, finding views inside level pages,
 * and pressing keyboard keys and dialog buttons. The start and press helpers idle the main looper
 * afterwards so posted work has run before a test asserts. The store helpers write rows directly,
 * so tests can set up progress without playing through it, and field() lets tests read private
 * state by reflection.
 */
package ir.sylerio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.sylerio.game.activities.CardActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.models.CoinProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared set-up and small helpers for the game tests. */
public abstract class GameTestBase {
    /** Card "sib" (answer سیب): position 5 and id 5, in level 1. */
    protected static final int SIB = 5;

    @Before
    public void knowAllSounds() {
        // Before each test, every data source gets media info with a 250 ms duration and no
        // preparation delay, so the shadow MediaPlayer can prepare and play any sound.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    protected static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    protected static int coins() {
        return CoinProvider.countCoins(resolver());
    }

    protected static void idle() {
        // Runs only tasks already due; idleFor also moves the clock forward so delayed tasks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Marks the first n cards (by position) of a level answered, as a right answer would. */
    protected static void answerCards(int level, int n) {
        ContentValues cv = new ContentValues();
        cv.put("has_answered", 1);
        resolver().update(ir.sylerio.game.models.CardProvider.CONTENT_URI, cv,
                "level = " + level + " AND position < " + ((level - 1) * 6 + 1 + n), null);
    }

    /**
     * Inserts one coin transaction. The tests use amount 0 for rows that only record an unlock, an
     * offer or a purchase.
     */
    protected static void addCoinRow(String type, int amount) {
        ContentValues cv = new ContentValues();
        cv.put("transaction_type", type);
        cv.put("transaction_amount", amount);
        resolver().insert(CoinProvider.CONTENT_URI, cv);
    }

    protected static ActivityController<MainActivity> startMain(Intent intent) {
        // A null intent lets Robolectric build the activity with its default intent.
        ActivityController<MainActivity> c = intent == null
                ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, intent);
        c.setup();
        idle();
        return c;
    }

    protected static ActivityController<CardActivity> startCard(int position) {
        // card_id is passed as an int position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("card_id", position);
        ActivityController<CardActivity> c = Robolectric.buildActivity(CardActivity.class, intent).setup();
        idle();
        return c;
    }

    /** The page view of one level among the pages the level pager has built. */
    protected static View levelPage(MainActivity activity, int level) {
        // Only fragments the pager has built are searched, and any other page is an
        // AssertionError.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LevelFragment && f.getArguments().getInt("level") == level) return f.getView();
        }
        throw new AssertionError("no page built for level " + level);
    }

    /**
     * Collects, in layout order, every view tagged card_lay under root, root included.
     */
    protected static List<View> cardViews(View root) {
        List<View> out = new ArrayList<>();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(cardViews(((ViewGroup) root).getChildAt(i)));
        }
        if ("card_lay".equals(root.getTag())) out.add(root);
        return out;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses keys of the on-screen keyboard through the listener CardActivity gave it. */
    protected static void pressKeys(CardActivity activity, int... codes) throws Exception {
        KeyboardView kv = activity.findViewById(R.id.keyboardview);
        // The listener getter is not public, so it is reached by reflection and the keys go
        // through the same onKey the keyboard view would call.
        Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        m.setAccessible(true);
        KeyboardView.OnKeyboardActionListener l = (KeyboardView.OnKeyboardActionListener) m.invoke(kv);
        for (int code : codes) l.onKey(code, new int[]{code});
        idle();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int which) {
        // Idling after the click lets work posted by the button's listener run.
        dialog.getButton(which).performClick();
        idle();
    }

    protected static Object field(Object target, String name) throws Exception {
        // Looks up only fields declared on the object's own class, not inherited ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
