// Stands in for the Ralrano backend server (cloud code) on localhost, for tests and the SDK example.
package com.ralrano.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.BindException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Cloud code: POST /cloud-code/{cloudCodeId}/{function} runs the function on the request body.
 * "echo" answers the body as sent; "sum" reads {"numbers": [..]} and answers {"sum": s, "count": n};
 * "wait" reads {"millis": n} and answers {"waited": n} after that time; an unknown function answers
 * 404. Other paths answer 404.
 */
public class ServerStandIn {
    private static final String CLOUD_CODE = "/cloud-code/";
    private static final Map<Integer, MockWebServer> SERVERS = new HashMap<>();

    /**
     * Starts the stand-in once per port. Returns null when the port is already bound, e.g. by the
     * stand-in started through another class loader (a Robolectric sandbox) of this JVM.
     */
    public static synchronized MockWebServer start(int port) throws IOException {
        MockWebServer server = SERVERS.get(port);
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath();
                    if (path.startsWith(CLOUD_CODE)) {
                        return cloudCode(request);
                    }
                    return RealtimeStandIn.dispatch(request);
                }
            });
            try {
                server.start(port);
            } catch (BindException e) {
                return null;
            }
            SERVERS.put(port, server);
        }
        return server;
    }

    private static MockResponse cloudCode(RecordedRequest request) {
        String[] parts = request.getPath().substring(CLOUD_CODE.length()).split("[/?]");
        if (parts.length < 2 || !"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(404);
        }
        String body = request.getBody().readUtf8();
        switch (parts[1]) {
            case "echo":
                String contentType = request.getHeader("Content-Type");
                return new MockResponse().setBody(body)
                        .setHeader("Content-Type", contentType == null ? "text/plain" : contentType);
            case "sum":
                return sum(body);
            case "wait":
                return waitFor(body);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse sum(String body) {
        try {
            JsonArray numbers = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("numbers");
            double sum = 0;
            for (JsonElement number : numbers) {
                sum += number.getAsDouble();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("sum", sum);
            answer.addProperty("count", numbers.size());
            return new MockResponse().setBody(answer.toString()).setHeader("Content-Type", "application/json");
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody("sum needs {\"numbers\": [..]}");
        }
    }

    private static MockResponse waitFor(String body) {
        try {
            long millis = JsonParser.parseString(body).getAsJsonObject().get("millis").getAsLong();
            JsonObject answer = new JsonObject();
            answer.addProperty("waited", millis);
            return new MockResponse().setBody(answer.toString()).setHeader("Content-Type", "application/json")
                    .setHeadersDelay(millis, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody("wait needs {\"millis\": n}");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Ralrano server stand-in on http://localhost:" + port + "/");
    }
}
