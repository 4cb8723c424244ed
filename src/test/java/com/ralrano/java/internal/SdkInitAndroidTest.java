/*
 * Checks under Robolectric that the SDK is ready once the app has started, and that a cloud-code
 * call works both blocking and with a callback. The test starts the ServerStandIn server on port
 * 18089 and asserts that the callback executor and the bearer token exist. It runs "echo"
 * synchronously, then in the background. Last, it waits for the callback and asserts the answer
 * and that the callback ran on the main looper.
 */
package com.ralrano.java.internal;

import android.os.Looper;

import com.ralrano.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts the app as Android does, so MyApplication.onCreate has initialised the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitAndroidTest {

    @Test
    public void appStartInitialisesTheSdkAndCallbacksRunOnTheMainThread() throws Exception {
        ServerStandIn.start(18089);
        assertNotNull(RalranoClient._callbackExecutor());
        assertNotNull(RalranoAuth.getBearerPlusToken());

        assertEquals("ping", RalranoCloudCode.run("echo", "ping", String.class).body());

        final AtomicReference<RalranoResponse<String>> answer = new AtomicReference<>();
        final AtomicReference<Looper> looper = new AtomicReference<>();
        RalranoCloudCode.runInBackground("echo", "pong", String.class, new RalranoCallBack<String>() {
            @Override
            public void onResponse(RalranoResponse<String> response) {
                looper.set(Looper.myLooper());
                answer.set(response);
            }
        });
        // Polls at most 200 times with 50 ms sleeps, about 10 s in all. Idling the main looper on
        // each pass runs any task posted to it, so a callback delivered through the main thread
        // can fire. The loop stops as soon as the answer is set.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pong", answer.get().body());
        assertSame(Looper.getMainLooper(), looper.get());
    }
}
