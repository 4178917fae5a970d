/*
 * HTTP POST helper for screens. Each call sends form or multipart params, with or without a bearer
 * token, on a new thread, parses the reply as a JSON object and reports back through the screen's
 * APIFETCHER on the UI thread. The public methods differ only in whether files are attached and
 * whether the session's token is sent.
 */
package com.drarovel.demotaxiapp.utils;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Posts to the server off the main thread and answers the screen on it, under the tag the screen
 * gave: onAPIRunningState(0) when a request starts and (1) when it ends, then onFetchComplete
 * with the whole reply when its "result" is "1", or onFetchResultZero with its "message" when it
 * is "0". The JVM system property api.base, when set, replaces the scheme and host of each URL.
 */
public class ApiManagerNew {

    /**
     * Every callback arrives on the main thread except the first state 0 call, which runs on
     * whichever thread called the request method.
     */
    public interface APIFETCHER {
        void onAPIRunningState(int state, String tag);

        void onFetchComplete(Object response, String tag);

        void onFetchResultZero(String message, String tag);
    }

    private final Activity activity;
    private final APIFETCHER fetcher;

    public ApiManagerNew(Activity activity, APIFETCHER fetcher) {
        this.activity = activity;
        this.fetcher = fetcher;
    }

    /**
     * Sends the params with the access token stored in the session.
     */
    public void _post(String tag, String url, HashMap<String, String> params, SessionManager sessionManager) {
        send(tag, url, params, null, sessionManager.getAccessToken());
    }

    /**
     * Sends the params without an access token, for calls made before sign-in.
     */
    public void _post_with_secreteonly(String tag, String url, HashMap<String, String> params, SessionManager sessionManager) {
        send(tag, url, params, null, null);
    }

    /**
     * Sends the params and the files as multipart, with the stored access token.
     */
    public void _post_image(String tag, String url, HashMap<String, String> params, HashMap<String, File> files, SessionManager sessionManager) {
        send(tag, url, params, files, sessionManager.getAccessToken());
    }

    public void _post_image_with_secreteonly(String tag, String url, HashMap<String, String> params, HashMap<String, File> files) {
        send(tag, url, params, files, null);
    }

    private void send(String tag, String url, Map<String, String> params, Map<String, File> files, String accessToken) {
        fetcher.onAPIRunningState(0, tag);
        // Each request gets its own thread; nothing queues, limits or cancels them, so two calls
        // may answer in either order.
        new Thread(() -> {
            String reply = null;
            JsonObject json = null;
            try {
                reply = request(url, params, files, accessToken);
                // A reply that is not a JSON object throws a RuntimeException, which is caught
                // below like a network IOException and leaves json null.
                json = JsonParser.parseString(reply).getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                DrarovelLog.logE(tag, "Request to " + url + " failed: " + e);
            }
            // Copied into locals that are assigned once, so the UI lambda can capture them.
            String response = reply;
            JsonObject result = json;
            activity.runOnUiThread(() -> {
                fetcher.onAPIRunningState(1, tag);
                // A failed request, a non-object reply or a reply without result ends with state 1
                // and no other callback.
                if (result == null || !result.has("result")) {
                    return;
                }
                // getAsString turns a numeric 1 into "1" too, so both forms count; any value other
                // than 1 or 0 gets no further callback.
                if (result.get("result").getAsString().equals("1")) {
                    // The raw reply text is passed, not the parsed object, so callers parse it
                    // themselves, for example with SingletonGson.
                    fetcher.onFetchComplete(response, tag);
                } else if (result.get("result").getAsString().equals("0")) {
                    // A missing message is handed over as an empty string.
                    fetcher.onFetchResultZero(result.has("message") ? result.get("message").getAsString() : "", tag);
                }
            });
        }).start();
    }

    private static String request(String url, Map<String, String> params, Map<String, File> files, String accessToken) throws IOException {
        String base = System.getProperty("api.base");
        // When a base is set, only the path of url is kept, so any query string in url is dropped.
        HttpURLConnection connection = (HttpURLConnection) new URL(base == null ? url : base + new URL(url).getPath()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (accessToken != null) {
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
        // The boundary is random for each request and is used only for multipart bodies.
        String boundary = UUID.randomUUID().toString();
        connection.setRequestProperty("Content-Type", files == null
                ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            StringBuilder body = new StringBuilder();
            // Multipart mode writes each param as its own part; form mode joins URL-encoded
            // key=value pairs with &, so a space becomes +.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (files != null) {
                    body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
                } else {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            // All params go before any file part, and the file parts follow in the map's iteration
            // order.
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    // Every file is labelled image/jpeg, whatever it holds.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file.getValue())) {
                        copy(in, out);
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // For an HTTP error status getInputStream throws, so the error reply is never read and the
        // caller sees only state 1.
        try (InputStream in = connection.getInputStream()) {
            copy(in, reply);
        }
        return reply.toString("UTF-8");
    }

    /**
     * Streams in 8 KiB chunks until read returns -1; neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }
}
