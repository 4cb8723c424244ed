/*
 * Checks the settings screen: the sound toggle is stored and obeyed by the level pages' music, and
 * short sounds and paused music are released. Each settings entry must open its target.
 * MediaPlayer state is read through reflection on mPlayer and through the shadows collected by a
 * create listener. The level pages and settings are run as separate controllers to stand in for
 * moving between the two screens.
 */
package ir.sylerio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import ir.sylerio.game.activities.CardActivity;
import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.activities.HowToPlayActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.activities.SettingActivity;
import ir.sylerio.game.models.SettingProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Settings: the sound toggle is stored and obeyed by the music; how to play, rating, contact us, free coins video, shop. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends GameTestBase {

    @Test
    public void soundToggleIsStoredAndSilencesTheMusicOnReturn() throws Exception {
        ActivityController<MainActivity> main = startMain(null);
        // Music plays on start while sound is on.
        assertTrue(((MediaPlayer) field(main.get(), "mPlayer")).isPlaying());

        // The level pages pause, as they would when settings opens.
        main.pause();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting_sound_on), text(settings.getWindow().getDecorView(), R.id.sound_text));
        // One tap stores silent mode and switches the label to sound off.
        settings.findViewById(R.id.sound_lay).performClick();
        assertTrue(SettingProvider.getSilentSetting(resolver()).getBoolValue());
        assertEquals(settings.getString(R.string.setting_sound_off), text(settings.getWindow().getDecorView(), R.id.sound_text));

        // On resume the level pages read the stored setting and stop the music, and a newly
        // started instance never plays it.
        main.resume();
        assertFalse(((MediaPlayer) field(main.get(), "mPlayer")).isPlaying());
        assertFalse(((MediaPlayer) field(startMain(null).get(), "mPlayer")).isPlaying());

        // A second tap clears silent mode.
        settings.findViewById(R.id.sound_lay).performClick();
        assertFalse(SettingProvider.getSilentSetting(resolver()).getBoolValue());
    }

    @Test
    public void soundsAreReleasedWhenTheyEndAndTheMusicWhenTheLevelPagesPause() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<MainActivity> main = startMain(null);
        ViewPager pager = main.get().findViewById(R.id.container);
        // Two page changes play two swipe sounds, and the two wrong answers below play two wrong
        // sounds.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        // Pause and resume release the old music player and create a new one, so only one marimba
        // player should remain unreleased.
        main.pause().resume();
        CardActivity card = startCard(SIB).get();
        for (String wrong : new String[]{"سبب", "سیر"}) {
            ((EditText) card.findViewById(R.id.editText)).setText(wrong);
            card.findViewById(R.id.goButton).performClick();
        }
        // One second is longer than the 250 ms every sound lasts, so each has finished and been
        // released.
        idleFor(1);

        int sounds = 0, music = 0;
        for (ShadowMediaPlayer p : players) {
            boolean released = p.getState() == ShadowMediaPlayer.State.END;
            if (p.getSourceResId() == R.raw.swipe_med_pitch || p.getSourceResId() == R.raw.wrong) {
                sounds++;
                assertTrue(released);
            }
            if (p.getSourceResId() == R.raw.marimba && !released) music++;
        }
        // Two swipes and two wrong answers make four short sounds, each of them released.
        assertEquals(4, sounds);
        assertEquals("only the playing music is kept", 1, music);
    }

    @Test
    public void entriesOpenHowToPlayStoreContactUsFreeCoinsAndTheShop() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();

        settings.findViewById(R.id.howToPlayLay).performClick();
        assertEquals(HowToPlayActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rate_us).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        // Rating opens the store app directly with the details URI for this package.
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertEquals("bazaar://details?id=ir.sylerio.game", rate.getDataString());

        settings.findViewById(R.id.contact_us).performClick();
        assertTrue(latestDialog().isShowing());

        settings.findViewById(R.id.free_coin).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting the free coin video pays 100 on top of the 1000 start.
        assertEquals(1100, coins());

        settings.findViewById(R.id.coins_lay).performClick();
        assertEquals(CoinActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Opening the shop also finishes the settings screen.
        assertTrue(settings.isFinishing());
    }
}
