package ir.sylerio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;

import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.activities.HowToPlayActivity;
import ir.sylerio.game.activities.MainActivity;
import ir.sylerio.game.activities.SettingActivity;
import ir.sylerio.game.models.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** G7 settings: the sound toggle is stored and obeyed by the music; how to play, rating, contact us, free coins video, shop. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends GameTestBase {

    @Test
    public void soundToggleIsStoredAndSilencesTheMusicOnReturn() throws Exception {
        ActivityController<MainActivity> main = startMain(null);
        assertTrue(((MediaPlayer) field(main.get(), "mPlayer")).isPlaying());

        main.pause();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting_sound_on), text(settings.getWindow().getDecorView(), R.id.sound_text));
        settings.findViewById(R.id.sound_lay).performClick();
        assertTrue(SettingProvider.getSilentSetting(resolver()).getBoolValue());
        assertEquals(settings.getString(R.string.setting_sound_off), text(settings.getWindow().getDecorView(), R.id.sound_text));

        main.resume();
        assertFalse(((MediaPlayer) field(main.get(), "mPlayer")).isPlaying());
        assertFalse(((MediaPlayer) field(startMain(null).get(), "mPlayer")).isPlaying());

        settings.findViewById(R.id.sound_lay).performClick();
        assertFalse(SettingProvider.getSilentSetting(resolver()).getBoolValue());
    }

    @Test
    public void entriesOpenHowToPlayStoreContactUsFreeCoinsAndTheShop() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();

        settings.findViewById(R.id.howToPlayLay).performClick();
        assertEquals(HowToPlayActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rate_us).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertEquals("bazaar://details?id=ir.sylerio.game", rate.getDataString());

        settings.findViewById(R.id.contact_us).performClick();
        assertTrue(latestDialog().isShowing());

        settings.findViewById(R.id.free_coin).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1100, coins());

        settings.findViewById(R.id.coins_lay).performClick();
        assertEquals(CoinActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
