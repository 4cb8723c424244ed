package com.ralrano.java.internal;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.standin.ServerStandIn;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CloudCodeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Sum {
        double sum;
        int count;
    }

    @BeforeClass
    public static void startServerAndSdk() throws Exception {
        ServerStandIn.start(18089);
        // The temp file is deleted at once, so only its unique path is kept and no file exists
        // there yet.
        File file = File.createTempFile("ralrano", ".storage");
        file.delete();
        RalranoClient.Default.init(config(), new Storage.FileStorage(file.getPath()));
    }

    private static Config config() {
        return Config.newBuilder().initAuth("auth-id", "client-key").initCloudCode("cc-id").build();
    }

    /**
     * Builds the {numbers: [...]} argument that the sum function takes.
     */
    private static Map<String, List<Double>> numbers(Double... values) {
        return Collections.singletonMap("numbers", Arrays.asList(values));
    }

    @Test
    public void tokenSurvivesInANewFileStorageOnTheSamePath() throws Exception {
        String path = new File(folder.getRoot(), "sdk.storage").getPath();
        // A fresh path yields a token. After saveSdkData, a new FileStorage on the same path must
        // give the same token back, and a different path must give a new one.
        RalranoClient.Default.init(config(), new Storage.FileStorage(path));
        String token = RalranoAuth.getBearerPlusToken();
        RalranoClient.Default.saveSdkData();

        RalranoClient.Default.init(config(), new Storage.FileStorage(path));
        assertEquals(token, RalranoAuth.getBearerPlusToken());

        RalranoClient.Default.init(config(), new Storage.FileStorage(new File(folder.getRoot(), "other").getPath()));
        assertNotEquals(token, RalranoAuth.getBearerPlusToken());
    }

    @Test
    public void blockingRunAnswersStringGsonTypeAndErrorCode() {
        // Non-ASCII text checks that the string survives the round trip unchanged.
        RalranoResponse<String> echo = RalranoCloudCode.run("echo", "سلام دنیا", String.class);
        assertTrue(echo.isSuccessful());
        assertEquals(200, echo.code());
        assertEquals("سلام دنیا", echo.body());

        RalranoResponse<Sum> sum = RalranoCloudCode.run("sum", numbers(1.0, 2.0, 3.5), Sum.class);
        assertTrue(sum.isSuccessful());
        // 1 + 2 + 3.5 = 6.5 is exact in double, hence the zero delta.
        assertEquals(6.5, sum.body().sum, 0);
        assertEquals(3, sum.body().count);

        RalranoResponse<String> unknown = RalranoCloudCode.run("noSuchFunction", "x", String.class);
        assertFalse(unknown.isSuccessful());
        assertEquals(404, unknown.code());
    }

    @Test
    public void asyncRunAnswersThroughTheCallback() throws Exception {
        // Capacity 2 fits both callbacks. poll waits up to 10 s and returns null on timeout, which
        // makes the next line fail.
        final BlockingQueue<RalranoResponse<?>> answers = new ArrayBlockingQueue<>(2);
        RalranoCloudCode.runInBackground("sum", numbers(4.0, 5.0), Sum.class, new RalranoCallBack<Sum>() {
            @Override
            public void onResponse(RalranoResponse<Sum> response) {
                answers.add(response);
            }
        });
        RalranoResponse<?> sum = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(sum.isSuccessful());
        // 4 + 5 = 9.
        assertEquals(9.0, ((Sum) sum.body()).sum, 0);

        RalranoCloudCode.runInBackground("noSuchFunction", "x", String.class, new RalranoCallBack<String>() {
            @Override
            public void onResponse(RalranoResponse<String> response) {
                answers.add(response);
            }
        });
        RalranoResponse<?> unknown = answers.poll(10, TimeUnit.SECONDS);
        assertFalse(unknown.isSuccessful());
        assertEquals(404, unknown.code());
    }

    @Test
    public void transportFailuresMapToTheirCodes() {
        // the stand-in answers after the client's 10 s read timeout
        RalranoResponse<String> late = RalranoCloudCode.run("wait", Collections.singletonMap("millis", 10500), String.class);
        assertFalse(late.isSuccessful());
        // The read timeout maps to the Timeout code, not to an HTTP status.
        assertEquals(HttpStatusCode.Timeout.code(), late.code());

        UnknownHostException noHost = new UnknownHostException("api.ralrano.com");
        // Called directly with an UnknownHostException, it maps to InternetAccessProblem and keeps
        // the very same exception instance.
        RalranoResponse<String> offline = RalranoClient.ralranoResponseFromException(noHost);
        assertEquals(HttpStatusCode.InternetAccessProblem.code(), offline.code());
        assertSame(noHost, offline.throwable());

        IllegalStateException other = new IllegalStateException();
        // Any other exception still gives an unsuccessful response that carries it; its code is
        // not checked.
        RalranoResponse<String> unknown = RalranoClient.ralranoResponseFromException(other);
        assertFalse(unknown.isSuccessful());
        assertSame(other, unknown.throwable());
    }
}
