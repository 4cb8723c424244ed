/*
 * Robolectric tests of AdRequestNotifier. Recorder listeners are registered under a zone key, or
 * under null for the global list. The tests call the notify methods, sometimes from another
 * thread, then idle the main looper and compare what each Recorder heard. They expect delivery to
 * be posted to the main looper, a later addListener to replace an earlier one for the same key,
 * terminal outcomes to drop listeners while availability keeps them, and a listener's exception to
 * go to ErrorReporter. In a non-Android PlatformMode, outcomes are expected to reach the bridge
 * senders instead. The static sender lists are cleared in setUp and the mode is reset in tearDown.
 */
package ir.tapsell.sdk.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.sdk.AdCacheStore;
import ir.tapsell.sdk.NativeAdEventSender;
import ir.tapsell.sdk.PluginAdEventSender;
import ir.tapsell.sdk.ReactAdEventSender;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.WebAdEventSender;
import ir.tapsell.sdk.bridge.PlatformMode;
import ir.tapsell.sdk.log.ErrorReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRequestNotifierTest {

    /** Writes each callback it hears as text, and notes whether it ran on the main thread. */
    static class Recorder implements TapsellAdRequestListener {
        final List<String> heard = new ArrayList<>();
        /**
         * Once set, offMain stays true, because hear ORs into it; a single off-thread callback
         * marks the Recorder for good.
         */
        boolean offMain;

        private void hear(String what) {
            // myLooper() is null on a thread without a looper, which also counts as off the main
            // thread.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            heard.add(what);
        }

        public void onError(String error) { hear("error " + error); }
        public void onAdAvailable(TapsellAd ad) { hear("available " + ad.getId()); }
        public void onNoAdAvailable() { hear("noAd"); }
        public void onNoNetwork() { hear("noNetwork"); }
        public void onExpiring(TapsellAd ad) { hear("expiring " + ad.getId()); }
    }

    private AdRequestNotifier notifier;
    private final TapsellAd ad = new TapsellAd("ad-1");

    /**
     * The sender lists, UnityPlayer messages and reported errors are static and outlive a test.
     * Clearing them keeps index lookups such as sentMessages.get(0) pointing at this test's
     * entries.
     */
    @Before
    public void setUp() {
        notifier = new AdRequestNotifier();
        UnityPlayer.sentMessages.clear();
        PluginAdEventSender.sentEvents.clear();
        ReactAdEventSender.sentEvents.clear();
        WebAdEventSender.sentEvents.clear();
        NativeAdEventSender.sentEvents.clear();
        ErrorReporter.reported.clear();
    }

    @After
    public void tearDown() {
        // mode is static, so a bridge-mode test would otherwise reroute the tests that run after
        // it.
        PlatformMode.mode = PlatformMode.ANDROID;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, and so runs any delivery that was posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outcomesReachGlobalAndPerKeyListenersOnTheMainLooper() throws Exception {
        Recorder global = new Recorder(), zoneA = new Recorder(), zoneB = new Recorder(), replaced = new Recorder();
        // A null key registers the global listener.
        notifier.addListener(null, global);
        notifier.addListener("zoneA", replaced);
        notifier.addListener("zoneA", zoneA);
        notifier.addListener("zoneB", zoneB);

        Thread caller = new Thread(new Runnable() {
            public void run() {
                notifier.notifyAdAvailable("zoneA", ad);
                notifier.notifyAdAvailable(null, ad);
            }
        });
        caller.start();
        // join ensures both notify calls have returned. zoneA still being empty then shows that
        // delivery was posted, not run inline on the caller thread.
        caller.join();
        assertTrue("delivered before the main looper ran", zoneA.heard.isEmpty());

        idle();
        // After two notifies, zoneA and global are each expected to hear exactly one callback and
        // zoneB none.
        assertEquals(Arrays.asList("available ad-1"), zoneA.heard);
        assertEquals(Arrays.asList("available ad-1"), global.heard);
        assertTrue(zoneB.heard.isEmpty());
        assertTrue("a later addListener replaces the earlier one", replaced.heard.isEmpty());
        assertTrue(!zoneA.offMain && !global.offMain);

        // the caller need not keep the key string it registered with
        Recorder zoneC = new Recorder();
        // new String makes a key object that only this test holds. The later lookup uses the equal
        // but distinct literal "zoneC", so the key must match by equals, and the listener must
        // survive the collection of the caller's copy.
        String key = new String("zoneC");
        WeakReference<String> probe = new WeakReference<>(key);
        notifier.addListener(key, zoneC);
        key = null;
        // The loop waits up to 20 × 10 ms for the collector to clear the key and stops early once
        // it has.
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        notifier.notifyNoAdAvailable("zoneC");
        idle();
        assertEquals(Arrays.asList("noAd"), zoneC.heard);
    }

    @Test
    public void terminalOutcomesDropTheListenersButAvailabilityKeepsThem() {
        for (String key : new String[]{null, "zone"}) {
            for (int outcome = 0; outcome < 4; outcome++) {
                // A fresh Recorder for each of the 2 × 4 cases. The trailing notifyNoAdAvailable
                // must find no listener, so for outcome 2 the expected list is ["available ad-1",
                // "expiring ad-1"].
                Recorder r = new Recorder();
                notifier.addListener(key, r);
                notifier.notifyAdAvailable(key, ad);
                if (outcome == 0) notifier.notifyError(key, "boom");
                if (outcome == 1) notifier.notifyNoAdAvailable(key);
                if (outcome == 2) notifier.notifyExpiring(key, ad);
                if (outcome == 3) notifier.notifyNoNetwork(key);
                notifier.notifyNoAdAvailable(key);
                idle();
                String last = new String[]{"error boom", "noAd", "expiring ad-1", "noNetwork"}[outcome];
                assertEquals("key " + key + " outcome " + outcome, Arrays.asList("available ad-1", last), r.heard);
            }
        }
        Recorder r = new Recorder();
        notifier.addListener("zone", r);
        // clearListeners drops the listener before any outcome, so the late error reaches nothing.
        notifier.clearListeners("zone");
        notifier.notifyError("zone", "late");
        idle();
        assertTrue(r.heard.isEmpty());
    }

    @Test
    public void aThrowingListenerIsReportedAndTheGlobalListIsStillDropped() {
        final RuntimeException fault = new IllegalStateException("listener fault");
        // This listener records the first error and then throws.
        Recorder r = new Recorder() {
            @Override
            public void onError(String error) {
                super.onError(error);
                throw fault;
            }
        };
        notifier.addListener(null, r);
        notifier.notifyError(null, "first");
        notifier.notifyError(null, "second");
        idle();
        assertEquals(Arrays.asList("error first"), r.heard);
        // A single reported entry, the same exception instance, and no "error second" mean the
        // global list was dropped even though its listener threw.
        assertEquals(Arrays.asList((Throwable) fault), ErrorReporter.reported);
    }

    @Test
    public void eachBridgeModeGetsTheOutcomeInsteadOfTheListeners() {
        Recorder r = new Recorder();
        notifier.addListener("z", r);

        PlatformMode.mode = PlatformMode.UNITY;
        notifier.notifyAdAvailable("z", ad);
        notifier.notifyNoNetwork("z");
        idle();
        // Under UNITY the ad is expected to be stored in AdCacheStore under its id, and each
        // outcome is sent as [object, method, JSON].
        assertSame(ad, AdCacheStore.get("ad-1"));
        assertArrayEquals(new String[]{"TapsellManager", "NotifyAdAvailable", "{\"zoneId\":\"z\",\"adId\":\"ad-1\"}"},
                UnityPlayer.sentMessages.get(0));
        assertArrayEquals(new String[]{"TapsellManager", "NotifyNoNetwork", "{\"zoneId\":\"z\"}"},
                UnityPlayer.sentMessages.get(1));

        int[] modes = {PlatformMode.PLUGIN, PlatformMode.REACT, PlatformMode.WEB, PlatformMode.NATIVE};
        List<List<String>> sent = Arrays.asList(PluginAdEventSender.sentEvents, ReactAdEventSender.sentEvents,
                WebAdEventSender.sentEvents, NativeAdEventSender.sentEvents);
        // The lists are not cleared between iterations, so an exact match also shows that notifies
        // in one mode did not reach another mode's sender.
        for (int i = 0; i < modes.length; i++) {
            PlatformMode.mode = modes[i];
            notifier.notifyAdAvailable("z", ad);
            notifier.notifyError("z", "bad");
            notifier.notifyExpiring("z", ad);
            notifier.notifyNoAdAvailable("z");
            idle();
            assertEquals(Arrays.asList("onAdAvailable {\"zoneId\":\"z\",\"adId\":\"ad-1\"}",
                    "onError {\"zoneId\":\"z\",\"error\":\"bad\"}",
                    "onExpiring {\"zoneId\":\"z\",\"adId\":\"ad-1\"}", "onNoAdAvailable z"), sent.get(i));
        }
        assertTrue("the Android listener hears nothing in a bridge mode", r.heard.isEmpty());
    }

    @Test
    public void tapsellRequestAdAnswersThroughTheSharedNotifier() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder r = new Recorder();
        // Uses the Robolectric application context and is expected to end in one available
        // callback.
        Tapsell.requestAd(context, "zone", new TapsellAdRequestOptions(1), r);
        idle();
        assertEquals(1, r.heard.size());
        assertTrue(r.heard.get(0).startsWith("available "));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the second request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        Tapsell.requestAd(context, "zone", new TapsellAdRequestOptions(1), offline);
        // This extra notify goes through the shared getInstance(), and the offline Recorder must
        // not hear it.
        AdRequestNotifier.getInstance().notifyNoAdAvailable("zone");
        idle();
        assertEquals("no network is terminal", Arrays.asList("noNetwork"), offline.heard);
    }
}
