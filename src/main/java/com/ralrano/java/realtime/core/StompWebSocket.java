/*
 * Speaks a subset of STOMP over one OkHttp WebSocket per instance. connect opens the socket, the
 * OkHttp callbacks feed raw text to onFrame, and onFrame drives the handshake, the subscription
 * and message delivery. Outgoing frames are built by frame and escape, and incoming header values
 * are decoded by unescape. The connected, ended and errorMessage fields are shared between those
 * callbacks; end reads them to tell the listener onDisconnect or onError, at most once per
 * instance. disconnect and send use the socket that connect stores, so connect must run first.
 */
package com.ralrano.java.realtime.core;

import com.ralrano.java.internal.RalranoAuth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * STOMP 1.2 text frames over OkHttp's WebSocket client. CONNECT carries the user's token, the
 * connectivity id and the match id; CONNECTED names the user; the user's queue is subscribed before
 * onConnect; MESSAGE bodies go to the listener; an ERROR frame closes the socket.
 */
class StompWebSocket extends RalranoWebSocketAbstractionLayer {
    private static final String USER_QUEUE = "/user/queue/messages";
    /**
     * One OkHttpClient shared by every instance, created lazily by the synchronized client().
     */
    private static OkHttpClient okHttpClient;

    private final String serviceUrl;
    private final String connectivityId;
    private final WebSocketListener listener;
    private WebSocket socket;
    /**
     * Guarded by this object's lock in end, so a close and a failure reach the listener at most
     * once.
     */
    private boolean ended;
    /**
     * Set only after CONNECTED is handled; end reads it to choose onDisconnect over onError.
     */
    private volatile boolean connected;
    /**
     * The message header of an ERROR frame, kept so the close that follows can report it.
     */
    private volatile String errorMessage;

    StompWebSocket(String serviceUrl, String connectivityId, WebSocketListener listener) {
        this.serviceUrl = serviceUrl;
        this.connectivityId = connectivityId;
        this.listener = listener;
    }

    private static synchronized OkHttpClient client() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    @Override
    public void connect(final String matchId) {
        Request request = new Request.Builder().url(serviceUrl).build();
        final String host = HttpUrl.get(serviceUrl.replaceFirst("^ws", "http")).host();
        socket = client().newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // An ordered map keeps the headers in insertion order. heart-beat 0,0 asks for no
                // heart-beats either way, and any null value (no token, no connectivity id, a null
                // matchId) is left out.
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("accept-version", "1.2");
                headers.put("host", host);
                headers.put("heart-beat", "0,0");
                putIfNotNull(headers, "Authorization", RalranoAuth.getBearerPlusToken());
                putIfNotNull(headers, "X-Ralrano-Connectivity-Id", connectivityId);
                putIfNotNull(headers, "matchId", matchId);
                webSocket.send(frame("CONNECT", headers, ""));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onFrame(webSocket, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close with normal closure 1000 so the closing handshake can
                // complete.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // The message of an earlier ERROR frame wins over the close code and reason.
                end(new IOException(errorMessage != null ? errorMessage : "closed: " + code + " " + reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A Throwable that is not an Exception, such as an Error, is wrapped to fit the
                // listener.
                end(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    /**
     * A connection that was up has ended; one that never came up has failed.
     */
    private void end(Exception error) {
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
        }
        // Once connected, the error is dropped and only onDisconnect is called.
        if (connected) {
            listener.onDisconnect();
        } else {
            listener.onError(error);
        }
    }

    private void onFrame(WebSocket webSocket, String text) {
        // A frame is the command, then headers, a blank line, the body and a NUL. Text with no
        // blank line, such as a lone-newline heart-beat, is skipped.
        int bodyStart = text.indexOf("\n\n");
        if (bodyStart < 0) {
            // a heart-beat or a broken frame
            return;
        }
        String[] lines = text.substring(0, bodyStart).split("\n");
        String command = lines[0].trim();
        // STOMP 1.2 leaves CONNECTED headers unescaped, so only the header values of other frames
        // are unescaped.
        boolean escaped = !command.equals("CONNECTED");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            // The name is the text before the first colon, and the value is everything after it.
            int colon = lines[i].indexOf(':');
            String name = lines[i].substring(0, colon);
            // the first of a repeated header counts
            if (!headers.containsKey(name)) {
                String value = lines[i].substring(colon + 1);
                headers.put(name, escaped ? unescape(value) : value);
            }
        }
        // The body runs from after the blank line to the first NUL, or to the end if there is
        // none: MESSAGE\ndestination:/q\n\n{}\0 gives the body {}.
        String body = text.substring(bodyStart + 2);
        int end = body.indexOf('\0');
        if (end >= 0) {
            body = body.substring(0, end);
        }

        switch (command) {
            case "CONNECTED":
                userId = headers.get("user-id");
                username = headers.get("user-name");
                Map<String, String> subscribe = new LinkedHashMap<>();
                subscribe.put("id", "0");
                subscribe.put("destination", USER_QUEUE);
                // The subscription goes out before onConnect, so it precedes any frame the
                // listener sends from that callback.
                webSocket.send(frame("SUBSCRIBE", subscribe, ""));
                // Set before onConnect, so any close from then on is reported as onDisconnect.
                connected = true;
                listener.onConnect();
                break;
            case "MESSAGE":
                // Only the body is passed on; the MESSAGE headers are dropped.
                listener.onMessage(body);
                break;
            case "ERROR":
                errorMessage = headers.get("message");
                // Closes normally; onClosed then turns errorMessage into the IOException, reported
                // through onError if CONNECTED never arrived.
                webSocket.close(1000, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void disconnect() {
        // DISCONNECT is sent before the socket close, so the server gets the STOMP frame first.
        socket.send(frame("DISCONNECT", new HashMap<String, String>(), ""));
        socket.close(1000, null);
    }

    @Override
    public void send(String dest, String data, Map<String, String> headers) {
        Map<String, String> frameHeaders = new LinkedHashMap<>();
        frameHeaders.put("destination", dest);
        frameHeaders.put("content-type", "application/json");
        // Counts UTF-8 bytes, not chars, so a body of é has length 2.
        frameHeaders.put("content-length", String.valueOf(data.getBytes(StandardCharsets.UTF_8).length));
        if (headers != null) {
            // Caller headers go in last, so they replace destination, content-type or
            // content-length when they name them, and those keys keep their original position.
            frameHeaders.putAll(headers);
        }
        socket.send(frame("SEND", frameHeaders, data));
    }

    private static void putIfNotNull(Map<String, String> headers, String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    private static String frame(String command, Map<String, String> headers, String body) {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // CONNECT header values go out raw, as STOMP 1.2 requires; every other frame escapes
            // its values.
            String value = command.equals("CONNECT") ? header.getValue() : escape(header.getValue());
            frame.append(header.getKey()).append(':').append(value).append('\n');
        }
        // frame("SEND", {destination=/a}, "{}") gives SEND\ndestination:/a\n\n{}\0.
        return frame.append('\n').append(body).append('\0').toString();
    }

    private static String escape(String value) {
        // The backslash is doubled first, so backslashes added by later replacements are not
        // doubled again; a:b becomes a\cb.
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash before n, r or c maps to a newline, carriage return or colon. Before any
            // other char the backslash is dropped, so \\ gives \. A final lone backslash stays as
            // it is.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
