package com.ralrano.java.example;

import com.ralrano.java.internal.Config;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoCloudCode;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.internal.Storage;
import com.ralrano.standin.ServerStandIn;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The SDK on a plain JVM against the local server stand-in: init, then run cloud functions.
 * Run with -Dralrano.baseUrl=http://localhost:18089/ so the SDK talks to the stand-in.
 */
public class SdkExample {

    static class Sum {
        double sum;
        int count;
    }

    public static void main(String[] args) throws Exception {
        // This port must match the one in the ralrano.baseUrl property.
        MockWebServer server = ServerStandIn.start(18089);

        // A fixed path in the temp folder, so a later run reads back what saveSdkData wrote.
        String storagePath = System.getProperty("java.io.tmpdir") + File.separator + "ralrano-example.storage";
        RalranoClient.Default.init(
                Config.newBuilder()
                        .initAuth("example-auth-id", "example-client-key")
                        .initCloudCode("example-cloud-code")
                        .build(),
                new Storage.FileStorage(storagePath));

        RalranoResponse<String> echo = RalranoCloudCode.run("echo", "Hello from the SDK example", String.class);
        System.out.println("echo -> " + echo.code() + " " + echo.body());

        // As in the tests, the sum function adds the list, so this should print sum=42.5 count=3.
        RalranoResponse<Sum> sum = RalranoCloudCode.run("sum",
                Collections.singletonMap("numbers", Arrays.asList(12, 30, 0.5)), Sum.class);
        System.out.println("sum of [12, 30, 0.5] -> " + sum.code() + " sum=" + sum.body().sum + " count=" + sum.body().count);

        // An unknown function name exercises the error-code path; the tests expect 404 here.
        RalranoResponse<String> unknown = RalranoCloudCode.run("noSuchFunction", "", String.class);
        System.out.println("noSuchFunction -> " + unknown.code());

        RalranoClient.Default.saveSdkData();
        // start may return null, in which case there is nothing to shut down.
        if (server != null) {
            server.shutdown();
        }
    }
}
